/*
 * Lets the user pick a provider for an order composer item: saveRecord returns an OK result Intent
 * holding the chosen ProviderRecord and the item type from getSelectionContext, then finishes. The
 * shared ResultExtras instance reads those two extras back from a returned result. RenewalProvider
 * is the concrete variant for the renewal-provider field and takes its order session from the
 * Intent that launched it.
 */
package com.brivitra.clinical.orders.composer;

import android.app.Activity;
import android.content.Intent;

import com.brivitra.clinical.orders.model.OCItemType;
import com.brivitra.clinical.orders.model.ProviderSectionFieldType;
import com.brivitra.clinical.orders.providerselection.BaseProviderSelectionFragment;
import com.brivitra.model.ProviderRecord;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.Serializable;

/**
 * Base {@link Activity} for choosing a provider in the Order Composer.
 */
public abstract class OCProviderSearchActivity extends BaseProviderSelectionFragment {

    /**
     * Shared reader for the extras that saveRecord writes; callers use it on a returned result
     * Intent.
     */
    public static final ResultExtras Companion = new ResultExtras(null);

    public abstract OCItemType getSelectionContext();

    @Override
    protected void saveRecord(ProviderRecord record) {
        Intent intent = new Intent();
        intent.putExtra("ProviderRecord", record);
        intent.putExtra("SelectionContext", this.getSelectionContext());
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    public static final class ResultExtras {

        public final ProviderRecord getProviderRecord(Intent intent) {
            // Returns null, rather than throwing, for a null Intent, a missing extra or a value of
            // another type; getSelectionContext below does the same.
            Serializable serializable = intent != null ? intent.getSerializableExtra("ProviderRecord") : null;
            return (ProviderRecord) (serializable instanceof ProviderRecord ? serializable : null);
        }

        public final OCItemType getSelectionContext(Intent intent) {
            Serializable serializable = intent != null ? intent.getSerializableExtra("SelectionContext") : null;
            return (OCItemType) (serializable instanceof OCItemType ? serializable : null);
        }

        private ResultExtras() {
        }

        /**
         * The marker argument is ignored; this public constructor only delegates to the private
         * one.
         */
        public ResultExtras(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    public static final class RenewalProvider extends OCProviderSearchActivity {

        public RenewalProvider() {
            super(null);
        }

        /**
         * Gets the type of field that the user selected a record for.
         */
        @Override
        protected ProviderSectionFieldType getFieldType() {
            return ProviderSectionFieldType.RenewalProvider;
        }

        @Override
        protected String getOrderSession() {
            Intent intent = RenewalProvider.this.getIntent();
            // Null when the launching Intent is absent or its OrderComposeOrderSession extra is
            // missing or not a String.
            Serializable serializable = intent != null ? intent.getSerializableExtra("OrderComposeOrderSession") : null;
            return (String) (serializable instanceof String ? serializable : null);
        }

        /**
         * Gets the type of item that is being selected.
         */
        @Override
        public OCItemType getSelectionContext() {
            return OCItemType.RenewalProvider;
        }
    }

    private OCProviderSearchActivity() {
    }

    public OCProviderSearchActivity(DefaultConstructorMarker $constructor_marker) {
        this();
    }
}
