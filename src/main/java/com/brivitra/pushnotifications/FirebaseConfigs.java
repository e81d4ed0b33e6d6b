/*
 * Holds two fixed Firebase project identifiers and a map from project ID to identifier, and finds
 * an already registered FirebaseApp by name. Field initializers and static blocks run in source
 * order, so both identifiers exist before the static block builds the map from them.
 */
package com.brivitra.pushnotifications;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import com.google.firebase.FirebaseApp;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.Iterator;
import java.util.Map;

public final class FirebaseConfigs {

    private static final FirebaseIdentifier primaryIdentifier = new FirebaseIdentifier("YOUR_PRIMARY_PROJECT_ID", "YOUR_PRIMARY_APP_ID", "YOUR_PRIMARY_API_KEY");
    private static final FirebaseIdentifier secondaryIdentifier = new FirebaseIdentifier("YOUR_SECONDARY_PROJECT_ID", "YOUR_SECONDARY_APP_ID", "YOUR_SECONDARY_API_KEY");
    /**
     * Built once in the static block; if both project IDs were equal, Kotlin's mapOf would keep
     * only the later pair.
     */
    private static final Map<String, FirebaseIdentifier> identifiersByProjectId;

    // Returns the registered Firebase app with the given name, or null if there is none.
    public static final FirebaseApp findApp(Context context, String name) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(name, "name");
        Iterable apps = FirebaseApp.getApps(context);
        // Throws at once if getApps returns null, rather than failing later inside the loop.
        Intrinsics.checkNotNullExpressionValue(apps, "FirebaseApp.getApps(context)");
        Iterator iterator = apps.iterator();

        Object element;
        FirebaseApp app;
        // The first app whose getName() matches name is returned.
        while (iterator.hasNext()) {
            element = iterator.next();
            app = (FirebaseApp)element;
            Intrinsics.checkNotNullExpressionValue(app, "it");
            if (Intrinsics.areEqual(app.getName(), name)) {
                return (FirebaseApp)element;
            }
        }

        return null;
    }

    /**
     * Only the primary identifier has its own getter; the secondary one is reached only through
     * getIdentifiers.
     */
    public static final FirebaseIdentifier getPrimaryIdentifier() {
        return primaryIdentifier;
    }

    public static final Map<String, FirebaseIdentifier> getIdentifiers() {
        return identifiersByProjectId;
    }

    static {
        identifiersByProjectId = MapsKt.mapOf(TuplesKt.to(primaryIdentifier.getProjectId(), primaryIdentifier), TuplesKt.to(secondaryIdentifier.getProjectId(), secondaryIdentifier));
    }
}
