package com.brivitra.haiku.android.infrastructure.serialization;

import com.brivitra.communication.SharedObject;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.util.MenuAction;
import com.brivitra.util.SecurityPoint;
import com.brivitra.util.provider.CopyableMenuActionProvider;
import com.brivitra.util.provider.CopyableSecurityPointProvider;
import com.brivitra.util.provider.CopyableSettingsProvider;
import com.brivitra.util.serialization.ClassCheckingTypeAdapter;
import com.brivitra.util.serialization.ClassNameChecker;

import d.c.d.f_2;
import d.c.d.g_2;
import d.c.d.j;
import d.c.d.k;
import d.c.d.l;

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
     * ClassCheckingTypeAdapter, all sharing one checker.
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

    public static f_2 createGson(ClassNameChecker classNameChecker) {
        g_2 builder = new g_2();

        // Register custom adapters for certain object types
        for (Class<?> customSerializedType : customSerializedTypes) {
            builder.d(customSerializedType, new ClassCheckingTypeAdapter<>(classNameChecker));
        }

        // Identifier custom methods
        builder.d(Identifier.class, new Identifier.OfflineSerializer(classNameChecker));

        // Generic Class serialization
        builder.d(Class.class, new ClassTypeAdapter());

        // Date type adapter
        builder.d(Date.class, new DateTypeAdapter());

        builder.c();

        // DateTypeAdapter uses the same pattern string, so keep the two in step.
        builder.e("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

        return builder.b();
    }

    private static class DateTypeAdapter implements k<Date> {

        /**
         * This separate instance has no adapter registered for Date, so handing it json cannot
         * re-enter this adapter.
         */
        private static final f_2 gson;

        static {
            // Date needs to be parsed as ISO_8601
            g_2 builder = new g_2();
            builder.e("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            gson = builder.b();
        }

        @Override
        public Date deserialize(final l json, final Type typeOfT, final j context) {
            Date date = gson.h(json, typeOfT);

            // Convert date to local timezone.
            if (json.h().endsWith("Z")) {
                Calendar calendarNow = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                calendarNow.setTime(date);
                Calendar cal = Calendar.getInstance();
                cal.set(calendarNow.get(Calendar.YEAR), calendarNow.get(Calendar.MONTH), calendarNow.get(Calendar.DATE),
                        calendarNow.get(Calendar.HOUR_OF_DAY), calendarNow.get(Calendar.MINUTE), calendarNow.get(Calendar.SECOND));
                // set(year, ..., second) leaves MILLISECOND as it was, holding the current time's
                // milliseconds, so it is copied explicitly.
                cal.set(Calendar.MILLISECOND, calendarNow.get(Calendar.MILLISECOND));
                date = cal.getTime();
            }
            return date;
        }

    }

}
