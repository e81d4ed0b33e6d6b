/*
 * Wraps a dotted version string and orders versions numerically, one component at a time.
 */
package com.brivitra.haiku.android.infrastructure;

public class Version implements Comparable<Version>
{
	private String code;
	
    public Version (String versionString)
    {
    	this.code = versionString;
    }
    
    public String toString() 
    { 
        return this.code; 
    }

    /**
     * Compares as many components as the longer string has, counting missing or empty ones as 0.
     * For example, 7.10 is later than 7.8 because 10 > 8, and 7.8 equals 7.8.0. A component that
     * is not a number makes Integer.parseInt throw NumberFormatException.
     */
    public int compareTo(Version toVersion) 
    { 
        String[] fromComponents = this.toString().split("\\.");
        String[] toComponents = toVersion.toString().split("\\.");
        Integer from, to;
        int compareTo;
        
        int size = Math.max(fromComponents.length, toComponents.length);
        
        for (int i = 0; i < size; i++) {
        	from = getNthValue(fromComponents, i);
        	to = getNthValue(toComponents, i);

        	compareTo = from.compareTo(to);
        	if (compareTo != 0)
        		return compareTo;
        }
        
        return 0;
    }
    
    private int getNthValue(String[] fromComponents, int i)
    {
    	String retVal;
    	
    	if (i < fromComponents.length) {
    		retVal = fromComponents[i];
    		
    		if (retVal == null ||retVal.length() == 0)
    			return 0;
    		else
    			return Integer.parseInt(retVal);
    	}
    	
    	return 0;
    }
}
