package com.zalladex.grammarlib.model;

/**
 * A store product's details as the store lists them: its SKU and its price text.
 */
public class Product
{
    private String sku;
    private String price;

    public Product(String sku, String price)
    {
        this.sku = sku;
        this.price = price;
    }

    public String getSku()
    {
        return sku;
    }

    public String getPrice()
    {
        return price;
    }
}
