/*
 * Builds the detail screen for one offline documentation check message once the base class signals
 * that the details are ready. onDetailsReady first checks that a patient with an ID is known. It
 * then places an OfflineDocCheckWebFragment in the report container, with arguments built for the
 * offline documentation checks report type. After that it fills the header views, call
 * information, status line, plain and formatted bodies and the embedded report HTML, all read from
 * getResponse(). Both HTML paths end in loadReportHtml, which leaves a web view untouched when it
 * has nothing to show, while getDisabledCommandTypes separately disables Reply to All whenever
 * plain Reply is also offered.
 */
package com.brivitra.inbasket.offlinedocumentationchecks;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.haiku.android.infrastructure.fragments.ReportHtmlFragment;
import com.brivitra.haiku.resources.clinicalreview.reports.GetReportHTMLIdentifier;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportType;
import com.brivitra.inbasket.ColorRes;
import com.brivitra.inbasket.InBasketCommand;
import com.brivitra.inbasket.MessageDetailBase;
import com.brivitra.inbasket.PromptDialogBase;
import com.brivitra.inbasket.ViewIds;
import com.brivitra.inbasket.model.CallInformation;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.ValueBuilder;

import java.util.EnumSet;
import java.util.Set;

/**
 * Shows the details for an offline documentation check InBasket message.
*
 */
public class OfflineDocCheckDetailsFragment extends MessageDetailBase {
    @Override
    protected Set<InBasketCommand> getDisabledCommandTypes(){
        // Starts from an empty set, so every available command stays enabled unless the loop below
        // adds it.
        EnumSet<InBasketCommand> disabledCommandTypes = EnumSet.noneOf(InBasketCommand.class);

        for (IBCommand command : getAvailableCommands()) {
            // Reply to All is disabled only when Reply is also available; for example, available
            // commands Reply and ReplyToAll give a set holding just ReplyToAll, while ReplyToAll
            // alone gives an empty set.
            if(command.getEpicCommand() == InBasketCommand.ReplyToAll && hasCommand(InBasketCommand.Reply)){
                disabledCommandTypes.add(command.getEpicCommand());
            }
        }
        return disabledCommandTypes;
    }



    /**
     * Wraps a report body in a full HTML 4.01 document whose head turns off phone-number
     * detection, sets the viewport and names a stylesheet and a script by relative path; those
     * paths resolve against the asset base URL that loadReportHtml passes to the web view.
     */
    private static String wrapInHtmlDocument(String htmlBody){
        return "<!DOCTYPE HTML PUBLIC " +
                "\"-//W3C//DTD HTML 4.01 Transitional//EN\" " +
                "\"http://www.w3.org/TR/html4/loose.dtd\">" +
                "<HTML xmlns=\"http://www.w3.ord/1999/xhtml\">" +
                "<HEAD><meta name=\"format-detection\" content=\"telephone=no\" /><meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; maximum-scale=2.0;\" />" +
                "<link rel=\"stylesheet\" type=\"text/css\" href=\"bpaReport.css\" /><script type=\"text/javascript\" src=\"iPhoneAnim.js\" ></script> </HEAD><BODY ORIENT=\"portrait\" \">" +
                htmlBody +
                "</BODY></HTML>";
    }

    private void loadReportHtml(String htmlText, WebView webView){
        // Null or empty text returns before any change, so the web view keeps its current
        // visibility and only becomes visible when there is content to load.
        if(TextUtils.isEmpty(htmlText)){
            return;
        }
        webView.setVisibility(View.VISIBLE);
        webView.setBackgroundColor(ContextCompat.getColor(getContext(), ColorRes.reportBackground));
        // The asset base URL lets relative references such as bpaReport.css load from the app's
        // assets; the last argument is only the history URL, not a source of content.
        webView.loadDataWithBaseURL("file:///android_asset/", htmlText, "text/html", "utf-8", "about:haiku_base_report_placeholder");
    }

    /**
     * Copies the call-back flag, phone error message and phone number into a new object;
     * getResponse().getCallInformation() must be non-null here.
     */
    private CallInformation buildCallInformation(){
        CallInformation callInfo = new CallInformation();
        callInfo.setShouldCallMe(getResponse().getCallInformation().getShouldCallMe());
        callInfo.setPhoneErrorMessage(getResponse().getCallInformation().getPhoneErrorMessage());
        callInfo.setPhoneNumber(getResponse().getCallInformation().getPhoneNumber());

        return callInfo;
    }

