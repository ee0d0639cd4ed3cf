/*
 * Picks the HTML page path for the math view from the screen class and AppLib's dark-mode flag,
 * giving four possible relative paths.
 */
package com.zalladex.grammarlib.config.enums;

import com.zalladex.grammarlib.AppLib;

public enum EnumScreenSize {
    PHONE(0), TABLET_SW720(1);

    private final int index;

    EnumScreenSize(int i) {
        index = i;
    }

    public int value() { return index; }

    public String getHTMLFile() {
        if (AppLib.isDarkMode()) {
            return getHTMLFileDark();
        } else return getHTMLFileStandard();
    }

    private String getHTMLFileDark() {
        // Any index other than 1, which means PHONE, takes the default branch; getHTMLFileStandard
        // follows the same rule.
        switch (index) {
            case 1: return "my/mathpage_sw720_dark.html";
            default: return "my/mathpage_dark.html";
        }
    }

    private String getHTMLFileStandard() {
        switch (index) {
            case 1: return "my/mathpage_sw720.html";
            default: return "my/mathpage.html";
        }
    }
}
