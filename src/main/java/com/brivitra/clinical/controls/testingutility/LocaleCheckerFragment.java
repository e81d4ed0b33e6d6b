/*
 * Shows a three-column table that compares two samples for each locale the server reports: a
 * number formatted with the server's separators, and the same number built from the device's
 * DecimalFormatSymbols for that locale. Rows where the two differ are coloured red. On resume with
 * an authenticated connection, or on refresh, the fragment sends a locale-info command and shows a
 * progress bar. LocaleCommandCallback receives the completion and routes it through
 * onCommandFinished to handleResponse, which either shows the error or rebuilds the table.
 * onCreateView must run first because it assigns separatorTable, which every row builder uses.
 */
package com.brivitra.clinical.controls.testingutility;

import com.brivitra.clinical.controls.testingutility.command.GetAllLocaleInfo;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brivitra.communication.Command;
import com.brivitra.communication.Connection;
import com.brivitra.controls.R;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.model.LocaleInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class LocaleCheckerFragment extends HaikuFragment<Object, Object> {

    /**
     * Assigned in onCreateView; populateRows and both row builders need it set.
     */
    private TableLayout separatorTable;

    private char decimalSeparatorFor(LocaleInfo localeInfo) {
        String localeIdentifier = localeInfo.getLocaleIdentifier();
        // The identifier is expected as language-country: "de-CH" splits into ["de", "CH"] and
        // becomes Locale("de", "CH"). An identifier with no "-" gives a one-element list, and
        // get(1) throws IndexOutOfBoundsException.
        List<String> strings = localeIdentifier != null ? StringsKt.split(localeIdentifier, new String[]{"-"}, false, 0) : null;
        Locale locale = new Locale(strings != null ? strings.get(0) : null, strings != null ? strings.get(1) : null);
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(locale);
        return decimalFormatSymbols.getDecimalSeparator();
    }

    private char groupingSeparatorFor(LocaleInfo localeInfo) {
        String localeIdentifier = localeInfo.getLocaleIdentifier();
        List<String> strings = localeIdentifier != null ? StringsKt.split(localeIdentifier, new String[]{"-"}, false, 0) : null;
        Locale locale = new Locale(strings != null ? strings.get(0) : null, strings != null ? strings.get(1) : null);
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(locale);
        char sep = decimalFormatSymbols.getGroupingSeparator();
        // Any Unicode space separator, such as a no-break space, is returned as a plain space, so
        // it compares equal to a server sample normalised the same way.
        if (Character.isSpaceChar(sep)) {
            return ' ';
        }
        return sep;
    }

    // Builds a sample number such as "1,000.0" from the given separators.
    private String formatNumberSample(char decimalSeparator, char groupingSeparator) {
        // Normalising here lets the server and client samples match when they differ only in the
        // kind of space or in the quote character below; for example, decimal ',' and grouping '.'
        // give "1.000,0".
        char control = groupingSeparator;
        if (Character.isSpaceChar(groupingSeparator)) {
            control = ' ';
        }
        // The quote character tested here is written as a plain apostrophe.
        if (groupingSeparator == '\u2019') {
            control = '\'';
        }

        StringBuilder sampleNumber = new StringBuilder();
        sampleNumber.append('1');
        sampleNumber.append(control);
        sampleNumber.append("000");
        sampleNumber.append(decimalSeparator);
        sampleNumber.append('0');
        return sampleNumber.toString();
    }

    private void populateRows(GetAllLocaleInfo.Response response) {
        // Clearing first makes each response replace the table rather than append to rows from an
        // earlier refresh.
        separatorTable.removeAllViews();
        addHeaderRow();
        List<LocaleInfo> allLocaleInfo = response.getAllLocaleInfo();
        for (LocaleInfo localeInfo : allLocaleInfo) {
            // Only locales with a non-empty name, decimal separator, grouping separator and
            // identifier get a row, which guarantees that the charAt(0) calls in addLocaleRow have
            // a character to read; any other locale is skipped without notice.
            if  (localeInfo.getLocaleName() != null && !Intrinsics.areEqual(localeInfo.getLocaleName(), "")) {
                if (localeInfo.getDecimalSeparator() != null && !Intrinsics.areEqual(localeInfo.getDecimalSeparator(), "")) {
                    if (localeInfo.getGroupingSeparator() != null && !Intrinsics.areEqual(localeInfo.getGroupingSeparator(), "")) {
                        if (localeInfo.getLocaleIdentifier() != null && !Intrinsics.areEqual(localeInfo.getLocaleIdentifier(), "")) {
                            addLocaleRow(localeInfo);
                        }
                    }
                }
            }
        }
    }

    private void addHeaderRow() {
        // requireActivity throws if the fragment is not attached, so rows can only be built while
        // it is attached.
        TableRow tableRow = new TableRow(requireActivity());
        TextView localeTitle = new TextView(requireActivity());
        TextView serverColumnTitle = new TextView(requireActivity());
        TextView clientColumnTitle = new TextView(requireActivity());
        localeTitle.setText("Locale");
        serverColumnTitle.setText("Server");
        clientColumnTitle.setText("Client");
        localeTitle.setTypeface(null, Typeface.BOLD);
        serverColumnTitle.setTypeface(null, Typeface.BOLD);
        clientColumnTitle.setTypeface(null, Typeface.BOLD);
        tableRow.addView(localeTitle);
        tableRow.addView(serverColumnTitle);
        tableRow.addView(clientColumnTitle);
        // If onCreateView has not yet assigned the table, this throws instead of adding the row.
        TableLayout table = separatorTable;
        if (table != null) {
            table.addView(tableRow);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("separatorTable");
            throw null;
        }
    }

    private void addLocaleRow(LocaleInfo localeInfo) {
        TableRow tableRow = new TableRow(requireActivity());
        TextView localeName = new TextView(requireActivity());
        TextView serverFormat = new TextView(requireActivity());
        TextView clientFormat = new TextView(requireActivity());
        String decimalSeparator = localeInfo.getDecimalSeparator();
        if (decimalSeparator != null) {
            // Only the first character of each server separator string is used.
            char serverDecimalSeparator = decimalSeparator.charAt(0);
            String groupingSeparator = localeInfo.getGroupingSeparator();
            if (groupingSeparator != null) {
                char serverGroupingSeparator = groupingSeparator.charAt(0);

                String serverSampleNumber = formatNumberSample(serverDecimalSeparator, serverGroupingSeparator);
                // The client sample is recomputed on the device from the locale identifier, not
                // taken from the response.
                String clientSampleNumber = formatNumberSample(decimalSeparatorFor(localeInfo), groupingSeparatorFor(localeInfo));
                localeName.setText(localeInfo.getLocaleName());
                serverFormat.setText(serverSampleNumber);
                clientFormat.setText(clientSampleNumber);

                // A difference in either separator makes the strings differ, so the whole row
                // turns red; matching rows keep the default colours.
                if (!Intrinsics.areEqual(serverSampleNumber, clientSampleNumber)) {
                    localeName.setTextColor(Color.RED);
                    serverFormat.setTextColor(Color.RED);
                    clientFormat.setTextColor(Color.RED);
                }
                tableRow.addView(localeName);
                tableRow.addView(serverFormat);
                tableRow.addView(clientFormat);

                TableLayout table = separatorTable;
                if (table != null) {
                    table.addView(tableRow);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("separatorTable");
                    throw null;
                }
            }
        }
        // Reached only when a separator string is null, which populateRows' filter rules out; it
        // throws a NullPointerException.
        Intrinsics.throwNpe();
        throw null;
    }

    private void requestLocaleInfo() {
        Command<GetAllLocaleInfo.Request, GetAllLocaleInfo.Response> localeCommand =
                new Command<>(getEpicConnection(),
                        "Epic.Mobile.I18N.GetAllLocaleInfo",
                        GetAllLocaleInfo.Request.class,
                        GetAllLocaleInfo.Response.class);
        // The progress bar stays up until handleResponse calls showError or showContent.
        showProgressBar();
        // Passing this fragment as the owner lets the callback hand the finished command back to
        // it.
        localeCommand.beginExecute(this, new LocaleCommandCallback());
    }

    // Called by LocaleCommandCallback when the command completes.
    public static final void onCommandFinished(LocaleCheckerFragment fragment,
            Command<GetAllLocaleInfo.Request, GetAllLocaleInfo.Response> command) {
        fragment.handleResponse(command);
    }

    @SuppressLint("ShowToast")
    private final void handleResponse(
            Command<GetAllLocaleInfo.Request, GetAllLocaleInfo.Response> command) {
        if (command.hasError()) {
            showError(command.getError());
        } else {
            GetAllLocaleInfo.Response response = command.getResponse();
            Intrinsics.checkExpressionValueIsNotNull(response, "command.response");
            // The table is rebuilt before showContent, so the content appears already filled.
            populateRows(response);
            showContent();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        View view = inflater.inflate(R.layout.locale_checker_fragment, container, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(R.layou\u2026agment, container, false)");
        TextView titleView = (TextView) view.findViewById(R.id.diagnostics_section_title);
        Intrinsics.checkExpressionValueIsNotNull(titleView, "view.findViewById(R.id.diagnostics_section_title)");
        View findViewById = view.findViewById(R.id.locale_number_separator_table);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "view.findViewById(R.id.l\u2026e_number_separator_table)");
        separatorTable = (TableLayout) findViewById;
        TableLayout table = separatorTable;
        if (table != null) {
            // Stretching all three columns makes them share the table's spare width.
            table.setColumnStretchable(0, true);
            TableLayout table2 = separatorTable;
            if (table2 != null) {
                table2.setColumnStretchable(1, true);
                TableLayout table3 = separatorTable;
                if (table3 != null) {
                    table3.setColumnStretchable(2, true);

                    setTitle("Locale Checker");
                    // The inflated layout goes to setContentView; the view returned is whatever
                    // the base fragment's onCreateView gives back.
                    setContentView(view);
                    return super.onCreateView(inflater, container, savedInstanceState);
                }
                Intrinsics.throwUninitializedPropertyAccessException("separatorTable");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("separatorTable");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("separatorTable");
        throw null;
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        // A refresh sends the command again and rebuilds the table from the new response.
        requestLocaleInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so returning to the screen either fetches the data again or,
        // without authentication, prompts again.
        if (!Connection.isAuthenticated(getEpicConnection())) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    getContext());
            alertDialogBuilder.setTitle("Login Required");
            alertDialogBuilder.setMessage("Login to access this utility from the side-menu Epic logo");
            alertDialogBuilder.setPositiveButton("OK", new DialogClickListener(dismissAction));
            alertDialogBuilder.show();
        } else {
            requestLocaleInfo();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }
    
    /**
     * Used by the login dialog's OK button; held in a field so every resume reuses the same
     * instance.
     */
    private final Function2<DialogInterface, Integer, Unit> dismissAction = new DismissAction();

    private final class DismissAction extends Lambda implements Function2 {
        DismissAction() {
            super(2);
        }

        public final void dismiss(DialogInterface dialog, int which) {
            Intrinsics.checkParameterIsNotNull(dialog, "<anonymous parameter 0>");
            // Popping the parent's back stack leaves this screen, since no data can be loaded
            // without a login.
            LocaleCheckerFragment.this.getParentFragmentManager().popBackStack();
        }

        @Override
        public Object invoke(Object dialog, Object which) {
            // Unboxes the generic arguments before calling dismiss, which does not use the button
            // index.
            dismiss((DialogInterface) dialog, ((Number) which).intValue());
            return Unit.INSTANCE;
        }
    }

    private HashMap cache;

    public void clearCache() {
        if (cache != null) {
            cache.clear();
        }
    }




}
