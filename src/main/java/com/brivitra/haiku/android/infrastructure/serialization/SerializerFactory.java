/*
 * Builds Gson instances for the app's own objects. Each type in a fixed set is read and written by
 * its own TypedSerializer, and all of them share the ClassNameChecker that is passed in.
 * Identifier, Class and Date get dedicated adapters. Dates are written with an ISO 8601 pattern.
 * When read, dates whose text ends in "Z" are rebuilt so they keep the same clock fields in the
 * device's zone.
 */
package com.brivitra.haiku.android.infrastructure.serialization;

import com.brivitra.communication.SharedObject;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.util.MenuAction;
import com.brivitra.util.SecurityPoint;
import com.brivitra.util.provider.CopyableMenuActionProvider;
import com.brivitra.util.provider.CopyableSecurityPointProvider;
import com.brivitra.util.provider.CopyableSettingsProvider;
import com.brivitra.util.serialization.ClassNameChecker;
import com.brivitra.util.serialization.TypedSerializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

/**
 * A factory for configured serializers.
 */
public class SerializerFactory {

    /**
     * Unmodifiable, so the set cannot change after class initialisation. Each type gets its own
     * TypedSerializer, all sharing one checker.
     */
    private static final Set<Class<?>> customSerializedTypes;

    static {
        Set<Class<?>> tempSet = new HashSet<>();
        tempSet.add(Entity.class);
        tempSet.add(CopyableMenuActionProvider.class);
        tempSet.add(CopyableSecurityPointProvider.class);
        tempSet.add(CopyableSettingsProvider.class);
        tempSet.add(SharedObject.class);
        tempSet.add(MenuAction.class);
        tempSet.add(SecurityPoint.class);
        customSerializedTypes = Collections.unmodifiableSet(tempSet);
    }

    public static Gson createGson(ClassNameChecker classNameChecker) {
        GsonBuilder builder = new GsonBuilder();

        // Register custom adapters for certain object types
        for (Class<?> customSerializedType : customSerializedTypes) {
            // A new TypedSerializer is made for each type, but all of them share the same checker.
            builder.registerTypeAdapter(customSerializedType, new TypedSerializer<>(classNameChecker));
        }

        // Identifier custom methods
        builder.registerTypeAdapter(Identifier.class, new Identifier.OfflineSerializer(classNameChecker));

        // Generic Class serialization
        builder.registerTypeAdapter(Class.class, new ClassTypeAdapter());

        // Date type adapter
        builder.registerTypeAdapter(Date.class, new DateTypeAdapter());

        // Maps whose keys are objects are written as arrays of key and value pairs instead of as
        // strings from toString.
        builder.enableComplexMapKeySerialization();

        // This pattern applies when dates are written. DateTypeAdapter only deserializes, so this
        // format is used on output.
        builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

        return builder.create();
    }

    private static class DateTypeAdapter implements JsonDeserializer<Date> {

        /**
         * A separate Gson that does not have this adapter registered parses the raw date. Passing
         * the work to the context instead would call this same adapter again.
         */
        private static final Gson gson;

        static {
            // Date needs to be parsed as ISO_8601
            GsonBuilder builder = new GsonBuilder();
            builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            gson = builder.create();
        }

        @Override
        public Date deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
            // The text is parsed with the same pattern that createGson uses for writing.
            Date date = gson.fromJson(json, typeOfT);

            // Convert date to local timezone.
            if (json.getAsString().endsWith("Z")) {
                // The UTC clock fields are copied into a Calendar in the default zone. For
                // example, 14:30:05.250 UTC becomes 14:30:05.250 local time, keeping the written
                // clock time rather than the instant.
                Calendar calendarNow = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                calendarNow.setTime(date);
                Calendar cal = Calendar.getInstance();
                cal.set(calendarNow.get(Calendar.YEAR), calendarNow.get(Calendar.MONTH), calendarNow.get(Calendar.DATE),
                        calendarNow.get(Calendar.HOUR_OF_DAY), calendarNow.get(Calendar.MINUTE), calendarNow.get(Calendar.SECOND));
                // The six-field set leaves the milliseconds from the current time in place, so
                // they are copied over separately.
                cal.set(Calendar.MILLISECOND, calendarNow.get(Calendar.MILLISECOND));
                date = cal.getTime();
            }
            return date;
        }

    }

}
