/*
 * Shows a title and message passed in through the arguments and, when the report button is
 * pressed, hides that message and puts a report HTML child fragment for the patient's
 * medications-and-allergies report in its place. onAttach requires the parent fragment to
 * implement PatientContext. onViewCreated caches the content view and wires the button.
 * onActivityCreated then builds the report identifier from the parent's patient and encounter and
 * fills the text views. The button's click therefore depends on the identifier that
 * onActivityCreated set. Pressing back finishes the whole activity.
 */
package com.brivitra.clinical.orders;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.fragments.ReportHtmlFragment;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.resources.clinicalreview.reports.GetReportHTMLIdentifier;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportType;

public class MessageFragment extends HaikuFragment implements BackNavigable {

    // Builds the arguments holding the title and message to show
    public static Bundle createArguments(CharSequence title, CharSequence message) {
        Bundle arguments = new Bundle();
        arguments.putCharSequence("Title", title);
        arguments.putCharSequence("Message", message);
        return arguments;
    }

    private View contentView;
    private GetReportHTMLIdentifier reportIdentifier;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The parent cast was checked in onAttach.
        PatientContext patientContext = (PatientContext)getParentFragment();
        // Patient and encounter both come from the parent fragment.
        reportIdentifier = GetReportHTMLIdentifier.forReportTypeRequest( patientContext.getPatient().getID(),
                                                                         Encounter.getDAT(patientContext.getEncounter()),
                                                                         "",
                                                                         "",
                                                                         getEpicSettings(),
                                                                         ReportType.MedicationsAndAllergies );

        Bundle arguments = getSecureArguments();
        CharSequence message = arguments.getCharSequence("Message");
        CharSequence title = arguments.getCharSequence("Title");
        // The text is set only when both values are non-empty; if either is empty, the layout's
        // own text stays.
        if(!StringUtilsKt.isEmptySequence(message) && !StringUtilsKt.isEmptySequence(title)) {
            // contentView was cached in onViewCreated, which runs before onActivityCreated in the
            // fragment lifecycle.
            TextView titleView = (TextView)contentView.findViewById(OrderViewIds.messageTitle);
            TextView messageView = (TextView)contentView.findViewById(OrderViewIds.messageText);
            titleView.setText(title);
            messageView.setText(message);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Checking here makes a wrong parent fail at attach with a clear message, before the
        // unchecked cast in onActivityCreated can run.
        if(!(getParentFragment() instanceof PatientContext)) {
            throw new ClassCastException("Parent fragment of " + getClass().getName() + " must implement " + PatientContext.class.getSimpleName());
        }
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);
        setTitle(OrderResourceIds.medicationsAndAllergiesTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        // The root gets the container id so that the child transaction in the click handler can
        // replace into it; the inflated message layout becomes its child.
        root.setId(OrderViewIds.messageContainer);
        inflater.inflate(OrderLayoutIds.messageFragment, root, true);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view reference so the destroyed view is not kept alive by the fragment.
        contentView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        reportIdentifier = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view.findViewById(OrderViewIds.messageContent);
        Button completeButton = (Button)view.findViewById(OrderViewIds.reportButton);
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message layout is a plain view, not a fragment, so replace would not remove
                // it; it is hidden so that only the report shows in the container.
                contentView.setVisibility(View.GONE);
                Bundle bundle = ReportHtmlFragment.createArgumentsWithTitle(reportIdentifier, getString(OrderResourceIds.medicationsAndAllergiesTitle));
                Fragment fragment = FragmentUtils.instantiateFragment(getActivity(),
                                                                      ReportHtmlFragment.class.getName(),
                                                                      bundle);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                // The report fades in, and 0 means no exit animation.
                transaction.setCustomAnimations(android.R.anim.fade_in, 0);
                // The transaction uses the child fragment manager because the container belongs to
                // this fragment's own view.
                transaction.replace(OrderViewIds.messageContainer, fragment);
                transaction.commit();
            }
        });
    }

    @Override
    public boolean canGoBack() {
        // Going back closes the whole activity
        getActivity().finish();
        return true;
    }
}
