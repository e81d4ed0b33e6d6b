/*
 * Orders version strings with null first, then by VersionUtil.compareVersions. That method returns
 * a negative value when lhs is the higher version, so higher versions sort before lower ones.
 */
package com.brivitra.util;

import java.io.Serializable;
import java.util.Comparator;

class VersionComparator implements Comparator<String>, Serializable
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
            return -1;
        }
        else if(rhs == null)
        {
            return 1;
        }
        else
        {
            return VersionUtil.compareVersions(lhs, rhs);
        }
    }
}
