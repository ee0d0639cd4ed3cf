package com.zalladex.grammarlib.model;

import com.zalladex.grammarlib.config.PrefManager;

/**
 * The app's one local user; the nick persists in the preferences.
 */
public class User {

    /** The local user's id, as the user's test rows store it. */
    public int getId() {
        return 1;
    }

    public String getNick() {
        return PrefManager.getInstance().getUserNick();
    }

    public void setNick(String nick) {
        PrefManager.getInstance().setUserNick(nick);
    }
}
