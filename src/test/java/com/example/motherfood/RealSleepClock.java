package com.example.motherfood;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/** Host part: off the main thread SystemClock.sleep waits for real, as on a device, instead of
 * jumping Robolectric's clock (the banner thread would otherwise spin). */
@Implements(SystemClock.class)
public class RealSleepClock extends ShadowPausedSystemClock {

	@Implementation
	protected static void sleep(long millis) {
		// On the main looper the paused clock's sleep advances virtual time, keeping looper timing
		// deterministic.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			ShadowPausedSystemClock.sleep(millis);
			return;
		}
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restore the interrupt flag so the caller can see it.
			Thread.currentThread().interrupt();
		}
	}
}
