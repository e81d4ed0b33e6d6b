/*
 * Shows the result of order validation and ends the signing step with true or false. The
 * validation response comes from a RetainedDataFragment tagged for this fragment; if it is
 * missing, the view ends signing with false straight away. bindValidation joins the HTML pieces
 * into the striped view and picks the icon and colors from the validation status. The scroll view
 * is revealed once that render finishes. The parent fragment must implement SigningResultListener:
 * accept passes true, while cancel and back pass false.
 */
package com.brivitra.clinical.orders.signing;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivitra.clinical.orders.ColorIds;
import com.brivitra.clinical.orders.DrawableIds;
import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.MenuIds;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.command.ValidateOrders;
import com.brivitra.clinical.orders.view.StripedRenderView;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.RetainedDataFragment;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.infrastructure.view.ItemSelectionListener;
import com.brivitra.haiku.android.infrastructure.view.RenderNotifier;

/**
 * This fragment displays the {@link com.brivitra.clinical.orders.command.ValidateOrders.Response} of the order validation
 * and lets the user continue or cancel the signing.
 */
public class ValidationResultFragment extends HaikuFragment implements ItemSelectionListener, BackNavigable {
    private ValidateOrders.Response validationResponse;

    private ScrollView scrollView;
    private StripedRenderView stripedView;
    private LinearLayout container;
    private ImageView statusIcon;
    private TextView headerText;

    /**
     * Throws a ClassCastException when the parent fragment does not implement
     * SigningResultListener.
     */
    private SigningResultListener getSigningHost() {
        return (SigningResultListener) getParentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RetainedDataFragment<ValidateOrders.Response> retainedData =
                RetainedDataFragment.Factory.getForFragmentWithTag(this, ValidateOrders.Response.class);
        // May be null when nothing was retained; onPrepareOptionsMenu and onViewCreated check for
        // that.
        validationResponse = retainedData.getData();

        setHasOptionsMenu(true);

        setTitle(OrderResourceIds.validationTitle);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.signing, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        scrollView = (ScrollView) inflater.inflate(LayoutIds2.validationResultFragment, container, false);
        stripedView = (StripedRenderView) scrollView.findViewById(OrderViewIds.validationRenderView);
        // The header container holds the status icon and header text, and its background takes the
        // status color.
        this.container = (LinearLayout) scrollView.findViewById(OrderViewIds.validationHeader);
        statusIcon = (ImageView) this.container.findViewById(OrderViewIds.validationStatusIcon);
        headerText = (TextView) this.container.findViewById(OrderViewIds.validationHeaderText);

        return scrollView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches this fragment as render listener before the views are dropped.
        stripedView.setOnRenderFinishedListener(null);
        scrollView = null;
        stripedView = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Accept ends signing with true and cancel with false; any other item goes to the
        // superclass.
        if (id == OrderViewIds.menuAccept) {
            getSigningHost().finishSigning(true);
            return true;
        } else if (id == OrderViewIds.menuCancel) {
            getSigningHost().finishSigning(false);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (validationResponse == null) {
            return;
        }
        // Status 1 does not allow signing: only cancel remains
        if (validationResponse.getValidationStatus() == 1) {
            menu.findItem(OrderViewIds.menuAccept).setVisible(false);
            // Cancel is forced onto the action bar because it is the only item left.
            menu.findItem(OrderViewIds.menuCancel).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Populate screen
        if (validationResponse != null) {
            bindValidation(validationResponse);
        } else {
            // With no response there is nothing to show, so signing ends at once with false.
            this.getSigningHost().finishSigning(false);
        }
    }

    @Override
    public boolean canGoBack() {
        // Back is ignored unless the fragment is resumed. Otherwise it ends signing with false and
        // consumes the event.
        if (!this.isResumed()) return false;

        getSigningHost().finishSigning(false);
        return true;
    }

    @Override
    public void onItemSelected(RenderNotifier view) {
        // Runs when the validation HTML finishes rendering; the listener is removed so this reveal
        // happens only once.
        scrollView.setVisibility(View.VISIBLE);
        stripedView.setOnRenderFinishedListener(null);
    }

    protected void bindValidation(ValidateOrders.Response response) {
        StringBuilder validationHTMLStringBuilder = new StringBuilder();
        // All HTML pieces are concatenated in order into one body.
        for (String html : validationResponse.getValidationHTML()) {
            validationHTMLStringBuilder.append(html);
        }
        String validationHTMLString = validationHTMLStringBuilder.toString();

        int backgroundColor = Color.TRANSPARENT;
        int headerColor = Color.TRANSPARENT;
        Drawable statusDrawable = null;
        // Status 2 uses the warning icon and colors and status 1 the blocked ones. Any other
        // status keeps transparent colors and no icon.
        switch (validationResponse.getValidationStatus()) {
            case 2:
                statusDrawable = ContextCompat.getDrawable(this.getContext(), DrawableIds.validationWarningIcon);
                backgroundColor = ContextCompat.getColor(this.getContext(), ColorIds.validationWarningBackground);
                headerColor = ContextCompat.getColor(this.getContext(), ColorIds.validationWarningHeader);
                break;
            case 1:
                statusDrawable = ContextCompat.getDrawable(this.getContext(), DrawableIds.validationBlockedIcon);
                backgroundColor = ContextCompat.getColor(this.getContext(), ColorIds.validationBlockedBackground);
                headerColor = ContextCompat.getColor(this.getContext(), ColorIds.validationBlockedHeader);
                break;
        }

        this.container.setBackgroundColor(backgroundColor);

        // Bind the goods
        this.stripedView.setStripeColor(backgroundColor);
        // The listener is registered before the body is set, so this render's completion is
        // reported to onItemSelected.
        this.stripedView.setOnRenderFinishedListener(this);
        this.stripedView.setBody(validationHTMLString);
        // The header text comes from the passed response, while the HTML and status are read from
        // the field; both are the same object when called from onViewCreated.
        this.headerText.setText(response.getOrderValidationHeader());
        this.headerText.setTextColor(headerColor);
        this.statusIcon.setImageDrawable(statusDrawable);
    }
}
