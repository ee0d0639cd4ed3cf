/*
 * Stand-in for the Rive Android runtime's Fit (see RiveAnimationView): the value this library uses.
 */
package app.rive.runtime.kotlin.core;

public enum Fit {
    CONTAIN
}
