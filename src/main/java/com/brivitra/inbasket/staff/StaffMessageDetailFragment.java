/*
 * Shows the detail view of a staff message. initContent reads the current message from getMessage2
 * and fills the subject, time, plain and HTML bodies and due date. It passes the sender, To and Cc
 * text to bindMessage, then binds call details and the status line before handing off to the
 * superclass. buildCallInformation takes the call-back details from one of two sets of message
 * fields, chosen by whether the connection has the IB_CALL_ME capability.
 */
package com.brivitra.inbasket.staff;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.inbasket.ColorRes;
import com.brivitra.inbasket.InBasketMessageFragment2;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.ViewIds;
import com.brivitra.inbasket.model.CallInformation;
import com.brivitra.inbasket.model.ValueBuilder;

public class StaffMessageDetailFragment extends InBasketMessageFragment2<StaffMessageSummaryImpl, StaffMessage> {

    @Override
    public int getLayoutResource() {
        return LayoutIds2.staffMessageDetail;
    }

    public CallInformation buildCallInformation() {
        CallInformation info = new CallInformation();
        StaffMessage message = getMessage2();

        // With the call-me capability the server sends the call-me details directly
        if (getEpicConnection().hasCapability(HaikuCapability.IB_CALL_ME)) {

            info.setShouldCallMe(message.getCallMeFlag());
            info.setPhoneErrorMessage(message.getPhoneNumberErr());
            info.setPhoneNumber(message.getPhoneNumber());

        } else {

            //Old call me
            info.setShouldCallMe(message.isCallme());
            // Without the capability, the stored call-me value may be a number or a reason text. A
            // value that passes isGlobalPhoneNumber becomes the phone number. Anything else, such
            // as a sentence explaining why no number exists, is set as the phone error message
            // instead.
            if (PhoneNumberUtils.isGlobalPhoneNumber(message.getCallmeNumber())) {
                info.setPhoneNumber(message.getCallmeNumber());
            } else {
                info.setPhoneErrorMessage(message.getCallmeNumber());
            }

        }
        return info;
    }

    @Override
    protected void initContent() {
        // Every later step reads fields of the message, so with no message nothing is bound and
        // the superclass initContent is not called either.
        if (getMessage2() == null)
            return; //bail

        StaffMessage message = getMessage2();

        WebView htmlView;
        TextView bodyView;
        TextView dueDateView;
        TextView timeView;
        TextView subjectView;

        subjectView = (TextView) rootView.findViewById(ViewIds.messageSubject);
        timeView = (TextView) rootView.findViewById(ViewIds.messageTime);
        dueDateView = (TextView) rootView.findViewById(ViewIds.messageDue);
        bodyView = (TextView) rootView.findViewById(ViewIds.messageBody);
        htmlView = (WebView) rootView.findViewById(ViewIds.messageHtmlBody);


        bodyView.setText(StringUtilsKt.convertBrToNewline(message.getBody()));
        subjectView.setText(message.getSubject());

        // The builder's type, id and code slots carry the sender name, the To description and the
        // Cc description, in that order, into bindMessage.
        ValueBuilder senderBuilder = new ValueBuilder();
        senderBuilder.setType(message.getSenderName());
        senderBuilder.setId(getMessage2().getToDescription());
        senderBuilder.setCode(getMessage2().getCcDescription());
        this.bindMessage(senderBuilder.build());

        timeView.setText(message.getTime());

        //Bind due date view
        if (!TextUtils.isEmpty(message.getActionDue())){
            dueDateView.setText(message.getActionDue());

            //overdue items get their own color when the settings allow it
            if (message.isOverdue() && getSummaryHolder().getSettings().getShowOverDue()) {
                dueDateView.setTextColor(getResources().getColor(ColorRes.dueOverdue));
            } else
            dueDateView.setTextColor(getResources().getColor(ColorRes.dueNormal));
        } else {
            dueDateView.setVisibility(View.GONE);
        }

        // An empty HTML body hides the web view so only the plain body shows; getHtmlMessageBody
        // must not return null here or length() throws.
        if(message.getHtmlMessageBody().length() > 0) {
            htmlView.loadDataWithBaseURL(null, message.getHtmlMessageBody(),"text/html","UTF-8", null);
            htmlView.setVisibility(View.VISIBLE);

            // The listener returns true to consume long presses, and long-click is also switched
            // off on the web view.
            htmlView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            htmlView.setLongClickable(false);
        } else { htmlView.setVisibility(View.GONE); }

        bindCallInformation(buildCallInformation());
        setStatusLine(message.getActionFlags());
        // The superclass runs last, after all the message fields above are bound.
        super.initContent();
    }


}
