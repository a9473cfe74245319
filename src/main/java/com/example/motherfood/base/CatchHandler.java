package com.example.motherfood.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.motherfood.R;
import com.example.motherfood.util.ToastUtil;

/**
 * Process-wide handler for uncaught exceptions; it takes effect only after init is called.
 */
public class CatchHandler implements Thread.UncaughtExceptionHandler {
    private static CatchHandler mCatchHandler = new CatchHandler();

    private CatchHandler() {
    }

    public static CatchHandler getInstance() {

        return mCatchHandler;
    }

    public void init(Context ctx) {

        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Every crash is logged. A crash on the main thread shows a toast, waits a second so it can
        // appear, and then ends the process. Crashes on other threads only show the toast and the
        // process keeps running.
        ex.printStackTrace();
        if (null != thread && thread.getName().equals("main")) {
            toastException();
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                exitApp();
            }
        } else {
            toastException();
        }
    }

    private void toastException() {

        // The toast is shown from a new thread with its own Looper, since the crashed thread can
        // no longer display it; that looper quits once the toast has had its time.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                ToastUtil.toast(R.string.something_wrong);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Looper.myLooper().quitSafely();
                    }
                }, 3500);
                Looper.loop();
            }
        }.start();
    }

    private void exitApp() {

        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }
}
