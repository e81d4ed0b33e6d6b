/*
 * Group of environments. Lookups look only at its direct children, and its default environment is
 * the first child, or null when it has none.
 */
package app.config;

import java.io.Serializable;
import java.util.List;

/**
 * A Group is a collection of environments.
 */
public final class Group extends ConfigNode<Environment2> implements Serializable {

    @Override
    public Environment2 findByGuid(String guid) {
        for (ConfigNode node : getChildren()) {
            // Matches on the child's own guid; guid must not be null.
            if (guid.equals(node.getGuid()))
                return (Environment2)node;
        }
        return null;
    }

    @Override
    public Environment2 getDefaultEnvironment() {
        if (getChildren().iterator().hasNext())
            return getChildren().iterator().next();
        return null;
    }

    @Override
    public ConfigNode.NodeKind getKind() {
        return NodeKind.Group;
    }

    public final List<Environment2> getEnvironments() {
        return getChildren();
    }
}
