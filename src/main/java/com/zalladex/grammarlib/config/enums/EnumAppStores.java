/*
 * The stores a build can ship to; AppLib.APP_STORE holds one, and HUW turns Firebase config off.
 */
package com.zalladex.grammarlib.config.enums;

public enum EnumAppStores {
    GOOGLE_PLAY, AMAZON, HUW
}
