/*
 * Lists the outcomes of loading a flowsheet template, each with a fixed integer code, and maps
 * codes back to constants through a table filled once when the enum class initializes.
 */
package com.brivitra.haiku.resources.flowsheets;

import java.util.HashMap;
import java.util.Map;

public enum LoadingError {
	NoError(0),
	TemplateTooLong(1),
	TemplateWithNoRows(2);
	
	private static final Map<Integer,LoadingError> MAP = new HashMap<Integer,LoadingError>();
	
	private final int value;

    static {
        for (LoadingError err : LoadingError.values()) {
        	MAP.put(err.value, err);
        }
    }
    
    private LoadingError(final int value) {
        this.value = value;
    }
    
    /**
     * Returns null for any code without a constant, such as 3.
     */
    public static LoadingError fromValue(final int value) {
    	return MAP.get(value);
    }
    
    public Integer getValue() {
    	return this.value;
    }
}
