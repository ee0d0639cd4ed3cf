package com.zalladex.grammarlib.config.firebase;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalladex.grammarlib.AppLib;
import com.zalladex.grammarlib.config.ProdManager;
import com.zalladex.grammarlib.config.adnet.AdNetworkConf;
import com.zalladex.grammarlib.config.enums.EnumAppStores;

import java.util.HashMap;
import java.util.Map;

/**
 * The values the apps read from Firebase Remote Config (JSON texts): the SKUs offered, the
 * multi-product SKUs and the ad networks. The in-app defaults stand until a fetch replaces them.
 */
public class FirebaseConfigManager {

    private static final String KEY_SKUS = "skus";
    private static final String KEY_SKUS_MULTI = "skus_multi";
    private static final String KEY_AD_NETWORK_CONFIG = "ad_network_config";

    private static FirebaseConfigManager instance;

    private final FirebaseRemoteConfig remoteConfig;

    private FirebaseConfigManager() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        Gson gson = new Gson();
        Map<String, Object> defaults = new HashMap<>();
        defaults.put(KEY_SKUS, gson.toJson(new String[]{ProdManager.ITEM_PCKG_1_SUB, ProdManager.ITEM_PCKG_1}));
        defaults.put(KEY_SKUS_MULTI, gson.toJson(new String[]{"multi_all_sub1y_v1", "multi_all_life_v1"}));
        defaults.put(KEY_AD_NETWORK_CONFIG, gson.toJson(new AdNetworkConf("EMPTY", "EMPTY", "EMPTY")));
        remoteConfig.setDefaultsAsync(defaults);
    }

    /** Null where the store has no Google services (Huawei): Firebase cannot run there. */
    public static FirebaseConfigManager getInstance() {
        if (AppLib.APP_STORE == EnumAppStores.HUW) return null;
        if (instance == null) {
            instance = new FirebaseConfigManager();
        }
        return instance;
    }

    public String[] getSkus() {
        return read(KEY_SKUS, String[].class);
    }

    public String[] getSkusMulti() {
        return read(KEY_SKUS_MULTI, String[].class);
    }

    /** Null when the value is missing or cannot be read. */
    public AdNetworkConf getAdNetworkConfig() {
        return read(KEY_AD_NETWORK_CONFIG, AdNetworkConf.class);
    }

    private <T> T read(String key, Class<T> type) {
        try {
            return new Gson().fromJson(remoteConfig.getString(key), type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
