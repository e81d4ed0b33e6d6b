/*
 * Builds and caches, per class, the non-local property definitions of a record class, looked up by
 * transport name. forClass creates a definition on first request and caches it. It then records
 * whether the record or any nested record has a Data property, recursing into child record classes
 * through forClass.
 */
package com.brivitra.communication.serialization;

import app.platform.Platform2;
import com.brivitra.util.property.Property;

import java.util.ArrayList;
import java.util.HashMap;

public class RecordDefinition {

    private boolean dataFlag;
    /**
     * Created on first use, and only forClass touches it, under its class lock.
     */
    private static HashMap<Class<?>, RecordDefinition> instanceCache;


    private HashMap<String, PropertyDefinition> propertiesByName;
    
    private HashMap<String, PropertyDefinition> propertiesByTransportName;
    
    private PropertyDefinition[] properties;

    private RecordDefinition(Class<?> clazz) {
    	RecordClass rc = clazz.getAnnotation(RecordClass.class);
    	String tn;
    	if(rc != null)
    		tn = rc.name();
    	else
    		tn = null;
    	
    	// A missing RecordClass only logs at debug level, and the definition is still built.
    	if(tn == null)
    		Platform2.logDebug("ECFClassDefinition", "Classes should be decorated with their record name using ECFClass. (Class "+clazz.getName()+") - in the future this will crash");
    	
        ArrayList<PropertyDefinition> propertyList = new ArrayList<PropertyDefinition>();

        propertiesByName = new HashMap<String, PropertyDefinition>();
        propertiesByTransportName = new HashMap<String, PropertyDefinition>();
        
        for (Property prop: Property.getProperties(clazz)) {
            PropertyDefinition pd = new PropertyDefinition(prop);
            
            if(pd.isLocal()) continue;
            
            propertyList.add(pd);
            
            propertiesByName.put(pd.getName(), pd);
            // A later property with the same name or transport name replaces the earlier one in
            // the maps, while the array keeps both.
            propertiesByTransportName.put(pd.getTransportName(), pd);
            
            if(pd.getDataType() == DataType.Data)
                dataFlag = true;
        }

        properties = new PropertyDefinition[propertyList.size()];
        propertyList.toArray(properties);
    }

    public static synchronized RecordDefinition forClass(Class<?> clazz) {
        RecordDefinition definition = null;
        
        if (instanceCache != null) {
            definition = instanceCache.get(clazz);
        } else {
            instanceCache = new HashMap<Class<?>, RecordDefinition>();
        }

        if (definition == null) {
            definition = new RecordDefinition(clazz);
            instanceCache.put(clazz, definition);
            // Runs after caching, so records that nest each other get the cached, still unresolved
            // definition back instead of recursing forever. The synchronized forClass is
            // re-entered on the same thread, which Java monitors allow.
            definition.resolveDataFlag();
        }

        return definition;
    }

    /**
     * Stops at the first nested record with data, and a record with its own Data property skips
     * the search.
     */
    private void resolveDataFlag() {
        if (dataFlag) {
            return;
        }

        for (PropertyDefinition prop: properties) {
            if (prop.getDataType() != DataType.Object) {
                continue;
            }

            RecordDefinition childDefinition = forClass(prop.getChildClass());
            dataFlag = childDefinition.hasData();

            if (dataFlag) {
                break;
            }
        }
    }

    public boolean hasData() {
        return dataFlag;
    }

    public PropertyDefinition[] getProperties() {
        return properties;
    }

    /**
     * Keyed by transport name, so a property 'id' with transportName 'ID' is found only as 'ID'.
     */
    public PropertyDefinition getProperty(String transportName) {
        return propertiesByTransportName.get(transportName);
    }
}
