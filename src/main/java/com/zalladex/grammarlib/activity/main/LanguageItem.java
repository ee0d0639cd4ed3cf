package com.zalladex.grammarlib.activity.main;

/**
 * A row of the language list: the language code and whether it is the chosen one.
 */
public class LanguageItem {

    public String id;
    public boolean selected;

    public LanguageItem(String id, boolean selected) {
        this.id = id;
        this.selected = selected;
    }
}
