/*
 * Logging contract with one pair of methods per Android log level, verbose through error. One
 * method of each pair takes a Throwable, and each returns an int like android.util.Log.
 */
package com.example.motherfood.view.photoview.log;

/**
 * Simple logger interface. All these methods should do is wrap <code>android.util.Log</code>
 *
 */
public interface Logger {

	int v(String tag, String message, Throwable throwable);

	int v(String tag, String message);

	int i(String tag, String message, Throwable throwable);

	int i(String tag, String message);

	int d(String tag, String message, Throwable throwable);

	int d(String tag, String message);

	int w(String tag, String message, Throwable throwable);

	int w(String tag, String message);

	int e(String tag, String message, Throwable throwable);

	int e(String tag, String message);
}
