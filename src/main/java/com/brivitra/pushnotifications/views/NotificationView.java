/*
 * Shows one push notification as a list row with a title, patient info, message, time and an icon.
 * setNotification fills in the texts and picks an icon, either from the priority or, for Normal
 * priority, from the notification type. setNewIndicator then recolours the text and icon by read
 * state, and the background shows whether an action is enabled. Because setNewIndicator runs after
 * the icon is set, its tint replaces the earlier icon tint for every non-Default type.
 */
package com.brivitra.pushnotifications.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivitra.core.GenericCategory;
import com.brivitra.pushnotifications.Priority;
import com.brivitra.pushnotifications.NotificationAttrIds;
import com.brivitra.pushnotifications.ColorResources;
import com.brivitra.pushnotifications.services.PushNotification;
import com.brivitra.pushnotifications.DrawableResources2;
import com.brivitra.pushnotifications.LayoutIds;

import design.branding.themes.ColorCompat;

public class NotificationView extends RelativeLayout {
	private TextView titleLabel;
	private TextView patientInfoLabel;
	private TextView messageLabel;
	private TextView timeLabel;
	private ImageView iconView;

	public NotificationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NotificationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		RelativeLayout.inflate(getContext(), LayoutIds.notificationViewContent, this);
		
		timeLabel = (TextView)findViewById(DrawableResources2.timeLabel);
		titleLabel = (TextView)findViewById(DrawableResources2.titleLabel);
		patientInfoLabel = (TextView) findViewById(DrawableResources2.patientInfoLabel);
		messageLabel = (TextView)findViewById(DrawableResources2.messageLabel);
		
		iconView = (ImageView) findViewById(DrawableResources2.icon);
	}
	
	private void setActionStatusIndicator(boolean actionEnabled){
		if(actionEnabled){
			setBackgroundResource(ColorResources.actionEnabledBackground);
		}
		else
		{
			setBackgroundResource(ColorResources.actionDisabledBackground);
		}
	}
	
	/**
	 * Status "1" means unread; comparing from the literal also handles a null status, which counts
	 * as read.
	 */
	private void setNewIndicator(PushNotification notification){
		int textColor;
		int titleColor;

		boolean isUnread = "1".equals(notification.getStatus());
		
		titleLabel.setTypeface(null, isUnread ? Typeface.BOLD : Typeface.NORMAL);
		PushNotification.NotificationType type = PushNotification.getType(notification);
		// Unread rows use black for the title, message and time, and the patient info theme colour
		// for patient info. Read rows use the read text colour for all four labels.
		if(isUnread){
			textColor = ColorCompat.resolveColor(getContext(), NotificationAttrIds.patientInfoColor);
			titleColor = Color.BLACK;

			// For the Default type, the icon keeps whatever tint it already had.
			if(type != PushNotification.NotificationType.Default)
				iconView.setColorFilter(getContext().getResources().getColor(ColorResources.unreadIconTint), PorterDuff.Mode.SRC_ATOP);
		}
		else{
			textColor =  ColorCompat.resolveColor(getContext(), NotificationAttrIds.readTextColor);
			titleColor =  ColorCompat.resolveColor(getContext(), NotificationAttrIds.readTextColor);
			if(type != PushNotification.NotificationType.Default)
				iconView.setColorFilter(getContext().getResources().getColor(ColorResources.readIconTint), PorterDuff.Mode.SRC_ATOP);
		}

		timeLabel.setTextColor(titleColor);
		patientInfoLabel.setTextColor(textColor);
		messageLabel.setTextColor(titleColor);
		titleLabel.setTextColor(titleColor);
	}
	
	private void setNotificationPriority(String priority)
	{
		Priority pt = Priority.getPriority(priority);
		
		if(!pt.hasIcon()){
			iconView.setVisibility(View.GONE);
		}else{
			iconView.setVisibility(View.VISIBLE);
			iconView.setImageResource(pt.getIcon());
			iconView.setColorFilter(pt.getTintColor(getContext()), PorterDuff.Mode.SRC_ATOP);
			iconView.setBackgroundColor(pt.getBackgroundColor(getContext()));
		}
	}
	
	/**
	 * Paints the icon white over a white background. Callers use it only for non-Default types, so
	 * setNewIndicator later replaces the white filter with the read or unread tint.
	 */
	private void setNotificationOtherIcon(int icon)
	{
		iconView.setVisibility(View.VISIBLE);
		iconView.setImageResource(icon);
		iconView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
		iconView.setBackgroundColor(Color.WHITE);
	}
	
	public void setNotification(PushNotification notification){
		titleLabel.setText(notification.getTitle());
		if(notification.getPatientInfo() != null && !notification.getPatientInfo().equals("")){
			patientInfoLabel.setText(notification.getPatientInfo());
			patientInfoLabel.setVisibility(View.VISIBLE);
		}else{
			patientInfoLabel.setText("");
			patientInfoLabel.setVisibility(View.GONE);
		}

		PushNotification.NotificationType type = PushNotification.getType(notification);

		// A priority whose integer value equals Normal's ID is treated like no priority, so the
		// type icon is shown instead, or no icon at all for the Default type.
		if(notification.getPriority() != null && GenericCategory.getIntValue(notification.getPriority()) != Priority.Normal.getID())
		{
			setNotificationPriority(notification.getPriority().getValue());
		}
		else{
			if(type != PushNotification.NotificationType.Default)
			{

				setNotificationOtherIcon(type.getImageResource());
			}else
			{
				iconView.setVisibility(View.GONE);
			}
		}
		
		messageLabel.setText(notification.getMessage());
		// The typeface is set in both branches so that a reused view does not keep italics from an
		// earlier notification.
		if(type.getItalics())
			messageLabel.setTypeface(null, Typeface.ITALIC);
		else
			messageLabel.setTypeface(null, Typeface.NORMAL);

		timeLabel.setText(notification.getDisplayTime());
		setNewIndicator(notification);
		setActionStatusIndicator(notification.getActionEnabled());
	}
}
