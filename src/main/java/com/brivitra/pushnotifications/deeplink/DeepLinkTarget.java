/*
 * Holds the URL, notification id and environment token for one deep link, and can open it or
 * dismiss its notification on the server. open optionally dismisses first and then starts a
 * NotificationIntent activity. Dismissal sends DismissNotifications asynchronously; on success,
 * DismissCallback tells ChangeNotifier listeners. Parceling carries only the three strings, so a
 * target rebuilt from a parcel has dismissOnOpen false.
 */
package com.brivitra.pushnotifications.deeplink;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.CommandState;
import com.brivitra.communication.Connection;
import com.brivitra.pushnotifications.changes.ChangeNotifier;
import com.brivitra.pushnotifications.intents.NotificationIntent;
import com.brivitra.pushnotifications.registration.FcmRegistrationHelper;
import com.brivitra.pushnotifications.services.DismissNotifications;

public class DeepLinkTarget implements Parcelable
{
    /**
     * Notifies listeners only when the state is Succeeded; other outcomes are ignored without any
     * message.
     */
    private static final class DismissCallback implements CommandListener<DismissNotifications.Request, DismissNotifications.Response>
    {
        @Override
        public void commandDidFinish( CommandOwner origin, Command<? extends DismissNotifications.Request, ? extends DismissNotifications.Response> command )
        {
            if ( command.getState() == CommandState.Succeeded )
            {
                ChangeNotifier.getInstance().notifyListeners(false);
            }
        }
    }

    private final String url;
    private final String notificationId;
    private final String environmentToken;

    // When set, the notification is dismissed as the target is opened
    private boolean dismissOnOpen = false;

    public DeepLinkTarget( String url, String notificationId, String environmentToken, boolean dismissOnOpen)
    {
        this.url = url;
        this.notificationId = notificationId;
        this.environmentToken = environmentToken;
        this.dismissOnOpen = dismissOnOpen;
    }
    /**
     * Dismisses only this notification, never older ones.
     */
    public void dismiss( Connection connection, Context context )
    {
        this.dismissNotification( connection, false, context );
    }

    public void dismissNotification( Connection connection, boolean dismissAllOlder, Context context )
    {
        // A null or empty id sends no request at all.
        if ( this.notificationId != null && ! this.notificationId.isEmpty() )
        {
            DismissNotifications.Request request = new DismissNotifications.Request();

            request.setNotificationID( this.notificationId );
            request.setDismissAllOlder( dismissAllOlder );

            // The device token is attached only when both a context and the connection's settings
            // exist; otherwise the request goes without it.
            if(context != null && connection.getEpicSettings() != null) {
                String token = FcmRegistrationHelper.getRegistrationId(context, connection.getEpicSettings(), null);
                request.setDeviceToken(token);
            }

            Command<DismissNotifications.Request, DismissNotifications.Response> cmd = connection.createCommand( "Epic.Mobile.PushNotifications.DismissNotifications", request, DismissNotifications.Response.class );

            cmd.beginExecuteWithDelegate( null, new DismissCallback() );
        }
    }

    public void open( Context context, Connection connection )
    {
        // Dismissal needs an id, a connection and the dismissOnOpen flag; DeepLinkService passes a
        // null connection, so it never dismisses.
        if ( this.notificationId != null && connection != null && dismissOnOpen) {
            dismiss( connection, context );
        }

        // The activity is started even when the id or URL is null or empty.
        context.startActivity( new NotificationIntent( context, this.notificationId, this.url, this.environmentToken  ) );
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public String getEnvironmentToken() {
        return environmentToken;
    }

    public String getUrl()
    {
        return this.url;
    }

    public boolean hasUrl()
    {
        // Both null and "" count as having no URL.
        return this.url != null && ! this.url.isEmpty();
    }

    @Override
    public String toString()
    {
        return "{" + this.notificationId + ": " + this.url + "}";
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        // The write order must match the read order in the Parcel constructor: url,
        // notificationId, environmentToken.
        dest.writeString( this.url );
        dest.writeString( this.notificationId );
        dest.writeString( this.environmentToken );
    }

    public static final Parcelable.Creator<DeepLinkTarget> CREATOR = new Parcelable.Creator<DeepLinkTarget>()
    {
        @Override
        public DeepLinkTarget createFromParcel( Parcel source )
        {
            return new DeepLinkTarget( source );
        }

        @Override
        public DeepLinkTarget[] newArray( int size )
        {
            return new DeepLinkTarget[size];
        }
    };

    /**
     * Reads the fields in the same order as writeToParcel; dismissOnOpen keeps its field default
     * of false.
     */
    public DeepLinkTarget( Parcel source )
    {
        this.url = source.readString();
        this.notificationId = source.readString();
        this.environmentToken = source.readString();
    }
}
