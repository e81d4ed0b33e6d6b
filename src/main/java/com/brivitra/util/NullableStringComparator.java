/*
 * Orders strings in natural order with null after every non-null value, and two nulls compare
 * equal.
 */
package com.brivitra.util;

import java.io.Serializable;
import java.util.Comparator;

class NullableStringComparator implements Comparator<String>, Serializable
{
    @Override
    public int compare(String lhs, String rhs)
    {
        if(lhs == rhs)
        {
            return 0;
        }
        else if(lhs == null)
        {
            return 1;
        }
        else if(rhs == null)
        {
            return -1;
        }
        else
        {
            return lhs.compareTo(rhs);
        }
    }
}
