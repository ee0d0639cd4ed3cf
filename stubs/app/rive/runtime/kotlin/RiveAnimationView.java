/*
 * Stand-in for the Rive Android runtime's view (rive-android): the served runtime needs its
 * Android-only native library, which does not load on the JVM. It draws and computes nothing of
 * the animation: it reads the file it is given, keeps the artboard it is told to show, and passes
 * the events it is handed (by deliverEvent, where the runtime would report them from the running
 * animation) to the listeners it holds.
 */
package app.rive.runtime.kotlin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.rive.runtime.kotlin.controllers.RiveFileController;
import app.rive.runtime.kotlin.core.Alignment;
import app.rive.runtime.kotlin.core.Artboard;
import app.rive.runtime.kotlin.core.Fit;
import app.rive.runtime.kotlin.core.Loop;
import app.rive.runtime.kotlin.core.RiveEvent;

public class RiveAnimationView extends View {

    private final RiveFileController controller = new RiveFileController();
    private final List<RiveFileController.RiveEventListener> eventListeners = new CopyOnWriteArrayList<>();

    public RiveAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiveFileController getController() {
        return controller;
    }

    /**
     * Opens the raw resource (a missing one throws, as in the runtime; the stand-in has no use
     * for its bytes) and shows the named artboard.
     */
    public void setRiveResource(int resId, String artboardName, String animationName, String stateMachineName,
                                boolean autoplay, boolean autoBind, Fit fit, Alignment alignment, Loop loop) {
        try {
            getResources().openRawResource(resId).close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        controller.setActiveArtboard(new Artboard(artboardName));
    }

    /** Starts the artboard anew: a fresh instance of the same artboard, at its default volume. */
    public void reset() {
        Artboard artboard = controller.getActiveArtboard();
        if (artboard != null) {
            controller.setActiveArtboard(new Artboard(artboard.getName()));
        }
    }

    public void addEventListener(RiveFileController.RiveEventListener listener) {
        eventListeners.add(listener);
    }

    public void removeEventListener(RiveFileController.RiveEventListener listener) {
        eventListeners.remove(listener);
    }

    /** The stand-in's input: an event the running animation reports, passed to every listener. */
    public void deliverEvent(RiveEvent event) {
        for (RiveFileController.RiveEventListener listener : eventListeners) {
            listener.notifyEvent(event);
        }
    }
}
