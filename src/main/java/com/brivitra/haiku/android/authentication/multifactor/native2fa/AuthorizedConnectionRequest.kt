/*
 * Base for command handlers that talk over a bearer-authorized connection. Subclasses call
 * createConnection with an access token. It builds client info from the current environment's URL
 * and this handler's command name, then routes errors and command lifecycle events through the
 * application.
 */
package com.brivitra.haiku.android.authentication.multifactor.native2fa

import android.app.Application
import com.brivitra.android.ToastErrorHandler
import com.brivitra.communication.AbstractCommandHandler
import com.brivitra.communication.CommandOwner
import com.brivitra.communication.Connection
import com.brivitra.communication.CommandLifecycleListener
import com.brivitra.communication.ContextType
import app.config.EnvironmentLookup

/**
 * The application must implement both EnvironmentLookup and CommandLifecycleListener. The casts
 * throw ClassCastException otherwise.
 */
abstract class AuthorizedConnectionRequest<Request, Response, Listener : CommandOwner>(private val application: Application) :
    AbstractCommandHandler<Request, Response, Listener>() {
    protected fun createConnection(accessToken: String): Connection {
        val config = (this.application as EnvironmentLookup).currentEnvironment
        val info = AuthClientInfo(config.url, getCommandName())
        // The token is stored with the "Bearer" scheme. The connection is opened in the root
        // context and reports errors as toasts.
        info.setCredentials(accessToken, "Bearer")
        val connection = Connection(info, ContextType.ROOT)
        connection.setDelegate(ToastErrorHandler(this.application))
        connection.setObserver(this.application as CommandLifecycleListener)
        return connection
    }
}
