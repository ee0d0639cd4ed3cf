/*
 * Record of one purchase: token, product SKU and time, plus the app id and current language
 * captured at creation. The constructor reads AppLib.APP_ID and the LangManager singleton, so both
 * must be ready by then. Only the purchase time has a setter.
 */
package com.zalladex.grammarlib.model;

import com.zalladex.grammarlib.AppLib;
import com.zalladex.grammarlib.config.LangManager;

public class Purchase
{
    /**
     * Fields are package-private, so classes in this package can also write them directly.
     */
    String purchaseToken;
    String productSku;
    int appId;
    String appLng;
    long datePurchase;

    public Purchase(String purchaseToken, String productSku, long datePurchase)
    {
        this.purchaseToken = purchaseToken;
        this.productSku = productSku;
        this.appId = AppLib.APP_ID.value();
        this.appLng = LangManager.getInstance().getCurrentLanguage();
        this.datePurchase = datePurchase;
    }

    public int getAppId()
    {
        return appId;
    }

    public String getAppLng()
    {
        return appLng;
    }

    public long getDatePurchase()
    {
        return datePurchase;
    }

    public String getProductSku()
    {
        return productSku;
    }

    public String getPurchaseToken()
    {
        return purchaseToken;
    }

    public void setDatePurchase(long date)
    {
        this.datePurchase = date;
    }
}
