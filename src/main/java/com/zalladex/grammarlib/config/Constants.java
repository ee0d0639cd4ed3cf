/*
 * Argument key strings shared by the code that fills a dialog's Bundle and the dialog that reads
 * it; both sides must use the same constant.
 */
package com.zalladex.grammarlib.config;

/**
 * Keys of the arguments the library's dialogs read.
 */
public class Constants {

    public static final String BUNDLE_DIALOG_OK_TITLE = "dialog_ok_title";
    public static final String BUNDLE_DIALOG_OK_TEXT = "dialog_ok_text";
    public static final String BUNDLE_DIALOG_OK_TEXT_2 = "dialog_ok_text_2";
    public static final String BUNDLE_DIALOG_OK_BUTTON_TITLE = "dialog_ok_button_title";
    public static final String BUNDLE_DIALOG_OK_DARK = "dialog_ok_dark";
    public static final String BUNDLE_DIALOG_OK_LOAD_CONFETTI = "dialog_ok_load_confetti";

    public static final String BUNDLE_DIALOG_YES_NO_TITLE = "dialog_yes_no_title";

    /**
     * Key under which a dialog receives its EnumAppInfo.
     */
    public static final String BUNDLE_ENUM_APP_INFO = "enum_app_info";
}
