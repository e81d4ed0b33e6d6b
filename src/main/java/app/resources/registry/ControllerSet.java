/*
 * Holds every candidate controller for one identifier type, sorted by capability. It hands back
 * the first candidate the connected server supports.
 */
package app.resources.registry;

import com.brivitra.switchboard.messaging.controllers.Controller;
import com.brivitra.switchboard.resources.messaging.ResourceController;

import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

class ControllerSet {

    /**
     * Because the TreeSet uses the capability comparator, two entries whose capabilities compare
     * equal count as one element.
     */
    private SortedSet<ControllerEntry> entries =
            new TreeSet<ControllerEntry>(ControllerEntry.comparator);

    /**
     * The identifier type is accepted but not stored; the owning map key already records it.
     */
    public ControllerSet(Class identifierType) {
    }

    public void addController(Class<? extends ResourceController> controllerClass) {
        // If an entry with an equal capability is already present, TreeSet.add leaves the set
        // unchanged, so the earlier registered class wins.
        entries.add(new ControllerEntry(controllerClass));
    }

    /**
     * Walks the entries in capability order and returns the first class that matches. It returns
     * null when none match or the set is empty.
     */
    public Class<? extends Controller> findController(String serverVersion,
                                                      Set<String> advertisedCapabilities) {

        for (ControllerEntry entry : entries) {
            if (entry.matches(serverVersion, advertisedCapabilities)) {
                return entry.controllerClass;
            }
        }

        return null;
    }
}
