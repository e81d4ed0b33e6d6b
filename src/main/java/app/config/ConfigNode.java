/*
 * Base for the nodes of a configuration tree read from XML. read consumes one element, filling the
 * name, guid, description and a settings map, and builds Group and Environment2 children
 * recursively in document order. Any other element goes to readExtra, which subclasses override to
 * read their own fields. Subclasses answer findByGuid, getDefaultEnvironment and getKind over the
 * shared children list.
 */
package app.config;

import com.brivitra.util.xml.TypedXmlReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Common base class for the entities in a configuration: the configuration itself, its groups and its
 * environments.
 */
public abstract class ConfigNode<T extends ConfigNode> implements Serializable {

    public enum NodeKind { Configuration, Group, Environment }

    private String guid;
    private String name;
    private String description;
    private final HashMap<String, String> settings = new HashMap<>();
    /**
     * Holds Group and Environment2 nodes alike. getChildren views it as List<T> through an
     * unchecked cast, so the element type depends on the subclass.
     */
    private final ArrayList<ConfigNode> children = new ArrayList<>();

    protected ConfigNode() { super(); }

    public abstract Environment2 findByGuid(String guid);

    public abstract Environment2 getDefaultEnvironment();

    public abstract NodeKind getKind();

    public final String getDescription() { return description; }

    public final String getGuid() { return guid; }

    public final String getName() { return name; }

    public List<T> getChildren() {
        return (List<T>)children;
    }

    /**
     * Default for elements that read does not know: the whole element is skipped, so the reader
     * stays positioned on the next sibling.
     */
    protected void readExtra(TypedXmlReader xr) {
        xr.skipElement();
    }

    public void read(TypedXmlReader xr) {
        xr.readStartElement();

        while (xr.atElement()) {
            switch (xr.getQualifiedName()) {

                case "Description":
                    description = xr.readString();
                    break;

                case "Guid":
                    guid = xr.readString();
                    break;

                case "Name":
                    name = xr.readString();
                    break;

                case "Group":
                    Group group = new Group();
                    group.read(xr);
                    children.add(group);
                    break;

                case "Settings":
                    // An empty Settings element has no start and end pair to read, so it is
                    // skipped instead.
                    if (xr.isEmptyElement()) {
                        xr.skipElement();
                    } else {
                        xr.readStartElement();
                        while (xr.atElement()) {
                            // Each child element's name is the key and its text is the value; a
                            // repeated name keeps the last value.
                            String name = xr.getQualifiedName();
                            String value = xr.readString();
                            settings.put(name, value);
                        }
                        xr.readEndElement();
                    }
                    break;

                case "Environment":
                    Environment2 environment = new Environment2();
                    environment.read(xr);
                    children.add(environment);
                    break;

                default:
                    readExtra(xr);
                    break;
            }
        }

        xr.readEndElement();

    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setGuid(String guid) {
        this.guid = guid;
    }

    public final void setName(String name) {
        this.name = name;
    }

}
