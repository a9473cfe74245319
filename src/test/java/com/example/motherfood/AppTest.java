package com.example.motherfood;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.motherfood.android.HomeActivity;
import com.example.motherfood.android.SplashActivity;
import com.example.motherfood.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the replacement service on the port the app's setting names and drives the app as a user. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class)
public abstract class AppTest {

	static StubServer server;

	@Before
	public void startServer() {
		// Started once and shared by every test in the JVM. It listens on the port from the app's
		// own service_url, so the app's requests reach it.
		if (server == null) {
			server = StubServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.service_url)).getPort());
		}
		// Stops a time set by an earlier test from carrying over to this one.
		server.setNow(null);
	}

	@After
	public void resetEventBus() throws Exception {
		// Clears the default EventBus so activities from this test do not receive the next test's
		// events. getDefault() builds a new one when the field is null.
		System.clearProperty("stub.location");
		Field field = EventBus.class.getDeclaredField("defaultInstance");
		field.setAccessible(true);
		field.set(null, null);
	}

	/** The service is down while the step runs (the app's requests fail), then back with its seed data. */
	protected static void serviceDown(Callable<?> step) throws Exception {
		server.stop();
		try {
			step.call();
		} finally {
			// Runs in finally so later tests still get a fresh server when the step throws.
			server = StubServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.service_url)).getPort());
		}
	}

	/** Idles the main looper until the condition holds, letting the app's tasks and loaders finish. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// The limit is 10 s of wall time. The condition is checked once more before the timeout
		// assertion.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/**
	 * About 300 ms of real time in ten rounds, so background work can post its results and the
	 * main looper can run them.
	 */
	protected static void settle() throws Exception {
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(30);
		}
	}

	/** The app's start: Splash, and after 2 s Home. */
	protected static HomeActivity startHome() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Moves the looper 2 s on to let the splash delay fire.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return (HomeActivity) next(splash);
	}

	/** Starts the activity that the given one started last, as Android would. */
	protected static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("nothing started", intent != null);
		return launch(intent);
	}

	@SuppressWarnings("unchecked")
	protected static Activity launch(Intent intent) {
		try {
			// The intent needs an explicit component.
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Every shown text below the view. */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// GONE or INVISIBLE views and everything below them add nothing.
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
