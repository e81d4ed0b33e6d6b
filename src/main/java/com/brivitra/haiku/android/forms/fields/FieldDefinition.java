/*
 * Base of every form field description. It holds a key that also becomes the child fragment tag, a
 * text resource id, mutable order and index values, and the fragment class that renders it. It is
 * Serializable so arrays of definitions can travel in fragment arguments.
 */
package com.brivitra.haiku.android.forms.fields;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

public abstract class FieldDefinition implements Serializable {
    private final String key;
    private final int id;
    /**
     * Unlike key and id, order and index are set after construction and default to 0.
     */
    private int order;
    private int index;

    public FieldDefinition(String key, int mainTextResourceId) {
        this.key = key;
        this.id = mainTextResourceId;
    }

    public int getOrder() {
        return order;
    }

    public String getKey() {
        return key;
    }

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public abstract Class<? extends Fragment> getFragmentClass();
}
