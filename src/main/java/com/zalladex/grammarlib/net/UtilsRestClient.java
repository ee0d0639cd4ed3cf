package com.zalladex.grammarlib.net;

import android.content.Context;

/**
 * The server's utility calls.
 */
public class UtilsRestClient extends AbstractRestClientOKHttp {

    public UtilsRestClient(Context context) {
        super(context);
    }

    /** Asks whether the server is up; its answer carries the server's time. */
    public void healthCheck() {
        get("health");
    }
}
