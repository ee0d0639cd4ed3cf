/*
 * Stand-in for the Rive Android runtime's file controller (see RiveAnimationView): it holds the
 * artboard the view shows, and names the event listener type.
 */
package app.rive.runtime.kotlin.controllers;

import app.rive.runtime.kotlin.core.Artboard;
import app.rive.runtime.kotlin.core.RiveEvent;

public class RiveFileController {

    private Artboard activeArtboard;

    public Artboard getActiveArtboard() {
        return activeArtboard;
    }

    public void setActiveArtboard(Artboard activeArtboard) {
        this.activeArtboard = activeArtboard;
    }

    public interface RiveEventListener {
        void notifyEvent(RiveEvent event);
    }
}
