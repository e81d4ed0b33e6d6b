/*
 * Shows a patient header for a chat and, unless told not to, lets the user open that patient by
 * tapping it. newInstance puts three flags into the fragment arguments, and onCreateSecure reads
 * them back into fields. onCreateView uses the dontAllowOpening flag to decide whether to attach
 * the tap handler. bindPatientData uses the other two flags to add notice rows and to set the
 * header padding and colour. A tap goes to openPatient, which either hands the patient to a
 * PatientOpenListener or launches it through DeepLinks, depending on RoverCheck.
 */
package com.brivitra.clinical.securechat.conversation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivitra.clinical.securechat.ColorRes;
import com.brivitra.clinical.securechat.DimenRes;
import com.brivitra.clinical.securechat.LayoutRes;
import com.brivitra.clinical.securechat.SecureChatStrings;
import com.brivitra.haiku.android.clinicalreview.PatientPhotoFragment2;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;

public class ChatPatientHeaderFragment extends PatientPhotoFragment2 {

    /**
     * Bundle keys that carry the newInstance flags through the fragment arguments; onCreateSecure
     * reads each one back with a default of false.
     */
    private static final String ARGS_NO_OPEN = "ChatPatientHeaderFragment_dontAllowOpening";
    private static final String ARGS_PATIENT_IN_CONVERSATION = "ChatPatientHeaderFragment_patientInConversation";
    private static final String ARGS_PROXY_IN_CONVERSATION = "ChatPatientHeaderFragment_proxyInConversation";

    private boolean dontAllowOpening; // the opening of a patient is suppressed
    private boolean patientInConversation; // show a message that the patient is in the conversation
    private boolean proxyInConversation; // show a message that a proxy is in the conversation

    /**
     * Passing the flags through setArguments rather than setting fields means the framework keeps
     * them in the Bundle when it recreates the fragment.
     */
    public static ChatPatientHeaderFragment newInstance(boolean dontAllowOpening, boolean patientInConversation, boolean proxyInConversation) {
        ChatPatientHeaderFragment fragment = new ChatPatientHeaderFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARGS_NO_OPEN, dontAllowOpening);
        args.putBoolean(ARGS_PATIENT_IN_CONVERSATION, patientInConversation);
        args.putBoolean(ARGS_PROXY_IN_CONVERSATION, proxyInConversation);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Left empty without calling super, so neither this fragment nor its base adds menu items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    /**
     * Also empty without super, so no menu state is changed here before display.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);
        setInteractionDisabled(true);

        // With no arguments, all three flags keep their default of false, so opening is allowed
        // and no notices appear.
        Bundle args = getArguments();
        if (args != null) {
            dontAllowOpening = args.getBoolean(ARGS_NO_OPEN, false);
            patientInConversation = args.getBoolean(ARGS_PATIENT_IN_CONVERSATION, false);
            proxyInConversation = args.getBoolean(ARGS_PROXY_IN_CONVERSATION, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View baseLayout = super.onCreateView(inflater, container, savedInstanceState);

        if (baseLayout == null) {
            return null; // the base did not inflate a layout
        }

        // When opening is suppressed, no listener is attached, so a tap on the header does
        // nothing.
        if (!dontAllowOpening) {
            baseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPatient();
                }
            });
        }

        return baseLayout;
    }

    // ************************************************
    // Open patient
    // ************************************************
    private void openPatient() {
        // On the RoverCheck path, the patient goes first to the target fragment and then to the
        // hosting activity. If neither implements PatientOpenListener, the tap has no effect.
        if (RoverCheck.isRover()) {
            Object target = getTargetFragment();
            if (!dispatchPatient(target, getPatient())) {
                dispatchPatient(getHaikuActivity(), getPatient());
            }
        } else {
            // Otherwise the patient is opened through a deep link built from its ID and DAT,
            // tagged with SecureChat as the open source.
            DeepLinks.launchPatient(getContext(), getPatient().getID(), getPatient().getDAT(), OpenPatientSource.SecureChat);
        }
    }

    /**
     * Returns true only when the patient is non-null and the listener implements
     * PatientOpenListener. A false result lets openPatient try the next candidate.
     */
    private boolean dispatchPatient(Object listener, Patient patient) {

        if (patient == null) {
            return false;
        }

        if (listener instanceof PatientOpenListener) {
            ((PatientOpenListener) listener).onPatientOpen(patient);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.patientHeaderLayout;
    }

    @Override
    protected void bindPatientData() {
        super.bindPatientData();

        ViewGroup contentContainer = getContentContainer();
        // The container is emptied on every bind, so rebinding does not stack duplicate notice
        // rows.
        contentContainer.removeAllViewsInLayout();

        if (patientInConversation) {
            // Inflating with attachToRoot false gives back the TextView itself to set text on, and
            // addView then attaches it.
            TextView patientInConversationTextView = (TextView) LayoutInflater.from(getContext()).inflate(LayoutRes.patientNoticeLayout, getContentContainer(), false);
            patientInConversationTextView.setText(getString(SecureChatStrings.patientInConversationText));
            contentContainer.addView(patientInConversationTextView);
        }

        if (proxyInConversation) {
            TextView proxyInConversationTextView = (TextView) LayoutInflater.from(getContext()).inflate(LayoutRes.patientNoticeLayout, getContentContainer(), false);
            proxyInConversationTextView.setText(getString(SecureChatStrings.proxyInConversationText));
            contentContainer.addView(proxyInConversationTextView);
        }

        // The patient notice and the proxy notice can both show. Padding and the header colour are
        // applied if either shows; otherwise the header collapses to zero padding and the
        // container is removed from layout.
        if (proxyInConversation || patientInConversation) {

            // Stays 0 when the fragment has no context, so the background colour value is then 0.
            int headerBackgroundColor = 0;
            if (getContext() != null) {
                headerBackgroundColor = ContextCompat.getColor(getContext(), ColorRes.headerBackgroundColor);
            }

            setBackgroundPaddingAndColor(getResources().getDimensionPixelSize(DimenRes.headerPadding), headerBackgroundColor);
            contentContainer.setVisibility(View.VISIBLE);
        } else {
            setBackgroundPaddingAndColor(0, 0);
            contentContainer.setVisibility(View.GONE);
        }
    }

    public interface PatientOpenListener {
        void onPatientOpen(Patient patient);
    }
}
