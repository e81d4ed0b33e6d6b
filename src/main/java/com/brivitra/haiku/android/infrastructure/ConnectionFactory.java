package com.brivitra.haiku.android.infrastructure;

import android.app.Activity;
import android.app.Application;
import android.widget.Toast;

import com.brivitra.android.EpicApplicationContext;
import com.brivitra.android.EpicContextual;
import com.brivitra.android.RestrictionsHelper;
import com.brivitra.android.ToastErrorHandler;
import com.brivitra.communication.CommandLifecycleListener;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.Connection;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.communication.support.HaikuClientInfo;

import app.config.Environment2;

/**
 * Factory class that handles creating connections to be used in the Haiku Apps
 */
public class ConnectionFactory
{
    /**
     * Creates a Connection using data from the given application. This method will attach the
     * application to the connection as the CommandLifecycleListener.
     *
     * @param application The application
     * @param facilityId  The facility ID to create the connection for
     * @return The connection that was built, or null if the application has no environment
     */
    public static Connection createConnection(HaikuApplication application, String facilityId)
    {
        // The application doubles as the connection's CommandLifecycleListener.
        return createConnection(application, facilityId, application);
    }

    /**
     * Creates a Connection using data from the given application.
     *
     * @param application The application
     * @param facilityId  The facility ID to create the connection for
     * @param listener    The CommandLifecycleListener for the connection
     * @return The connection that was built, or null if the application has no environment
     */
    public static Connection createConnection(HaikuApplication application,
                                              String facilityId,
                                              CommandLifecycleListener listener)
    {
        Environment2 environment = application.getCurrentEnvironment();
        if (environment == null)
        {
            // With no environment the user sees a short toast and the caller gets null, so callers
            // must check for null.
            Toast.makeText(application, StringIds.noEnvironmentMessage, Toast.LENGTH_SHORT).show();
            return null;
        }

        //Create Connection
        HaikuClientInfo clientInfo = new HaikuClientInfo(environment.getUrl(),
                facilityId,
                environment.getSettings(),
                RestrictionsHelper.getApiKey());
        Connection connection = new Connection(clientInfo, ContextType.ROOT);
        // Errors are reported through toasts on the application context.
        connection.setDelegate(new ToastErrorHandler(application.getApplicationContext()));
        connection.setObserver(listener);
        return connection;
    }

    /**
     * Builds the {@link EpicApplicationContext}s used in the framework. The given connection, if
     * any, gets the department settings and the authenticated app as its CommandLifecycleListener.
     * The root context built from the connection is attached to the app, and a department
     * context built on top of it is attached to the landing activity.
     *
     * @param authenticatedApp The app to attach the context to.
     * @param landing          The landing activity to attach the context to
     * @param connection       The connection to use for the context.
     * @param deptSettings     The settings to use for the connection and the root context.
     * @param launchPadSettings The settings to use for the landing activity's context.
     * @param <A>              The app's type
     * @param <C>              The landing activity's type
     */
    public static <A extends Application & EpicContextual & CommandLifecycleListener, C extends
            Activity & EpicContextual> void attachContexts(A authenticatedApp, C landing, Connection connection,
                                                           EpicSettings deptSettings, EpicSettings launchPadSettings)
    {
        // A null connection is allowed. The root context is still built, and onConnect then
        // receives null.
        if (connection != null)
        {
            connection.setEpicSettings(deptSettings);
            // Replaces any listener set in createConnection with the authenticated app.
            connection.setObserver(authenticatedApp);
        }

        EpicApplicationContext appContext = EpicApplicationContext.createRootWithConnection(connection, deptSettings);
        // The department context is built on top of the root context, so the root must exist
        // first.
        EpicApplicationContext deptContext = EpicApplicationContext.createDepartmentContext(appContext, launchPadSettings, true);

        // The session settings are set before onConnect runs.
        SessionHolder.setSettings(deptSettings);
        authenticatedApp.setApplicationContext(appContext);
        authenticatedApp.onConnect(connection);
        // The landing activity gets the department context, not the root context.
        landing.setApplicationContext(deptContext);
    }
}
