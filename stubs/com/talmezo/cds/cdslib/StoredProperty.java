// Stand-in for a property that the speech SDK's cloud server sends (the server can't be had): a name
// and value held in Java rather than in the native library.
package com.talmezo.cds.cdslib;

class StoredProperty extends CdsProperty {
    private String name;
    private String value;

    StoredProperty(String name, String value) {
        super(0);
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String value) {
        name = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    static CdsProperty[] of(java.util.Properties properties, String... skipped) {
        java.util.List<CdsProperty> list = new java.util.ArrayList<>();
        for (String key : new java.util.TreeSet<>(properties.stringPropertyNames())) {
            if (!java.util.Arrays.asList(skipped).contains(key)) {
                list.add(new StoredProperty(key, properties.getProperty(key)));
            }
        }
        return list.toArray(new CdsProperty[0]);
    }
}
