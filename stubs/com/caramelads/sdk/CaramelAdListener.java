// Stand-in for the CaramelAds ad network's listener (the ad SDK is not served here).
package com.caramelads.sdk;

public interface CaramelAdListener {
	void sdkFailed();
	void sdkReady();
	void adOpened();
	void adLoaded();
	void adFailed();
	void adClosed();
	void adClicked();
}
