/*
 * Abstract base for one ad provider serving a single ad type, with subclasses supplying SDK setup,
 * loading, showing and Activity lifecycle hooks. The base keeps the ad type, the time the last ad
 * was shown, and an optional listener that is told when a rewarded video earns its reward.
 */
package com.zalladex.grammarlib.config.adnet;

import android.app.Activity;
import android.widget.FrameLayout;

public abstract class AdNetwork {
	/**
	 * Codes passed as adType; AdManager creates one network for each.
	 */
	static int AD_TYPE_BANNER = 1;
	static int AD_TYPE_INTERS = 2;
	static int AD_TYPE_REWVID = 3;

	int adType;

	boolean hasSDKInitStarted = false;
	Activity activity;

	long timeLastInterstitialShown;

	// Listener for Ad events
	OnAdListener listener;
	public interface OnAdListener {
		void onRewardedVideoRewarded();
	}

	public AdNetwork(int adType) {
		this.adType = adType;
	}

	/**
	 * Initialize without starting to load AD
	 */
	public abstract void init(Activity activity);

	/**
	 * Initializes the network SDK
	 */
	public abstract void SDKInit(Activity context);

	public abstract void loadAdBanner(FrameLayout layout);
	public abstract void loadAdInters(boolean isPauseAfterBannerShow);
	public abstract void loadAdRewardedVideo();

	public abstract void showInters();
	public abstract void showRewardedVideo();

	public abstract void onCreateCallback();
	public abstract void onStartCallback();
	public abstract void onResumeCallback();
	public abstract void onPauseCallback();
	public abstract void onStopCallback();
	public abstract void onDestroyCallback();

	public abstract boolean isAdLoaded();

	/**
	 * Stores wall-clock milliseconds; until a subclass calls this, getTimeLastTimeAdShown returns
	 * 0.
	 */
	protected void setTimeLastTimeAdShown() {
		timeLastInterstitialShown = System.currentTimeMillis();
	}

	public long getTimeLastTimeAdShown() {
		return timeLastInterstitialShown;
	}

	public void setOnAdListener(OnAdListener listener) {
		this.listener = listener;
	}
}
