package com.brivitra.util;

import java.lang.reflect.Array;
import java.util.Collection;

public class Conversions
{
    /**
     * Create a typed array
     *
     * @param collection The collection that contains the object to convert
     * @param type The Class object for the type of the elements in the array
     * @param <T> The type to cast the array.
     *
     * @return An array of the given type
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] toObjectArray(Collection<T> collection, Class<T> type)
    {
        T[] array = (T[])Array.newInstance(type, collection.size());
        int count = 0;

        for (T obj : collection)
        {
            array[count++] = obj;
        }

        return array;
    }

    public static Object toTypedArray(Collection<?> collection, Class<?> type)
    {
        Object array = Array.newInstance(type, collection.size());

        int i = 0;
        for (Object obj : collection)
        {
            Array.set(array, i, obj);
            ++i;
        }

        return array;
    }

    /**
     * Creates a flattened boolean array
     *
     * @param collection Collection of boolean
     * @return an array of the given boolean
     */
    public static boolean[] toBooleanArray(Collection<Boolean> collection)
    {
        boolean[] array = new boolean[collection.size()];

        int count = 0;
        for (boolean val : collection)
        {
            array[count++] = val;
        }

        return array;
    }

    /**
     * Creates a flattened short array
     *
     * @param collection Collection of shorts packaged as Numbers
     * @return an array of the given shorts
     */
    public static short[] toShortArray(Collection<Number> collection)
    {
        short[] array = new short[collection.size()];

        int count = 0;
        for (Number val : collection)
        {
            array[count++] = val.shortValue();
        }

        return array;
    }

    /**
     * Creates a flattened int array
     *
     * @param collection Collection of integers packaged as Numbers
     * @return an array of the given integers
     */
    public static int[] toIntArray(Collection<Number> collection)
    {
        int[] array = new int[collection.size()];

        int count = 0;
        for (Number val : collection)
        {
            array[count++] = val.intValue();
        }

        return array;
    }

    /**
     *
     * Creates a flattened long array
     * @param collection Collection of longs packaged as Numbers
     * @return an array of the given longs
     */
    public static long[] toLongArray(Collection<Number> collection)
    {
        long[] array = new long[collection.size()];

        int count = 0;
        for (Number val : collection)
        {
            array[count++] = val.longValue();
        }

        return array;
    }

    /**
     * Creates a flattened double array
     *
     * @param collection Collection of floats and doubles packaged as Numbers
     * @return an array of the given floats and doubles
     */
    public static double[] toDoubleArray(Collection<Number> collection)
    {
        double[] array = new double[collection.size()];

        int count = 0;
        for (Number val : collection)
        {
            array[count++] = val.doubleValue();
        }

        return array;
    }

    /**
     * Create a String created by concatenating all elements of an {@link Iterable}.
     *
     * @param strings
     *            The {@link Iterable} of {@link String}s to be concatenated.
     * @return
     *            The concatenated strings.
     */
    public static String concatenate(Iterable<String> strings)
    {
        final StringBuilder builder = new StringBuilder();
        for (String string : strings)
        {
            builder.append(string);
        }
        return builder.toString();
    }

    /**
     * Converts a byte array to hex string
     * @param data the byte array to convert
     * @return hex string
     */
    public static String toHexString(byte[] data)
    {
        String result = new String("");
        for (byte b : data)
        {
            // Converting to a hexadecimal value from the byte array
            String stmp = Integer.toHexString(b).toUpperCase();
            // Add back 0's to bring the string length back to 2
            if (stmp.length() == 1)
            {
                stmp = "0" + stmp;
            }
            if (stmp.length() == 0)
            {
                stmp = "00";
            }
            //Truncating to last two digits to proper conversion
            result = result.concat(stmp.substring(stmp.length() - 2));
        }
        return result;
    }
}
