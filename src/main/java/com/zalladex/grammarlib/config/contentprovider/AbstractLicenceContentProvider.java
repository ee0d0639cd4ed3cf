/*
 * Exposes one licence string through an Android content provider backed by a private
 * SharedPreferences file. onCreate opens the file. insert, update and delete all route through
 * writeValue, which stores or clears the single entry under KEY_MULTIPROD_LICENCE. query reads
 * that entry back through getCursor as a one-row, one-column cursor. The prefs field is shared by
 * every data method and is only assigned in onCreate, so those methods rely on the platform
 * calling onCreate first. getContentProviderUri builds the authority from the package name and the
 * class name recorded by the constructor, and getBundledProducts is a separate lookup of product
 * names by language.
 */
package com.zalladex.grammarlib.config.contentprovider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;

import com.zalladex.grammarlib.AppLib;
import com.zalladex.grammarlib.config.LangManager;

import java.util.LinkedHashMap;
import java.util.Locale;

public class AbstractLicenceContentProvider extends ContentProvider {

    /**
     * Last path segment of the URI built by getContentProviderUri.
     */
    public static String URI_LICENCE_OBJECT_NAME = "licence";
    /**
     * The only preference key ever written or read; getKeyFromUri also returns it.
     */
    public static String KEY_MULTIPROD_LICENCE = "multiprod_licence";
    /**
     * Name of the private preferences file opened in onCreate.
     */
    public static String SHAREDPREF_FILENAME = "shared_content";
    private SharedPreferences prefs;							//shared preference file to hold data.
    /**
     * Middle part of the authority in getContentProviderUri; it defaults to the runtime class's
     * simple name.
     */
    private String contentProviderClassName;                    //class name of a content provider

    //Constructor
    public AbstractLicenceContentProvider()
    {
        // getClass() gives the concrete subclass, so a subclass named FooProvider gets the
        // authority "<package>.FooProvider" without overriding anything.
        setProviderClassName(getClass().getSimpleName());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // MODE_PRIVATE keeps the file to this app, so the provider methods are the way other
        // callers reach the value.
        prefs = getContext().getSharedPreferences(SHAREDPREF_FILENAME, Context.MODE_PRIVATE);
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // The uri, projection, selection, arguments and sort order are not consulted, and the
        // result is null when no licence is stored.
        return getCursor();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The key is always KEY_MULTIPROD_LICENCE, so the value is read from that entry of values;
        // a missing entry yields null, which clears the stored licence.
        String key = getKeyFromUri(uri);
        writeValue(key,values.getAsString(key));
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Writing null removes the preference, after which query returns null.
        writeValue(getKeyFromUri(uri),null);
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        String key = getKeyFromUri(uri);
       // Only the KEY_MULTIPROD_LICENCE entry of values is used, and any other entries are
       // ignored.
       String value = values.getAsString(KEY_MULTIPROD_LICENCE);
        writeValue(KEY_MULTIPROD_LICENCE, value);
        return 0;
    }

    private void writeValue(String key, String value)
    {
        SharedPreferences.Editor spe = prefs.edit();
        // Every write lands under KEY_MULTIPROD_LICENCE whatever key is passed, and a null value
        // removes the entry.
        spe.putString(KEY_MULTIPROD_LICENCE, value);
        // commit writes synchronously, so a query made right after insert or update sees the new
        // value.
        spe.commit();
    }

    //Protected method setting the class name for specific application
    protected void setProviderClassName(String contentProvider)
    {
         // Lets a subclass replace the simple-name default that the constructor sets, which
         // changes the authority returned by getContentProviderUri.
         contentProviderClassName = contentProvider;
    }

    //public method returning content provider Uri
    public Uri getContentProviderUri()
    {
        Uri uri = Uri.parse("content://" + AppLib.getContext().getPackageName() + "." + contentProviderClassName + "/" + URI_LICENCE_OBJECT_NAME);
        return uri;
    }

    //private method returning cursor with data from shared preferences
    private Cursor getCursor()
    {
        // Null means no licence has been stored or that it was deleted.
        String keyLicence = prefs.getString(KEY_MULTIPROD_LICENCE, null);
        if (keyLicence != null) {
            // The single column is named LicenceToken and its one row holds the stored string.
            MatrixCursor mc = new MatrixCursor(new String[]{"LicenceToken"});
            mc.addRow(new Object[]{keyLicence});
            // The empty cursor adds no rows, so the merged cursor has a count of 1 + 0 = 1 and row
            // 0 comes from mc.
            Cursor[] cursors  = {mc, getEmptyCursor()};
            MergeCursor mergeCursor = new MergeCursor(cursors);
            return mergeCursor;
        }
        return null;
    }

