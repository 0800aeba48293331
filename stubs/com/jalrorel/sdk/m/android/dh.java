// Stand-in for the licence SDK (a licence server is not rebuilt): it always refuses.
package com.jalrorel.sdk.m.android;

import android.app.Activity;

public class dh {

	private static boolean flag;

	public static void a(boolean value) {
		flag = value;
	}

	public static void a(Activity activity, int uid, Runnable activated, Runnable refused, Runnable message) {
		refused.run();
	}
}
