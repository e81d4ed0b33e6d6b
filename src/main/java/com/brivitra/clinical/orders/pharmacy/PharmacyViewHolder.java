package com.brivitra.clinical.orders.pharmacy;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.orders.DrawableIds;
import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.model.Pharmacy;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.TooltipStringBuilder;

import kotlin.jvm.functions.Function0;

/**
 * An individual row in the preferred pharmacy list.
 * <p>
 * To build an instance, prefer {@link #factory}.
 */
public final class PharmacyViewHolder extends RecyclerView.ViewHolder {

    /**
     * A factory for managing the construction of PharmacyViewHolder instances.
     *
     * This wrapper primarily handles the process of inflating the view (with the correct layout and resources),
     * and supplying the resulting view to the ViewHolder instance.
     */
    public static final class PharmacyViewHolderFactory {

        /**
         * Inflates with attachToRoot false because RecyclerView adds the row to its parent itself;
         * attaching it here as well would give the view two parents.
         */
        public final PharmacyViewHolder create(ViewGroup parent) {
            final PharmacyViewHolderFactory factory = PharmacyViewHolder.factory;
            final View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds2.pharmacyListCell, parent, false);
            return new PharmacyViewHolder(v);
        }

        /**
         * Builds the description for a given pharmacy.
         *
         * @param showType whether to include the type of the pharmacy in the description.
         * @param pharmacy the Pharmacy instance to describe.
         * @param context the current context.
         * @return a description of the pharmacy.
         */
        private TooltipStringBuilder buildDescription(Context context, Pharmacy pharmacy, boolean showType) {
            // The sections go in this order: name as header, then address, phone, optional type,
            // and hours. Hours use the same fallback as the visible row, so the spoken and shown
            // text agree.
            TooltipStringBuilder sb = new TooltipStringBuilder(context);
            sb.prependHeader(pharmacy.getName());

            sb.appendResourceLabeled(OrderResourceIds.pharmacyAddressLabel, pharmacy.getAddress());
            sb.appendResourceLabeled(OrderResourceIds.pharmacyPhoneLabel, pharmacy.getPhone());

            if (showType) {
                sb.appendResourceLabeled(OrderResourceIds.pharmacyTypeLabel, pharmacy.getTypes());
            }

            String hours = resolveHours(pharmacy, context);
            sb.appendResourceLabeled(OrderResourceIds.pharmacyHoursLabel, hours);

            return sb;
        }

        /**
         * Resolve the string representing the pharmacy's hours.
         *
         * @param pharmacy the pharmacy to use.
         * @param context the current application context.
         * @return the text provided by the server, if any;
         *         otherwise a string indicating 24-hour operation, if appropriate;
         *         or else a string indicating that the hours are unknown.
         */
        private String resolveHours(Pharmacy pharmacy, Context context) {
            // Server text wins even when is24Hour is true. isEmpty treats null and "" alike, so
            // both fall through to the flag.
            if (!TextUtils.isEmpty(pharmacy.getHours()))
                return pharmacy.getHours();

            return pharmacy.is24Hour()
                ? context.getString(OrderResourceIds.pharmacyOpen24Hours)
                : context.getString(OrderResourceIds.pharmacyUnknownHours);
        }

