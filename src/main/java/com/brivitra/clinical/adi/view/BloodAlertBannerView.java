/*
 * Banner that shows one warning message with a background, text color and icon chosen from its
 * Severity. It hides itself when the text is empty or the severity is None. setWarning stores the
 * text and severity and redraws the banner. The same state is redrawn after inflation and after
 * restore, and it is saved in a Bundle together with the superclass state. Every visibility change
 * is applied to each child as well as to the banner.
 */
package com.brivitra.clinical.adi.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.isbt.ColorIds;
import app.isbt.DrawableIds;
import app.isbt.LayoutIds;
import app.isbt.ViewIds;
import app.isbt.model.Severity;

/**
 * This is a view that represents the warningMessage for blood administration
 */
public class BloodAlertBannerView extends LinearLayout {
	
	private View backgroundView;
	private TextView messageView;
	private ImageView iconView;
	private String warningText;
	private Severity severity;

	private void initViews(Context context) {
		setOrientation(VERTICAL);
		// The layout is inflated straight into this LinearLayout, so its views become children of
		// the banner and are looked up once here.
		View rootView = LayoutInflater.from(context).inflate(LayoutIds.layoutDialog, this);
		backgroundView = rootView.findViewById(ViewIds.backgroundView);
		messageView = (TextView) rootView.findViewById(ViewIds.messageView);
		iconView = (ImageView) rootView.findViewById(ViewIds.iconView);
	}
	
	private void updateViews() {
		// This check must come first: the severity switches below are only reached for a non-empty
		// text and a severity other than None.
		if(TextUtils.isEmpty(warningText) || severity == Severity.None) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
			messageView.setText(warningText);
			messageView.setTextColor(getResources().getColor(getTextColor()));
			backgroundView.setBackgroundResource(getBackgroundColor());
			iconView.setImageResource(getImageResource());
		}
	}
	
	/**
	 * Returns a color resource id, or 0 for a severity with no case here.
	 */
	private int getBackgroundColor() {
		switch (severity) {
			case Important:
				return ColorIds.colorWarning;
			case Critical:
				return ColorIds.colorDanger;
			case Informational:
				return ColorIds.colorPrimary;
			default:
				return 0;
		}
	}
	
	private int getImageResource() {
		switch (severity) {
			case Important:
				return DrawableIds.iconWarning;
			case Critical:
				return DrawableIds.iconScan;
			case Informational:
				return DrawableIds.iconClose;
			default:
				return 0;
		}
	}
	
	/**
	 * Returns a color resource id that updateViews resolves with getColor: Important gets black
	 * text, while Critical and Informational get white.
	 */
	private int getTextColor() {
		switch (severity) {
			case Important:
				return android.R.color.black;
			case Critical:
			case Informational:
				return android.R.color.white;
			default:
				return 0;
		}
	}
	
	public BloodAlertBannerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BloodAlertBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}
	
	/**
	 * Shows the warning with its severity; an empty text or Severity.None hides the banner.
	 */
	public void setWarning(String warningText, Severity severity) {
		this.warningText = warningText;
		this.severity = severity;
		updateViews();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Before any setWarning call the text is null, so a freshly inflated banner starts hidden.
		updateViews();
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Only a Bundle is unpacked. The superclass state is read back from it under its key, so
		// the parent class gets exactly what it saved.
		if(state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			super.onRestoreInstanceState(bundle.getParcelable("warningBannerView.superClass"));
			warningText = bundle.getString("warningBannerView.warningText");
			severity = (Severity) bundle.getSerializable("warningBannerView.severity");
			updateViews();
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		// These keys must match the ones read in onRestoreInstanceState.
		bundle.putParcelable("warningBannerView.superClass", super.onSaveInstanceState());
		bundle.putString("warningBannerView.warningText", warningText);
		bundle.putSerializable("warningBannerView.severity", severity);
		return bundle;
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Each child is given the same visibility as the banner itself.
		for(int i = 0, l = getChildCount(); i < l; i++) {
			getChildAt(i).setVisibility(visibility);
		}
	}
	
}
