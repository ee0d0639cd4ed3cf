/*
 * Plain holder describing one app entry: name, description, icon, languages and two link strings.
 * Every field is a String that starts as null and is returned exactly as stored.
 */
package com.zalladex.grammarlib.model;

public class MyApp
{
    private String appId;
    private String description;
    private String icon;
    /**
     * languages is one String, not a list, and no format is parsed here.
     */
    private String languages;
    private String link;
    private String linkHuw;
    private String name;

    public String getDescription()
    {
        return description;
    }

    public String getIcon()
    {
        return icon;
    }

    public String getLanguages()
    {
        return languages;
    }

    public String getLink()
    {
        return link;
    }

    public String getLinkHuw()
    {
        return linkHuw;
    }

    public String getName()
    {
        return name;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public void setLanguages(String languages)
    {
        this.languages = languages;
    }

    public void setLink(String link)
    {
        this.link = link;
    }

    public void setLinkHuw(String linkHuw)
    {
        this.linkHuw = linkHuw;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
