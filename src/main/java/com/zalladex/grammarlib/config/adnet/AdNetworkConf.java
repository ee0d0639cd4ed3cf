package com.zalladex.grammarlib.config.adnet;

/**
 * The ad network's name for each ad type: banner, interstitial and rewarded video.
 */
public class AdNetworkConf {

	private String banner;
	private String inters;
	private String rewvid;

	public AdNetworkConf(String banner, String inters, String rewvid) {
		this.banner = banner;
		this.inters = inters;
		this.rewvid = rewvid;
	}

	public String getBanner() { return banner; }
	public String getInters() { return inters; }
	public String getRewvid() { return rewvid; }
}
