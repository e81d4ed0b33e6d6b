package com.brivitra.clinical.orders.signing.epcs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.brivitra.android.TitleValue;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.command.EPCS;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;

import java.io.Serializable;

/**
 * Activity for reviewing and signing EPCS commands.
 * <p>
 * It shows an {@link EpcsSignFragment} prepared by {@link EPCSReviewTransaction}.
 * Start it with the intent built by
 * <code>EPCSReviewActivity.Companion.createIntent(context, fileWizardToken, epcsInfo)</code>.
 * <p>
 * After signing, the result is {@link #RESULT_OK} with the logging info in the
 * "EPCSLoggingInfo" extra. On cancellation, the result is {@link #RESULT_CANCELED}.
 */
public final class EPCSReviewActivity extends HaikuActivity implements EpcsSignFragment.SignCallback {

    /**
     * The logging info goes back to the caller under "EPCSLoggingInfo", and the activity closes
     * right after.
     */
    @Override
    public void onSignSubmitted(EPCS.LoggingInfo loggingInfo) {
        Intent intent = new Intent();
        intent.putExtra("EPCSLoggingInfo", loggingInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCancel() {
        // A cancel carries no data.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreateHook(Bundle savedInstanceState) {
        super.onCreateHook(savedInstanceState);

        // Both extras are required. The keys must match those written by Companion.createIntent.
        String fileWizardToken = getIntent().getStringExtra("FileWizardToken");
        if (fileWizardToken == null) {
            throw new IllegalArgumentException("EPCSReviewActivity must be started with intent containing file wizard token");
        }

        Serializable serializableExtra = getIntent().getSerializableExtra("EPCSInfo");
        // The instanceof check turns a missing or wrongly typed extra into null, so one null check
        // covers both cases.
        EPCS.Info info = serializableExtra instanceof EPCS.Info ? (EPCS.Info) serializableExtra : null;
        if (info == null) {
            throw new IllegalArgumentException("EPCSReviewActivity must be started with intent containing EPCS info");
        }

        // The fragment gets its arguments from the transaction rather than from this intent
        // directly.
        showFragment(EpcsSignFragment.class, new EPCSReviewTransaction(fileWizardToken, info));
    }

    @Override
    public boolean onNavigationChangeRequested(NavigationState navigationEvent) {
        NavigationMenuItem menuItem = navigationEvent.getScreen();

        // Deep links are cancelled and answered with a toast instead of being passed on. All other
        // navigation falls through to the base handling.
        if (menuItem.getTrigger() == MenuEntry.NavigationTrigger.DeepLink) {
            // Deep links are not supported in this activity
            navigationEvent.cancel(this);
            Toast.makeText(this, OrderResourceIds.deepLinkUnsupportedMessage, Toast.LENGTH_LONG).show();
            return true;
        }

        return super.onNavigationChangeRequested(navigationEvent);
    }

    @Override
    public TitleValue getMissingSubtitle() {
        // Only the title is shown here; the subtitle is hidden.
        return TitleValue.BLANK;
    }

    @Override
    public TitleValue getMissingTitle() {
        return new TitleValue.StringValue(getString(OrderResourceIds.epcsReviewTitle));
    }

    /**
     * Companion object for initializing the activity
     */
    public static final class Companion {
        /**
         * Private so that Companion stays the single shared instance declared below.
         */
        private Companion() {
        }

        /**
         * Creates an explicit intent for the {@link EPCSReviewActivity} activity
         *
         * @param context         - context to create the intent from
         * @param fileWizardToken - file wizard token, to identify the context of the EPCS command
         * @param epcsInfo        - info needed to render the screen, extra info from the command itself
         * @return the intent that starts the activity
         */
        public static Intent createIntent(Context context, String fileWizardToken, EPCS.Info epcsInfo) {
            // Explicit intent. The extras written here are the ones onCreateHook insists on.
            Intent intent = new Intent(context, EPCSReviewActivity.class);
            intent.putExtra("FileWizardToken", fileWizardToken);
            intent.putExtra("EPCSInfo", epcsInfo);
            return intent;
        }
    }

    /**
     * Lets callers write EPCSReviewActivity.Companion.createIntent(...).
     */
    public static final Companion Companion = new Companion();
}
