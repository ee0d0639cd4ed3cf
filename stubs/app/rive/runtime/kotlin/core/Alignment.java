/*
 * Stand-in for the Rive Android runtime's Alignment (see RiveAnimationView): the value this library uses.
 */
package app.rive.runtime.kotlin.core;

public enum Alignment {
    CENTER
}