    private Cursor getEmptyCursor()
    {
        // Stub cursor that reports zero rows and zero columns; every other method returns a fixed
        // default and does nothing, so it contributes nothing when merged.
        return new Cursor() {
            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public int getPosition() {
                return 0;
            }

            @Override
            public boolean move(int offset) {
                return false;
            }

            @Override
            public boolean moveToPosition(int position) {
                return false;
            }

            @Override
            public boolean moveToFirst() {
                return false;
            }

            @Override
            public boolean moveToLast() {
                return false;
            }

            @Override
            public boolean moveToNext() {
                return false;
            }

            @Override
            public boolean moveToPrevious() {
                return false;
            }

            @Override
            public boolean isFirst() {
                return false;
            }

            @Override
            public boolean isLast() {
                return false;
            }

            @Override
            public boolean isBeforeFirst() {
                return false;
            }

            @Override
            public boolean isAfterLast() {
                return false;
            }

            @Override
            public int getColumnIndex(String columnName) {
                return 0;
            }

            @Override
            public int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException {
                return 0;
            }

            @Override
            public String getColumnName(int columnIndex) {
                return null;
            }

            @Override
            public String[] getColumnNames() {
                return new String[0];
            }

            @Override
            public int getColumnCount() {
                return 0;
            }

            @Override
            public byte[] getBlob(int columnIndex) {
                return new byte[0];
            }

            @Override
            public String getString(int columnIndex) {
                return null;
            }

            @Override
            public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {

            }

            @Override
            public short getShort(int columnIndex) {
                return 0;
            }

            @Override
            public int getInt(int columnIndex) {
                return 0;
            }

            @Override
            public long getLong(int columnIndex) {
                return 0;
            }

            @Override
            public float getFloat(int columnIndex) {
                return 0;
            }

            @Override
            public double getDouble(int columnIndex) {
                return 0;
            }

            @Override
            public int getType(int columnIndex) {
                return 0;
            }

            @Override
            public boolean isNull(int columnIndex) {
                return false;
            }

            @Override
            public void deactivate() {

            }

            @Override
            public boolean requery() {
                return false;
            }

            @Override
            public void close() {

            }

            @Override
            public boolean isClosed() {
                return false;
            }

            @Override
            public void registerContentObserver(ContentObserver observer) {

            }

            @Override
            public void unregisterContentObserver(ContentObserver observer) {

            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public void setNotificationUri(ContentResolver cr, Uri uri) {

            }

            @Override
            public Uri getNotificationUri() {
                return null;
            }

            @Override
            public boolean getWantsAllOnMoveCalls() {
                return false;
            }

            @Override
            public void setExtras(Bundle extras) {

            }

            @Override
            public Bundle getExtras() {
                return null;
            }

            @Override
            public Bundle respond(Bundle extras) {
                return null;
            }
        };
    }

    //method returning bundled product names for the original, then the current, then the app language
    public String[] getBundledProducts(LinkedHashMap<String, String[]> hash, String appLanguage)
    {
        Locale original = LangManager.getOriginalLocale();

        String currentLanguage = original.getLanguage();

        // The keys of hash are compared with Locale.getLanguage() codes such as "en"; a language
        // without an entry gives null and falls through to the next lookup.
        String[] bundledApps0 = hash.get(currentLanguage);

        if (bundledApps0 != null) return bundledApps0;
        else {
            currentLanguage = LangManager.getInstance().getCurrentLanguage();
            bundledApps0 = hash.get(currentLanguage);
            // If neither the original nor the current language has an entry, the result is
            // hash.get(appLanguage), which is null when that entry is missing too.
            if (bundledApps0 != null) return bundledApps0;
            else return hash.get(appLanguage);
        }
    }

    //private method returning Shared key for Uri
    private String getKeyFromUri(Uri uri)
    {
        // Ignores uri, so every operation targets the same preference entry.
        return KEY_MULTIPROD_LICENCE;
    }
}
