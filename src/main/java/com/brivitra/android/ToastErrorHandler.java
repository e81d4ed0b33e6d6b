package com.brivitra.android;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.widget.Toast;

import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.Connection;
import com.brivitra.communication.ConnectionListener;
import com.brivitra.communication.ErrorCode;
import com.brivitra.communication.ErrorMessageProvider;
import com.brivitra.communication.webservices.execution.ResponseExceptionHandler;
import com.brivitra.communication.webservices.execution.RemoteServiceException;

import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Default implementation of an
 * {@link ConnectionListener} which displays error
 * messages as a {@link Toast}.
 */
public final class ToastErrorHandler implements ConnectionListener {

    private static final int defaultErrorMessage = CommonStrings.defaultErrorMessage;

    private final Context context;
    private final ErrorMessageProvider messages;
    private final LinkedList<ResponseExceptionHandler> handlers = new LinkedList<>();

    public ToastErrorHandler(Context context) {
        // The stored context is the application context, so it outlives any single activity;
        // toasts and resources are built from it.
        this.context = context.getApplicationContext();
        messages = new LocalizedErrorMessages(this.context);
    }

    /**
     * Immediately displays an Android {@link Toast}.
     *
     * @param c       the {@link Connection} sending the notification
     * @param title   the title of the notification
     * @param message the body of the notification
     */
    @Override
    public void notifyMessage(Connection c, String title, String message) {
        // Title and message appear on separate lines of one toast; String.format prints a null
        // title or message as "null".
        final String text = String.format("%s\n%s", title, message);
        Toast t = Toast.makeText(context, text, Toast.LENGTH_LONG);
        t.show();
    }

    @Override
    public ErrorMessageProvider getCommandCache() {
        return messages;
    }

    /**
     * Passes a {@link RemoteServiceException} cause to the most recently added handler that can handle it.
     * Otherwise, unless the options contain {@link CommandOption#SuppressConnectionErrors}, immediately
     * displays an Android {@link Toast} with localized information about the error.
     *
     * @param c       the {@link Connection} sending the notification
     * @param err     the {@link CommandError} encountered
     * @param options the {@link java.util.Set} of options sent with the command
     * @see ErrorCode
     * @see CommandError
     */
    @Override
    public void notifyError(Connection c, CommandError err, Set<CommandOption> options) {
        // Only errors caused by a RemoteServiceException are offered to the registered handlers; any
        // other cause goes straight to the toast path.
        if (err.getCause() instanceof RemoteServiceException) {
            RemoteServiceException ex = (RemoteServiceException) err.getCause();
            // Iterating from the end gives the most recently added handler the first chance. The
            // first handler whose canHandle is true consumes the error, and no toast is shown even
            // without SuppressConnectionErrors.
            final ListIterator<ResponseExceptionHandler> it =
                    handlers.listIterator(handlers.size());
            while (it.hasPrevious()) {
                final ResponseExceptionHandler current = it.previous();
                if (current.canHandle(ex)) {
                    current.handle(ex);
                    return;
                }
            }
        }
        // SuppressConnectionErrors silences only the toast; handlers above still get the error.
        if (!options.contains(CommandOption.SuppressConnectionErrors)) {
            String errMessage = messages.getInternalMessage(err.getErrorCode());
            // With VerboseLogging the body becomes the error's default message instead of the
            // localized internal one; the title stays localized.
            if (options.contains(CommandOption.VerboseLogging)) {
                errMessage = err.getDefaultMessage();
            }
            // The title comes from getLocalizedMessage, which in LocalizedErrorMessages is the
            // same generic default string for every code.
            this.notifyMessage(c, messages.getLocalizedMessage(err.getErrorCode()), errMessage);
        }
    }

    /**
     * Adds a handler for special {@link ResponseExceptionHandler}.
     *
     * @param handler the special handler
     */
    public void addHandler(ResponseExceptionHandler handler) {
        // Duplicates are ignored, so adding a handler again keeps its original position in the
        // priority order.
        if (!handlers.contains(handler)) {
            handlers.addLast(handler);
        }
    }

    /**
     * Removes a handler for special {@link ResponseExceptionHandler}.
     *
     * @param handler the special handler
     * @return {@code true} if the handler was removed, {@code false} otherwise
     */
    public boolean removeHandler(ResponseExceptionHandler handler) {
        // Because addHandler never stores duplicates, removing one occurrence removes the handler
        // completely.
        return handlers.remove(handler);
    }

    /**
     * Strings resolve through a private Resources built for a chosen locale, so changing the
     * locale here leaves the app's own configuration alone.
     */
    private static final class LocalizedErrorMessages implements ErrorMessageProvider {

        /**
         * Every code passed to getInternalMessage must have an entry here.
         */
        private static final Map<ErrorCode, Integer> messageIds;

        static {
            final Map<ErrorCode, Integer> temp = new EnumMap<>(ErrorCode.class);
            temp.put(ErrorCode.AuthorizationRequired, CommonStrings.authorizationRequired);
            temp.put(ErrorCode.BadClientConfiguration, CommonStrings.badClientConfiguration);
            temp.put(ErrorCode.BadRequest, CommonStrings.badRequest);
            temp.put(ErrorCode.CommandNotFound, CommonStrings.commandNotFound);
            temp.put(ErrorCode.NoConnection, CommonStrings.noConnection);
            temp.put(ErrorCode.NotAuthorized, CommonStrings.notAuthorized);
            temp.put(ErrorCode.RequestLengthExceeded, CommonStrings.requestLengthExceeded);
            temp.put(ErrorCode.SerializationFailure, CommonStrings.serializationFailure);
            temp.put(ErrorCode.ServerFailure, CommonStrings.serverFailure);
            temp.put(ErrorCode.PatientWorkspaceClosed, CommonStrings.patientWorkspaceClosed);
            temp.put(ErrorCode.TimedOut, CommonStrings.timedOut);
            temp.put(ErrorCode.InvalidSerializedTime, CommonStrings.invalidSerializedTime);
            messageIds = Collections.unmodifiableMap(temp);
        }

        private Configuration configuration;
        private Resources resources;

        private LocalizedErrorMessages(Context context) {
            // The starting locale is the one in the context's current configuration.
            applyLocale(context.getResources(), context.getResources().getConfiguration(), context.getResources().getConfiguration().locale);
        }

        @Override
        public String getInternalMessage(ErrorCode code) {
            return resources.getString(messageIds.get(code));
        }

        @Override
        public String getLocalizedMessage(ErrorCode code) {
            return resources.getString(defaultErrorMessage);
        }

        @Override
        public void setLocale2(Locale locale) {
            // Builds on the current copy, so only the locale changes and other configuration
            // fields are kept.
            applyLocale(resources, configuration, locale);
        }

        private void applyLocale(Resources resources, Configuration configuration, Locale locale) {
            // The configuration is copied before the locale is set, so the configuration passed
            // in, possibly the context's own, is not modified.
            this.configuration = new Configuration(configuration);
            this.configuration.setLocale(locale);
            // A new Resources over the same assets and display metrics resolves strings in the new
            // locale.
            this.resources = new Resources(resources.getAssets(), resources.getDisplayMetrics(),
                    this.configuration);
        }

    }
}
