// Stand-in for the speech SDK's server object id (native SDK code that can't be had).
package com.talmezo.cds.cdslib;

import com.jalmevan.xcalibur.itf.RefObject;

public class ObjectId extends RefObject {
    private final String id;

    ObjectId(String id) {
        super(0);
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
