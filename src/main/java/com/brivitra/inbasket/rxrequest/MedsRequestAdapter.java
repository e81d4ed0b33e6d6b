/*
 * Builds the scrolling list for a prescription request message from one
 * GetRxRequestMessageDetails.Response. The constructor flattens the response once into an ordered
 * list of Row entries, and each row's enum ordinal becomes its RecyclerView view type.
 * onCreateViewHolder turns that type back into an enum value and inflates a matching holder, and
 * onBindViewHolder sends each row to a bind method. The bind methods read the shared response,
 * context and display flags at bind time. Taps on med rows, the pharmacy info icon and the report
 * banner go to the Host actions, using patient and encounter values from the summary model.
 */
package com.brivitra.inbasket.rxrequest;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.orders.model.FormularyStatus;
import com.brivitra.clinical.orders.model.Pharmacy;
import com.brivitra.clinical.orders.pharmacy.SessionPharmacyInfo;
import com.brivitra.clinical.orders.view.FormularyStatusDrawables;
import com.brivitra.clinical.orders.view.FormularyStatusInlineView;
import com.brivitra.haiku.android.infrastructure.reports.ReportBanner;
import com.brivitra.haiku.android.infrastructure.reports.ReportBannerView;
import com.brivitra.haiku.android.infrastructure.reports.ReportViewListener;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportType;
import com.brivitra.inbasket.ColorRes;
import com.brivitra.inbasket.DrawableRes;
import com.brivitra.inbasket.LayoutIds;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.ViewIds;
import com.brivitra.inbasket.rxrequest.command.GetRxRequestMessageDetails;

import java.util.ArrayList;
import java.util.List;

public class MedsRequestAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> implements ReportViewListener {
    /**
     * Row kinds in display order. getItemViewType uses ordinal() and onCreateViewHolder uses
     * values()[viewType], so the two stay in step if constants are reordered. A new constant needs
     * a case in both switches: onCreateViewHolder throws for a type it lacks, and onBindViewHolder
     * has no default, so it would skip binding.
     */
    private enum RowType2 {
        Pharmacy,
        ReportBanner,
        PendedMedsHeader,
        PendedMeds,
        PharmacyChangedMedsHeader,
        PharmacyChangedMeds,
        PendedProceduresHeader,
        PendedProcedures
    }

    /**
     * Built only once, in the constructor, and never changed afterwards, so getItemCount and the
     * view types reflect the response the adapter was created with.
     */
    private final List<Row> rows;
    /**
     * Header, pharmacy, banner and procedure-header binds read counts and text from here directly
     * rather than from the Row entries.
     */
    private GetRxRequestMessageDetails.Response response;
    private Context context;
    /**
     * When true, bindMed fills the detailed fields (sig, dispense, refills, start date, DAW,
     * diagnoses, notes). When false, it only sets the sig text.
     */
    private boolean showDetails;
    /**
     * Used in three places. In bindMed it chooses between the non-eRx icon (false) and an icon
     * chosen by request type (true). It also hides the pharmacy's non-eRx icon, and it is passed
     * to ReportBannerHolder to pick the banner icon.
     */
    private boolean hideIcons;
    /**
     * Chooses between the pended-meds and the requested-meds wording in the meds header and in its
     * empty-state text.
     */
    private boolean pendedHeaderMode;
    /**
     * Receives every navigation request from this list: opening an order, the patient chart or a
     * report.
     */
    private RxRequestMessageFragment.Host actions;
    /**
     * Supplies the patient, patient ID and encounter value attached to each navigation request.
     */
    private RxRequestSummaryModel requestContext;

    /**
     * buildRows is static and needs only the response, so the row list is complete before context
     * and the flags are assigned. None of those values are needed until binding.
     */
    public MedsRequestAdapter(GetRxRequestMessageDetails.Response response, RxRequestMessageFragment.Host actions, RxRequestSummaryModel requestContext, Context context, boolean showDetails, boolean hideIcons, boolean pendedHeaderMode) {
        this.response = response;
        this.rows = buildRows(response);
        this.actions = actions;
        this.requestContext = requestContext;
        this.context = context;
        this.showDetails = showDetails;
        this.hideIcons = hideIcons;
        this.pendedHeaderMode = pendedHeaderMode;
    }
    /**
     * Shown when the patient has no pharmacy association: only the name line remains, holding the
     * no-pharmacy string in opaque red (ARGB 0xFFFF0000). Address, phone and the eRx icon are
     * hidden.
     */
    private void showNoPharmacy(PharmacyHolder holder)
    {
        holder.name.setTextColor(0xFFFF0000);
        holder.name.setText(StringIds.noPharmacy);
        holder.address.setVisibility(View.GONE);
        holder.phone.setVisibility(View.GONE);
        holder.icon.setVisibility(View.GONE);
    }

