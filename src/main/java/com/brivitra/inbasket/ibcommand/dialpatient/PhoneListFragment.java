/*
 * Shows a patient's phone numbers, grouped as PhoneGroup items, in a vertical list with dividers,
 * and turns a tap on a number into an options dialog. The list and two flags arrive in the
 * argument bundle built by createArguments and are read in onCreate. The adapter is attached in
 * onViewCreated, after onCreateView has made the RecyclerView. The dialog's result goes to this
 * fragment's parent rather than to the fragment itself.
 */
package com.brivitra.inbasket.ibcommand.dialpatient;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.ViewIds;

import java.util.ArrayList;
import java.util.Objects;

public class PhoneListFragment extends HaikuFragment implements PhoneNumberAdapter.OnPhoneClickListener {
    private RecyclerView recyclerView;
    private ArrayList<PhoneGroup> phones;
    private boolean includeMarkAsCalled;
    private boolean includeDialNumber;

    /**
     * These keys must match the ones read in onCreate. The list is stored as a Serializable, which
     * is why an ArrayList rather than a List is taken.
     */
    public static Bundle createArguments(ArrayList<PhoneGroup> phones, boolean includeMarkAsCalled, boolean includeDialNumber) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("PhoneList", phones);
        bundle.putBoolean("IncludeMarkAsCalled", includeMarkAsCalled);
        bundle.putBoolean("IncludeDialNumber", includeDialNumber);
        return bundle;
    }

    @Override
    public void onPhoneClick(GetPatientCallNumbers.Phone phone) {
        // Fails fast when there is no parent fragment, since both the dialog's result target and
        // its fragment manager come from the parent.
        Objects.requireNonNull(this.getParentFragment(), "Parent fragment cannot be null if we want to handle phone number selections.");
        // With both flags false a tap does nothing, because the dialog would have no buttons to
        // show.
        if (includeMarkAsCalled || includeDialNumber) {
            PhoneOptionsDialog phoneOptions = new PhoneOptionsDialog();
            phoneOptions.setArguments(PhoneOptionsDialog.createArguments(phone, this.includeMarkAsCalled, this.includeDialNumber));
            // request code under which the parent fragment receives the result
            phoneOptions.setTargetFragment(this.getParentFragment(), 2);
            phoneOptions.show(getParentFragment().getFragmentManager(), PhoneOptionsDialog.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the list stays null and both flags stay false.
        if (this.getArguments() == null) return;

        this.phones = (ArrayList<PhoneGroup>) this.getArguments().getSerializable("PhoneList");
        this.includeMarkAsCalled = this.getArguments().getBoolean("IncludeMarkAsCalled");
        this.includeDialNumber = this.getArguments().getBoolean("IncludeDialNumber");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(LayoutIds2.phoneListLayout, container, false);
        this.recyclerView = view.findViewById(ViewIds.phoneRecyclerView);
        this.recyclerView.addItemDecoration(new DividerItemDecoration(getHostActivity(), DividerItemDecoration.VERTICAL));
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This fragment is passed as the click listener, so taps on rows reach onPhoneClick above.
        recyclerView.setAdapter(new PhoneNumberAdapter(phones, this));
    }

}
