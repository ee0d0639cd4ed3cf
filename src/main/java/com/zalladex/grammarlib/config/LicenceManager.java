package com.zalladex.grammarlib.config;

import com.zalladex.grammarlib.AppLib;
import com.zalladex.grammarlib.config.contentprovider.AbstractLicenceContentProvider;

/**
 * The multi-product licence token this app shares with the family's other apps through its
 * licence content provider.
 */
public class LicenceManager {

    private static LicenceManager instance;

    private LicenceManager() {}

    public static LicenceManager getInstance() {
        if (instance == null) {
            instance = new LicenceManager();
        }
        return instance;
    }

    /** Drops the shared licence token that the multi-product SKU brought. */
    public void removeLicenceBySKU(String productSku) {
        AppLib.getContext().getContentResolver()
                .delete(new AbstractLicenceContentProvider().getContentProviderUri(), null, null);
    }
}
