/*
 * Checks how Promo maps a promo code to an EnumPromo and to a background drawable, and that a new
 * Purchase takes the app id and the stored app language.
 */
package com.zalladex.grammarlib.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalladex.grammarlib.AppLib;
import com.zalladex.grammarlib.R;
import com.zalladex.grammarlib.Singletons;
import com.zalladex.grammarlib.config.LangManager;
import com.zalladex.grammarlib.config.PrefManager;
import com.zalladex.grammarlib.config.enums.EnumPromo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromoTest {

    @Test
    public void promoCodeGivesEnumAndBackgroundFallsThrough() {
        Promo p = new Promo();
        assertNull(p.getPromoEnum());
        // With neither a code nor a background set, the background falls back to the gift
        // drawable. With a code but an unknown background name, it falls back to the code's
        // drawable. A known background name wins over the code.
        assertEquals(R.drawable.promo_gift2, p.getPromoBackgroundResource());

        p.setPromoCode(Promo.PROMO_CODE_EASTER);
        assertEquals(EnumPromo.EASTER, p.getPromoEnum());
        p.setPromoBackground("unknown");
        assertEquals(R.drawable.promo_easter, p.getPromoBackgroundResource());
        p.setPromoBackground(Promo.PROMO_CODE_SUMMER);
        assertEquals(R.drawable.promo_summer, p.getPromoBackgroundResource());

        assertEquals("Christmas offer", AppLib.getContext().getString(EnumPromo.XMAS.getTitle()));
    }

    @Test
    public void purchaseIsStampedWithAppAndLanguage() {
        // Fresh singletons ensure the purchase reads the language stored here, not one left over
        // from another test.
        Singletons.reset(PrefManager.class, LangManager.class);
        PrefManager.getInstance().setAppLanguage("de");
        Purchase purchase = new Purchase("token", "pckg_1_v1", 5L);
        assertEquals(AppLib.APP_ID.value(), purchase.getAppId());
        assertEquals("de", purchase.getAppLng());
    }
}
