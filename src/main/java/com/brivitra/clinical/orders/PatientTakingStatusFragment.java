/*
 * Shows a read-only summary of a patient's primary and secondary reported sig information inside a
 * parent fragment, and lets the user ask the parent to apply either set of defaults. The parent
 * must implement PatientTakingStatusListener. It supplies all the displayed data and receives the
 * default and dismiss requests. onAttach captures it and onDetach drops it, so view setup and back
 * handling must happen between those two calls. onViewCreated fills each text view, using
 * SigInformationFormatter for the one-line sig summaries and joinDiscreteSigItems for the lists of
 * invalid discrete items. onStart throws if a selection already exists or secondary data is
 * missing.
 */
package com.brivitra.clinical.orders;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brivitra.clinical.orders.model.PatientReportedSigInformation;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.android.util.ViewUtils;
import com.brivitra.model.localizer.ILocalizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * Fragment to show primary and secondary sig information and revert to defaults.
 */
public class PatientTakingStatusFragment extends HaikuFragment implements BackNavigable {

    /**
     * Interface to provide a parent fragment to communicate primary/secondary sigs and default selection.
     */
    public interface PatientTakingStatusListener {

        /**
         * Checked in onStart. A true result makes the fragment throw, so the parent may show this
         * screen only before a choice exists.
         */
        boolean isSelectionMade();

        /**
         * Called only from the primary defaults button, and only when the primary sig information
         * reported that defaults can be used.
         */
        void applyPrimaryDefaults();

        void applySecondaryDefaults();

        /**
         * May return null, in which case the fragment shows the no-notes text instead of the
         * highlighted note.
         */
        String getNotes();

        String getIndicationsText();

        String getHeaderText();

        /**
         * A null or empty result hides the PRN reasons line.
         */
        String getPrnReasonsComment();

        PatientReportedSigInformation.SigInformation getPrimarySigInformation();

        /**
         * Must be non-null by onStart, which throws IllegalStateException otherwise.
         */
        PatientReportedSigInformation.SigInformation getSecondarySigInformation();

        /**
         * The result is trimmed without a null check, so the parent must return a string, empty
         * when there is no note.
         */
        String getPatientNote();

        /**
         * Called from canGoBack, so leaving this screen is handed to the parent.
         */
        void dismiss();

    }

    /**
     * Set in onAttach and cleared in onDetach. Every method that reads it assumes the fragment is
     * attached.
     */
    private PatientTakingStatusListener listener;

