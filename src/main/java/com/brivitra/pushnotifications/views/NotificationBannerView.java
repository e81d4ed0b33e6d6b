/*
 * Shows one push notification as a banner. The constructor inflates the banner layout into this
 * view and caches its labels, icon, accent bar and close button, and setNotification fills them
 * in. setNotification resolves a Priority from the notification and stores it in a field, then
 * styles the banner from that field, so the field must be assigned before applyPriorityStyle runs.
 */
package com.brivitra.pushnotifications.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivitra.pushnotifications.Priority;
import com.brivitra.pushnotifications.NotificationAttrIds;
import com.brivitra.pushnotifications.ColorResources;
import com.brivitra.pushnotifications.services.PushNotification;
import com.brivitra.pushnotifications.IdResources;
import com.brivitra.pushnotifications.DrawableResources2;
import com.brivitra.pushnotifications.LayoutIds;

import design.branding.themes.ColorCompat;

public class NotificationBannerView extends RelativeLayout {
	private TextView title;
	private TextView patientInfo;
	private TextView message;
	private ImageView icon;
	private ImageView accentBar;
	private Priority priority;
	private ImageButton closeButton;
	
	public NotificationBannerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NotificationBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		RelativeLayout.inflate(getContext(), LayoutIds.bannerViewContent, this);
		
		title = (TextView)findViewById(DrawableResources2.titleLabel);
		patientInfo = (TextView) findViewById(DrawableResources2.patientInfoLabel);
		message = (TextView)findViewById(DrawableResources2.messageLabel);
		
		icon = (ImageView) findViewById(DrawableResources2.icon);
		closeButton = (ImageButton) findViewById(DrawableResources2.bannerCloseButton);
		accentBar = (ImageView) findViewById(DrawableResources2.accentBar);
	}
	
	/**
	 * Reads the priority field, which stays null until setNotification assigns it. Without an
	 * icon, the view gets a start padding and the icon is hidden. With an icon, the padding is
	 * cleared and the icon and accent bar take the priority's colours. The close button is
	 * coloured in both cases.
	 */
	private void applyPriorityStyle(){
		if(!priority.hasIcon()){
			// setPaddingRelative exists only from API 17 on, so older devices get the same value
			// as left padding.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
				setPaddingRelative(getResources().getDimensionPixelSize(IdResources.noIconStartPadding), 0, 0, 0);
			}else{
				setPadding(getResources().getDimensionPixelSize(IdResources.noIconStartPadding), 0, 0, 0);
			}
			icon.setVisibility(View.GONE);
		}else{
			setPadding(0,0,0,0);
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(priority.getIcon());
			icon.setColorFilter(priority.getTintColor(getContext()), PorterDuff.Mode.SRC_ATOP);
			
			// Only priorities whose ID is above Important's ID recolour the title with the tint.
			if(priority.getID() > Priority.Important.getID()){
				title.setTextColor(priority.getTintColor(getContext()));
			}
			
			accentBar.setBackgroundColor(priority.getBackgroundColor(getContext()));
		}
		
		closeButton.setBackgroundColor(priority.getBackgroundColor(getContext()));
	}
	
	private void applyPatientInfoColor(){
		int color = ColorCompat.resolveColor(getContext(), NotificationAttrIds.patientInfoColor);
		patientInfo.setTextColor(color);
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
	
	public void setNotification(PushNotification notification){
		title.setText(notification.getTitle());
		// Patient info counts as present only when it is non-null and non-empty; otherwise the
		// label is emptied and removed from the layout with GONE.
		if(notification.getPatientInfo() != null && !notification.getPatientInfo().equals("")){
			patientInfo.setText(notification.getPatientInfo());
			patientInfo.setVisibility(View.VISIBLE);
		}else{
			patientInfo.setText("");
			patientInfo.setVisibility(View.GONE);
		}
		
		// A missing priority falls back to Normal; otherwise the priority's string value is looked
		// up through Priority.getPriority.
		if(notification.getPriority() != null)
		{
			priority = Priority.getPriority(notification.getPriority().getValue());
		}
		else{
			priority = Priority.Normal;
		}
		
		applyPriorityStyle();
		message.setText(notification.getMessage());
		applyPatientInfoColor();
		setActionStatusIndicator(notification.getActionEnabled());
	}
}
