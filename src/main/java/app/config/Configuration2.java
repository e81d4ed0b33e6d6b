/*
 * Root node that answers lookups by searching its Group and Environment2 children in order.
 */
package app.config;

import java.io.Serializable;

/**
 * Root of a configuration: contains groups and environments as its children.
 */
public final class Configuration2
    extends ConfigNode<ConfigNode> implements Serializable {

    @Override
    public Environment2 findByGuid(String guid) {
        // Each child answers with a match of its own, so the first child in document order that
        // holds the guid wins. A null guid fails as soon as any child is checked.
        for (ConfigNode node : getChildren()) {
            Environment2 result = node.findByGuid(guid);
            if (result != null && guid.equals(result.getGuid()))
                return result;
        }
        return null;
    }

    @Override
    public Environment2 getDefaultEnvironment() {
        // Only the first child is asked, so an empty first group yields null even if later
        // children have environments.
        if (getChildren().iterator().hasNext())
            return getChildren().iterator().next().getDefaultEnvironment();
        return null;
    }

    @Override
    public ConfigNode.NodeKind getKind() {
        return NodeKind.Configuration;
    }

    public final void addEnvironment(Environment2 environment) {
        getChildren().add(environment);
    }
}
