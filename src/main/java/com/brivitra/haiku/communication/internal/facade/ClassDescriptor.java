/*
 * Builds, for each class, a lookup of its properties by transport name, reading the
 * TransportService and TransportProperty annotations. The constructor walks Property.getProperties
 * once and skips properties marked local. It names each remaining property by its annotation's
 * non-empty transportName, or else by its own name. It files the property under the alternate map
 * (the serializer writes these as attributes) or the regular map. It also keeps any default
 * property and array snapshots of both maps. forClass is the entry point, so each class is built
 * once and the descriptor is shared.
 */
package com.brivitra.haiku.communication.internal.facade;

import app.command.TransportProperty;
import app.command.TransportService;
import com.brivitra.util.property.Property;

import java.util.Collection;
import java.util.HashMap;

class ClassDescriptor {

	private final HashMap<String, Property> alternatePropertyMap;
	private final HashMap<String, Property> propertyMap;
	private final HashMap<String, String> transportNames;
	
	private final Property[] alternateProperties;
	private final Property[] properties;
	private final Property defaultProperty;
	
	/**
	 * Shared across threads and guarded only by forClass being synchronized. Entries are never
	 * removed.
	 */
	private static HashMap<Class<?>, ClassDescriptor> cache = new HashMap<Class<?>, ClassDescriptor>();
	private final String transportName;

	@SuppressWarnings("unused")
	ClassDescriptor(Class<?> beanClass) {
		TransportService transportAnnotation = beanClass.getAnnotation(TransportService.class);
		if (transportAnnotation != null && !transportAnnotation.transportName().isEmpty()) {
			transportName = transportAnnotation.transportName();
		} else {
			
			// With no annotation or an empty transportName, a class Foo is named "Foo".
			transportName = beanClass.getSimpleName();
		}
		
		alternatePropertyMap = new HashMap<String, Property>();
		propertyMap = new HashMap<String, Property>();
		transportNames = new HashMap<String, String>();

		Property defaultProperty = null;
		for (Property property : Property.getProperties(beanClass)) {
			TransportProperty xmlElement = property.getAnnotation(TransportProperty.class);
			String xmlName = null;
			boolean alternate = false;
			if (xmlElement != null) {
				if (xmlElement.local()) continue;
				
				xmlName = xmlElement.transportName();
				
				if (xmlName != null && xmlName.length() > 0) {
					xmlName = xmlElement.transportName();
				}

				alternate = xmlElement.useAlternateKeyType();

				// If several properties are marked default, the last one iterated wins.
				if (xmlElement.isDefaultProperty()) {
					defaultProperty = property;
				}
			}

			// Unannotated properties, and those with an empty transportName, are keyed by their
			// own property name.
			if (xmlName == null || xmlName.isEmpty()) {
				xmlName = property.getName();
			}

			// Two properties with the same transport name in one map overwrite each other, so only
			// the later one reaches the array.
			if (alternate) {
				alternatePropertyMap.put(xmlName, property);
			} else {
				propertyMap.put(xmlName, property);

			}
			// Covers both alternate and regular properties, keyed by property name. Local
			// properties get no entry, so getPropertyTransportName returns null for them.
			transportNames.put(property.getName(), xmlName);
		}
		
		this.defaultProperty = defaultProperty;
		
		// Array order follows HashMap iteration, not declaration order, and it fixes the order in
		// which the serializer writes attributes and elements.
		Collection<Property> p = alternatePropertyMap.values();
		this.alternateProperties = new Property[p.size()];
		p.toArray(this.alternateProperties);		

		p = propertyMap.values();
		this.properties = new Property[p.size()];
		p.toArray(this.properties);
	}

	public static synchronized ClassDescriptor forClass(Class<?> beanClass) {
		ClassDescriptor descriptor = cache.get(beanClass);
		if (descriptor == null) {
			descriptor = new ClassDescriptor(beanClass);
			cache.put(beanClass, descriptor);
		}
		return descriptor;
	}
	
	public Property getAlternateProperty(String xmlName) {
		return alternatePropertyMap.get(xmlName);
	}

	public Property getProperty(String xmlName) {
		return propertyMap.get(xmlName);
	}

	public Property[] getAlternatePropertyArray() {
		return alternateProperties;
	}

	public Property getDefaultProperty() {
		return defaultProperty;
	}

	public Property[] getPropertyArray() {
		return properties;
	}
	
	public String getTransportName() {
		return this.transportName;
	}

	public String getPropertyTransportName(Property property) {
		return transportNames.get(property.getName());
	}

}
