package com.brivitra.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumSet;

public class EnumUtil
{
    public static <E extends Enum<E>> E firstOf(Class<E> valueType)
    {
        for (E enumItem : EnumSet.allOf(valueType))
        {
            return enumItem;
        }

        return null;
    }

    public static <T, E extends Enum<E>
            & ValueHolder<T>> E findByValue(Class<E> valueType, T value)
    {
        return findByValueOrDefault(valueType, value, null);
    }

    public static <T, E extends Enum<E>
            & ValueHolder<T>> E findByValueOrDefault(Class<E> valueType, T value, E defaultValue)
    {
        for (E enumItem : EnumSet.allOf(valueType))
        {
            if (enumItem.getValue() != null && enumItem.getValue().equals(value))
            {
                return enumItem;
            }
        }

        return defaultValue;
    }

    /** <em>Warning: </em> Use {@link EnumUtil#findByValue(Class, Object)} whenever possible
     * instead of calling this method. This method allows for typos and unsafe casting of
     * enums to be used instead of the types declared in that enum as {@code T}.
     *
     * @param valueType the raw class type of the enum that has a value of generic type
     * {@code T}.
     * @param value the value. Must be the same type as the value of the enum.
     * @return the first enum whose {@code DatabaseEnum} value matches.
     */
    public static Object findByValueRaw(Class valueType, Object value)
    {
        for (Object enumItem : EnumSet.allOf(valueType))
        {
            ValueHolder<?> enumCast = (ValueHolder<?>)enumItem;

            if (enumCast.getValue().equals(value))
            {
                return enumItem;
            }
        }

        return null;
    }

    public static Class<?> getValueType(Class<?> enumClass)
    {
        Class<?> valueType = null;

        for (Type intf : enumClass.getGenericInterfaces())
        {
            if (intf instanceof ParameterizedType)
            {
                ParameterizedType pt = (ParameterizedType)intf;

                if (pt.getRawType() == ValueHolder.class)
                {
                    valueType = (Class<?>)pt.getActualTypeArguments()[0];
                    break;
                }
            }
        }

        return valueType;
    }
}
