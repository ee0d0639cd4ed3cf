/*
 * Sends GET requests and JSON POST requests to the base URL stored in PrefManager, and hands each
 * outcome to a listener on the main thread. Subclasses call get or post with a path. send captures
 * the listener set at that moment, enqueues the call on OkHttp's own threads and reads the whole
 * body. deliver then posts the result to the main looper.
 */
package com.zalladex.grammarlib.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.zalladex.grammarlib.config.PrefManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Base of the REST clients: sends a request to the server named by the base-URL setting and
 * hands the answer to the listener on the main thread.
 */
public abstract class AbstractRestClientOKHttp {

    /**
     * Every POST body is sent with this content type, as UTF-8 JSON.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * One client is shared by every instance of every subclass, so all of them use the same
     * connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface OnResponseRetrievedListener {
        /** ok is false on a network failure (body and response null) or a non-2xx answer. */
        void onResponse(boolean ok, String body, Response response);
    }

    protected final Context context;
    /**
     * Not final: a later setOnResponseRetrievedListener call affects only the requests sent after
     * it.
     */
    private OnResponseRetrievedListener listener;

    protected AbstractRestClientOKHttp(Context context) {
        this.context = context;
    }

    public void setOnResponseRetrievedListener(OnResponseRetrievedListener listener) {
        this.listener = listener;
    }

    /**
     * The base URL and the path are joined by plain string concatenation, so any separator between
     * them must come from one of the two.
     */
    protected void get(String path) {
        send(new Request.Builder().url(PrefManager.getInstance().getRestBaseUrl() + path).get().build());
    }

    protected void post(String path, Object message) {
        // Gson serializes the message's fields under their field names.
        RequestBody body = RequestBody.create(new Gson().toJson(message), JSON);
        send(new Request.Builder().url(PrefManager.getInstance().getRestBaseUrl() + path).post(body).build());
    }

    private void send(Request request) {
        // The listener is the one set when the request was sent.
        final OnResponseRetrievedListener target = listener;
        // enqueue returns at once, and OkHttp calls one of the two methods below on its own
        // thread.
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                deliver(target, false, null, null);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                String body;
                try {
                    // string() reads the whole body into memory.
                    body = response.body() != null ? response.body().string() : null;
                } catch (IOException e) {
                    deliver(target, false, null, response);
                    return;
                } finally {
                    // Closing in finally releases the connection whether or not the read worked.
                    // Listeners still get the response for its code and headers, but its body is
                    // already consumed.
                    response.close();
                }
                // isSuccessful is true for status codes 200 to 299, so any other status arrives
                // with ok false and still carries its body.
                deliver(target, response.isSuccessful(), body, response);
            }
        });
    }

    private static void deliver(OnResponseRetrievedListener target, boolean ok, String body, Response response) {
        // When no listener was set at send time, the outcome is dropped.
        if (target == null) {
            return;
        }
        // Posting to the main looper lets listeners touch views directly.
        new Handler(Looper.getMainLooper()).post(() -> target.onResponse(ok, body, response));
    }
}
