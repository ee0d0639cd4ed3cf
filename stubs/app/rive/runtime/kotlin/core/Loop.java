/*
 * Stand-in for the Rive Android runtime's Loop (see RiveAnimationView): the value this library uses.
 */
package app.rive.runtime.kotlin.core;

public enum Loop {
    AUTO
}
