package com.example.motherfood;

import com.example.motherfood.android.HomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HomeTest extends AppTest {

	@Test
	public void startOpensHomeOnNearbyTab() throws Exception {
		HomeActivity home = startHome();
		settle();
		System.out.println(texts(home.getWindow().getDecorView()));
		assertEquals(0, home.getTabPosition());
	}
}