    private void bindMessageDetails(){
        final TextView sentTimeView = rootView.findViewById(ViewIds.detailSentTime);
        final TextView subjectView = rootView.findViewById(ViewIds.detailSubject);
        final float density = getResources().getDisplayMetrics().scaledDensity;
        // The subject size is a pixel dimension, and dividing by scaledDensity converts it to the
        // sp unit that setTextSize(float) expects; for example, 48 px at a scaled density of 3.0
        // gives 16 sp.
        final float sp = getResources().getDimension(PromptDialogBase.subjectTextSize) / density;
        // Each header view may be absent from the layout, so it is only set when found.
        if (subjectView != null) {
            subjectView.setTextSize(sp);
            subjectView.setText(getResponse().getSubject());
        }
        if(sentTimeView != null){
            sentTimeView.setText(getResponse().getDisplaySentTime());
        }

        bindCallInformation(buildCallInformation());
        // getResponse().getActionDue() must be non-null for the status line.
        setStatusLine(getResponse().getActionDue().getActionDescription());
        bindMessageBody();
        bindBpaReport();
    }

    private void bindBpaReport(){
        WebView webView = (WebView)rootView.findViewById(ViewIds.bpaReportWebView);
        String html = null;
        // The report HTML comes from the additional details map under the key bpaHTML; a null map,
        // an empty map or a missing key all leave html null, so loadReportHtml does nothing.
        if(getResponse().getAdditionalMessageDetails() != null && getResponse().getAdditionalMessageDetails().size() > 0) {
            String bpaHtml = getResponse().getAdditionalMessageDetails().get("bpaHTML");
            if (bpaHtml != null) {
                html = wrapInHtmlDocument(bpaHtml);
            }
        }
        loadReportHtml(html, webView);
    }

    private void bindMessageBody(){
        TextView textView = (TextView) rootView.findViewById(ViewIds.messageBodyText);
        // An empty body hides the text view; otherwise each exact <br> tag becomes a newline,
        // since a TextView shows the raw string.
        if(TextUtils.isEmpty(getResponse().getMessageBody())){
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(getResponse().getMessageBody().replace("<br>", "\n"));
        }

        WebView webView = (WebView)rootView.findViewById(ViewIds.formattedBodyWebView);
        String html = null;
        // The formatted body pieces are joined in order with no separator, for example "<p>a" and
        // "b</p>" become "<p>ab</p>"; unlike the report, this HTML is loaded without
        // wrapInHtmlDocument.
        if(getResponse().getFormattedMessageBody() != null) {
            StringBuilder builder = new StringBuilder();
            for (String part : getResponse().getFormattedMessageBody()) {
                builder.append(part);
            }
            html = builder.toString();
        }

        loadReportHtml(html, webView);
    }

    /**
     * Adds the report fragment and binds the message details when the patient is known.
     */
    @Override
    protected void onDetailsReady() {
        if (getPatient() != null && getPatient().getID() != null) {
            // The report request combines the patient ID, encounter, message ID, an empty string
            // argument and the settings under the offline documentation checks report type, and
            // the web fragment reads it back from its arguments.
            GetReportHTMLIdentifier identifier = GetReportHTMLIdentifier.forReportTypeRequest(getIBPatient().getPatientID(), getEncounterDAT(),
                    getMessageId(), "", getEpicSettings(), ReportType.OfflineDocumentationChecks);
            
            Fragment documentationWebFragment = new OfflineDocCheckWebFragment();
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();

            documentationWebFragment.setArguments(ReportHtmlFragment.createArguments(identifier));

            // replace, tagged with the class name, swaps out any report fragment already in the
            // container instead of stacking another one.
            ft.replace(ViewIds.reportContainer, documentationWebFragment, OfflineDocCheckWebFragment.class.getName());
            // commit only schedules the transaction, so the child fragment is not yet attached
            // when bindMessageDetails runs below.
            ft.commit();

            bindMessageDetails();

            // The builder's type, id and code slots carry the sender name, the To description and
            // the CC description, in that order, into bindMessage.
            final ValueBuilder valueBuilder = new ValueBuilder();
            valueBuilder.setType(getResponse().getSenderName());
            valueBuilder.setId(getResponse().getToDescription());
            valueBuilder.setCode(getResponse().getCCDescription());
            bindMessage(valueBuilder.build());
        }
    }

    /**
     * Reloading does nothing here; the details are bound only from onDetailsReady.
     */
    @Override
    public void reload() {
    }
}