    /**
     * Check the parent for the expected callback. Throw a ClassCastException if the parent does not support it.
     * @param activity The host activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Only the parent fragment is checked, not the host activity, so this fragment must be
        // added as a child fragment.
        if (getParentFragment() instanceof PatientTakingStatusListener) {
            this.listener = (PatientTakingStatusListener)getParentFragment();
        } else {
            throw new ClassCastException("Parent fragment of " + this.getClass().getName() + " must implement " + PatientTakingStatusListener.class.getName());
        }
    }

    /**
     * Set the fragment title.
     */
    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);
        setTitle(OrderResourceIds.patientTakingStatusTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(OrderLayoutIds.layoutPatientTakingStatus, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this point, methods that use the listener, such as canGoBack, must not run.
        this.listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs each time the fragment becomes started, so these checks apply on restarts
        // as well as on first display.
        if (this.listener.isSelectionMade()) {
            throw new IllegalStateException("Cannot select patient taking status when a selection was already made");
        } else if (this.listener.getSecondarySigInformation() == null) {
            throw new IllegalStateException("Patient reported sig information is not configured");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read once when the view is created. The click listener uses this snapshot, so later
        // changes in the parent's data do not change the button's behavior until the view is
        // recreated.
        final boolean canUseDefaults = this.listener.getPrimarySigInformation().getCanUseDefaults();

        final Button primaryDefaultsButton = (Button) view.findViewById(OrderViewIds.primaryDefaultsButton);
        primaryDefaultsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A button styled as disabled still receives clicks. Instead of applying defaults,
                // it shows a long toast saying defaults are unavailable.
                if(!canUseDefaults) {
                    Toast.makeText(getContext(), OrderResourceIds.defaultsUnavailableMessage, Toast.LENGTH_LONG).show();
                } else {
                    listener.applyPrimaryDefaults();
                }
            }
        });

        // Only the look changes. The button stays enabled so the toast above can appear.
        if (!canUseDefaults) {
            styleAsDisabled(primaryDefaultsButton);
        }

        // The secondary button follows the same pattern with its own flag, so each sig can allow
        // or block defaults independently.
        final boolean canUseSecondaryDefaults = this.listener.getSecondarySigInformation().getCanUseDefaults();

        final Button secondaryDefaultsButton = (Button) view.findViewById(OrderViewIds.secondaryDefaultsButton);
        secondaryDefaultsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!canUseSecondaryDefaults) {
                    Toast.makeText(getContext(), OrderResourceIds.defaultsUnavailableMessage, Toast.LENGTH_LONG).show();
                } else {
                    listener.applySecondaryDefaults();
                }
            }
        });

        if (!canUseSecondaryDefaults) {
            styleAsDisabled(secondaryDefaultsButton);
        }

        TextView titleText = (TextView) view.findViewById(OrderViewIds.primaryHeaderText);
        titleText.setText(listener.getHeaderText());

        TextView subTitleText = (TextView) view.findViewById(OrderViewIds.secondaryHeaderText);
        subTitleText.setText(listener.getHeaderText());

        String notes = this.listener.getNotes();
        TextView notesText = (TextView) view.findViewById(OrderViewIds.notesText);

        // The note is placed at the index of the literal %1$s in the raw format string, and that
        // range is colored and bolded, so the format must contain that exact placeholder with
        // nothing expanding before it. Example: with the format "Notes: %1$s" and the note "take
        // with food", detailIdx is 7 and the span covers characters 7 to 21.
        if (notes != null) {
            String noteContent = this.listener.getNotes();
            int detailIdx = getString(OrderResourceIds.notesFormat).indexOf("%1$s");
            SpannableString detail = new SpannableString(getString(OrderResourceIds.notesFormat, noteContent));
            detail.setSpan(new ForegroundColorSpan(getResources().getColor(ColorIds.colorHighlight)), detailIdx, detailIdx + noteContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            detail.setSpan(new StyleSpan(Typeface.BOLD), detailIdx, detailIdx + noteContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            notesText.setText(detail);
        } else {
            notesText.setText(getString(OrderResourceIds.noNotesText));
        }

        String patientNote = this.listener.getPatientNote();
        TextView patientNoteText = (TextView)view.findViewById(OrderViewIds.patientNoteText);
        // The format is applied even when the note is blank. The show condition is passed
        // separately as the third argument.
        String prefix = getString(OrderResourceIds.patientNoteFormat, this.listener.getPatientNote());
        ViewUtils.setOptionalText(patientNoteText, prefix, !patientNote.trim().isEmpty());

        String prnReasons = this.listener.getPrnReasonsComment();
        TextView prnReasonText = (TextView)view.findViewById(OrderViewIds.prnReasonsText);
        // TextUtils.isEmpty treats null and "" alike. The formatted string is still built, with
        // "null" substituted when the comment is null.
        ViewUtils.setOptionalText(prnReasonText, getString(OrderResourceIds.prnReasonsFormat, prnReasons), !TextUtils.isEmpty(prnReasons));

        String indications = this.listener.getIndicationsText();
        TextView indicationsText = (TextView)view.findViewById(OrderViewIds.indicationsText);
        // Unlike the PRN reasons, this is checked with isEmpty, so the parent must return a
        // non-null string.
        ViewUtils.setOptionalText(indicationsText, indications, !indications.isEmpty());

        TextView primaryAsterisk =(TextView)view.findViewById(OrderViewIds.primarySigSummaryText);
        TextView secondaryAsterisk =(TextView)view.findViewById(OrderViewIds.secondarySigSummaryText);
        // A new formatter is built for each view creation, using the application's locale
        // formatting for list separators.
        SigInformationFormatter sigInfoFormatter = new SigInformationFormatter(getContext(), getHaikuApplication().getLocaleFormatting());
        primaryAsterisk.setText(sigInfoFormatter.format(this.listener.getPrimarySigInformation()));
        secondaryAsterisk.setText(sigInfoFormatter.format(this.listener.getSecondarySigInformation()));

        TextView primaryFreeText = (TextView) view.findViewById(OrderViewIds.primaryFreeTextSigText);
        TextView secondaryFreeText = (TextView) view.findViewById(OrderViewIds.secondaryFreeTextSigText);
        String primaryFreeTextContent = this.listener.getPrimarySigInformation().getFreeTextSig();
        // The converted free-text line appears only when the sig was converted from free text and
        // that text is non-empty. Unconverted free text appears in the summary above, through
        // SigInformationFormatter.format.
        boolean showPrimaryFreeText = this.listener.getPrimarySigInformation().getIsConvertedFTSig() && !primaryFreeTextContent.isEmpty();
        ViewUtils.setOptionalText(primaryFreeText, getString(OrderResourceIds.convertedFreeTextSigFormat, primaryFreeTextContent), showPrimaryFreeText);

        String secondaryFreeTextContent = this.listener.getSecondarySigInformation().getFreeTextSig();
        boolean showSecondaryFreeText = this.listener.getSecondarySigInformation().getIsConvertedFTSig() && !secondaryFreeTextContent.isEmpty();
        ViewUtils.setOptionalText(secondaryFreeText, getString(OrderResourceIds.convertedFreeTextSigFormat, secondaryFreeTextContent), showSecondaryFreeText);

        TextView primaryInstructions = (TextView)view.findViewById(OrderViewIds.primaryInstructionsText);
        TextView secondaryInstructions = (TextView)view.findViewById(OrderViewIds.secondaryInstructionsText);
        String primaryInstructionsContent = this.listener.getPrimarySigInformation().getAdditionalInstructions();
        // Additional instructions appear only when they are present and that sig allows defaults.
        // The primary line uses canUseDefaults and the secondary line uses
        // canUseSecondaryDefaults.
        ViewUtils.setOptionalText(primaryInstructions, getString(OrderResourceIds.additionalInstructionsFormat, primaryInstructionsContent), !TextUtils.isEmpty(primaryInstructionsContent) && canUseDefaults);
        String secondaryInstructionsContent = this.listener.getSecondarySigInformation().getAdditionalInstructions();
        ViewUtils.setOptionalText(secondaryInstructions, getString(OrderResourceIds.additionalInstructionsFormat, secondaryInstructionsContent), !TextUtils.isEmpty(secondaryInstructionsContent) && canUseSecondaryDefaults);

        TextView primaryDiscreteSigDetail = (TextView)view.findViewById(OrderViewIds.primaryDiscreteSigDetailText);
        TextView secondaryDiscreteSigDetail = (TextView)view.findViewById(OrderViewIds.secondaryDiscreteSigDetailText);
        CharSequence primaryDiscreteSigDetailsContent = joinDiscreteSigItems(this.listener.getPrimarySigInformation());
        // The joined text holds only invalid items, so this line appears when at least one invalid
        // item exists and that sig allows defaults.
        ViewUtils.setOptionalText(primaryDiscreteSigDetail, getString(OrderResourceIds.primaryDiscreteSigDetailsFormat, primaryDiscreteSigDetailsContent), primaryDiscreteSigDetailsContent.length() != 0 && canUseDefaults);
        CharSequence secondaryDiscreteSigDetailsContent = joinDiscreteSigItems(this.listener.getSecondarySigInformation());
        ViewUtils.setOptionalText(secondaryDiscreteSigDetail, getString(OrderResourceIds.secondaryDiscreteSigDetailsFormat, secondaryDiscreteSigDetailsContent), secondaryDiscreteSigDetailsContent.length() != 0 && canUseSecondaryDefaults);
    }

    /**
     * Convenience method to join the invalid DiscreteSigItems.
     */
    private CharSequence joinDiscreteSigItems(PatientReportedSigInformation.SigInformation source) {
        // Keeps only the non-null items whose getValid is false, then joins their localized title
        // and text with the locale list separator plus a space. Example: with the separator ","
        // and two invalid items, the result is their two localized strings joined by ", ". With no
        // invalid items the result is empty.
        PatientReportedSigInformation.DiscreteSigItem[] dsi = filterInvalidItems(source.getDiscreteSigItems());

        return joinLocalized(Arrays.asList(dsi), getHaikuApplication().getLocaleFormatting().getListSeparator() + " ", new DiscreteSigItemLocalizer(getContext()));
    }

    // Joins the localized non-null elements with the given delimiter.
    public static <K> String joinLocalized(Iterable<K> allElements, String elementDelimiter, ILocalizer<K> elementLocalizer) {
        // The first flag puts a delimiter only between emitted elements, so skipped nulls leave no
        // leading or doubled delimiter. Example: [null, a, null, b] with ", " gives the
        // localizations of a and b joined by ", ". An empty or all-null input gives "".
        StringBuilder stringBuilder = new StringBuilder();
        boolean first = true;

        for(K element : allElements) {
            if(element != null) {
                if(first) {
                    first = false;
                    stringBuilder.append(elementLocalizer.getLocalization(element));
                } else {
                    stringBuilder.append(elementDelimiter);
                    stringBuilder.append(elementLocalizer.getLocalization(element));
                }
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Remove the button background and mute its text color.
     */
    private static void styleAsDisabled(Button button) {
        // Passing null removes the background entirely, leaving only the muted text to mark the
        // button.
        button.setBackgroundDrawable(null);
        button.setTextColor(button.getResources().getColor(ColorIds.colorMuted));
    }

    /**
     * Filter out any DiscreteSigItems considered valid, keeping the non-null invalid ones.
     */
    private static PatientReportedSigInformation.DiscreteSigItem[] filterInvalidItems(PatientReportedSigInformation.DiscreteSigItem discreteSigItems[]) {
        // The capacity of 4 is only a sizing hint; the list grows for more items. The input array
        // must be non-null. Null entries and valid items are dropped, and the order is kept.
        ArrayList<PatientReportedSigInformation.DiscreteSigItem> filteredList = new ArrayList<PatientReportedSigInformation.DiscreteSigItem>(4);

        for (PatientReportedSigInformation.DiscreteSigItem item : discreteSigItems) {
            if (item != null) {
                if (!item.getValid()) {
                    filteredList.add(item);
                }
            }
        }

        // The target array is sized to the list, so toArray fills and returns that same array.
        return filteredList.toArray(new PatientReportedSigInformation.DiscreteSigItem[filteredList.size()]);
    }

    /**
     * Ask the listener to dismiss and return false.
     */
    @Override
    public boolean canGoBack() {
        // Returns false on every call, whatever the parent does in dismiss.
        this.listener.dismiss();
        return false;
    }

    // Sig text, grayed out when it is not valid.
    protected static class SigItemText {
        /**
         * Holds either the original string or a SpannableString with the muted color over its
         * whole length.
         */
        final CharSequence text;

        SigItemText(Context context, String itemText, boolean isValid)
        {
            // Validity changes only the color; the characters stay the same.
            if (isValid) {
                text = itemText;
            } else {
                SpannableString gray = new SpannableString(itemText);
                gray.setSpan(new ForegroundColorSpan(context.getResources().getColor(ColorIds.colorMuted)),0, gray.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text = gray;
            }
        }

        CharSequence getText() { return text; }

        /**
         * Passes on the item's text and valid flag, so invalid discrete items appear muted.
         */
        SigItemText(Context context, PatientReportedSigInformation.DiscreteSigItem discreteItem)
        {
            this(context, discreteItem.getText(), discreteItem.getValid());
        }
    }

    /**
     * Localizes a DiscreteSigItem as its title and text.
     */
    private static class DiscreteSigItemLocalizer implements ILocalizer<PatientReportedSigInformation.DiscreteSigItem> {
        final Context appContext;

        DiscreteSigItemLocalizer(Context context)
        {
            // Keeps the application context rather than the given one, so the localizer does not
            // hold on to the fragment's activity.
            this.appContext = context.getApplicationContext();
        }

        @Override
        public String getDetailedLocalization(PatientReportedSigInformation.DiscreteSigItem suppressionReason)
        {
            // The detailed and plain localizations return the same string.
            return getLocalization(suppressionReason);
        }

        @Override
        public String getLocalization(PatientReportedSigInformation.DiscreteSigItem suppressionReason)
        {
            // The title is the first format argument and the item text is the second.
            return appContext.getString(OrderResourceIds.discreteSigItemFormat, suppressionReason.getTitle(), suppressionReason.getText());
        }
    }

    /**
     *  Formats sig information into a single delimited text.
     */
    protected static class SigInformationFormatter {
        final Context context;
        final LocaleFormatting settings;

        /**
         * Null items and items with blank text are left out of the summary.
         */
        static boolean hasText(PatientReportedSigInformation.DiscreteSigItem item)
        {
            return item != null && !StringUtilsKt.isBlankText(item.getText(), true);
        }

        static CharSequence join(CharSequence delim, Iterable<CharSequence> tokens, boolean skipEmpty)
        {
            // A SpannableStringBuilder keeps the muted spans of tokens when they are joined. A
            // delimiter is added before a token only once the result is non-empty. Example: ["a",
            // "", "b"] with ", " gives "a, b" when skipEmpty is true, and "a, , b" when it is
            // false.
            Editable result = new SpannableStringBuilder();
            for (CharSequence token : tokens) {
                if (skipEmpty && token.length() == 0) {}
                else {
                    if (result.length() != 0) {
                        result.append(delim);
                    }
                    result.append(token);
                }
            }
            return result;
        }

        CharSequence format(PatientReportedSigInformation.SigInformation info)
        {
            // Unconverted free text takes priority. The whole summary is that text, muted when
            // defaults cannot be used, and the discrete items, PRN reasons and indications are
            // ignored.
            if (!StringUtilsKt.isBlankText(info.getFreeTextSig(), true) && !info.getIsConvertedFTSig()) {
                return new SigItemText(context, info.getFreeTextSig(), info.getCanUseDefaults()).getText();
            }

            PatientReportedSigInformation.DiscreteSigItem[] discreteSigItems = info.getDiscreteSigItems();
            Collection<CharSequence> texts = new ArrayList<CharSequence>(4);

            // Each discrete item with non-blank text adds one token, muted if that item is
            // invalid.
            for (PatientReportedSigInformation.DiscreteSigItem item : discreteSigItems) {
                if (hasText(item)) {
                    texts.add(new SigItemText(context, item).getText());
                }
            }

            // The PRN reasons comment is added as a plain token with no styling.
            if (!StringUtilsKt.isBlankText(info.getPRNReasonsComment(), true)) {
                texts.add(info.getPRNReasonsComment());
            }

            if (!StringUtilsKt.isBlankText(info.getIndications(), true)) {
                // The indications become one token, with the indications comment added after the
                // list separator and a space when present. Example: with the separator ",",
                // formatted text "Indication: pain" and the comment "after surgery", the token is
                // "Indication: pain, after surgery".
                StringBuilder suppressionText = new StringBuilder(context.getString(OrderResourceIds.indicationsFormat, info.getIndications()));
                if (!StringUtilsKt.isBlankText(info.getIndicationsComment(), true)) {
                    suppressionText.append(settings.getListSeparator());
                    suppressionText.append(" ");
                    suppressionText.append(info.getIndicationsComment());
                }
                texts.add(suppressionText.toString());
            }

            // Tokens are joined with the list separator plus a space, and empty tokens are
            // skipped. If no token qualifies, the result is an empty builder.
            return join(settings.getListSeparator() + " ", texts, true);
        }

        SigInformationFormatter(Context context, LocaleFormatting settings)
        {
            this.context = context;
            this.settings = settings;
        }
    }
}
