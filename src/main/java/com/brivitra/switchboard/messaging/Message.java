package com.brivitra.switchboard.messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * A Message has an address of the message
 *
 * @param <Address> The type for the message address
 */
public class Message<Address> {

    /**
     * Shared instance with a null address, so calling getRoute on it throws NullPointerException.
     */
    public static final Message empty = new Message<>(null);

    private Map<String, Object> properties;
    private Address address;

    protected Message(Address address) {
        this.address = address;
    }

    /**
     * Retrieves the address of the message
     *
     * @return the message address
     */
    public final Address getAddress() {
        return address;
    }

    /**
     * Retrieves a property by key
     *
     * @param key Key of the property
     * @param <T> Type of the property
     * @return Property value
     */
    public <T> T getProperty(String key) {
        // The map is created lazily, so reads before any property is set return null.
        if (properties == null) return null;
        // Unchecked cast: a type mismatch surfaces as ClassCastException where the caller assigns
        // the result.
        return (T) properties.get(key);
    }

    /**
     * Retrieves the route of the message
     *
     * @return The route of the message
     */
    public Object getRoute() {
        // Routing goes by the runtime class of the address, not its value.
        return address.getClass();
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setProperties(Map<String, Object> properties) {
        // The first call copies the given map; later calls merge into it, overwriting equal keys.
        if (this.properties == null) {
            this.properties = new HashMap<>(properties);
        } else {
            this.properties.putAll(properties);
        }
    }

    /**
     * Sets the property (a property is a contextual object)
     *
     * @param key Key of property
     * @param value Property value
     * @param <T> Property type
     */
    public <T> void setProperty(String key, T value) {
        if (this.properties == null) this.properties = new HashMap<String, Object>();
        this.properties.put(key, value);
    }
}
