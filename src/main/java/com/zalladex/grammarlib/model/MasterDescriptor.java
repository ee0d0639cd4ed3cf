/*
 * Plain holder for an app id, a category type, a language code and a list of
 * MasterDescriptorCategory items. It has no constructor or logic, so the ints start at 0 and the
 * list and language at null until set.
 */
package com.zalladex.grammarlib.model;

import java.util.List;

public class MasterDescriptor
{
    private int appId;
    private int catType;
    private List<MasterDescriptorCategory> items;
    private String lang;

    public int getAppId()
    {
        return appId;
    }

    public int getCatType()
    {
        return catType;
    }

    public List<MasterDescriptorCategory> getItems()
    {
        return items;
    }

    public String getLang()
    {
        return lang;
    }

    public void setAppId(int appId)
    {
        this.appId = appId;
    }

    public void setCatType(int catType)
    {
        this.catType = catType;
    }

    public void setItems(List<MasterDescriptorCategory> items)
    {
        this.items = items;
    }

    public void setLang(String lang)
    {
        this.lang = lang;
    }
}
