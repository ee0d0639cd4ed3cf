/*
 * Stand-in for the Rive Android runtime's artboard (see RiveAnimationView): its name and the
 * volume its audio plays at (1 by default, 0 mutes it).
 */
package app.rive.runtime.kotlin.core;

public class Artboard {

    private final String name;
    private float volume = 1f;

    public Artboard(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
