// Stand-in for the Baidu map SDK's SDKInitializer: start-up has nothing to do here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
