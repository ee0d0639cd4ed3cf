/*
 * Tests the licence content provider through the app's ContentResolver, covering its manifest URI
 * and the insert, update, query and delete cycle for one licence token. It also checks how
 * getBundledProducts picks the product list by language. A query returns either no cursor or a
 * single-row cursor whose first column is the token.
 */
package com.zalladex.grammarlib.config.contentprovider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zalladex.grammarlib.AppLib;
import com.zalladex.grammarlib.Singletons;
import com.zalladex.grammarlib.config.LangManager;
import com.zalladex.grammarlib.config.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class AbstractLicenceContentProviderTest {

    private static final String KEY = AbstractLicenceContentProvider.KEY_MULTIPROD_LICENCE;

    /**
     * Returns null when the query gives no cursor; otherwise it returns the first column of the
     * first row. try-with-resources closes the cursor.
     */
    private String token(ContentResolver cr, Uri uri) {
        try (Cursor c = cr.query(uri, null, null, null, null)) {
            if (c == null) return null;
            assertTrue(c.moveToFirst());
            return c.getString(0);
        }
    }

    @Test
    public void licenceTokenRoundTripThroughTheManifestProvider() {
        Uri uri = new AbstractLicenceContentProvider().getContentProviderUri();
        // The URI is built from the provider's authority plus the licence path.
        assertEquals("content://com.zalladex.grammarlib.AbstractLicenceContentProvider/licence", uri.toString());
        ContentResolver cr = AppLib.getContext().getContentResolver();
        // Before anything is stored, the query yields no token.
        assertNull(token(cr, uri));

        ContentValues v = new ContentValues();
        v.put(KEY, "token-1");
        // Insert stores the token, update replaces it, and delete removes it so the query returns
        // null again.
        cr.insert(uri, v);
        assertEquals("token-1", token(cr, uri));
        v.put(KEY, "token-2");
        cr.update(uri, v, null, null);
        assertEquals("token-2", token(cr, uri));
        cr.delete(uri, null, null);
        assertNull(token(cr, uri));
    }

    @Test
    public void bundledProductsFallBackFromDeviceToCurrentToAppLanguage() {
        // Resets the preferences and language singletons so the current language is exactly "de".
        Singletons.reset(PrefManager.class, LangManager.class);
        LangManager.getInstance().setCurrentLanguage("de");
        AbstractLicenceContentProvider p = new AbstractLicenceContentProvider();
        LinkedHashMap<String, String[]> hash = new LinkedHashMap<>();
        hash.put("sk", new String[]{"sk-app"});
        // The lookup prefers the device's original locale language, then the current language
        // "de", then the app language passed in. Each new key added here wins over the one before.
        assertArrayEquals(new String[]{"sk-app"}, p.getBundledProducts(hash, "sk"));
        hash.put("de", new String[]{"de-app"});
        assertArrayEquals(new String[]{"de-app"}, p.getBundledProducts(hash, "sk"));
        hash.put(LangManager.getOriginalLocale().getLanguage(), new String[]{"device-app"});
        assertArrayEquals(new String[]{"device-app"}, p.getBundledProducts(hash, "sk"));
    }
}
