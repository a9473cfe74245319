/*
 * Adds a full-screen toggle and Umeng page and session tracking to every activity built on it.
 */
package com.example.motherfood.base;

import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends BaseFragmentActivity {

    protected void setFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Full screen needs two flags: FLAG_FULLSCREEN goes through the window attributes and
            // FLAG_LAYOUT_NO_LIMITS through addFlags; the else branch removes both the same way.
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * umeng analytics
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Page start and end are reported only when the inherited isMobclickAgent() allows it,
        // while the session calls below run for every activity.
        if (isMobclickAgent()) {
            MobclickAgent.onPageStart(getPageName());
        }
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (isMobclickAgent()) {
            MobclickAgent.onPageEnd(getPageName());
        }
        MobclickAgent.onPause(this);
    }

}
