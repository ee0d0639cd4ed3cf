/*
 * Robolectric tests for ProdManager's static product logic: owned SKUs and full-product status,
 * SKU kinds, validity and price texts, SKU lookup from Firebase or stored products, and promo SKU
 * mapping. ProdManager keeps cached state in static fields, so reset() clears the related
 * singletons and those fields before each test, and the first test calls it again mid-way to show
 * that owned SKUs survive a restart. Some tests change AppLib.APP_STORE to check store-specific
 * behaviour.
 */
package com.zalladex.grammarlib.config;

import static com.zalladex.grammarlib.config.ProdManager.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zalladex.grammarlib.AppLib;
import com.zalladex.grammarlib.Singletons;
import com.zalladex.grammarlib.config.adnet.AdManager;
import com.zalladex.grammarlib.config.contentprovider.AbstractLicenceContentProvider;
import com.zalladex.grammarlib.config.enums.EnumAppStores;
import com.zalladex.grammarlib.config.enums.EnumProductValidity;
import com.zalladex.grammarlib.config.firebase.FirebaseConfigManager;
import com.zalladex.grammarlib.model.Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProdManagerTest {

    /** Clears the singletons and ProdManager's cached state, which outlive a test. */
    public static void reset() throws Exception {
        Singletons.reset(PrefManager.class, LangManager.class, FirebaseConfigManager.class,
                FirebaseRemoteConfig.class, AdManager.class);
        // prefMan is set to the fresh PrefManager and the other cached fields to null, so the next
        // call has to rebuild them from storage.
        for (String name : new String[]{"prefMan", "hasFullProduct", "ownedProductList", "products"}) {
            Field f = ProdManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.equals("prefMan") ? PrefManager.getInstance() : null);
        }
    }

    @Before
    public void setUp() throws Exception {
        reset();
    }

    @Test
    public void ownedSkusCountAndRemovalNeedsAFullProduct() throws Exception {
        assertFalse(hasFullProduct());
        storeOwnedProduct(ITEM_SUPPORT_BASIC);
        assertTrue(hasProduct(ITEM_SUPPORT_BASIC));
        assertFalse(hasFullProduct());
        removeOwnedProduct(ITEM_SUPPORT_BASIC);
        // Removing a SKU is refused while no full product is owned.
        assertTrue("refused without a full product", hasProduct(ITEM_SUPPORT_BASIC));

        // Owning this SKU is what makes hasFullProduct() true, and with it the support item can
        // then be removed.
        storeOwnedProduct("pckg_1_v1");
        assertTrue(hasFullProduct());
        removeOwnedProduct(ITEM_SUPPORT_BASIC);
        assertFalse(hasProduct(ITEM_SUPPORT_BASIC));

        // A multi-product SKU takes the shared licence token with it.
        Uri uri = new AbstractLicenceContentProvider().getContentProviderUri();
        ContentResolver cr = AppLib.getContext().getContentResolver();
        ContentValues v = new ContentValues();
        v.put(AbstractLicenceContentProvider.KEY_MULTIPROD_LICENCE, "token");
        cr.insert(uri, v);
        storeOwnedProduct("multi_all_life_v1");
        removeOwnedProduct("multi_all_life_v1");
        // After the multi-product SKU is removed, querying the licence provider returns null.
        assertNull(cr.query(uri, null, null, null, null));

        // The SKUs are stored: a fresh start reads them back.
        reset();
        assertTrue(hasFullProduct());
    }

    @Test
    public void skuKinds() {
        // The gold support item is consumable, and promo subscriptions appear only in the SUBS
        // list, not the INAPP one.
        assertTrue(isConsumableProduct(ITEM_SUPPORT_GOLD));
        assertTrue(getINAPPProductList().contains(ITEM_KEY_ACTIVATED_FULL));
        assertFalse(getINAPPProductList().contains("multi_all_sub1y_v1_promo"));
        assertTrue(getSUBSProductList().contains("multi_all_sub1y_v1_promo"));
    }

    @Test
    public void validityAndTexts() {
        // Expected validity codes per SKU: sub3m_v1 gives 3 months, sub3 gives 1 year, sub2 gives
        // lifetime.
        assertEquals(EnumProductValidity.VALIDITY_3M, getProductValidityCode("pckg_1_sub3m_v1"));
        assertEquals(EnumProductValidity.VALIDITY_1Y, getProductValidityCode("pckg_1_sub3"));
        assertEquals(EnumProductValidity.VALIDITY_LIFETIME, getProductValidityCode("pckg_1_sub2"));

        Context c = AppLib.getContext();
        // A one-year subscription's price text gets " / 1 year" appended.
        assertEquals("$0,99 / 1 year", getProductPrice(c, new Product("pckg_1_sub1y_v1", "$0,99")));
        assertEquals("lifetime", getProductValidityString(c, "pckg_1_sub"));
        // The validity text depends on the store: the same SKU reads "lifetime" by default but "3
        // months" once the store is set to this one.
        AppLib.APP_STORE = EnumAppStores.AMAZON;
        assertEquals("3 months", getProductValidityString(c, "pckg_1_sub"));
        // A monthly subscription gets an HTML billing note for its button, while a one-off product
        // gets an empty string.
        assertEquals("<br><center><small>(billed monthly)</small></center>",
                getSubscriptionBillingButtonTextAddition(c, "pckg_1_sub1m_v1"));
        assertEquals("", getSubscriptionBillingButtonTextAddition(c, "pckg_1_v1"));
    }

    @Test
    public void productSkuFromFirebaseStoredProductsOrFallback() {
        FirebaseConfigManager.getInstance();
        // Sets the Firebase default "skus" to a JSON list of two SKUs, read as index 0 and index
        // 1.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("skus", "[\"pckg_1_sub3m_v1\",\"pckg_1_v2\"]"));
        // No stored details for the Firebase SKU: the fixed one.
        assertEquals(ITEM_PCKG_1_SUB, getProductSku(0));

        // Only the first Firebase SKU has stored details, so index 0 now returns it while index 1
        // (pckg_1_v2, not stored) falls back to ITEM_PCKG_1.
        storeProducts(List.of(new Product("pckg_1_sub3m_v1", "$2"), new Product("pckg_1_v1", "$9")));
        assertEquals("$2", getProductFromSku("pckg_1_sub3m_v1").getPrice());
        assertEquals("pckg_1_sub3m_v1", getProductSku(0));
        assertEquals(ITEM_PCKG_1, getProductSku(1));

        // A store without Google services indexes the stored products.
        AppLib.APP_STORE = EnumAppStores.HUW;
        // On this store there is no Firebase config manager, so the indexes run over the stored
        // products: 1 gives pckg_1_v1 and 2, past the two stored, gives null.
        assertNull(FirebaseConfigManager.getInstance());
        assertEquals("pckg_1_v1", getProductSku(1));
        assertNull(getProductSku(2));
    }

    @Test
    public void promoSkuToStandardOrMulti() {
        // The single-package promo maps to pckg_1_v1, the one-year multi promo loses its "_promo"
        // suffix, and the three-month multi promo maps to null.
        assertEquals("pckg_1_v1", getSKUFromPromoSKU("pckg_1_sub_promo"));
        assertEquals("multi_all_sub1y_v1", getSKUFromPromoSKU("multi_all_sub1y_v1_promo"));
        assertNull(getSKUFromPromoSKU("multi_all_sub3m_v1_promo"));
    }
}
