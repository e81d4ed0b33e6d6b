/*
 * Shows a tappable header with an icon and a message while an auto-forwarding period is still
 * running, and opens the auto-forwarding settings screen when tapped. Callers pass the forwarding
 * info to setAutoForwardInfo, which stores it and then calls refreshHeader. refreshHeader returns
 * true only when it has shown the message. It reads the icon and text views that onCreateView
 * binds, so it must run after the view exists.
 */
package com.brivitra.clinical.securechat.autoforwarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivitra.clinical.securechat.LayoutIds;
import com.brivitra.clinical.securechat.LayoutRes;
import com.brivitra.clinical.securechat.ViewIds;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.profile.autoforwarding.AutoForwardingHelper;
import com.brivitra.haiku.android.profile.command.LoadUserProfile.AutoForwardInfo;

import design.branding.themes.ColorCompat;

import java.util.Date;

public class AutoForwardingHeaderFragment extends HaikuFragment {
    private RelativeLayout headerLayout;
    private TextView infoText;
    private ImageView icon;
    private AutoForwardInfo autoForwardInfo;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no host, no view is inflated and the view fields stay unset.
        if (getFragmentHost() == null) { return null; }

        View view = inflater.inflate(LayoutRes.auto_forwarding_header, container, false);

        if (view == null) {
            return null;
        }

        icon = view.findViewById(ViewIds.auto_forwarding_icon);
        // Tints the icon's existing background drawable using the auto-forwarding tint colour.
        ColorCompat.tintDrawable(icon.getBackground(), getContext(), LayoutIds.auto_forwarding_icon_tint);

        infoText = view.findViewById(ViewIds.auto_forwarding_text);

        headerLayout = view.findViewById(ViewIds.auto_forwarding_header_layout);
        // The whole header layout is the tap target, not just the icon or text.
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettings();
            }
        });

        return view;
    }

    private void openSettings() {
        if (getHaikuActivity() == null)
        {
            return;
        }

        // The tap does nothing until the activity has its settings object.
        if (getHaikuActivity().getEpicSettings() == null)
        {
            return;
        }

        Intent intent = new Intent(this.getContext(), AutoForwardingSettingsActivity.class);
        // SINGLE_TOP reuses the settings activity if it is already on top instead of stacking a
        // second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getHaikuActivity().startActivity(intent);
    }

    public boolean refreshHeader() {
        if (getFragmentHost() == null) { return false; }
        if (getContext() == null)
        {
            return false;
        }

        if (this.autoForwardInfo == null) {
            return false;
        }

        // Info without an end time counts as inactive.
        if (this.autoForwardInfo.getEndTime() == null) {
            return false;
        }

        Date now = new Date();
        // The strict before check means an end time of 10:00 shows the message at 09:59 but
        // returns false at exactly 10:00. On false, the views keep whatever visibility they
        // already had.
        if (now.before(this.autoForwardInfo.getEndTime())) {
            icon.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.VISIBLE);
            CharSequence autoForwardingMessage = AutoForwardingHelper.buildAutoForwardingMessage(getHaikuApplication().getLocaleSettings(), autoForwardInfo, getContext(), getEpicSettings().getUserID(), true);
            infoText.setText(autoForwardingMessage);
            return true;
        } else {
            return false;
        }
    }

    public boolean setAutoForwardInfo(AutoForwardInfo autoForwardInfo)
    {
        // The info is kept even when the refresh returns false, so a later refreshHeader call can
        // use it.
        this.autoForwardInfo = autoForwardInfo;

        return this.refreshHeader();
    }
}
