// Stand-in for the CaramelAds ad network (an ad service is not rebuilt): the SDK gets ready and an
// ad loads on the main looper; a shown ad opens and closes at once.
package com.caramelads.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class CaramelAds {

	private static final Handler main = new Handler(Looper.getMainLooper());
	private static CaramelAdListener listener;
	private static boolean loaded;

	public static void initialize(Activity activity) {
		// The listener is set after initialize, so it is read when the post runs.
		main.post(() -> listener.sdkReady());
	}

	public static void setAdListener(CaramelAdListener adListener) {
		listener = adListener;
	}

	public static void cache(Activity activity) {
		main.post(() -> {
			loaded = true;
			listener.adLoaded();
		});
	}

	public static boolean isLoaded() {
		return loaded;
	}

	public static void show() {
		if (!loaded)
			return;
		loaded = false;
		listener.adOpened();
		listener.adClosed();
	}
}
