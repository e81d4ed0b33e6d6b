/*
 * Converts between XML text and Java values: the typed parsers trim their input and accept INF and
 * -INF for floating values. toXmlString formats values back, and parseAs picks a parser by target
 * class. Dates go through a shared IsoDateFormat and byte arrays through Base64Codec. Unsupported
 * types and date parse errors surface as XmlException, while bad numbers throw the JDK parse
 * methods' own exceptions.
 */
package com.brivitra.util.xml;

import com.brivitra.util.Base64Codec;
import com.brivitra.util.IsoDateFormat;

import java.text.ParseException;
import java.util.Date;

/**
 * Routines for XML decoding of data types
 */
public class XmlConverter {

	
	/**
	 * Truth is read only from the first non-space character: t, T or a digit 1 to 9 give true, so
	 * "true", "Tx" and "10" are true while "0", "false", "yes", empty or null are false.
	 */
	public static boolean isBooleanLike(String s) {
		if (s == null) {
			return false;
		}
		
		s = s.trim();
		if (s.length() == 0) {
			return false;
		}
		
		char c = s.charAt(0);
		
		switch (c) {
		case 't':
		case 'T':
		case '1':
		case '2':
		case '3':
		case '4':
		case '5':
		case '6':
		case '7':
		case '8':
		case '9':
			return true;
		}
		
		return false;	
	}
	
	/**
	 * Parse from Base64 trimming whitespace first
	 */
	public static byte[] parseBase64(String s) {
	    return Base64Codec.decode(s.trim());
		
	}
	
	/**
	 * Parse date from XML string
	 */
	public static Date parseDate(String s) {
	    try {
            // The shared formatter instance is used for every parse; a ParseException is wrapped
            // so callers see the unchecked XmlException.
            return IsoDateFormat.getSharedInstance().parse(s.trim());
        } catch (ParseException e) {
            throw new XmlException(e);
        }
	}
	
	/**
	 * Parse a double value trimming whitespace first
	 */
	public static double parseDouble(String s) {
	    // Only the exact strings INF and -INF are mapped here; anything else, including NaN and
	    // Java's own Infinity spelling, goes to Double.parseDouble.
	    s = s.trim();
	    
	    if (s.equals("INF")) {
	        return Double.POSITIVE_INFINITY;
	    } else if (s.equals("-INF")) {
	        return Double.NEGATIVE_INFINITY;
	    }
	    
		return Double.parseDouble(s);
	}
	
	/**
	 * Parse a float value trimming whitespace first
	 */
	public static float parseFloat(String s) {
	    s = s.trim();
        
	    if (s.equals("INF")) {
            return Float.POSITIVE_INFINITY;
        } else if (s.equals("-INF")) {
            return Float.NEGATIVE_INFINITY;
        }
        
		return Float.parseFloat(s);
	}
	
	/**
	 * Parse an integer value trimming whitespace first
	 */
	public static int parseInt(String s) {
		return Integer.parseInt(s.trim());
	}
	
	/**
	 * Parse a long value trimming whitespace first
	 */
	public static long parseLong(String s) {
		return Long.parseLong(s.trim());
	}
	
	/**
	 * Parse a short value trimming whitespace first
	 */
	public static short parseShort(String s) {
		return Short.parseShort(s.trim());
	}
	
	/**
	 * Format a double with consideration for infinite values
	 */
	public static String formatDouble(Double value) {
	    // value is a boxed Double, so the comparisons unbox it and a null argument throws
	    // NullPointerException.
	    if (value == Double.POSITIVE_INFINITY) {
	        return "INF";
	    } else if (value == Double.NEGATIVE_INFINITY) {
	        return "-INF";
	    }
	    
	    return Double.toString(value);
	}
		
	/**
	 * Convert an object to a XML string
	 */
	public static String toXmlString(Object obj) {
		if (obj instanceof Boolean) return obj.toString();
		if (obj instanceof Short) return obj.toString();
		if (obj instanceof Integer) return obj.toString();
		if (obj instanceof Long) return obj.toString();
		// Floats get the same INF and -INF spelling as doubles, so the output can be read back by
		// parseFloat.
		if (obj instanceof Float) return ((Float) obj).isInfinite() ? (((Float) obj) > 0 ? "INF" : "-INF") : obj.toString();
		if (obj instanceof Double) return formatDouble((Double) obj);
		if (obj instanceof String) return (String) obj;
		if (obj instanceof byte[]) return Base64Codec.encode((byte[]) obj);
		if (obj instanceof Date) return formatDate((Date) obj);
		    
		// A null obj fails every instanceof test and then throws NullPointerException on getClass.
		throw new XmlException("Unsupported toString on %s", obj.getClass().getSimpleName());
		
		
	}

    public static String formatDate(Date date) {
        return IsoDateFormat.getSharedInstance().format(date);
    }
    
    public static Object parseAs(String value, Class<?> clazz) {
        // Each wrapper check is paired with its primitive class, so Integer.class and int.class
        // both reach parseInt; a null value throws in every branch except Boolean and String.
        if (Boolean.class.isAssignableFrom(clazz) || clazz == boolean.class) {
            return isBooleanLike(value);
        }
        
        if (Short.class.isAssignableFrom(clazz) || clazz == short.class) {
            return parseShort(value);
        }
        
        if (Integer.class.isAssignableFrom(clazz) || clazz == int.class) {
            return parseInt(value);
        }
        
        if (Long.class.isAssignableFrom(clazz) || clazz == long.class) {
            return parseLong(value);
        }
        
        if (Float.class.isAssignableFrom(clazz) || clazz == float.class) {
            return parseFloat(value);
        }
        
        if (Double.class.isAssignableFrom(clazz) || clazz == double.class) {
            return parseDouble(value);
        }
        
        if (String.class.isAssignableFrom(clazz)) {
            return value;
        }
        
        if (byte[].class.isAssignableFrom(clazz)) {
            return parseBase64(value);
        }
        
        if (Date.class.isAssignableFrom(clazz)) {
            return parseDate(value);
        }
        
        throw new XmlException("XMLConvert does not understand class type %s", clazz.getSimpleName());
    }
}
