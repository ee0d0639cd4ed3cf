/*
 * An AdNetwork that does nothing: it keeps the activity and marks SDK init as started, while every
 * load, show and lifecycle callback is empty and isAdLoaded is always false.
 */
package com.zalladex.grammarlib.config.adnet;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * The network that shows no ad: it loads nothing and never has an ad ready.
 */
public class AdNetworkEmpty extends AdNetwork {

	public AdNetworkEmpty(int adType) {
		super(adType);
	}

	@Override
	public void init(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void SDKInit(Activity context) {
		// Sets the flag without starting any SDK, so it reads the same as for a network whose init
		// has begun.
		hasSDKInitStarted = true;
	}

	@Override public void loadAdBanner(FrameLayout layout) {}
	@Override public void loadAdInters(boolean isPauseAfterBannerShow) {}
	@Override public void loadAdRewardedVideo() {}
	@Override public void showInters() {}
	@Override public void showRewardedVideo() {}
	@Override public void onCreateCallback() {}
	@Override public void onStartCallback() {}
	@Override public void onResumeCallback() {}
	@Override public void onPauseCallback() {}
	@Override public void onStopCallback() {}
	@Override public void onDestroyCallback() {}

	@Override
	public boolean isAdLoaded() {
		return false;
	}
}
