package app.offline.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a resource controller that works offline; such a controller needs no
 * explicit {@link ResourceCapability}.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Offline {
}
