/*
 * Shows a dismissable banner with a pluralized notification count, tinted by a priority. onCreate
 * reads the count and priority from the fragment arguments. createBannerView inflates the layout,
 * keeps references to its views and styles them through updateViews. Later calls to updateCount or
 * raisePriority change those views in place, so they depend on createBannerView having run first.
 * Tapping the dismiss button calls dismissBanner with false, and tapping the rest of the banner
 * calls it with true.
 */
package com.brivitra.pushnotifications.banner;

import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.platform.Platform2;
import com.brivitra.pushnotifications.DrawableResources2;
import com.brivitra.pushnotifications.LayoutIds;
import com.brivitra.pushnotifications.Priority;
import com.brivitra.pushnotifications.StringResources;

public class CountBannerFragment extends BaseBannerFragment
{
    private int count;
    private Priority priority;

    private TextView countText;
    private ImageView iconView;
    private ImageView iconBackground;
    private ImageButton dismissButton;

    private void updateViews()
    {
        // Priorities without an icon hide it. The count text colour is only changed for priorities
        // whose ID is above Important, so lower ones leave the current text colour as it is.
        if (!priority.hasIcon()){
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            if (priority.getID() > Priority.Important.getID()){
                countText.setTextColor(priority.getTintColor(CountBannerFragment.this.getContext()));
            }

            iconView.setImageResource(priority.getIcon());
            iconView.setColorFilter(priority.getTintColor(CountBannerFragment.this.getContext()), PorterDuff.Mode.SRC_ATOP);
            iconBackground.setBackgroundColor(priority.getBackgroundColor(CountBannerFragment.this.getContext()));
        }

        dismissButton.setBackgroundColor(priority.getBackgroundColor(CountBannerFragment.this.getContext()));
    }

    @Override
    public View createBannerView() {

        View view = LayoutInflater.from(requireContext()).inflate(LayoutIds.countBanner, null, false);

        countText = (TextView)view.findViewById(DrawableResources2.countText);
        // getQuantityString picks the plural form for count and also formats count into it.
        countText.setText(getResources().getQuantityString(StringResources.countBanner, count, count));

        iconBackground = (ImageView)view.findViewById(DrawableResources2.iconBackground);
        iconView = (ImageView)view.findViewById(DrawableResources2.iconView);

        dismissButton = (ImageButton)view.findViewById(DrawableResources2.dismissButton);

        updateViews();

        ImageButton dismiss = (ImageButton) view.findViewById(DrawableResources2.dismissButton);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismissBanner(false);
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissBanner(true);
            }
        });

        return view;
    }

    @Override
    protected String getURL() {
        Uri.Builder builder = new Uri.Builder();
        // Produces a URI of the form <app scheme>://launch/notificationcenter.
        builder.scheme(Platform2.getAppInfo().getScheme()).authority("launch").appendPath("notificationcenter");

        return builder.build().toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        count = args.getInt("BannerFragment.Count");

        Priority tempPriority = (Priority)args.getSerializable("BannerFragment.Priority");
        if (tempPriority != null){
            priority = tempPriority;
        } else {
            // A missing priority argument falls back to Normal, so updateViews never sees a null
            // priority.
            priority = Priority.Normal;
        }
    }

    @Override
    protected String getID() {
        return "";
    }

    public void updateCount(int count){
        // countText is assigned in createBannerView, so this must only be called after the view
        // exists. Every count change also calls resetDismissRunnable.
        countText.setText(getResources().getQuantityString(StringResources.countBanner, count, count));
        resetDismissRunnable();
    }

    public void raisePriority(Priority p){
        // Keeps whichever priority has the higher ID, and with equal IDs the current one stays.
        // For example, a current ID of 3 and a p ID of 1 leaves priority unchanged.
        priority = p.getID() > priority.getID() ? p : priority;
        updateViews();
    }
}
