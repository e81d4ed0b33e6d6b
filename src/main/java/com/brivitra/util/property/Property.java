/*
 * Defines a readable and writable property abstraction over reflection and caches each class's
 * property list.
 */
package com.brivitra.util.property;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Member;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public abstract class Property implements AnnotatedElement, Member {

    private static final HashMap<Class<?>, List<Property>> propertyCache = new HashMap<>();

    /**
     * The first call for a class decides the source: fields when the class is exposed, otherwise
     * public accessor methods other than those of Object or Enum. Later calls return the same list
     * instance.
     */
    public static List<Property> getProperties(Class<?> cls) {
        List<Property> cached = propertyCache.get(cls);
        if (cached != null) {
            return cached;
        }

        List<Property> props = Exposed.ExposedUtil.isExposed(cls) ? FieldProperty.collectFields(cls) : MethodProperty.collectProperties(cls, Object.class, Enum.class);

        propertyCache.put(cls, props);

        return props;
    }

    Property() {
    }

    public abstract boolean hasGetter();

    public abstract boolean hasSetter();

    public abstract Object getValue(Object object);

    public abstract Type getType();

    public abstract void setValue(Object object, Object value);

}
