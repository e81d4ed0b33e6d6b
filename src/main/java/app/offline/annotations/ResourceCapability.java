/*
 * Declares the capability a resource controller class requires and resolves it at runtime through
 * reflection. The resolver prefers an explicit annotation, falls back to HaikuCapability.NONE for
 * classes marked Offline, and rejects every other class.
 */
package app.offline.annotations;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.util.Capability;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Denotes the {@link com.brivitra.switchboard.resources.messaging.ResourceController ResourceController's}
 * required {@link Capability}.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ResourceCapability {


	/**
	 * Has no default, so every use must name a capability, HaikuCapability.NONE when nothing is
	 * needed.
	 */
	HaikuCapability value();

    class CapabilityResolver {

        /**
         * Retrieves the capability from the
         * {@link com.brivitra.switchboard.resources.messaging.ResourceController ResourceController}
         * defined by the class, if it has one.
         *
         * @param controllerClass The class.
         * @return Returns the capability.
         */
        public static Capability resolve(Class<?> controllerClass) {

            // getAnnotation sees a superclass's annotation only when the annotation type is marked
            // Inherited, and neither ResourceCapability nor Offline is, so each controller class
            // must carry its own.
            ResourceCapability annotation = controllerClass.getAnnotation(ResourceCapability.class);
            if (annotation == null) {

            	if (controllerClass.getAnnotation(Offline.class) == null) {
                    throw new IllegalArgumentException(controllerClass.getName() + " is missing a " +
                            ResourceCapability.class.getSimpleName() + " annotation. " +
                            "All non-offline resource controllers must have one explicitly defined. If none " +
                            "is required, you can use " +
                            HaikuCapability.NONE.name());
                } else {
                    // E.g. OfflineResourceController, which is marked Offline and has no
                    // ResourceCapability, resolves here.
                    return HaikuCapability.NONE;
                }

            } else {
                return annotation.value();
            }
        }
    }
}