        private PharmacyViewHolderFactory() {
        }
    }

    /**
     * A constant instance of the PharmacyViewHolderFactory.
     */
    public static final PharmacyViewHolderFactory factory = new PharmacyViewHolderFactory();

    private final TextView nameView;
    private final TextView addressView;
    private final TextView phoneView;
    private final TextView typeView;
    private final TextView hoursView;

    private final ImageView preferredImage;
    private final ImageView notErxImage;

    /**
     * The PharmacyViewHolder constructor is intentionally hidden.
     *
     * {@link #factory} should be used to build new instances of PharmacyViewHolder.
     * @param view view to be hosted by the resulting PharmacyViewHolder instance.
     */
    private PharmacyViewHolder(View view) {
        // The inflated layout must contain all seven ids. findViewById returns null for a missing
        // id, and bind would then fail on that field.
        super(view);
        nameView = (TextView)view.findViewById(OrderViewIds.pharmacyName);
        addressView = (TextView)view.findViewById(OrderViewIds.pharmacyAddress);
        phoneView = (TextView)view.findViewById(OrderViewIds.pharmacyPhoneNumber);
        typeView = (TextView)view.findViewById(OrderViewIds.pharmacyType);
        hoursView = (TextView)view.findViewById(OrderViewIds.pharmacyHours);
        preferredImage = (ImageView)view.findViewById(OrderViewIds.preferredImage);
        notErxImage = (ImageView)view.findViewById(OrderViewIds.notErxImage);
    }

    // Sets the field's text; the field is shown only if the value is non-empty and the check allows it.
    private void bindOptionalField(TextView field, String value, Function0<Boolean> isVisible) {
        // Text is set even when the field ends up hidden, so a recycled row never keeps the
        // previous pharmacy's value. GONE also frees the field's space.
        field.setText(value);
        field.setVisibility(!TextUtils.isEmpty(value) && isVisible.invoke() ? View.VISIBLE : View.GONE);
    }

    /**
     * Binds data to the widgets managed by this instance.
     *
     * @param pharmacy the pharmacy that will populate the view.
     * @param providerHasExtendedSettings true if the server supports the extended pharmacy settings.
     * @param typesVisible whether the Types [of pharmacies] field should be displayed.
     */
    public void bind(Pharmacy pharmacy, boolean typesVisible, boolean providerHasExtendedSettings, PharmacySelectionListener handler) {
        // Rows are recycled across pharmacies, so the click target is replaced on every bind.
        itemView.setOnClickListener(new PharmacyClickListener(handler, pharmacy));

        bindOptionalField(this.nameView, pharmacy.getName(), AlwaysVisibleSupplier.instance);
        bindOptionalField(this.addressView, pharmacy.getAddress(), AlwaysVisibleSupplier.instance);
        bindOptionalField(this.phoneView, pharmacy.getPhone(), AlwaysVisibleSupplier.instance);
        // The type row stays hidden when typesVisible is false, even if the pharmacy has types.
        bindOptionalField(this.typeView, pharmacy.getTypes(), new TypesVisibilitySupplier(typesVisible));

        // resolveHours falls back to a resource string, so the hours row shows even when the
        // server sends no hours.
        final String hours = factory.resolveHours (pharmacy, this.itemView.getContext());
        bindOptionalField(this.hoursView, hours, AlwaysVisibleSupplier.instance);

        // Whether the icon shows depends on the pharmacy. Which icon shows depends on the server's
        // extended settings.
        this.notErxImage.setVisibility(pharmacy.isNotEPrescribing() ? View.VISIBLE : View.GONE);
        this.notErxImage.setImageResource(providerHasExtendedSettings ? DrawableIds.notErxIconOn : DrawableIds.notErxIconOff);

        this.preferredImage.setVisibility(pharmacy.isPreferred() ? View.VISIBLE : View.GONE);

        TooltipStringBuilder descriptionString = null;
        // A non-empty server tooltip replaces the built description entirely. Only the name header
        // is kept, and the tooltip text is added without a label.
        if (pharmacy.getTooltip() != null && pharmacy.getTooltip().length() > 0){
            descriptionString = new TooltipStringBuilder(this.itemView.getContext());
            descriptionString.prependHeader(pharmacy.getName());
            descriptionString.appendLabeled(null, pharmacy.getTooltip());
        }else{
            descriptionString = factory.buildDescription(this.itemView.getContext(), pharmacy, typesVisible);
        }

        // The same builder feeds both the content description and the tooltip, so screen readers
        // and tooltips read the same text.
        this.itemView.setContentDescription(descriptionString);
        AccessibilityUtils.applyTooltip(itemView, descriptionString);
    }
}
