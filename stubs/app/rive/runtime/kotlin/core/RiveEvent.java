/*
 * Stand-in for the Rive Android runtime's event (see RiveAnimationView): the name and the
 * properties an animation reports with it.
 */
package app.rive.runtime.kotlin.core;

import java.util.HashMap;
import java.util.Map;

public class RiveEvent {

    private final String name;
    private final HashMap<String, Object> properties;

    public RiveEvent(String name, Map<String, ?> properties) {
        this.name = name;
        this.properties = new HashMap<>(properties);
    }

    public String getName() {
        return name;
    }

    public HashMap<String, Object> getProperties() {
        return properties;
    }
}
