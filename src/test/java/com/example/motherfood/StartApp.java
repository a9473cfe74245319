/*
 * Starts the home screen and waits until its visible texts stop changing. It then prints them and
 * writes a PNG of the drawn window to target/home.png.
 */
package com.example.motherfood;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.example.motherfood.android.HomeActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The README's start command: the app's start in its host, the home screen's texts and a screenshot. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		HomeActivity home = startHome();
		View screen = home.getWindow().getDecorView();
		List<String> shown = texts(screen);
		// stable counts consecutive rounds, each of settling plus one second of main-looper time,
		// in which the texts did not change. Any change resets it to 0, so the loop ends after ten
		// quiet rounds.
		for (int stable = 0; stable < 10; ) {
			settle();
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			List<String> now = texts(screen);
			stable = now.equals(shown) ? stable + 1 : 0;
			shown = now;
		}
		System.out.println("Home shows: " + shown);
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/home.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: target/home.png");
	}
}
