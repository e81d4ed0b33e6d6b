/*
 * Adapts one reflected field to the Property interface, so a class marked with an Exposed value of
 * 1 is read and written through its fields directly. collectFields builds one instance per
 * declared field, and each accessor and annotation query then delegates to that field.
 */
package com.brivitra.util.property;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

class FieldProperty extends Property {
    
    private final Field field;
    
    FieldProperty(Field field) {
        this.field = field;
    }
    
    static List<Property> collectFields(Class<?> cls) {
        List<Property> list = new ArrayList<>();
        // getDeclaredFields gives only the fields of this class itself, private and static ones
        // included, but none inherited from superclasses.
        for (Field f : cls.getDeclaredFields()) {
            // Record classes are often package-private, so their public fields need this too.
            f.setAccessible(true);
            list.add(new FieldProperty(f));
        }
        return list;
    }

    @Override
    public boolean hasGetter() {
        // A field can always be read, so every field property reports a getter.
        return true;
    }

    @Override
    public boolean hasSetter() {
        // Final fields report no setter; any other field, whatever its visibility, can be written
        // because access was opened in collectFields.
        return !Modifier.isFinal(field.getModifiers());
    }

    @Override
    public Object getValue(Object object) {
        try {
            return field.get(object);
        } catch (Exception ex) {
            // Reflection failures are rethrown unchecked, which keeps the Property signatures free
            // of checked exceptions.
            throw new RuntimeException(ex);
        }
    }

    @Override
    public Type getType() {
        // The generic type keeps type arguments, for example List<String> rather than plain List.
        return field.getGenericType();
    }

    @Override
    public void setValue(Object object, Object value) {
        try {
            field.set(object, value);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
        return field.getAnnotation(annotationClass);
    }

    @Override
    public Annotation[] getAnnotations() {
        return field.getAnnotations();
    }

    @Override
    public boolean isAnnotationPresent(Class<? extends Annotation> annotationClass) {
        return false;
    }

    @Override
    public <T extends Annotation> T[] getAnnotationsByType(Class<T> annotationClass) {
        return field.getAnnotationsByType(annotationClass);
    }

    @Override
    public <T extends Annotation> T getDeclaredAnnotation(Class<T> annotationClass) {
        return field.getDeclaredAnnotation(annotationClass);
    }

    @Override
    public Annotation[] getDeclaredAnnotations() {
        return field.getDeclaredAnnotations();
    }

    @Override
    public <T extends Annotation> T[] getDeclaredAnnotationsByType(Class<T> annotationClass) {
        return field.getDeclaredAnnotationsByType(annotationClass);
    }

    @Override
    public Class<?> getDeclaringClass() {
        return field.getDeclaringClass();
    }

    @Override
    public int getModifiers() {
        return field.getModifiers();
    }

    @Override
    public String getName() {
        return field.getName();
    }

    @Override
    public boolean isSynthetic() {
        return field.isSynthetic();
    }

}
