/*
 * Compares dotted version strings of up to four numeric parts, treating missing parts and null or
 * empty strings as zero.
 */
package com.brivitra.util;

import java.util.regex.Pattern;

public class VersionUtil
{
    private static final int[] ZERO_VERSION = new int[]{0, 0, 0, 0};
    
    private static int[] parseVersion(String value)
    {
        int[] version = new int[]{0, 0, 0, 0};
        
        if(value == null || value.length() == 0)
        {
            return ZERO_VERSION;
        }
        
        String[] tokens = value.split(Pattern.quote("."));
        
        // Cases fall through from the highest index down, so "1.2" gives {1,2,0,0}. Tokens past
        // the fourth are ignored, and a non-numeric token throws NumberFormatException.
        switch(tokens.length)
        {
            default:
                version[3] = Integer.parseInt(tokens[3]);
            case 3:
                version[2] = Integer.parseInt(tokens[2]);
            case 2:
                version[1] = Integer.parseInt(tokens[1]);
            case 1:
                version[0] = Integer.parseInt(tokens[0]);
                break;
        }
        
        return version;
    }
    
    /**
     * Returns -1 when localValue is higher and 1 when serverValue is, the reverse of natural
     * order. Parts compare as numbers, so 1.10 ranks above 1.9.
     */
    public static int compareVersions(String localValue, String serverValue)
    {
        int[] local = parseVersion(localValue);
        int[] server = parseVersion(serverValue);
        
        for(int i = 0; i < 4; i++)
        {
            if(local[i] == server[i])
            {
                continue;
            }
            
            if(local[i] > server[i])
            {
                return -1;
            }
            else if(local[i] < server[i])
            {
                return 1;
            }
        }
        
        return 0;
    }
    
    public static boolean isNewerVersion(String existing, String newVersion)
    {
        return compareVersions(existing, newVersion) > 0;
    }
}
