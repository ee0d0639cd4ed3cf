/*
 * Lazily created singleton holding one AdNetwork per ad type (banner, interstitial, rewarded
 * video), built from network names in Firebase remote config. It uses "EMPTY" placeholders instead
 * for the HUW store or when no config is returned. init(Activity) must be called after getInstance
 * to start each SDK; it does nothing once a full product is owned.
 */
package com.zalladex.grammarlib.config.adnet;

import android.app.Activity;

import com.zalladex.grammarlib.AppLib;
import com.zalladex.grammarlib.config.ProdManager;
import com.zalladex.grammarlib.config.enums.EnumAppStores;
import com.zalladex.grammarlib.config.firebase.FirebaseConfigManager;
import com.zalladex.grammarlib.lib.NetworkHelper;

public class AdManager {

	private static AdManager instance;

	AdNetwork adBanner;
	AdNetwork adInterstitial;
	AdNetwork adRewardedVideo;

	public static AdManager getInstance() {
		if(instance == null) {
			instance = new AdManager();
		}

		return instance;
	}

	private AdManager() {
		init();
	}

	private void init() {
		AdNetworkConf conf = null;
		if (AppLib.APP_STORE == EnumAppStores.HUW){
			conf = new AdNetworkConf("EMPTY", "EMPTY", "EMPTY");
		} else {
			conf = FirebaseConfigManager.getInstance().getAdNetworkConfig();
			if (conf == null) {
				// Configuration could not be read from Firebase
				conf = new AdNetworkConf("EMPTY", "EMPTY", "EMPTY");
			}
		}
		adBanner = createAdNetwork(conf.getBanner(), AdNetwork.AD_TYPE_BANNER);
		adInterstitial = createAdNetwork(conf.getInters(), AdNetwork.AD_TYPE_INTERS);
		adRewardedVideo = createAdNetwork(conf.getRewvid(), AdNetwork.AD_TYPE_REWVID);
	}

	private AdNetwork createAdNetwork(String adNetworkName, int adType) {
		if (ProdManager.hasFullProduct() || adNetworkName == null) {
			return new AdNetworkEmpty(adType);
		}
		return new AdNetworkEmpty(adType);
	}

	/**
	 * The rewarded video is initialised and preloaded only over Wi-Fi, so on mobile data nothing
	 * is fetched here.
	 */
	public void init(Activity activity) {
		if (ProdManager.hasFullProduct()) return;
		getAdNetworkBanner().SDKInit(activity);
		getAdNetworkInters().SDKInit(activity);
		getAdNetworkRewardedVideo().SDKInit(activity);
		if (NetworkHelper.isWiFiConnected()) {
			adRewardedVideo.init(activity);
			adRewardedVideo.loadAdRewardedVideo();
		}
	}

	public AdNetwork getAdNetworkBanner() { return adBanner; }
	public AdNetwork getAdNetworkInters() { return adInterstitial; }
	public AdNetwork getAdNetworkRewardedVideo() { return adRewardedVideo; }

}
