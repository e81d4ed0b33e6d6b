/*
 * Finds JavaBean-style properties among a class's public methods and wraps each getter and setter
 * pair, or lone getter or lone setter, as a Property. collectProperties sorts methods into getters
 * and setters keyed by type and name, pairs them on that key and builds one instance per key.
 * Reads and writes then invoke the stored methods reflectively, and annotation queries look at
 * both methods.
 */
package com.brivitra.util.property;

import app.platform.Platform2;
import com.brivitra.util.Preconditions;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MethodProperty extends Property {

    /**
     * The class the properties were collected from, returned as the declaring class even when the
     * methods are inherited.
     */
    private final Class<?> owner;
    private final String name;
    private final Type type;
    private final Method getter;
    private final Method setter;

    public MethodProperty(Class<?> owner, String name, Type type, Method getter, Method setter) {
        this.owner = owner;
        this.name = name;
        this.type = type;
        this.getter = getter;
        this.setter = setter;
        // Records may be non-public classes, whose public accessors reflection can call only so.
        if (getter != null) getter.setAccessible(true);
        if (setter != null) setter.setAccessible(true);
    }

    /**
     * Returns properties in HashMap order, which is unspecified. A key joins the type's string
     * form and the name without its prefix: getFoo() returning int and setFoo(int) both give "int
     * Foo" and pair into one property named Foo, while setFoo(String) gives "class
     * java.lang.String Foo" and becomes a separate setter-only property.
     */
    static List<Property> collectProperties(Class<?> cls, Class<?>... excluded) {
        HashMap<String, Method> getters = new HashMap<>();
        HashMap<String, Method> setters = new HashMap<>();
        HashMap<String, String> foundProperties = new HashMap<>();

        for (Method m : cls.getMethods()) {
            // Skipping synthetic methods keeps a bridge method for a covariant or generic override
            // from adding an extra property with the erased type.
            if (m.isSynthetic()) {
                Platform2.logDebug("ECFProperty", "Synthetic method " + m.toGenericString() + " in " + cls.getName() + " was ignored");
                continue;
            }
            boolean excl = false;
            // A method is dropped when its declaring class is a supertype of an excluded class;
            // with Object and Enum this removes getters such as getClass and getDeclaringClass.
            for (Class<?> extractedClass : excluded) {
                if (m.getDeclaringClass().isAssignableFrom(extractedClass)) {
                    excl = true;
                }
            }
            if (excl) continue;
            String methodName = m.getName();
            Type[] parameterTypes = m.getGenericParameterTypes();
            Type result = m.getGenericReturnType();
            // Names of three characters or fewer cannot hold a get or set prefix plus a name; only
            // is-prefixed names pass here, and "is" alone then fails the length check below.
            if (methodName.length() > 3 || methodName.startsWith("is")) {
                if (methodName.length() > 3 && Character.isUpperCase(methodName.charAt(3))) {
                    // A setter must take exactly one parameter and return void; a getter must take
                    // none and return a value.
                    if (methodName.startsWith("set") && parameterTypes.length == 1 && result == void.class) {
                        methodName = methodName.substring(3);
                        String id = parameterTypes[0].toString() + " " + methodName;
                        // A later method with the same key replaces an earlier one.
                        setters.put(id, m);
                        foundProperties.put(id, methodName);
                        continue;
                    } else if (methodName.startsWith("get") && parameterTypes.length == 0 && result != void.class) {
                        methodName = methodName.substring(3);
                        String id = result.toString() + " " + methodName;
                        getters.put(id, m);
                        foundProperties.put(id, methodName);
                        continue;
                    }
                }
                // is-getters count only when they return boolean or Boolean, so isEmpty()
                // returning int is ignored.
                if (methodName.length() > 2 && Character.isUpperCase(methodName.charAt(2)) && methodName.startsWith("is") && parameterTypes.length == 0
                        && (result == Boolean.class || result == boolean.class)) {
                    methodName = methodName.substring(2);
                    String id = result.toString() + " " + methodName;
                    getters.put(id, m);
                    foundProperties.put(id, methodName);
                    continue;
                }

            }
        }
        ArrayList<Property> props = new ArrayList<>();
        for (Map.Entry<String, Method> e : getters.entrySet()) {
            String property = e.getKey();
            String name = foundProperties.get(property);
            Method getter = e.getValue();
            Method setter = setters.get(property);
            // Removing the matched setter leaves only unpaired setters for the second loop, so no
            // setter ends up in two properties.
            setters.remove(property);
            Type type = getter.getGenericReturnType();
            if (setter == null || setter.getGenericParameterTypes()[0].toString().equals(type.toString())) {
                props.add(new MethodProperty(cls, name, type, getter, setter));
            }
        }
        for (Map.Entry<String, Method> e : setters.entrySet()) {
            String property = e.getKey();
            String name = foundProperties.get(property);
            Method setter = e.getValue();
            // A setter-only property takes its type from the single parameter.
            Type type = setter.getGenericParameterTypes()[0];
            props.add(new MethodProperty(cls, name, type, null, setter));
        }
        return props;
    }

    @Override
    public boolean hasGetter() {
        return getter != null;
    }

    @Override
    public boolean hasSetter() {
        return setter != null;
    }

    @Override
    public Object getValue(Object object) {
        // Reading a setter-only property fails this state check; an exception thrown by the getter
        // itself arrives as an InvocationTargetException wrapped in a RuntimeException.
        Preconditions.checkState(getter != null, "Getter cannot be null. (Property: " + name + ")");
        try {
            return getter.invoke(object);
        } catch (InvocationTargetException | IllegalAccessException ex) {
            throw new RuntimeException(ex);

        }
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public void setValue(Object object, Object value) {
        Preconditions.checkState(setter != null, "Setter cannot be null. (Property: " + name + ")");
        try {
            setter.invoke(object, value);
        } catch (InvocationTargetException | IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
        // The getter's annotation wins; the setter is consulted only when the getter is absent or
        // lacks one.
        T annotation = null;
        if (getter != null) {
            annotation = getter.getAnnotation(annotationClass);
        }

        if (annotation == null && setter != null) {
            annotation = setter.getAnnotation(annotationClass);
        }

        return annotation;
    }

    @Override
    public Annotation[] getAnnotations() {
        if (getter == null) {
            return setter.getAnnotations();
        } else if (setter == null) {
            return getter.getAnnotations();
        } else {
            // Both arrays are joined getter first, so an annotation type present on both methods
            // appears twice.
            Annotation[] anns1 = getter.getAnnotations();
            Annotation[] anns2 = setter.getAnnotations();
            Annotation[] anns = new Annotation[anns1.length + anns2.length];
            System.arraycopy(anns1, 0, anns, 0, anns1.length);
            System.arraycopy(anns2, 0, anns, anns1.length, anns2.length);
            return anns;
        }
    }

    @Override
    public Annotation[] getDeclaredAnnotations() {
        if (getter == null) {
            return setter.getDeclaredAnnotations();
        } else if (setter == null) {
            return getter.getDeclaredAnnotations();
        } else {
            Annotation[] anns1 = getter.getDeclaredAnnotations();
            Annotation[] anns2 = setter.getDeclaredAnnotations();
            Annotation[] anns = new Annotation[anns1.length + anns2.length];
            System.arraycopy(anns1, 0, anns, 0, anns1.length);
            System.arraycopy(anns2, 0, anns, anns1.length, anns2.length);
            return anns;
        }
    }

    @Override
    public Class<?> getDeclaringClass() {
        return owner;
    }

    @Override
    public int getModifiers() {
        // Modifiers come from the getter when there is one, otherwise from the setter.
        if (getter != null) {
            return getter.getModifiers();
        }
        return setter.getModifiers();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isSynthetic() {
        return false;
    }

    @Override
    public boolean isAnnotationPresent(Class<? extends Annotation> annotationClass) {
        return getAnnotation(annotationClass) != null;
    }

    @Override
    public String toString() {
        // For the pair above this gives "property int Foo;".
        return "property " + type.toString() + " " + name + ";";
    }
    
    /**
     * Looks up public methods by name: the getter with no parameters and the setter with one
     * parameter of the given type, so type must be a Class here; a missing method throws
     * NoSuchMethodException. Unlike the other constructor, this one does not call setAccessible.
     */
    public MethodProperty(Class<?> owner, String name, Type type, String getterName, String setterName) throws NoSuchMethodException {
        this.owner = owner;
        this.name = name;
        this.type = type;
        this.getter = getterName == null ? null : owner.getMethod(getterName);
        this.setter = setterName == null ? null : owner.getMethod(setterName, (Class) type);
    }
    
}
