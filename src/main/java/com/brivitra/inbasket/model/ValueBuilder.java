/*
 * Collects five string fields through chained setters and passes them to a new ValueRecord on each
 * build call.
 */
package com.brivitra.inbasket.model;

public final class ValueBuilder {
    private String type;
    private String id;
    private String code;
    private String label;
    private String value;

    public ValueRecord build() {
        // Arguments go in the order type, id, code, label, value, and any field never set is
        // passed as null.
        return new ValueRecord(type, id, code, label, value);
    }

    public ValueBuilder setCode(String code) {
        this.code = code;
        // Returning this lets the setters be chained, and the builder can be reused for further
        // builds with its current values.
        return this;
    }

    public ValueBuilder setValue(String value) {
        this.value = value;
        return this;
    }

    public ValueBuilder setType(String type) {
        this.type = type;
        return this;
    }

    public ValueBuilder setLabel(String label) {
        this.label = label;
        return this;
    }

    public ValueBuilder setId(String id) {
        this.id = id;
        return this;
    }
}
