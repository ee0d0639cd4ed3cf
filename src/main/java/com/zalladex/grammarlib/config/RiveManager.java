package com.zalladex.grammarlib.config;

import android.os.Handler;
import android.os.Looper;

import app.rive.runtime.kotlin.RiveAnimationView;
import app.rive.runtime.kotlin.controllers.RiveFileController;
import app.rive.runtime.kotlin.core.Alignment;
import app.rive.runtime.kotlin.core.Artboard;
import app.rive.runtime.kotlin.core.Fit;
import app.rive.runtime.kotlin.core.Loop;
import app.rive.runtime.kotlin.core.RiveEvent;

import com.zalladex.grammarlib.R;
import com.zalladex.grammarlib.config.enums.AnimalInfo;

/**
 * Plays a dino's Rive animation in its view. The one animation file holds an artboard per dino.
 * While the user digs, the animation reports "dig_progress" events (number property "progress",
 * 0 to 1) and one "dig_complete" event; the runtime reports them on its own thread, and the
 * progress listener hears them on the main thread, up to the first completion. Sound is the
 * artboard's volume.
 */
public class RiveManager {
    public static final String EVENT_PROGRESS = "dig_progress";
    public static final String EVENT_COMPLETE = "dig_complete";
    public static final String PROPERTY_PROGRESS = "progress";

    public interface OnProgressListener {
        void onProgress(float fraction);

        void onComplete();
    }

    private final RiveAnimationView view;
    private final String artboardName;
    private final boolean autoBind;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnProgressListener progressListener;
    private boolean soundEnabled = true;
    private boolean complete;

    private final RiveFileController.RiveEventListener eventListener = new RiveFileController.RiveEventListener() {
        @Override
        public void notifyEvent(RiveEvent event) {
            if (EVENT_PROGRESS.equals(event.getName())) {
                Object value = event.getProperties().get(PROPERTY_PROGRESS);
                if (value instanceof Number) {
                    float fraction = ((Number) value).floatValue();
                    mainHandler.post(() -> {
                        if (!complete && progressListener != null)
                            progressListener.onProgress(fraction);
                    });
                }
            } else if (EVENT_COMPLETE.equals(event.getName())) {
                mainHandler.post(() -> {
                    if (!complete && progressListener != null) {
                        complete = true;
                        progressListener.onComplete();
                    }
                });
            }
        }
    };

    /** The animal is not needed to load: the artboard name picks the dino in the file. */
    public RiveManager(AnimalInfo animal, RiveAnimationView view, String artboardName, boolean autoBind) {
        this.view = view;
        this.artboardName = artboardName;
        this.autoBind = autoBind;
    }

    public void init() {
        view.setRiveResource(R.raw.dino_dig, artboardName, null, null, true, autoBind,
                Fit.CONTAIN, Alignment.CENTER, Loop.AUTO);
        applyVolume();
        view.addEventListener(eventListener);
    }

    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
        applyVolume();
    }

    /** Turns the sound on and plays the artboard again from its start. */
    public void enableSoundAndPlayInitial() {
        view.reset();
        setSoundEnabled(true);
    }

    public void setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
    }

    public void destroy() {
        view.removeEventListener(eventListener);
        mainHandler.removeCallbacksAndMessages(null);
        progressListener = null;
    }

    private void applyVolume() {
        Artboard artboard = view.getController().getActiveArtboard();
        if (artboard != null)
            artboard.setVolume(soundEnabled ? 1f : 0f);
    }
}
