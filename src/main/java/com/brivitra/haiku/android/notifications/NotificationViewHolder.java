/*
 * Holds references to one notification row's content view, root view and badge view.
 */
package com.brivitra.haiku.android.notifications;

import android.view.View;

import com.brivitra.pushnotifications.views.NotificationView;

class NotificationViewHolder
{
    public NotificationView notificationView;
    public View rootView;
    public View badgeView;
}
