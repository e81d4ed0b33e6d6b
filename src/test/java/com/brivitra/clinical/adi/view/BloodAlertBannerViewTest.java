/*
 * Checks that a critical blood alert banner shows its text, danger colour and scan icon. The test
 * builds the view without inflating it from a layout, feeds the text and severity in through a
 * saved-state Bundle, then calls onFinishInflate and reads the child views.
 */
package com.brivitra.clinical.adi.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.isbt.ColorIds;
import app.isbt.DrawableIds;
import app.isbt.ViewIds;
import app.isbt.model.Severity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The banner names its layout, colours and icons by number (app.isbt holders); each must resolve to
 * a resource of the type the banner loads it as.
 */
@RunWith(RobolectricTestRunner.class)
public class BloodAlertBannerViewTest {

    @Test
    public void criticalAlertShowsItsTextColourAndIcon() {
        BloodAlertBannerView banner = new BloodAlertBannerView(RuntimeEnvironment.getApplication(), null);
        // The saved state is a Bundle, so the two keys below can be added to it and restored as if
        // they had been saved.
        Bundle state = (Bundle) banner.onSaveInstanceState();
        state.putString("warningBannerView.warningText", "Unit expired");
        state.putSerializable("warningBannerView.severity", Severity.Critical);
        banner.onRestoreInstanceState(state);
        // Called by hand, since nothing inflates this view from XML here.
        banner.onFinishInflate();

        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Unit expired", ((TextView) banner.findViewById(ViewIds.messageView)).getText().toString());
        View background = banner.findViewById(ViewIds.backgroundView);
        // The background must be a plain ColorDrawable for this cast to hold.
        assertEquals(banner.getResources().getColor(ColorIds.colorDanger),
                ((ColorDrawable) background.getBackground()).getColor());
        ImageView icon = banner.findViewById(ViewIds.iconView);
        // Compares the icon's source resource ID rather than its pixels.
        assertEquals(DrawableIds.iconScan, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
