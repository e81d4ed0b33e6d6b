package com.brivitra.clinical.orders.model;

import java.io.Serializable;

/**
 * A pharmacy search filter: the search id sent to the server and the label shown for it.
 */
public class PharmacyType implements Serializable {

    private final int id;
    private final String name;

    public PharmacyType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }
}