    /**
     * Fills one med row, used for both pended and pharmacy-changed meds. Holders are recycled
     * between rows, so every section is explicitly shown or hidden and every optional background
     * is reset. Otherwise a row could show values left over from the med it displayed before.
     */
    private void bindMed(final MedRowHolder holder, final GetRxRequestMessageDetails.RxReqPendingMed med)
    {
        // The secondary name decides whether that line appears at all. The label shows only when
        // it is non-empty and a secondary name is also present.
        boolean secondaryMedicationNotVisible = TextUtils.isEmpty(med.getSecondaryMedName());
        boolean secondaryMedicationLabelVisible = false;
        if (med.getSecondaryMedNameLabel() != null && !TextUtils.isEmpty(med.getSecondaryMedNameLabel()))
        {
            secondaryMedicationLabelVisible = true;
        }

        // Both views start hidden so that a recycled holder drops the secondary line when this med
        // has none.
        holder.secondaryMedLabel.setVisibility(View.GONE);
        holder.secondaryMed.setVisibility(View.GONE);

        if (!secondaryMedicationNotVisible)
        {
            if (secondaryMedicationLabelVisible)
            {
                // A label of "Generic" renders as "Generic: ", followed by the secondary name in
                // its own view.
                holder.secondaryMedLabel.setText(String.format("%s: ", med.getSecondaryMedNameLabel()));
                holder.secondaryMedLabel.setVisibility(View.VISIBLE);
            }
            holder.secondaryMed.setText(med.getSecondaryMedName());
            holder.secondaryMed.setVisibility(View.VISIBLE);
        }

        holder.primaryMed.setText(med.getPrimaryMedName());

        // A med shows the changed-value highlight only when the pharmacy requested changes and the
        // change is an eRx change. Such a med is drawn with the unlinked text color.
        if (med.getPharmacyRequestedChanges() && med.getErxChange())
        {
            holder.primaryMed.setBackgroundColor(ContextCompat.getColor(context, ColorRes.changedValueBackground));
            holder.primaryMed.setTextColor(ContextCompat.getColor(context, ColorRes.unlinkedMedText));
        }
        else
        {
            // 0x00000000 is a fully transparent ARGB value, which clears any highlight left on a
            // recycled row.
            holder.primaryMed.setBackgroundColor(0x00000000);
            // The text color signals whether tapping opens the order. It matches the click
            // listener set further down, which is attached only when the report link is not
            // suppressed.
            if (med.getSuppressOrderReportLink())
            {
                holder.primaryMed.setTextColor(ContextCompat.getColor(context, ColorRes.unlinkedMedText));
            }
            else
            {
                holder.primaryMed.setTextColor(Color.parseColor("#2a36b1"));
            }
        }
        // Detailed mode. Each field and its label appear only when the value is non-empty, and
        // fields that carry a changed flag get the highlight background when changed.
        if (showDetails) {
            if (med.getSourceDiscWarning() != null && !med.getSourceDiscWarning().isEmpty()) {
                holder.sourceDiscWarning.setVisibility(View.VISIBLE);
                holder.sourceDiscWarning.setText(med.getSourceDiscWarning());
            } else {
                holder.sourceDiscWarning.setVisibility(View.GONE);
            }

            if (!med.getPatientSig().getValue().isEmpty()) {
                holder.patientSigLabel.setVisibility(View.VISIBLE);
                holder.patientSig.setVisibility(View.VISIBLE);
                holder.patientSig.setText(med.getPatientSig().getValue());
                // A transparent background is set in the unchanged case so that a recycled row
                // loses the highlight from a previous changed med.
                if (med.getPatientSig().getChanged()) {
                    holder.patientSig.setBackgroundColor(ContextCompat.getColor(context, ColorRes.changedValueBackground));
                } else {
                    holder.patientSig.setBackgroundColor(0x00000000);
                }
            } else {
                holder.patientSigLabel.setVisibility(View.GONE);
                holder.patientSig.setVisibility(View.GONE);
            }

            if (!med.getChangeRequestType().isEmpty()) {

                holder.changeTypeLabel.setVisibility(View.VISIBLE);
                holder.changeType.setVisibility(View.VISIBLE);
                holder.changeType.setText(med.getChangeRequestType());
            } else {

                holder.changeTypeLabel.setVisibility(View.GONE);
                holder.changeType.setVisibility(View.GONE);
            }
            if (!med.getDispense().getValue().isEmpty()) {
                holder.dispenseLabel.setVisibility(View.VISIBLE);
                holder.dispense.setVisibility(View.VISIBLE);
                holder.dispense.setText(med.getDispense().getValue());
                if (med.getDispense().getChanged()) {
                    holder.dispense.setBackgroundColor(ContextCompat.getColor(context, ColorRes.changedValueBackground));
                } else {
                    holder.dispense.setBackgroundColor(0x00000000);
                }
            } else {
                holder.dispenseLabel.setVisibility(View.GONE);
                holder.dispense.setVisibility(View.GONE);
            }

            if (!med.getRefills().getValue().isEmpty()) {
                holder.refillsLabel.setVisibility(View.VISIBLE);
                holder.refills.setVisibility(View.VISIBLE);
                holder.refills.setText(med.getRefills().getValue());
                if (med.getRefills().getChanged()) {
                    holder.refills.setBackgroundColor(ContextCompat.getColor(context, ColorRes.changedValueBackground));
                } else {
                    holder.refills.setBackgroundColor(0x00000000);
                }
            } else {
                holder.refillsLabel.setVisibility(View.GONE);
                holder.refills.setVisibility(View.GONE);
            }

            // The start date and diagnoses show or hide their whole layout and have no
            // changed-value highlight.
            if (!med.getStartDate().isEmpty()) {
                holder.startDateLayout.setVisibility(View.VISIBLE);
                holder.startDate.setText(med.getStartDate());
            } else {
                holder.startDateLayout.setVisibility(View.GONE);
            }

            // DAW has no separate label view here, so only the value view is toggled.
            if (!med.getDAW().getValue().isEmpty()) {
                holder.daw.setVisibility(View.VISIBLE);
                holder.daw.setText(med.getDAW().getValue());
                if (med.getDAW().getChanged()) {
                    holder.daw.setBackgroundColor(ContextCompat.getColor(context, ColorRes.changedValueBackground));
                } else {
                    holder.daw.setBackgroundColor(0x00000000);
                }
            } else {
                holder.daw.setVisibility(View.GONE);
            }

            if (!med.getDiagnoses().getValue().isEmpty()) {
                holder.diagnosesLayout.setVisibility(View.VISIBLE);
                holder.diagnoses.setText(med.getDiagnoses().getValue());
            } else {
                holder.diagnosesLayout.setVisibility(View.GONE);
            }

            if (!med.getPharmacyNotes().isEmpty()) {
                holder.pharmacyNotesLayout.setVisibility(View.VISIBLE);
                // colored label followed by the notes text
                String color = String.format("<font color = %s>%s</font>%s", ContextCompat.getColor(context, ColorRes.labelText), context.getString(StringIds.pharmacyNotesLabel), med.getPharmacyNotes());
                // Html.fromHtml turns the font tag into styled spans, so only the label takes the
                // label color and the notes follow it in the default color. The color int is
                // written into the tag by %s as decimal text.
                holder.pharmacyNotes.setText(Html.fromHtml(color));
            } else {
                holder.pharmacyNotesLayout.setVisibility(View.GONE);
            }
        }
        else {
            // Compact mode fills the same patient sig view with getSig() instead of the patient
            // sig value.
            holder.patientSig.setVisibility(View.VISIBLE);
            holder.patientSig.setText(med.getSig());
        }

        // The compound ingredients are joined one per line, so {"A", "B"} displays as "A\nB". A
        // null or empty array hides both the label and the text.
        if (med.getCompoundInfo() != null && med.getCompoundInfo().length > 0) {

            holder.compoundLabel.setVisibility(View.VISIBLE);
            holder.compoundInfo.setVisibility(View.VISIBLE);
            List<String> array = new ArrayList<>();
            for (String item : med.getCompoundInfo()) {
                array.add(item);
            }
            holder.compoundInfo.setText(TextUtils.join("\n", array));
        } else {
            holder.compoundLabel.setVisibility(View.GONE);
            holder.compoundInfo.setVisibility(View.GONE);

        }

        if (med.getComment().isEmpty())
        {
            holder.comment.setVisibility(View.GONE);
        }
        else
        {
            holder.comment.setText(med.getComment());
            holder.comment.setVisibility(View.VISIBLE);
        }
        // When hideIcons is false, the non-eRx icon is set and shown only for call-in-only meds or
        // meds whose pharmacy is not eRx. When it is true, the icon depends on the med's request
        // icon type.
        if (!hideIcons)
        {
            holder.icon.setImageDrawable(context.getDrawable(DrawableRes.nonErxIcon));
            holder.icon.setVisibility(med.getCallinOnly() || med.getPharmacyNotERX() ? View.VISIBLE : View.GONE);
        }
        else
        {
            // Types without a case hide the icon and clear its description.
            switch (med.getRxIconType())
            {
                case USNewRxRequest:
                    holder.icon.setImageDrawable(ContextCompat.getDrawable(context, DrawableRes.newRxRequestIcon));
                    holder.icon.setContentDescription(context.getString(StringIds.newRxRequestIconDescription));
                    holder.icon.setVisibility(View.VISIBLE);
                    break;
                case USErxRequest:
                    holder.icon.setImageDrawable(ContextCompat.getDrawable(context, DrawableRes.erxRequestIcon));
                    holder.icon.setContentDescription(context.getString(StringIds.erxRequestIconDescription));
                    holder.icon.setVisibility(View.VISIBLE);
                    break;
                case USRxRequest:
                    holder.icon.setImageDrawable(ContextCompat.getDrawable(context, DrawableRes.rxRequestIcon));
                    holder.icon.setContentDescription(context.getString(StringIds.rxRequestIconDescription));
                    holder.icon.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.icon.setContentDescription(null);
                    holder.icon.setVisibility(View.GONE);
                    break;
            }
        }

        // The warning line appears if any of three conditions holds, checked in order. A hard-stop
        // reason and a plain warning both display getMedWarning(). Only when neither is present
        // does the not-eRx flag show the fixed pharmacy warning string.
        if (!med.getMedApproveHardStopRsn().isEmpty() || !med.getWarning().isEmpty() || med.getPharmacyNotERX())
        {
            if (!med.getMedApproveHardStopRsn().isEmpty())
            {
                holder.warning.setText(med.getMedWarning());
            }
            else if (!med.getWarning().isEmpty())
            {
                holder.warning.setText(med.getMedWarning());
            }
            else if (med.getPharmacyNotERX())
            {
                holder.warning.setText(StringIds.pharmacyNotErxWarning);
            }
            holder.warning.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.warning.setVisibility(View.GONE);
        }

        // A null and an empty prior-authorization message are treated the same: the view is
        // hidden.
        if (med.getPriorAuthorizationMessage() != null && !med.getPriorAuthorizationMessage().isEmpty())
        {
            holder.priorAuth.setText(med.getPriorAuthorizationMessage());
            holder.priorAuth.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.priorAuth.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(med.getPharmacyName())) {
            holder.pharmacyNameLabel.setVisibility(View.GONE);
            holder.pharmacyName.setVisibility(View.GONE);
        }
        else {
            holder.pharmacyNameLabel.setVisibility(View.VISIBLE);
            holder.pharmacyName.setVisibility(View.VISIBLE);
            holder.pharmacyName.setText(med.getPharmacyName());
        }

        // Coverage shows when coverage info exists and has either status text or coverage text.
        // The status icon string is mapped to a FormularyStatus, and the summary from
        // getCoverageSummary(true) becomes the inline text.
        if (med.getMedCoverageInfo() != null &&
                (!TextUtils.isEmpty(med.getMedCoverageInfo().getStatusText()) || !TextUtils.isEmpty(med.getMedCoverageInfo().getCoverage()))) {

            FormularyStatus status = FormularyStatus.statusFromString(med.getMedCoverageInfo().getStatusIcon());
            FormularyStatusDrawables drawables = new FormularyStatusDrawables(context);
            String statusText = med.getMedCoverageInfo().getCoverageSummary(true);
            holder.formularyStatus.setStatus(status, drawables, statusText);
            holder.formularyStatus.setVisibility(View.VISIBLE);
        }
        else {
            holder.formularyStatus.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(med.getPatientComments())) {
            holder.patientCommentsLayout.setVisibility(View.GONE);
        }
        else {
            holder.patientCommentsLayout.setVisibility(View.VISIBLE);
            // Uses the same colored-label HTML pattern as the pharmacy notes, with the
            // patient-comments label.
            String color = String.format("<font color = %s>%s</font>%s", ContextCompat.getColor(context, ColorRes.labelText), context.getString(StringIds.patientCommentsLabel), med.getPatientComments());
            holder.patientComments.setText(Html.fromHtml(color));
        }

        if (TextUtils.isEmpty(med.getOrderClass())) {
            holder.orderClassLabel.setVisibility(View.GONE);
            holder.orderClass.setVisibility(View.GONE);
        } else {
            holder.orderClassLabel.setVisibility(View.VISIBLE);
            holder.orderClass.setVisibility(View.VISIBLE);
            holder.orderClass.setText(med.getOrderClass());
        }

        // A tap opens the order only when the report link is not suppressed. Otherwise the
        // listener is cleared, so a recycled row does not keep the previous med's tap target.
        if (!med.getSuppressOrderReportLink()) {
            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actions.onOpenOrder(med.getOrderID(), requestContext.getPatientID(), requestContext.getEncounterDAT());
                }
            });
        } else {
            holder.row.setOnClickListener(null);
        }

        // The accessibility tooltip uses the med's own tooltip when it has one. Otherwise it is
        // assembled from the primary name as header, the secondary name (under its label, or the
        // default secondary label), then sig, comment, warning and pharmacy.
        TooltipStringBuilder descriptionBuilder = new TooltipStringBuilder(context);

        if (!TextUtils.isEmpty(med.getTooltip())) {
            descriptionBuilder.appendText(med.getTooltip());
        } else {
            String secondaryMedsLabel = TextUtils.isEmpty(med.getSecondaryMedNameLabel()) ? context.getString(StringIds.secondaryMedLabel) : med.getSecondaryMedNameLabel();
            descriptionBuilder.prependHeader(med.getPrimaryMedName());
            descriptionBuilder.appendAllowEmpty(secondaryMedsLabel, med.getSecondaryMedName(), false);
            descriptionBuilder.appendResourceLabeled(StringIds.sigLabel, med.getSig());
            descriptionBuilder.appendResourceLabeled(StringIds.commentLabel, med.getComment());
            descriptionBuilder.appendResourceLabeled(StringIds.warningLabel, med.getWarning());
            descriptionBuilder.appendResourceLabeled(StringIds.pharmacyLabel, med.getPharmacyName());
        }

        AccessibilityUtils.setTooltip(holder.row, descriptionBuilder);
    }

    /**
     * Three outcomes. With pended meds, the header shows the count through the pendedHeaderText
     * pattern. With no pended meds but some changed meds, the header is hidden. With neither, it
     * shows the no-pended or no-requested text, depending on pendedHeaderMode.
     */
    private void bindPendedHeader(HeaderHolder holder) {
        List<GetRxRequestMessageDetails.RxReqPendingMed> meds = response.getRequestedMeds();
        List<GetRxRequestMessageDetails.RxReqPendingMed> changedMeds = response.getPharmacyRequestedMeds();
        if (meds.size() > 0) {
            // With 3 meds, pendedHeaderText() supplies a pattern with one %s, which becomes "3".
            holder.header.setText(String.format(pendedHeaderText(), Integer.toString(meds.size())));
        } else if (meds.size() == 0 && changedMeds.size() > 0){
            holder.header.setVisibility(View.GONE);
        } else {
            holder.header.setText(pendedHeaderMode ? context.getString(StringIds.noPendedMeds) : context.getString(StringIds.noRequestedMeds));
        }
    }

    private void bindProcedure(ProcedureHolder holder, String name) {
        holder.text.setText(name);
    }

    private void bindProceduresHeader(ProceduresHeaderHolder holder) {
        if (response.getPendingProcedures() != null && response.getPendingProcedures().length > 0) {
            // The header pattern receives the procedure count as a string, so 2 procedures fill
            // its %s with "2". The detail line is set only when the response has an
            // unsupported-orders warning.
            holder.title.setText(String.format(context.getString(StringIds.pendedProceduresHeader), Integer.toString(response.getPendingProcedures().length)));

            if (!TextUtils.isEmpty(response.getUnsupportedPendingOrdersWarning()))
            {
                holder.detail.setText(response.getUnsupportedPendingOrdersWarning());
            }
        } else {
            // Hides the whole header item view when there are no procedures.
            holder.setVisible(false);
        }
    }

    /**
     * The association status chooses the display: the no-pharmacy text, the primary pharmacy's
     * details, or a message for several pharmacies. Any other status leaves the holder as it was.
     */
    private void bindPharmacy(PharmacyHolder holder) {
        final SessionPharmacyInfo pharmacyInfo = response.getPharmacyInfo();

        switch (pharmacyInfo.getAssociationStatus()) {
            case NoPharmacy:
                showNoPharmacy(holder);
                break;
            case PrimaryOnly:
                bindPharmacyDetails(holder, pharmacyInfo.getPrimaryPharmacy());
                break;
            case Multiple:
                bindPharmacyMessage(holder, pharmacyInfo);
                break;
            default:
                break;
        }

        // The info icon opens the patient chart in every association case, including no pharmacy.
        holder.infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actions.openPatientChart(requestContext.getPatient(), requestContext.getEncounterDAT());
            }
        });
    }

    /**
     * buildRows adds this header only when the changed list is non-empty, so count is at least 1
     * here. Exactly 1 uses the singular string, and any larger count fills the plural format, for
     * example "4".
     */
    private void bindChangedHeader(HeaderHolder holder) {
        int count = response.getPharmacyRequestedMeds().size();
        if (count == 1) {
            holder.header.setText(context.getString(StringIds.singleChangedMedHeader));
        } else {
            holder.header.setText(context.getString(StringIds.changedMedsHeader, Integer.toString(count)));
        }
    }

    /**
     * Shows one pharmacy's name (through the name format string), address and phone. The non-eRx
     * icon appears only when icons are not hidden and the pharmacy is not e-prescribing. The
     * tooltip lists the name as header, followed by address, phone and hours.
     */
    private void bindPharmacyDetails(PharmacyHolder holder, Pharmacy pharmacy)
    {
        String pharmacyName = context.getString(StringIds.pharmacyNameFormat, pharmacy.getName());
        holder.name.setText(pharmacyName);
        holder.address.setText(pharmacy.getAddress());
        holder.phone.setText(pharmacy.getPhone());
        holder.icon.setImageDrawable(context.getResources().getDrawable(DrawableRes.nonErxIcon));
        holder.icon.setVisibility(hideIcons || Pharmacy.isEPrescribing(pharmacy) ? View.GONE : View.VISIBLE);

        TooltipStringBuilder tooltip = new TooltipStringBuilder();
        tooltip.prependHeader(pharmacy.getName());
        tooltip.appendLabeled(context.getString(StringIds.addressLabel), pharmacy.getAddress());
        tooltip.appendLabeled(context.getString(StringIds.phoneLabel), pharmacy.getPhone());
        tooltip.appendLabeled(context.getString(StringIds.hoursLabel), pharmacy.getHours());
        AccessibilityUtils.setTooltip(holder.root, tooltip);
    }

    // Row order: pharmacy, optional report banner, pharmacy-changed meds, pended meds, pended procedures
    private static List<Row> buildRows(GetRxRequestMessageDetails.Response response) {
        List<Row> rows = new ArrayList<>();
        rows.add(new Row(RowType2.Pharmacy, null, null));

        // The banner row is added under exactly the conditions for which buildReportBanner returns
        // a banner, so it normally binds as visible.
        if (response.getReportBanner() != null
            || response.getExternalAllergies()
            || response.getExternalMeds())
        {
            rows.add(new Row(RowType2.ReportBanner, null, null));
        }

        List<GetRxRequestMessageDetails.RxReqPendingMed> changedMeds = response.getPharmacyRequestedMeds();
        if (changedMeds.size() > 0) {
            rows.add(new Row(RowType2.PharmacyChangedMedsHeader, null, null));
            for (GetRxRequestMessageDetails.RxReqPendingMed med: changedMeds) {
                rows.add(new Row(RowType2.PharmacyChangedMeds, med, null));
            }
        }

        List<GetRxRequestMessageDetails.RxReqPendingMed> pendedMeds = response.getRequestedMeds();
        // The pended header is added when pended meds exist, or when there are no changed meds. An
        // empty request still gets a header that shows the no-meds text. With 0 pended and 2
        // changed meds the rows are: pharmacy, banner if any, changed header, two changed meds,
        // and no pended header.
        if (pendedMeds.size() != 0 || changedMeds.size() == 0) {
            rows.add(new Row(RowType2.PendedMedsHeader, null, null));
        }

        for (GetRxRequestMessageDetails.RxReqPendingMed med: pendedMeds) {
            rows.add(new Row(RowType2.PendedMeds, med, null));
        }

        // A null procedures array is treated like an empty one: no header and no procedure rows.
        if (response.getPendingProcedures() != null && response.getPendingProcedures().length > 0) {
            rows.add(new Row(RowType2.PendedProceduresHeader, null, null));
            for (String procedure: response.getPendingProcedures()) {
                rows.add(new Row(RowType2.PendedProcedures, null, procedure));
            }
        }

        return rows;
    }

    /**
     * Returns a format pattern that callers fill with the med count. Server header text gets "
     * (%s)" appended, so "Pending" becomes "Pending (%s)" and then "Pending (3)". Otherwise a
     * resource string chosen by pendedHeaderMode is used as the pattern.
     */
    private String pendedHeaderText() {
        if (pendedHeaderMode) {
            if (response.getPendedMedsHeaderText() != null) {
                return response.getPendedMedsHeaderText() + " (%s)";
            } else {
                return context.getString(StringIds.pendedMedsHeader);
            }
        } else {
            return context.getString(StringIds.requestedMedsHeader);
        }
    }

    /**
     * Precedence: the server's banner, then external meds and allergies together, then allergies
     * only, then meds only. It returns null when none apply. Each banner built locally uses the
     * MedicationsAndAllergies report type, so its view-report action opens the same report
     * whichever text is shown.
     */
    private ReportBanner buildReportBanner()
    {
        ReportBanner banner = response.getReportBanner();
        if (banner != null)
        {
            return banner;
        }

        if (response.getExternalAllergies() && response.getExternalMeds())
        {
            return new ReportBanner(
                -1,
                context.getString(StringIds.externalMedsAndAllergiesTitle),
                context.getString(StringIds.externalMedsAndAllergiesMessage),
                ReportType.MedicationsAndAllergies
            );
        }

        if  (response.getExternalAllergies())
        {
            return new ReportBanner(
                -1,
                context.getString(StringIds.externalAllergiesTitle),
                context.getString(StringIds.externalAllergiesMessage),
                ReportType.MedicationsAndAllergies
                );
        }

        if (response.getExternalMeds() )
        {
            return new ReportBanner(
                -1,
                context.getString(StringIds.externalMedsTitle),
                context.getString(StringIds.externalMedsMessage),
                ReportType.MedicationsAndAllergies
            );

        }

        return  null;
    }

    private void bindReportBanner(ReportBannerHolder holder)
    {
        // The adapter passes itself as listener, so the banner's view-report action arrives at
        // onViewReport.
        holder.bindBanner(buildReportBanner(), this);
    }

    /**
     * Used when the patient has several pharmacies. The summary message takes the name line
     * through the same name format, and the address, phone and icon are hidden. A tooltip is set
     * only when the state provides one.
     */
    private void bindPharmacyMessage(PharmacyHolder holder, SessionPharmacyInfo state)
    {
        String pharmacyName = context.getString(StringIds.pharmacyNameFormat, state.getMessage());
        holder.name.setText(pharmacyName);
        holder.address.setVisibility(View.GONE);
        holder.phone.setVisibility(View.GONE);
        holder.icon.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(state.getTooltip())) {
            AccessibilityUtils.setTooltip(holder.root, state.getTooltip());
        }
    }

    @Override
    public void onViewReport(ReportType reportType)
    {
        // Forwards the banner's report request to the host, together with the patient and
        // encounter from the summary model.
        this.actions.openReport(requestContext.getPatient(), requestContext.getEncounterDAT(), reportType);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // The enum ordinal is the view type. onCreateViewHolder reverses it with
        // values()[viewType].
        return rows.get(position).type.ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        // The casts rely on onCreateViewHolder having built the holder class for this same row
        // type.
        Row row = rows.get(position);
        switch (row.type) {
            case Pharmacy:
                bindPharmacy((PharmacyHolder)rawHolder);
                break;
            case ReportBanner:
                bindReportBanner((ReportBannerHolder) rawHolder);
                break;
            case PendedMedsHeader:
                bindPendedHeader((MedsRequestAdapter.HeaderHolder)rawHolder);
                break;
            case PendedMeds:
                bindMed((MedRowHolder)rawHolder, row.med);
                break;
            case PharmacyChangedMedsHeader:
                bindChangedHeader((MedsRequestAdapter.HeaderHolder)rawHolder);
                break;
            case PharmacyChangedMeds:
                bindMed((MedRowHolder)rawHolder, row.med);
                break;
            case PendedProceduresHeader:
                bindProceduresHeader((ProceduresHeaderHolder)rawHolder);
                break;
            case PendedProcedures:
                bindProcedure((ProcedureHolder)rawHolder, row.procedure);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inverts getItemViewType. Both header types share HeaderHolder and its layout, and both
        // med types share MedRowHolder. Which bind method runs is decided by the row type, not the
        // holder class. Layouts are inflated with attachToRoot false because RecyclerView adds the
        // view itself.
        RowType2 type = RowType2.values()[viewType];
        RecyclerView.ViewHolder holder = null;
        switch (type) {
            case Pharmacy:
                holder = new PharmacyHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.pharmacyRow, parent, false));
                break;
            case ReportBanner:
                holder = new ReportBannerHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.reportBannerRow, parent, false), hideIcons);
                break;

            case PendedMedsHeader:
                holder = new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.medsHeaderRow, parent, false));
                break;
            case PendedMeds:
                holder = new MedRowHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.medRow, parent, false));
                break;
            case PharmacyChangedMedsHeader:
                holder = new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.medsHeaderRow, parent, false));
                break;
            case PharmacyChangedMeds:
                holder = new MedRowHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.medRow, parent, false));
                break;
            case PendedProceduresHeader:
                holder = new ProceduresHeaderHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.proceduresHeaderRow, parent, false));
                break;
            case PendedProcedures:
                holder = new ProcedureHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.procedureRow, parent, false));
                break;
            default:
                throw new IllegalStateException("All cells must have a type");
        }

        return holder;
    }

    /**
     * One entry of the list. med is set only for the two med row types, procedure only for
     * procedure rows, and every other type carries nulls.
     */
    private static class Row {
        public final RowType2 type;
        public final GetRxRequestMessageDetails.RxReqPendingMed med;
        public final String procedure;

        private Row(RowType2 type, GetRxRequestMessageDetails.RxReqPendingMed med, String procedure) {
            this.type = type;
            this.med = med;
            this.procedure = procedure;
        }
    }

    /**
     * Looks up the pharmacy row's views once per inflated item, so binding can reuse them. root is
     * the item view itself and receives the tooltip.
     */
    private static class PharmacyHolder
            extends RecyclerView.ViewHolder {

        private final TextView name;
        private final TextView address;
        private final TextView phone;
        private final ImageView icon;
        private final ImageView infoIcon;
        private final View root;

        public PharmacyHolder(View itemView) {
            super(itemView);
            root = itemView;
            icon = (ImageView) itemView.findViewById(ViewIds.pharmacyIcon);
            name = (TextView) itemView.findViewById(ViewIds.pharmacyName);
            address = (TextView) itemView.findViewById(ViewIds.pharmacyAddress);
            phone = (TextView) itemView.findViewById(ViewIds.pharmacyPhone);
            infoIcon = (ImageView)itemView.findViewById(ViewIds.pharmacyInfoIcon);
        }
    }

    /**
     * showExpanded receives the adapter's hideIcons flag, and its only effect here is choosing the
     * alternate banner icon.
     */
    private static class ReportBannerHolder extends RecyclerView.ViewHolder
    {
        private final ReportBannerView banner;
        private boolean showExpanded;

        public ReportBannerHolder(View itemView, boolean showExpanded) {
            super(itemView);
            banner = (ReportBannerView) itemView.findViewById(ViewIds.reportBanner);
            this.showExpanded = showExpanded;
        }

        public void bindBanner(ReportBanner banner, ReportViewListener listener)
        {
            // A null banner hides the whole item view. A later bind with a banner makes it visible
            // again, so recycling is handled.
            if (banner == null) {
                this.itemView.setVisibility(View.GONE);
            }
            else {
                this.itemView.setVisibility(View.VISIBLE);
                if (showExpanded) {
                    this.banner.bind(banner, DrawableRes.reportBannerIconAlternate);
                } else {
                    this.banner.bind(banner, DrawableRes.reportBannerIcon);
                }
                this.banner.setOnViewReportListener(listener);
            }
        }
    }

    /**
     * Shared by the pended-meds and changed-meds headers. It finds the same headerTitle id that
     * ProceduresHeaderHolder uses for its title.
     */
    private static class HeaderHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

        private final TextView header;

        public HeaderHolder(View itemView) {
            super(itemView);
            header = (TextView) itemView.findViewById(ViewIds.headerTitle);
        }
    }

    private static class ProceduresHeaderHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView detail;
        private View view;
        public ProceduresHeaderHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            title = (TextView) itemView.findViewById(ViewIds.headerTitle);
            detail = (TextView) itemView.findViewById(ViewIds.headerDetail);
        }

        /**
         * Changes the whole item view's visibility, not just the title.
         */
        public void setVisible(boolean value) {
            view.setVisibility(value ? View.VISIBLE : View.GONE);
        }
    }

    private static class ProcedureHolder extends RecyclerView.ViewHolder {
        private TextView text;
        public ProcedureHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(ViewIds.procedureName);
        }
    }
    /**
     * Holds every view bindMed touches, found once per inflated med row. row is the item view,
     * which carries the tap listener and tooltip. The label views are paired with their values so
     * both can be hidden together.
     */
    private static class MedRowHolder extends RecyclerView.ViewHolder {
        private TextView primaryMed;
        private TextView secondaryMed;
        private TextView comment;
        private TextView sourceDiscWarning;
        private TextView compoundInfo;
        private TextView compoundLabel;
        private TextView patientSig;
        private TextView patientSigLabel;
        private TextView changeTypeLabel;
        private TextView changeType;
        private TextView dispense;
        private TextView refills;
        private LinearLayout startDateLayout;
        private TextView startDate;
        private TextView daw;

        private TextView dispenseLabel;
        private TextView refillsLabel;

        private LinearLayout diagnosesLayout;
        private TextView diagnoses;
        private LinearLayout pharmacyNotesLayout;
        private TextView pharmacyNotes;

        private TextView warning;
        private TextView priorAuth;
        private ImageView icon;

        private View row;
        private TextView pharmacyNameLabel;
        private TextView pharmacyName;
        private FormularyStatusInlineView formularyStatus;

        private TextView orderClassLabel;
        private TextView orderClass;
        private TextView patientComments;
        private LinearLayout patientCommentsLayout;
        private TextView secondaryMedLabel;

        public MedRowHolder(View itemView) {
            super(itemView);
            row = itemView;
            primaryMed = (TextView) itemView.findViewById(ViewIds.primaryMedName);
            secondaryMed = (TextView) itemView.findViewById(ViewIds.secondaryMedName);
            secondaryMedLabel = (TextView) itemView.findViewById(ViewIds.secondaryMedNameLabel);
            comment = (TextView) itemView.findViewById(ViewIds.medComment);
            sourceDiscWarning = (TextView) itemView.findViewById(ViewIds.sourceDiscWarning);
            compoundInfo = (TextView) itemView.findViewById(ViewIds.compoundInfo);
            compoundLabel = (TextView) itemView.findViewById(ViewIds.compoundInfoLabel);
            patientSig = (TextView) itemView.findViewById(ViewIds.patientSig);
            patientSigLabel = (TextView) itemView.findViewById(ViewIds.patientSigLabel);
            changeTypeLabel = (TextView) itemView.findViewById(ViewIds.changeTypeLabel);
            changeType = (TextView) itemView.findViewById(ViewIds.changeType);
            dispense = (TextView) itemView.findViewById(ViewIds.dispense);
            refills = (TextView) itemView.findViewById(ViewIds.refills);
            startDate = (TextView) itemView.findViewById(ViewIds.startDate);
            daw = (TextView) itemView.findViewById(ViewIds.daw);

            dispenseLabel = (TextView) itemView.findViewById(ViewIds.dispenseLabel);
            refillsLabel = (TextView) itemView.findViewById(ViewIds.refillsLabel);
            startDateLayout = (LinearLayout) itemView.findViewById(ViewIds.startDateLayout);
            diagnosesLayout = (LinearLayout) itemView.findViewById(ViewIds.diagnosesLayout);

            diagnoses = (TextView) itemView.findViewById(ViewIds.diagnoses);
            pharmacyNotesLayout = (LinearLayout) itemView.findViewById(ViewIds.pharmacyNotesLayout);

            pharmacyNotes = (TextView) itemView.findViewById(ViewIds.pharmacyNotes);
            warning = (TextView) itemView.findViewById(ViewIds.medWarning);
            priorAuth = (TextView) itemView.findViewById(ViewIds.priorAuthMessage);
            icon = (ImageView)itemView.findViewById(ViewIds.medIcon);
            pharmacyNameLabel = (TextView)itemView.findViewById(ViewIds.medPharmacyNameLabel);
            pharmacyName = (TextView) itemView.findViewById(ViewIds.medPharmacyName);
            formularyStatus = (FormularyStatusInlineView)itemView.findViewById(ViewIds.formularyStatus);
            orderClassLabel = (TextView) itemView.findViewById(ViewIds.orderClassLabel);
            orderClass = (TextView) itemView.findViewById(ViewIds.orderClass);
            patientComments = (TextView) itemView.findViewById(ViewIds.patientComments);
            patientCommentsLayout = (LinearLayout)itemView.findViewById(ViewIds.patientCommentsLayout);
        }
    }
}
