/*
 * Shows VitalsCheckAlertsFragment for the vitals check info carried in its launch intent, and
 * finishes with a result once the fragment reports a choice. Accepting all alerts finishes with
 * RESULT_OK, and closing finishes with RESULT_CANCELED. Companion.createIntent writes the info
 * under the same key that onCreateHook reads.
 */
package com.brivitra.clinical.orders.alert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivitra.android.TitleValue;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.command.Vitals;
import com.brivitra.haiku.android.HaikuActivity;

import java.io.Serializable;

public final class VitalsCheckAlertsActivity extends HaikuActivity implements VitalsCheckAlertsFragment.Listener {
    public static final Companion companion = new Companion();

    @Override
    protected void onCreateHook( Bundle savedInstanceState) {
        super.onCreateHook(savedInstanceState);
        Serializable rawCheckInfo = this.getIntent().getSerializableExtra("CheckInfo");
        // A missing extra and an extra of another type both become null here and end in the
        // exception below.
        Vitals.CheckInfo checkInfo = (Vitals.CheckInfo)(rawCheckInfo instanceof Vitals.CheckInfo ? rawCheckInfo : null);
        if (checkInfo != null) {
            this.showFragment(VitalsCheckAlertsFragment.class, new CheckInfoCallback(checkInfo));
        } else {
            throw new IllegalArgumentException("VitalsCheckAlertsActivity must be started with intent containing vitals check info");
        }
    }

    @Override
    public TitleValue getMissingTitle() {
        // Supplies the vitals check alerts string as the title the base activity asks for when one
        // is missing.
        return new TitleValue.StringValue(this.getString(OrderResourceIds.vitalsCheckAlertsTitle));
    }

    @Override
    public TitleValue getMissingSubtitle() {
        // The subtitle stays blank.
        return TitleValue.BLANK;
    }

    @Override
    public void onAcceptAll() {
        // All alerts were accepted.
        this.setResult(Activity.RESULT_OK);
        this.finish();
    }

    @Override
    public void onClose() {
        this.setResult(Activity.RESULT_CANCELED);
        this.finish();
    }

    public static final class Companion {

        public final Intent createIntent( Context context,  Vitals.CheckInfo checkInfo) {
            Intent intent = new Intent(context, VitalsCheckAlertsActivity.class);
            intent.putExtra("CheckInfo", checkInfo);
            return intent;
        }

        /**
         * Private, so the shared instance in the companion field is the only one.
         */
        private Companion() {
        }
    }
}
