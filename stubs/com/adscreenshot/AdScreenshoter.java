// Stand-in for the ad screenshot tool (not served here): it keeps the latest banner and, while the
// switch is on, logs a screenshot request instead of capturing the screen (a renderer is not rebuilt).
package com.adscreenshot;

import android.util.Log;

public class AdScreenshoter {

	private static final AdScreenshoter INSTANCE = new AdScreenshoter();

	private Boolean configScreenValue = false;
	private String network;
	private int width;
	private int height;

	public static AdScreenshoter instance() {
		return INSTANCE;
	}

	public Boolean isConfigScreenValue() {
		return configScreenValue;
	}

	public void setConfigScreenValue(Boolean value) {
		configScreenValue = value;
	}

	public void addBannerInfo(String network, String dspId, String bid_cid, String bid_crid, String bid_id,
			String nurl, String bannerHtml, int width, int height) {
		this.network = network;
		this.width = width;
		this.height = height;
	}

	public void takeAdScreenshot(String tag) {
		if (configScreenValue)
			Log.i("AdScreenshoter", "screenshot " + tag + ": " + (network == null ? "no banner" : network + " " + width + "x" + height));
	}

	public void didClose() {
		network = null;
	}
}
