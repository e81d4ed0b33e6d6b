/*
 * Fetches the call numbers for a message, shows them in up to two tabs, and records a call with a
 * chosen outcome. Arguments supply the message ID, membership, command and patient. Saved state
 * also keeps the response, the loaded flag and the selected phone, so a recreated screen can skip
 * the fetch. After a dial returns, a patient with an encounter is asked for an outcome, and
 * confirming it sends MarkAsCalled for selectedPhone. Success sets result 1 on the host activity
 * and finishes it.
 */
package com.brivitra.inbasket.ibcommand.dialpatient;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandName;
import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.fragments.ReasonDialogFragment;
import com.brivitra.haiku.android.util.IntentFactory;
import com.brivitra.inbasket.ColorRes;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.ViewIds;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.IBPatient;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DialPatientFragment extends HaikuFragment implements ReasonDialogFragment.ReasonDialogListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Becomes true once the call-number response arrives; restored state uses it to choose between
     * reusing the saved response and fetching again.
     */
    private boolean phoneListLoaded;

    private String messageId;
    private String membership;
    /**
     * Holds the phone groups and the call-outcome categories; it stays null until a fetch
     * succeeds.
     */
    private GetPatientCallNumbers.Response callNumbers;
    private IBCommand ibCommand;
    /**
     * The phone the current dial or outcome prompt is about. markAsCalled reads it, and it is
     * cleared by dismissing the outcome dialog or by returning from a dial when there is no
     * encounter.
     */
    private GetPatientCallNumbers.Phone selectedPhone;
    private IBPatient patient;

    /**
     * onCreate and onSaveInstanceState use these same keys, so renaming one means changing it in
     * all three places.
     */
    public static Bundle createArguments(String messageId, String membership, IBCommand ibCommand, IBPatient patient) {
        final Bundle args = new Bundle();
        args.putString("messageID", messageId);
        args.putString("membership", membership);
        args.putSerializable("DialPatientIBCommand", ibCommand);
        args.putSerializable("Patient", patient);
        return args;
    }

    /**
     * The phone is stored first because the confirm callback receives only the category and the
     * explanation, and markAsCalled takes the phone from this field. callNumbers must already be
     * loaded, since the categories come from it.
     */
    public void showCallOutcomeDialog(GetPatientCallNumbers.Phone phone) {
        selectedPhone = phone;
        CallOutcomeDialog dialog = new CallOutcomeDialog();
        ArrayList<GenericCategory> categoryList = new ArrayList<>(Arrays.asList(callNumbers.getCallOutcomeList()));
        dialog.setArguments(CallOutcomeDialog.newArguments(categoryList));
        dialog.show(getChildFragmentManager(), CallOutcomeDialog.class.getName());
    }

    @Override
    public void onReasonConfirmed(GenericCategory category, String contactExplanation, Bundle bundle) {
        markAsCalled(category, contactExplanation);
    }

    /**
     * Dropping the pending phone here keeps a later prompt from reusing a stale choice.
     */
    @Override
    public void onReasonDismissed(Bundle bundle) {
        selectedPhone = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Request 3 is the dial intent started by dialPhone
        if (requestCode == 2) {
            // For request 2, the extras carry the phone under the same key used for saved state.
            // Result 2 asks for its outcome right away, and result 3 dials it first.
            Bundle b = data.getExtras();
            GetPatientCallNumbers.Phone phone = (GetPatientCallNumbers.Phone) b.getSerializable("MarkAsCalledPhone");
            if (resultCode == 2) {
                showCallOutcomeDialog(phone);
            } else if (resultCode == 3) {
                dialPhone(phone);
            }
        } else if (requestCode == 3) {
            // On return from the dialer, only a patient with an encounter is asked for an outcome;
            // otherwise the pending phone is dropped and nothing is recorded.
            if (hasEncounter()) {
                showCallOutcomeDialog(selectedPhone);
            } else {
                selectedPhone = null;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null and the title and subtitle are skipped; the
        // subtitle formatting reads the patient.
        if (getArguments() == null) {
            return;
        }

        // A fresh start reads only the four arguments. A recreated fragment also restores the
        // response, the loaded flag and the pending phone.
        if (savedInstanceState == null) {
            messageId = getArguments().getString("messageID");
            membership = getArguments().getString("membership");
            patient = (IBPatient) getArguments().getSerializable("Patient");
            ibCommand = (IBCommand) getArguments().getSerializable("DialPatientIBCommand");
        } else {
            messageId = savedInstanceState.getString("messageID");
            membership = savedInstanceState.getString("membership");
            phoneListLoaded = savedInstanceState.getBoolean("IsPhoneListLoaded");
            callNumbers = (GetPatientCallNumbers.Response) savedInstanceState.getSerializable("PhoneNumberResponse");
            patient = (IBPatient) savedInstanceState.getSerializable("Patient");
            ibCommand = (IBCommand) savedInstanceState.getSerializable("DialPatientIBCommand");
            selectedPhone = (GetPatientCallNumbers.Phone) savedInstanceState.getSerializable("MarkAsCalledPhone");
        }

        setTitle(StringIds.DIAL_PATIENT_TITLE);
        setSubtitle(new PatientFormatter(getHostActivity()).formatPatientInFormat(PatientFormatter.PatientFormat.DEFAULT_PATIENT_FORMAT, IBPatient.toPatient(patient), true, false));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootLayout = (CoordinatorLayout) inflater.inflate(LayoutIds2.DIAL_PATIENT_LAYOUT, container, false);

        rootLayout.setVisibility(View.INVISIBLE);
        Toolbar toolbar = (Toolbar) rootLayout.findViewById(ViewIds.DIAL_PATIENT_TOOLBAR);
        getHaikuActivity().setSupportActionBar(toolbar);
        viewPager = (ViewPager) rootLayout.findViewById(ViewIds.DIAL_PATIENT_VIEW_PAGER);
        tabLayout = (TabLayout) rootLayout.findViewById(ViewIds.DIAL_PATIENT_TAB_LAYOUT);

        viewPager.setPageMargin(2);
        viewPager.setPageMarginDrawable(ColorRes.PAGE_MARGIN_COLOR);
        // The page listener moves the tab indicator on a swipe, and the tab listener moves the
        // pager on a tap, so the two stay in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        setContentView(rootLayout);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        // A refresh always fetches again, even when a response is already held.
        loadPhoneNumbers();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Everything onCreate restores is written here, including the whole response, so rotating
        // after a load needs no further server call.
        outState.putString("messageID", messageId);
        outState.putString("membership", membership);
        outState.putBoolean("IsPhoneListLoaded", phoneListLoaded);
        outState.putSerializable("PhoneNumberResponse", callNumbers);
        outState.putSerializable("Patient", patient);
        outState.putSerializable("DialPatientIBCommand", ibCommand);
        outState.putSerializable("MarkAsCalledPhone", selectedPhone);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new fragment, or a restored one whose fetch never finished, fetches again; only a
        // restored fragment with phoneListLoaded set reuses the saved response.
        if (savedInstanceState == null) {
            loadPhoneNumbers();
        } else if (phoneListLoaded) {
            showContent();
        } else {
            loadPhoneNumbers();
        }
    }

    /**
     * Builds the All tab's sections in a fixed order: patient and confidential, then other, then
     * pharmacy. addPhoneGroup drops any section that is null or empty, so a response with only
     * pharmacy phones yields one group.
     */
    private ArrayList<PhoneGroup> getPhoneGroups() {
        ArrayList<PhoneGroup> phoneGroupList = new ArrayList<>();

        addPhoneGroup(phoneGroupList, getString(StringIds.PATIENT_AND_CONFIDENTIAL_PHONES),
                callNumbers.getPatientAndConfidentialPhones());

        addPhoneGroup(phoneGroupList, getString(StringIds.OTHER_PHONES),
                callNumbers.getOtherPhones());

        addPhoneGroup(phoneGroupList, getString(StringIds.PHARMACY_PHONES),
                callNumbers.getPharmacyPhones());

        return phoneGroupList;
    }

    /**
     * Recent phones go into a single untitled group, so the list shows them without a header row.
     */
    private ArrayList<PhoneGroup> getRecentPhoneGroups() {
        ArrayList<PhoneGroup> phoneGroupList = new ArrayList<>();
        addPhoneGroup(phoneGroupList, "", callNumbers.getRecentPhones());
        return phoneGroupList;
    }

    private boolean hasRecentPhones() {
        return callNumbers.getRecentPhones() != null && callNumbers.getRecentPhones().length > 0;
    }

    private boolean hasEncounter() {
        return !TextUtils.isEmpty(patient.getEncounter());
    }

    /**
     * Counts only the three lists on the All tab, so a response that has recent phones alone gets
     * only the Recent tab.
     */
    private boolean hasAnyPhones() {
        return (callNumbers.getPatientAndConfidentialPhones() != null && callNumbers.getPatientAndConfidentialPhones().length > 0) ||
                (callNumbers.getOtherPhones() != null && callNumbers.getOtherPhones().length > 0) ||
                (callNumbers.getPharmacyPhones() != null && callNumbers.getPharmacyPhones().length > 0);
    }

    private boolean hasTelephony() {
        PackageManager packageManager = getHostActivity().getPackageManager();
        return packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    private void addPhoneGroup(ArrayList<PhoneGroup> phoneGroupList,
                               String title, GetPatientCallNumbers.Phone[] phoneList) {
        if (phoneList == null || phoneList.length == 0) {
            return;
        }
        phoneGroupList.add(new PhoneGroup(title, phoneList));
    }

    private void dialPhone(GetPatientCallNumbers.Phone phone) {
        // Trims the number and adds the tel prefix, so " 12345 " becomes tel:12345. The phone is
        // stored before the dial starts so that the request-3 result can find it.
        String number = "tel:" + phone.getNumber().trim();
        Intent callIntent = IntentFactory.createDialIntent(getContext(), number);
        selectedPhone = phone;
        startActivityForResult(callIntent, 3);
    }

    private void loadPhoneNumbers() {
        // Shows progress and then sends the fetch; the reply goes to the handler whose CommandName
        // matches this command name.
        showProgressBar();

        final GetPatientCallNumbers.Request request = new GetPatientCallNumbers.Request();
        request.setMessageID(messageId);
        final Command<GetPatientCallNumbers.Request, GetPatientCallNumbers.Response> command = getEpicConnection()
                .createCommand("Epic.Mobile.InBasket.GetPatientCallNumbers",
                        request, GetPatientCallNumbers.Response.class);
        command.beginExecuteWithEvents(this);
    }

    private void markAsCalled(GenericCategory category, String contactExplanation) {
        // Reads selectedPhone, so it must be set. The request carries the phone's number,
        // relation, name and type, along with the message, membership, explanation, outcome value,
        // command and server info.
        final Command<MarkAsCalled.Request, MarkAsCalled.Response> command = getEpicConnection().createCommand(
                "Epic.Mobile.InBasket.MarkAsCalled",
                MarkAsCalled.createRequest(selectedPhone.getNumber(), messageId, selectedPhone.getRelation(),
                        selectedPhone.getName(), selectedPhone.getPhoneType(), membership, contactExplanation,
                        category.getValue(), ibCommand, getEpicConnection().getServerInfo()),
                MarkAsCalled.Response.class
        );
        // The indicator stays up until the response handler hides it, on both success and error.
        LoadingIndicator.show(this);
        command.beginExecuteWithEvents(this);
    }

    @CommandName(name = "Epic.Mobile.InBasket.GetPatientCallNumbers")
    private void processGetPatientCallNumbersResponse(
            final Command<GetPatientCallNumbers.Request, GetPatientCallNumbers.Response> command) {
        // On error the flag stays false and callNumbers keeps its earlier value, so restored state
        // or a refresh will fetch again.
        if (command.getError() != null) {
            showError(command.getError());
            return;
        }

        callNumbers = command.getResponse();
        phoneListLoaded = true;
        showContent();
    }

    @CommandName(name = "Epic.Mobile.InBasket.MarkAsCalled")
    private void processMarkAsCalledResponse(
            final Command<MarkAsCalled.Request, MarkAsCalled.Response> command) {
        // Two kinds of failure each show a short toast and keep the screen open: a command error,
        // shown by its internal message, and a reply with a non-empty error message.
        LoadingIndicator.hide(this);
        if (command.hasError()) {
            Toast.makeText(getHostActivity(), command.getError().getInternalMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(command.getResponse().getErrorMessage())) {
            Toast.makeText(getHostActivity(), command.getResponse().getErrorMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Success returns result code 1 with an empty intent to the host activity's caller and
        // closes the activity.
        getHostActivity().setResult(1, new Intent());
        getHostActivity().finish();
    }

    @Override
    protected void showContent() {
        if (callNumbers == null) {
            return;
        }

        // Builds at most two pages: Recent first when recent phones exist, then All when any of
        // the three grouped lists has phones. With neither, the pager gets an adapter with no
        // pages.
        List<Fragment> fragments = new ArrayList<>(2);
        List<String> titles = new ArrayList<>(2);
        boolean hasEncounter = hasEncounter();
        boolean hasTelephony = hasTelephony();

        if (hasRecentPhones()) {
            PhoneListFragment recentPhonesFragment = new PhoneListFragment();
            recentPhonesFragment.setArguments(PhoneListFragment.createArguments(getRecentPhoneGroups(), hasEncounter, hasTelephony));
            fragments.add(recentPhonesFragment);
            titles.add(getString(StringIds.RECENT_PHONES));
        }
        if (hasAnyPhones()) {
            PhoneListFragment allPhonesFragment = new PhoneListFragment();
            allPhonesFragment.setArguments(PhoneListFragment.createArguments(getPhoneGroups(), hasEncounter, hasTelephony));
            fragments.add(allPhonesFragment);
            titles.add(getString(StringIds.ALL_PHONES));
        }

        // Each call replaces the adapter, and setupWithViewPager rebuilds the tabs from the
        // adapter's page titles.
        viewPager.setAdapter(new DialPagerAdapter(getChildFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(viewPager);

        super.showContent();
    }

    /**
     * The base showContent is called rather than this class's, so no tabs are built from a missing
     * response.
     */
    @Override
    protected void showError(CharSequence errorTitle, CommandError error) {
        super.showError(errorTitle, error);
        // Still show the content after reporting the error
        super.showContent();
    }

    /**
     * A fixed set of page fragments, with each title at the same index as its page. Both lists are
     * copied, so later changes by the caller do not reach the pager.
     */
    protected class DialPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments;
        private final List<String> titles;

        DialPagerAdapter(FragmentManager fm,
                         List<Fragment> fragments, List<String> titles) {
            super(fm);

            this.fragments = new ArrayList<>(fragments);
            this.titles = new ArrayList<>(titles);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
