/*
 * Wraps an ad library for the native side. s4eCaramelAdsStart initializes it with the loader
 * activity and registers a listener that caches an ad once the SDK is ready, and caches a new one
 * after each ad closes. The show and ready methods only ask whether a cached ad is loaded, so they
 * report nothing useful before start has run.
 */
package com.jalrorel.game;

import android.util.Log;

import com.caramelads.sdk.CaramelAdListener;
import com.caramelads.sdk.CaramelAds;
import com.ideaworks3d.marmalade.LoaderActivity;

public class s4eCaramelAds {
	
	private static final boolean needLog = false;
	
	public void s4eCaramelAdsStart() {
		Log.v("###", "!!! s4eCaramelAdsStart");

		CaramelAds.initialize(LoaderActivity.m_Activity);

		CaramelAds.setAdListener(new CaramelAdListener() {
			
		  @Override
		  public void sdkFailed() {
			Log.v("###", "!!! SDK FAILED");
		  }
		  
		  @Override
		  public void sdkReady() {
			Log.v("###", "!!! SDK READY");
			// This is the first cache request, and nothing else starts loading an ad, so isLoaded
			// stays false until this callback has fired.
			CaramelAds.cache(LoaderActivity.m_Activity);
		  }
		  
		  @Override
		  public void adOpened() {
			   // Your ad has just been displayed
		  }
		  
		  @Override
		  public void adLoaded() {
			Log.v("###", "!!! AD LOADED");
		  }
		  
		  @Override
		  public void adFailed() {
			Log.v("###", "!!! AD FAILED");
		  }
		  
		  @Override
		  public void adClosed() {
			   // Ad has just been closed
			   // Request to cache new ad here
			   CaramelAds.cache(LoaderActivity.m_Activity);
		  }
		  
		  @Override
		  public void adClicked() {
			   // Your ad has just been clicked by user
		  }
		});
	}
	
	public void s4eCaramelAdsShow() {
        // When no ad is loaded the call does nothing, so native code can call show at any time
        // without checking first.
        if(CaramelAds.isLoaded()) {
        	CaramelAds.show();
        }
	}
	
	public boolean s4eCaramelAdsReady() {
		return CaramelAds.isLoaded();
	}
}
