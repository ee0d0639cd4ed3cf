package com.zalladex.grammarlib.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
        assertFalse(ProdManager.hasFullProduct());
        ProdManager.storeOwnedProduct(ProdManager.ITEM_SUPPORT_BASIC);
        assertTrue(ProdManager.hasProduct(ProdManager.ITEM_SUPPORT_BASIC));
        assertFalse(ProdManager.hasFullProduct());
        ProdManager.removeOwnedProduct(ProdManager.ITEM_SUPPORT_BASIC);
        assertTrue("refused without a full product", ProdManager.hasProduct(ProdManager.ITEM_SUPPORT_BASIC));

        ProdManager.storeOwnedProduct("pckg_1_v1");
        assertTrue(ProdManager.hasFullProduct());
        ProdManager.removeOwnedProduct(ProdManager.ITEM_SUPPORT_BASIC);
        assertFalse(ProdManager.hasProduct(ProdManager.ITEM_SUPPORT_BASIC));

        // A multi-product SKU takes the shared licence token with it.
        Uri uri = new AbstractLicenceContentProvider().getContentProviderUri();
        ContentValues v = new ContentValues();
        v.put(AbstractLicenceContentProvider.KEY_MULTIPROD_LICENCE, "token");
        AppLib.getContext().getContentResolver().insert(uri, v);
        ProdManager.storeOwnedProduct("multi_all_life_v1");
        ProdManager.removeOwnedProduct("multi_all_life_v1");
        assertNull(AppLib.getContext().getContentResolver().query(uri, null, null, null, null));

        // The SKUs are stored: a fresh start reads them back.
        reset();
        assertTrue(ProdManager.hasFullProduct());
        assertEquals(List.of("pckg_1_v1"), PrefManager.getInstance().getPaidProductSKUs());
    }

    @Test
    public void skuKinds() {
        assertTrue(ProdManager.isConsumableProduct(ProdManager.ITEM_SUPPORT_GOLD));
        assertFalse(ProdManager.isConsumableProduct("pckg_1_v1"));
        assertTrue(ProdManager.getINAPPProductList().contains(ProdManager.ITEM_KEY_ACTIVATED_FULL));
        assertFalse(ProdManager.getINAPPProductList().contains("multi_all_sub1y_v1_promo"));
        assertTrue(ProdManager.getSUBSProductList().contains("multi_all_sub1y_v1_promo"));
        List<String> all = ProdManager.getAllProductList();
        assertEquals("pckg_1", all.get(0));
        assertEquals(ProdManager.ITEM_SUPPORT_GOLD, all.get(all.size() - 1));
        assertTrue(ProdManager.isMultiProduct("pckg_1_multi_all"));
    }

    @Test
    public void validityAndTexts() {
        assertEquals(EnumProductValidity.VALIDITY_3M, ProdManager.getProductValidityCode("pckg_1_sub3m_v1"));
        assertEquals(EnumProductValidity.VALIDITY_1Y, ProdManager.getProductValidityCode("pckg_1_sub3"));
        assertEquals(EnumProductValidity.VALIDITY_LIFETIME, ProdManager.getProductValidityCode("pckg_1_sub2"));
        assertTrue(ProdManager.isProductValidityEqual("multi_all_sub1m_v1_promo", "pckg_1_sub1m_v1"));

        Context c = AppLib.getContext();
        assertEquals("$0,99 / 1 year", ProdManager.getProductPrice(c, new Product("pckg_1_sub1y_v1", "$0,99")));
        assertEquals("3 months", ProdManager.getProductValidityString(c, "pckg_1_sub3m_v2"));
        assertEquals("lifetime", ProdManager.getProductValidityString(c, "pckg_1_sub"));
        AppLib.APP_STORE = EnumAppStores.AMAZON;
        assertEquals("3 months", ProdManager.getProductValidityString(c, "pckg_1_sub"));
        assertEquals("<br><center><small>(billed monthly)</small></center>",
                ProdManager.getSubscriptionBillingButtonTextAddition(c, "pckg_1_sub1m_v1"));
        assertEquals("", ProdManager.getSubscriptionBillingButtonTextAddition(c, "pckg_1_v1"));
    }

    @Test
    public void productSkuFromFirebaseStoredProductsOrFallback() {
        FirebaseConfigManager.getInstance();
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("skus", "[\"pckg_1_sub3m_v1\",\"pckg_1_v2\"]"));
        // No stored details for the Firebase SKU: the fixed SKUs.
        assertEquals(ProdManager.ITEM_PCKG_1_SUB, ProdManager.getProductSku(0));
        assertEquals(ProdManager.ITEM_PCKG_1, ProdManager.getProductSku(1));
        assertNull(ProdManager.getProductSku(2));

        ProdManager.storeProducts(List.of(new Product("pckg_1_sub3m_v1", "$2"), new Product("pckg_1_v1", "$9")));
        assertEquals("$2", ProdManager.getProductFromSku("pckg_1_sub3m_v1").getPrice());
        assertNull(ProdManager.getProductFromSku("pckg_1_v2"));
        assertEquals("pckg_1_sub3m_v1", ProdManager.getProductSku(0));
        assertEquals(ProdManager.ITEM_PCKG_1, ProdManager.getProductSku(1));

        // A store without Google services indexes the stored products.
        AppLib.APP_STORE = EnumAppStores.HUW;
        assertNull(FirebaseConfigManager.getInstance());
        assertEquals("pckg_1_v1", ProdManager.getProductSku(1));
        assertNull(ProdManager.getProductSku(2));
    }

    @Test
    public void promoSkuToStandardOrMulti() {
        assertEquals("pckg_1_v1", ProdManager.getSKUFromPromoSKU("pckg_1_sub_promo"));
        assertEquals(ProdManager.ITEM_PCKG_1_SUB, ProdManager.getSKUFromPromoSKU("pckg_1_sub1y_promo"));
        assertEquals("multi_all_sub1y_v1", ProdManager.getSKUFromPromoSKU("multi_all_sub1y_v1_promo"));
        assertNull(ProdManager.getSKUFromPromoSKU("multi_all_sub3m_v1_promo"));
    }
}
