/*
 * Pairs a controller class with the capability resolved from it, and decides whether a given
 * server can use that controller. The server can use it when the server advertises the capability
 * or when the capability's version check passes.
 */
package app.resources.registry;

import com.brivitra.switchboard.resources.messaging.ResourceController;
import app.offline.annotations.ResourceCapability;
import com.brivitra.util.Capability;
import com.brivitra.util.VersionUtil;

import java.util.Set;

class ControllerEntry {

    /**
     * A single shared instance used as the ordering of every ControllerSet.
     */
    public static final CapabilityComparator comparator = new CapabilityComparator();

    final Class<? extends ResourceController> controllerClass;
    final Capability capability;

    public ControllerEntry(Class<? extends ResourceController> controllerClass) {
        this.controllerClass = controllerClass;
        // The capability is resolved once here, so later ordering and matching never re-read the
        // class.
        this.capability = ResourceCapability.CapabilityResolver.resolve(this.controllerClass);
    }

    public boolean matches(String serverVersion,
                           Set<String> advertisedCapabilities) {
        // The advertised-set check runs first. A capability without a version can match only by
        // being advertised. With a version, it matches when
        // VersionUtil.isNewerVersion(serverVersion, version) returns false.
        return advertisedCapabilities.contains(this.capability.getValue()) ||
                ((this.capability.getVersion() != null) &&
                        !VersionUtil.isNewerVersion(serverVersion, this.capability.getVersion()));
    }
}
