/*
 * Groups a list of MyApp entries under an app id with two language strings, lng and defLng. It
 * only holds values; nothing here chooses between the languages or filters the list.
 */
package com.zalladex.grammarlib.model;

import java.util.List;

public class MyAppXSell
{
    private String appId;
    private List<MyApp> apps;
    private String defLng;
    private String lng;

    public String getAppId()
    {
        return appId;
    }

    public List<MyApp> getApps()
    {
        return apps;
    }

    public String getDefLng()
    {
        return defLng;
    }

    public String getLng()
    {
        return lng;
    }

    public void setAppId(String appId)
    {
        this.appId = appId;
    }

    public void setApps(List<MyApp> apps)
    {
        this.apps = apps;
    }

    public void setDefLng(String defLng)
    {
        this.defLng = defLng;
    }

    public void setLng(String lng)
    {
        this.lng = lng;
    }
}
