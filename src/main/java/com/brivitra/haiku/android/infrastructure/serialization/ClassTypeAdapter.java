package com.brivitra.haiku.android.infrastructure.serialization;

import d.c.d.j;
import d.c.d.k;
import d.c.d.l;
import d.c.d.o;
import d.c.d.p;
import d.c.d.s;
import d.c.d.t;

import java.lang.reflect.Type;

/**
 * Type adapter for class types.
 */

public class ClassTypeAdapter implements t<Class<?>>, k<Class<?>> {
    @Override
    public Class<?> deserialize(l json, Type typeOfT, j context)
            throws p {
        try {
            // The class name is read from CLASS_NAME_KEY and resolved with Class.forName, so the
            // class must be loadable here. Otherwise the error is rethrown wrapped in p.
            return Class.forName(json.f().t("CLASS_NAME_KEY").h());
        } catch (ClassNotFoundException e) {
            throw new p(e);
        }
    }

    @Override
    public l serialize(Class<?> src, Type typeOfSrc, s context) {
        o obj = new o();
        obj.n("CLASS_NAME_KEY", src.getName());
        return obj;
    }
}
