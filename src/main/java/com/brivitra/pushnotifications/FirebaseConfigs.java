package com.brivitra.pushnotifications;

import android.content.Context;

import g.c0.e0;

import java.util.Iterator;
import java.util.Map;

public final class FirebaseConfigs {

    private static final FirebaseIdentifier primaryIdentifier = new FirebaseIdentifier("YOUR_PRIMARY_PROJECT_ID", "YOUR_PRIMARY_APP_ID", "YOUR_PRIMARY_API_KEY");
    private static final FirebaseIdentifier secondaryIdentifier = new FirebaseIdentifier("YOUR_SECONDARY_PROJECT_ID", "YOUR_SECONDARY_APP_ID", "YOUR_SECONDARY_API_KEY");
    /**
     * Built in the static block below, after both identifier fields above are initialised; moving
     * the block above them would read nulls.
     */
    private static final Map<String, FirebaseIdentifier> identifiersByProjectId;

    // Returns the registered Firebase app with the given name, or null if there is none.
    public static final d.c.c.c_2 findApp(Context context, String name) {
        g.h0.d.j.d(context, "context");
        g.h0.d.j.d(name, "name");
        Iterable apps = d.c.c.c_2.h(context);
        g.h0.d.j.c(apps, "FirebaseApp.getApps(context)");
        Iterator iterator = apps.iterator();

        Object element;
        d.c.c.c_2 app;
        // The first app whose j() matches name is returned.
        while (iterator.hasNext()) {
            element = iterator.next();
            app = (d.c.c.c_2)element;
            g.h0.d.j.c(app, "it");
            if (g.h0.d.j.b(app.j(), name)) {
                return (d.c.c.c_2)element;
            }
        }

        return null;
    }

    public static final FirebaseIdentifier getPrimaryIdentifier() {
        return primaryIdentifier;
    }

    public static final Map<String, FirebaseIdentifier> getIdentifiers() {
        return identifiersByProjectId;
    }

    static {
        // Keys are each identifier's project id, so lookups go by getProjectId().
        identifiersByProjectId = e0.i(g.w.a(primaryIdentifier.getProjectId(), primaryIdentifier), g.w.a(secondaryIdentifier.getProjectId(), secondaryIdentifier));
    }
}
