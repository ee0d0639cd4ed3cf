/*
 * Serializable value holder for an activation key with counts of products and seats, a validity
 * value, overuse days and a hash. The constructor sets every field except the hash, which stays
 * null until setHash is called. Nothing here validates or converts any value.
 */
package com.zalladex.grammarlib.model;

import java.io.Serializable;

public class ActivationKey implements Serializable
{
    private String hash;
    private String key;
    private int products;
    private int seats;
    /**
     * validTo and daysOveruse are plain ints stored as given; no unit or range check is applied.
     */
    private int validTo;
    private int daysOveruse;

    public ActivationKey(String key, int products, int seats, int validTo, int daysOveruse)
    {
        this.key = key;
        this.products = products;
        this.seats = seats;
        this.validTo = validTo;
        this.daysOveruse = daysOveruse;
    }

    public int getDaysOveruse()
    {
        return daysOveruse;
    }

    public String getHash()
    {
        return hash;
    }

    public String getKey()
    {
        return key;
    }

    public int getProducts()
    {
        return products;
    }

    public int getSeats()
    {
        return seats;
    }

    public int getValidTo()
    {
        return validTo;
    }

    public void setDaysOveruse(int daysOveruse)
    {
        this.daysOveruse = daysOveruse;
    }

    public void setHash(String hash)
    {
        this.hash = hash;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public void setProducts(int products)
    {
        this.products = products;
    }

    public void setSeats(int seats)
    {
        this.seats = seats;
    }

    public void setValidTo(int validTo)
    {
        this.validTo = validTo;
    }
}
