/*
 * Shows one push notification as a banner. onCreate restores the PushNotification and its slot
 * from the arguments. createBannerView binds the notification to a NotificationBannerView, where
 * the close button dismisses the banner and a tap elsewhere opens its deep link. Both routes also
 * cancel the matching system notification.
 */
package com.brivitra.pushnotifications.banner;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Keep;

import app.platform.Platform2;

import com.brivitra.communication.ClientType;
import com.brivitra.pushnotifications.DrawableResources2;
import com.brivitra.pushnotifications.LayoutIds;
import com.brivitra.pushnotifications.StringResources2;
import com.brivitra.pushnotifications.services.PushNotification;
import com.brivitra.pushnotifications.views.NotificationBannerView;

@Keep
public class NotificationBannerFragment extends BaseBannerFragment {

    private int _id;
    /**
     * An empty default keeps the view and the getters usable when the arguments carry no
     * notification.
     */
    private PushNotification _notification = new PushNotification();

    private boolean canDismiss(PushNotification notification) {
        return getEpicConnection() != null &&
                !getEpicConnection().getServerInfo().isReadOnly() &&
                "1".equals(notification.getStatus());
    }

    @Override
    protected View createBannerView() {
        LayoutInflater inflater = LayoutInflater.from(requireActivity());

        View result = inflater.inflate(LayoutIds.notificationBanner, null, false);
        NotificationBannerView notificationView = result.findViewById(
                DrawableResources2.notificationView
        );

        // The close button dismisses without launching, while the click listener on the whole view
        // below launches the link.
        final View closeButton = result.findViewById(DrawableResources2.closeButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissBanner(false);
            }
        });

        notificationView.setNotification(_notification);

        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissBanner(true);
            }
        });

        return result;

    }

    /**
     * After the base dismissal, cancels the status bar notification identified by tag and id. The
     * notification id is the tag and the stored slot is the id.
     */
    @Override
    protected void dismissBanner(boolean shouldLaunchUrl) {
        super.dismissBanner(shouldLaunchUrl);
        if (requireActivity() != null) {
            NotificationManager notificationManager =
                    (NotificationManager) requireActivity().getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.cancel(_notification.getNotificationID(), _id);
        }
    }

    /**
     * Blocks the link with a message when the action is disabled, or when the URL is null or
     * empty. The missing-URL wording depends on the client type. Returning null lets the base
     * class open the link.
     */
    @Override
    protected String getDeepLinkError() {
        if (!_notification.getActionEnabled()) {
            return getString(StringResources2.actionDisabledMessage);
        }

        if (_notification.getURL() == null || _notification.getURL().isEmpty()) {
            if (Platform2.getAppInfo().getClientType() == ClientType.Rover.value()) {
                return getString(StringResources2.missingUrlRoverMessage);
            }
            return getString(StringResources2.missingUrlMessage);
        }

        return null;
    }

    @Override
    protected String getID() {
        return _notification.getNotificationID();
    }

    @Override
    protected String getURL() {
        return _notification.getURL();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {

            PushNotification notification = (PushNotification) arguments.
                    getSerializable(
                            ARG_NOTIFICATION
                    );

            // The slot is read even when the serialized notification is missing, so the cancel in
            // dismissBanner still has an id.
            _id = getArguments().getInt(ARG_ID);

            if (notification != null) {
                _notification = notification;
            }

        }
    }

}
