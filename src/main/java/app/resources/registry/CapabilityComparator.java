/*
 * Orders controller entries by their resolved capability using the capability type's default
 * comparator, so sorted sets iterate entries in that order.
 */
package app.resources.registry;

import com.brivitra.util.Capability;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Objects;

class CapabilityComparator implements Comparator<ControllerEntry>, Serializable {

    @Override
    public int compare(ControllerEntry lhs, ControllerEntry rhs) {
        // Objects.compare returns 0 without calling the comparator when both fields are the same
        // reference; otherwise the default comparator decides.
        return Objects.compare(lhs.capability, rhs.capability, Capability.DEFAULT_COMPARATOR);
    }
}
