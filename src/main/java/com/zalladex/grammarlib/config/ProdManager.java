/*
 * Tracks which store SKUs the app defines and which of them the user has paid for, saving owned
 * SKUs and fetched Product details through PrefManager. storeOwnedProduct and removeOwnedProduct
 * rewrite the saved SKU list, then recompute the cached hasFullProduct flag and the
 * ownedProductList snapshot that hasProduct reads. Other helpers sort SKUs purely by substrings:
 * "sub" separates subscription items from in-app items, "sub1m", "sub3m" and "sub1y" choose a
 * validity period, and "multi_all" marks multi-product SKUs. The SKU offered at a given position
 * comes from Firebase remote config when it is available, otherwise from stored products or
 * built-in defaults.
 */
package com.zalladex.grammarlib.config;

import android.content.Context;

import com.zalladex.grammarlib.AppLib;
import com.zalladex.grammarlib.R;
import com.zalladex.grammarlib.config.enums.EnumAppStores;
import com.zalladex.grammarlib.config.enums.EnumProductValidity;
import com.zalladex.grammarlib.config.firebase.FirebaseConfigManager;
import com.zalladex.grammarlib.model.Product;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProdManager {
    public static final String ITEM_PCKG_1 = "pckg_1_v1";
    public static String ITEM_PCKG_1_SUB = "pckg_1_sub1y_v1";
    public static String ITEM_PCKG_1_SUB_PARENT = "pckg_1_sub_parent";
    public static final String ITEM_SUPPORT_BASIC = "support_us_basic";
    public static final String ITEM_SUPPORT_SILVER = "support_us_silver2";
    public static final String ITEM_SUPPORT_GOLD = "support_us_gold";
    public static final String ITEM_KEY_ACTIVATED_FULL = "pckg_1_key";
    public static final String ITEM_KEY_ACTIVATED_MULTIPRODUCT = "pckg_1_multiproduct";

    public static final String MULTIPRODUCT_PREFIX = "multi_all";
    public static final String PRODUCT_TYPE_FULL_GOOGLE = "inapp";
    public static final String PRODUCT_TYPE_SUB_GOOGLE = "subs";

    /**
     * SKUs whose ownership makes hasFullProduct true; it includes both activation-key SKUs but not
     * the support donations, so buying only a donation never unlocks the full product.
     */
    private static ArrayList<String> fullProductList =
            new ArrayList<String>(Arrays.asList("pckg_1", "pckg_1_sub", "pckg_1_sub2",  "pckg_1_sub_parent", "pckg_1_promo",
                    "pckg_1_sub_promo", "pckg_1_promo2", "pckg_1_sub_promo2", "pckg_1_key",
                    "pckg_1_sub3", "pckg_1_sub1y_v1", "pckg_1_sub3m_v1", "pckg_1_v1", "pckg_1_sub1y_v2", "pckg_1_sub3m_v2", "pckg_1_v2", "pckg_1_sub1y_v3", "pckg_1_sub3m_v3", "pckg_1_v3",
                    "pckg_1_sub1y_v4", "pckg_1_sub3m_v4", "pckg_1_v4",
                    "multi_all_sub1y_v1", "multi_all_life_v1", "multi_all_sub1y_v2", "pckg_1_sub1m_v1", "multi_all_sub3m_v1", "multi_all_sub1m_v1",
                    "multi_all_life_promo", "multi_all_sub1m_v1_promo", "multi_all_sub3m_v1_promo", "multi_all_sub1y_v1_promo",
                    ITEM_KEY_ACTIVATED_MULTIPRODUCT));

    /**
     * The set isDefinedProduct checks against: the three support SKUs followed by the same entries
     * as fullProductList.
     */
    private static ArrayList<String> productList =
            new ArrayList<String>(Arrays.asList(ITEM_SUPPORT_BASIC, ITEM_SUPPORT_SILVER, ITEM_SUPPORT_GOLD,
                    "pckg_1", "pckg_1_sub", "pckg_1_sub2",  "pckg_1_sub_parent", "pckg_1_promo",
                    "pckg_1_sub_promo", "pckg_1_promo2", "pckg_1_sub_promo2", "pckg_1_key",
                    "pckg_1_sub3", "pckg_1_sub1y_v1", "pckg_1_sub3m_v1", "pckg_1_v1", "pckg_1_sub1y_v2", "pckg_1_sub3m_v2", "pckg_1_v2", "pckg_1_sub1y_v3", "pckg_1_sub3m_v3", "pckg_1_v3",
                    "pckg_1_sub1y_v4", "pckg_1_sub3m_v4", "pckg_1_v4",
                    "multi_all_sub1y_v1", "multi_all_life_v1", "multi_all_sub1y_v2", "pckg_1_sub1m_v1", "multi_all_sub3m_v1", "multi_all_sub1m_v1",
                    "multi_all_life_promo", "multi_all_sub1m_v1_promo", "multi_all_sub3m_v1_promo", "multi_all_sub1y_v1_promo",
                    ITEM_KEY_ACTIVATED_MULTIPRODUCT));

    /**
     * Support donations, which isConsumableProduct reports as consumable and which
     * setHasFullProduct ignores.
     */
    private static ArrayList<String> consumableProductList =
            new ArrayList<String>(Arrays.asList(ITEM_SUPPORT_BASIC, ITEM_SUPPORT_SILVER, ITEM_SUPPORT_GOLD));

    /**
     * Both activation keys also appear in fullProductList, so owning either one sets
     * hasFullProduct.
     */
    private static ArrayList<String> nonPurchasableFullProductList =
            new ArrayList<String>(Arrays.asList(ProdManager.ITEM_KEY_ACTIVATED_FULL, ProdManager.ITEM_KEY_ACTIVATED_MULTIPRODUCT));

    /**
     * Null means not yet computed; hasFullProduct() fills it lazily, and afterwards only
     * setHasFullProduct refreshes it.
     */
    private static Boolean hasFullProduct = null;
    /**
     * Snapshot of the saved paid SKUs; it stays null, so hasProduct answers false, until
     * setHasFullProduct has run once.
     */
    private static ArrayList<String> ownedProductList = null;
    /**
     * Cache for getProductFromSku, loaded from preferences on the first lookup that finds stored
     * products and reused after that.
     */
    private static ArrayList<Product> products = null;

    private static PrefManager prefMan = PrefManager.getInstance();

    private ProdManager() {}

    /**
     * Reloads the owned SKUs from preferences and stops at the first owned fullProductList entry;
     * for example, saved ["support_us_gold", "pckg_1_v2"] gives true at "pckg_1_v2", while a null
     * list or no match gives false.
     */
    private static synchronized void setHasFullProduct() {
        ownedProductList = prefMan.getPaidProductSKUs();
        if (ownedProductList != null){
            for (int i = 0; i < fullProductList.size(); i++){
                if (hasProduct(fullProductList.get(i))) {
                    hasFullProduct = true;
                    return;
                }
            }
        }
        hasFullProduct = false;
    }

    /**
     * Reads the cached snapshot rather than preferences, so the answer reflects the most recent
     * setHasFullProduct run.
     */
    public static boolean hasProduct(String productSku){
        if (ownedProductList == null) {
            return false;
        } else {
            if (ownedProductList.contains(productSku)){
                return true;
            }
        }
        return false;
    }

    /**
     * Appends the SKU unless it is already saved, then recomputes the flag so a new purchase is
     * visible at once.
     */
    public static synchronized void storeOwnedProduct(String productSku) {
        ArrayList<String> tmp = prefMan.getPaidProductSKUs();
        if (tmp == null){
            tmp = new ArrayList<String>();
        } else {
            if (tmp.contains(productSku)) return; // do nothing
        }
        tmp.add(productSku);
        prefMan.setPaidProductSKUs(tmp);
        setHasFullProduct();
    }

    public static boolean hasFullProduct() {
        if (hasFullProduct == null) {
            setHasFullProduct();
        }
        return hasFullProduct;
    }

    public static boolean isDefinedProduct(String productSku){
        return productList.contains(productSku);
    }

    /**
     * Returns without change unless a full product is owned; otherwise it drops the SKU from the
     * saved list, removes any licence tied to a "multi_all" SKU, and recomputes the flag.
     */
    public static synchronized void removeOwnedProduct(String productSku) {
        if (!hasFullProduct()) return;
        ArrayList<String> tmp = prefMan.getPaidProductSKUs();
        if (tmp == null || !tmp.contains(productSku)){
            return; // do nothing
        } else {
            boolean removeSuccess = tmp.remove(productSku);
            if (removeSuccess) {
                prefMan.setPaidProductSKUs(tmp);
                if (isMultiProduct(productSku)) {
                    LicenceManager.getInstance().removeLicenceBySKU(productSku);
                }
                setHasFullProduct();
            }
        }
    }

    /**
     * Exact, case-sensitive match against the three support SKUs; a null productId throws
     * NullPointerException.
     */
    public static boolean isConsumableProduct(String productId) {
        for (int i = 0; i < consumableProductList.size(); i++)
            if (productId.equals(consumableProductList.get(i)))
                return true;
        return false;
    }

    /**
     * Stores the given products in preferences
     */
    public static synchronized void storeProducts(List<Product> products){
        prefMan.setProducts(products);
    }

    public static ArrayList<Product> getProducts(){
        return prefMan.getProducts();
    }

    /**
     * Linear search by exact SKU; returns null when no products are stored or no SKU matches.
     */
    public static Product getProductFromSku(String productSku){
        if (products == null) {
            products = prefMan.getProducts();
            if (products == null) return null;
        }
        for (int i = 0; i < products.size(); i++){
            Product pr = products.get(i);
            if (pr.getSku().equals(productSku)){
                return pr;
            }
        }
        return null;
    }

    /**
     * Builds a new list on each call, so a caller's changes to it do not touch the static lists.
     */
    public static List<String> getAllProductList(){
        List<String> allProductList = new ArrayList<String>();
        allProductList.addAll(getFullProductList());
        allProductList.addAll(getConsumableProductList());
        return allProductList;
    }

    /**
     * Keeps SKUs with no "sub" anywhere, for example "pckg_1_v1", "multi_all_life_promo" and
     * "support_us_gold". "pckg_1_sub_parent" goes to getSUBSProductList, which uses the opposite
     * test, so every SKU lands in exactly one of the two lists.
     */
    public static List<String> getINAPPProductList(){
        List<String> productList = new ArrayList<String>();
        for (String sku : getAllProductList()){
            if (sku.contains("sub")) continue;
            productList.add(sku);
        }
        return productList;
    }

    public static List<String> getSUBSProductList(){
        List<String> productList = new ArrayList<String>();
        for (String sku : getAllProductList()){
            if (sku.contains("sub")) productList.add(sku);
        }
        return productList;
    }

    /**
     * With Firebase config available, returns the configured SKU at this index if a stored Product
     * matches it. Without Firebase, stores other than Google Play use the stored product at this
     * index, or null when the index is out of range. In every other case position 0 falls back to
     * ITEM_PCKG_1_SUB, position 1 to ITEM_PCKG_1, and any other position gives null.
     */
    public static String getProductSku(int positionInSkuArray){
        List<Product> products = getProducts();
        if (FirebaseConfigManager.getInstance() != null) {
            // Firebase config is available or possible
            String[] skus = FirebaseConfigManager.getInstance().getSkus();
            // The length check keeps the index in range, and a configured SKU with no stored
            // Product is skipped in favour of the default.
            if (skus != null && skus.length > positionInSkuArray && getProductFromSku(skus[positionInSkuArray]) != null){
                return skus[positionInSkuArray];
            }
        } else {
            // Without Firebase, stores other than Google Play take the SKU from the stored products
            if (AppLib.APP_STORE != EnumAppStores.GOOGLE_PLAY) {
                if (products != null && products.size() > 0) {
                    if (products.size() > positionInSkuArray)
                        return products.get(positionInSkuArray).getSku();
                    else {
                        return null;
                    }
                }
            }
        }
        if (positionInSkuArray == 0) return ITEM_PCKG_1_SUB;
        if (positionInSkuArray == 1) return ITEM_PCKG_1;
        return null;
    }

    public static String getProductPrice(Context context, Product product) {
        // E.g. '$0,99 / 1 year'
        String sku = product.getSku();
        return product.getPrice() + " / " + getProductValidityString(context, sku);
    }

    /**
     * The order of checks matters: "pckg_1_sub3m_v1" also contains "pckg_1_sub3", so "sub3m" is
     * tested first and gives 3 months rather than 1 year. On Amazon the bare "pckg_1_sub" is
     * labelled 3 months; elsewhere it falls through to lifetime.
     */
    public static String getProductValidityString(Context context, String sku){
        if (sku.toLowerCase().contains("sub1m")) {
            return context.getString(R.string.t_product_1_month);
        } else if (sku.toLowerCase().contains("sub3m") || (AppLib.APP_STORE == EnumAppStores.AMAZON && sku.equals("pckg_1_sub"))) {
            return context.getString(R.string.t_product_3_months);
        } else if (sku.toLowerCase().contains("sub1y") || sku.toLowerCase().contains("pckg_1_sub3")) {
            return context.getString(R.string.t_product_1_year);
        } else {
            return context.getString(R.string.t_product_lifetime);
        }
    }

    /**
     * Substring test, so "multi_all" anywhere in the SKU counts, for example
     * "multi_all_sub1y_v1_promo".
     */
    public static boolean isMultiProduct(String productSku){
        return productSku.contains(MULTIPRODUCT_PREFIX);
    }

    /**
     * Returns standard full SKU which has the same ProductValidityCode.
     */
    public static String getSKUFromPromoSKU(String promoSku){
        // For example, "multi_all_sub1m_v1_promo" has validity 1M and is matched among the
        // Firebase multi SKUs, while "pckg_1_sub_promo" counts as lifetime and is matched among
        // the standard SKUs.
        if (isMultiProduct(promoSku)) {
            return getMultiSKUFromPromoSKU(promoSku);
        } else {
            return getStandardSKUFromPromoSKU(promoSku);
        }
    }

    /**
     * Returns the first configured standard SKU whose validity equals the promo's, or null when
     * the array is null or nothing matches.
     */
    private static String getStandardSKUFromPromoSKU(String promoSku){
        EnumProductValidity productValidity = ProdManager.getProductValidityCode(promoSku);
        String [] fullPckg = FirebaseConfigManager.getInstance().getSkus();
        if (fullPckg != null) {
            for (String fullSku : fullPckg){
                if (productValidity == ProdManager.getProductValidityCode(fullSku)){
                    return fullSku;
                }
            }
        }
        return null;
    }

    public static String getMultiSKUFromPromoSKU(String promoSku){
        EnumProductValidity productValidity = ProdManager.getProductValidityCode(promoSku);

        String [] multiSkuArray = FirebaseConfigManager.getInstance().getSkusMulti();
        if (multiSkuArray != null) {
            for (String fullSku : multiSkuArray){
                if (productValidity == ProdManager.getProductValidityCode(fullSku)){
                    // Compare ProductValidities for standard full SKU and given promo SKU
                    return fullSku;
                }
            }
        }
        return null;
    }

    public static boolean isProductValidityEqual(String sku1, String sku2) {
        return getProductValidityCode(sku1) == getProductValidityCode(sku2);
    }

    /**
     * Uses the same substring rules as getProductValidityString but without the Amazon case, so
     * "pckg_1_sub" is always VALIDITY_LIFETIME here, as is any SKU with no period marker, such as
     * "pckg_1_promo".
     */
    public static EnumProductValidity getProductValidityCode(String sku){
        if (sku.toLowerCase().contains("sub1m")) {
            return EnumProductValidity.VALIDITY_1M;
        } else if  (sku.toLowerCase().contains("sub3m")) {
            return EnumProductValidity.VALIDITY_3M;
        } else if (sku.toLowerCase().contains("sub1y") || sku.toLowerCase().contains("pckg_1_sub3")) {
            return EnumProductValidity.VALIDITY_1Y;
        } else {
            return EnumProductValidity.VALIDITY_LIFETIME;
        }
    }

    /**
     * For subscriptions, additional text can be added to button text
     * @return extra HTML text, e.g. '(monthly)', or an empty string for lifetime products
     */
    public static String getSubscriptionBillingButtonTextAddition(Context c, String sku) {
        String extraWord = "";
        switch (ProdManager.getProductValidityCode(sku)){
            case VALIDITY_1M:
                extraWord = c.getString(R.string.subscription_billed_monthly);
                break;
            case VALIDITY_3M:
                extraWord = c.getString(R.string.subscription_billed_quaterly);
                break;
            case VALIDITY_1Y:
                extraWord = c.getString(R.string.subscription_billed_annualy);
                break;
        }
        // Lifetime SKUs leave extraWord empty, so only subscriptions get the HTML-wrapped note.
        if (!extraWord.equals("")) extraWord = "<br><center><small>(" + extraWord + ")</small></center>";
        return extraWord;
    }

    /**
     * This getter and the two below return the static lists themselves, so a caller's changes
     * alter later lookups.
     */
    public static List<String> getConsumableProductList() {
        return consumableProductList;
    }

    public static ArrayList<String> getFullProductList(){
        return fullProductList;
    }

    public static List<String> getNonPurchasableFullProductList() {
        return nonPurchasableFullProductList;
    }
}
