/*
 * Header row of the directory list showing the signed-in user's own availability, initials image
 * and photo; tapping it opens that user's profile. Each bindPhoto call sets the image, then looks
 * up the current user's availability from the host's settings. When availability is found, it
 * refreshes the badge and status text for the current time. Photo visibility is set separately
 * through setPhotoVisible.
 */
package com.brivitra.clinical.unifieddirectory;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.availability.AvailabilityUtils;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.view.ListCellInitialsView;
import com.brivitra.haiku.android.profile.UserProfileActivity;

import java.util.Date;

/**
 * A view holder to be used in the UnifiedDirectoryAdapter
 */
class UnifiedDirectoryProfileViewHolder extends RecyclerView.ViewHolder {

    /**
     * The activity hosting this view
     */
    private HaikuActivity host;

    /**
     * The text view showing the availability
     */
    private TextView nameView;

    /**
     * The initials view
     */
    private ListCellInitialsView initialsView;

    /**
     * A ref to the photo view.
     */
    private ImageView photoView;

    /**
     * Constructor
     */
    UnifiedDirectoryProfileViewHolder(View view, HaikuActivity host) {
        super(view);
        this.host = host;
        this.nameView = view.findViewById(R.id.textView_profileName);
        this.initialsView = view.findViewById(R.id.initialsView);
        this.photoView = view.findViewById(R.id.imageView_userPhoto);
        // Binding a null image at construction fills in the availability before any later bind.
        this.bindPhoto(null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The profile opened is always the current user's own, as an EMP record, built
                // with the host's settings.
                Intent goToProfileIntent = UserProfileActivity.createIntent(host, host.getEpicContext().getUserID(), "EMP",
                        false, UnifiedDirectoryProfileViewHolder.this.host.getEpicSettings());
                // A null intent starts nothing; otherwise the result returns to the host under
                // request code 0x219.
                if (null != goToProfileIntent) {
                    host.startActivityForResult(goToProfileIntent, 0x219);
                }
            }
        });
    }

    private AvailabilityInfo fetchAvailability() {
        // Returns null when the host or its settings are missing, which leaves the badge and
        // status text unchanged.
        if (this.host == null) {
            return null;
        }

        if (this.host.getEpicSettings() == null) {
            return null;
        }

        AvailabilityInfo availabilityInfo = AvailabilityUtils.getAvailabilityInfo(this.host.getEpicSettings().getUserID(), this.host.getEpicSettings());

        return availabilityInfo;
    }

    private void bindAvailability(AvailabilityInfo info) {
        if (info == null) {
            return;
        }

        initialsView.setLowerLeftBadge(
                AvailabilityUtils.getAvailabilityBadge(info, new Date(), this.host));

        SpannableStringBuilder availabilityString = AvailabilityUtils.getAvailabilitySpannable(AvailabilityUtils.AvailabilityDisplayMode.StatusAndEndTime, info, this.host, ((HaikuApplication) this.host.getApplication()).getLocaleSettings(), new Date());
        // A null spannable hides the status line rather than leaving the previous text visible.
        if (availabilityString != null) {
            nameView.setText(availabilityString, TextView.BufferType.SPANNABLE);
            nameView.setVisibility(TextView.VISIBLE);
        } else {
            nameView.setVisibility(TextView.GONE);
        }
    }

    void setPhotoVisible(boolean visible) {
        if (visible) {
            // TextView.VISIBLE and GONE are the inherited View constants, so they apply to the
            // image view unchanged.
            photoView.setVisibility(TextView.VISIBLE);
        } else {
            photoView.setVisibility(TextView.GONE);
        }
    }

    void bindPhoto(Bitmap bitmap) {
        this.initialsView.setImage(bitmap);

        // Availability is fetched again on every call, so each photo update also refreshes the
        // status for the current time.
        AvailabilityInfo info = this.fetchAvailability();
        this.bindAvailability(info);

    }
}
