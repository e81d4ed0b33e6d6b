package com.brivitra.authentication.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.android.TitleValue;
import com.brivitra.authentication.AuthenticationPlan;
import com.brivitra.authentication.AuthenticationUserDetails;
import com.brivitra.authentication.AuthenticationView;
import com.brivitra.authentication.LayoutIds;
import com.brivitra.authentication.Strings;
import com.brivitra.authentication.ViewIds;
import com.brivitra.authentication.devices.AuthenticationDevice;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Hosts one BaseAuthenticationFragment per remaining device, plus a UserId fragment, and tracks
 * progress by index into devices.
 */
public class AuthenticationWorkflowFragment extends HaikuFragment implements
        BaseAuthenticationFragment.AuthenticationHost,
        AuthenticationView, BackNavigable, AuthenticationNotSetupDialog.SetupRequestListener
{
    /**
     * Resolved in onAttach. Every user-facing exit goes through it.
     */
    public interface WorkflowCallback {
        void onCancel();
        void onFinish();
        void onAuthenticate(final AuthenticationPlan plan, final AuthenticationUserDetails details,
                            final ArrayList<String> deviceIds);
    }

    /**
     * If this workflow can finish, a list of user details that includes enough info to complete a workflow. This is
     * to say a list of devices and a user id.
     *
     * The decisions to escalate the workflow is completed by
     * 1.) checking if the workflow can be completed and
     * 2.) Only displaying whatever is completed and NO MORE (it hides all future fragments)
     *
     * The order of the devices here is the order that they will be escalated.
     */
    private AuthenticationPlan authDetails;

    /**
     * Set through setEmpId. completeAuthentication uses loginId when it is empty.
     */
    private String userId;

    /**
     * Optional subtitle to display in the header.
     */
    private String subtitle;

    /**
     * The login ID used to complete authentication.
     */
    private String loginId;

    /** Holds the current list of devices **/
    private ArrayList<AuthenticationDevice> devices;

    /**
     * The ids of the devices that have been completed or replaced by a fallback.
     */
    private HashSet<String> usedDeviceValues;

    /**
     * A record of the index of the device that has been completed.
     * This is relative to the {@link #devices} list.
     */
    private ArrayList<Integer> completedDevices;

    /**
     * A reference to the callback used to communication with the host for finishing/cancelling the authentication workflow.
     */
    private WorkflowCallback callback;

    /**
     * The list of the device fragment tags.
     * This has to match the order of {@link #devices}
     */
    private ArrayList<String> fragmentTags;

    /**
     * If true, the device fragments are allowed to use single sign-on.
     */
    private boolean allowSso;

    /**
     * If true, the header will be visible.
     */
    private boolean showHeader;

    /**
     * The index of the UserIdDevice in the devices list
     */
    private int userIdDeviceIndex;

    /**
     * True once a login ID is known, so the UserId fragment is no longer waited on.
     */
    private boolean hasLoginId;

    /**
     * Returns the ids of the devices at the first positions of the devices list, one for each completed device.
     */
    private List<String> getDeviceIds()
    {
        final List<String> ids = new ArrayList<>();
        for (int i = 0; i < completedDevices.size(); i++)
        {
            final AuthenticationDevice device = devices.get(i);
            ids.add(device.getDeviceID());
        }
        return ids;
    }

    /**
     * Returns the index of the next device that needs to be completed. If all devices have been escalated through,
     * -1 is returned.
     * This could also possibly return an optional device, as that is the next device to support the workflow.
     */
    private int getNextDeviceIndex()
    {
        // The first gap wins, so devices complete in list order. With completedDevices [0, 2] out
        // of 4 devices this returns 1. An empty list gives -1.
        for (int i = 0; i < devices.size(); i++)
        {
            if (!completedDevices.contains(i))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the fragment for the current device.
     */
    BaseAuthenticationFragment getCurrentFragment()
    {
        final FragmentManager manager = getChildFragmentManager();
        // advanceWorkflow only prompts while a device remains, so the tag is not empty there. The
        // cast assumes every child under these tags is a device fragment.
        return (BaseAuthenticationFragment) manager.findFragmentByTag(getEmpId());
    }

    /**
     * Prompts the current fragment to be show whatever buttons it needs to show to continue authentication.
     */
    private void promptCurrent()
    {
        final BaseAuthenticationFragment currentFragment = getCurrentFragment();
        currentFragment.showPanelIfReady();
    }

    private void removeFragments()
    {
        final FragmentManager manager = getChildFragmentManager();
        final FragmentTransaction transaction = manager.beginTransaction();
        List<Fragment> fragments = manager.getFragments();

        for (Fragment fragment : fragments)
        {
            transaction.remove(fragment);
        }
        transaction.commit();
        manager.executePendingTransactions();
    }

    /**
     * Updates the state of the workflow to determine what this fragment should be doing.
     *
     * Called at the creation of the workflow and whenever a fallback device is used.
     */
    private boolean initWorkflow()
    {
        // On failure, devices and fragmentTags are left untouched, which means null on the first
        // call.
        if (!AuthenticationPlan.canCompleteExcluding(authDetails, usedDeviceValues, completedDevices))
            return false;

        devices = AuthenticationPlan.getDevicesExcluding(authDetails, usedDeviceValues, completedDevices);
        userIdDeviceIndex = AuthenticationPlan.getUserIdDeviceIndex(devices, authDetails.isFallbackAllowed());

        fragmentTags = new ArrayList<>();

        for (int i = 0; i < devices.size(); i++)
        {
            // Tags are positional ("AuthenticationDeviceFragment_0", "_1", ...). A tag identifies
            // an index into devices, so after a rebuild the same tag can stand for a different
            // device.
            fragmentTags.add(String.format("%s_%s", "AuthenticationDeviceFragment", Integer.toString(i)));
        }
        return true;
    }

    /**
     * Determines if the current workflow is complete.
     */
    private boolean allDevicesComplete()
    {
        return getNextDeviceIndex() == -1;
    }

    /**
     * Completes the authentication if all devices are complete, otherwise prompts the current device.
     */
    private void advanceWorkflow()
    {
        // The keyboard is hidden only while a context exists.
        if (allDevicesComplete())
        {
            if (getContext() != null) {
                KeyboardUtils.hideKeyboard(getContext(), getView());
            }

            completeAuthentication();
        }
        else
        {
            promptCurrent();
        }
    }

    /**
     * Adds the device fragments to the workflow. The UserId fragment is added right before the device at the
     * user id device index.
     */
    private void addDeviceFragments()
    {
        // Nothing to add before initWorkflow has succeeded, or when no devices remain.
        if (fragmentTags == null || fragmentTags.size() == 0)
            return;

        final FragmentManager manager = getChildFragmentManager();
        final FragmentTransaction transaction = manager.beginTransaction();

        for (int i = 0; i < fragmentTags.size(); i++)
        {
            // The UserId fragment goes right before the device at userIdDeviceIndex, using a
            // device built from the plan's config.
            if (i == userIdDeviceIndex)
            {
                final AuthenticationDevice userDevice = new AuthenticationDevice();
                userDevice.setDeviceType(authDetails.getConfig());
                userDevice.setDeviceID(authDetails.getConfig().getValue());
                addDeviceFragment(manager, transaction, userDevice, null, USER_ID_TAG);
            }

            // The fallback is worked out per position, against the current used and completed
            // sets.
            final AuthenticationDevice fallback = AuthenticationPlan.getFallbackDevice(authDetails, usedDeviceValues, completedDevices, i);
            addDeviceFragment(manager, transaction, devices.get(i), fallback, fragmentTags.get(i));
        }

        transaction.commit();
    }

    /**
     * Adds a device fragment to the device stack if no fragment with the tag exists yet.
     */
    private void addDeviceFragment(final FragmentManager manager, final FragmentTransaction transaction, final AuthenticationDevice device, final AuthenticationDevice fallback, final String tag)
    {
        BaseAuthenticationFragment loadedFragment = (BaseAuthenticationFragment) manager.findFragmentByTag(tag);

        // A fragment already found under the tag is kept, so running this again from onStart after
        // a restore does not duplicate cards.
        if (loadedFragment == null)
        {
            final Fragment newFragment = device.getDeviceType().createDeviceFragment();
            final Bundle fragmentArgs = BaseAuthenticationFragment.newArguments(device.getDeviceID(), fallback, allowSso);
            newFragment.setArguments(fragmentArgs);
            transaction.add(ViewIds.container, newFragment, tag);
        }
    }

    /**
     * Returns the initialization arguments for a new {@link AuthenticationWorkflowFragment}.
     * {@param plan} is a AuthenticationPlan object that includes an ordinal, config, and a list of required devices
     * {@param subtitle} is a optional subtitle for the header. it will be hidden if empty
     * {@param showHeader} if true, the workflow will show the header with the logged in user
     * {@param allowSso} if true, then the device fragments are allowed to use single sign-on
     */
    public static Bundle newArguments(final AuthenticationPlan plan, final String subtitle, boolean showHeader, boolean allowSso)
    {
        // The plan must be completable, or onCreate throws.
        final Bundle bundle = new Bundle();
        bundle.putSerializable(AUTH_DETAILS_KEY, plan);
        bundle.putString(SUBTITLE_KEY, subtitle);
        bundle.putBoolean(SHOW_HEADER_KEY, showHeader);
        bundle.putBoolean(ALLOW_SSO_KEY, allowSso);
        return bundle;
    }

    private static final String SUBTITLE_KEY = "Subtitle";
    private static final String AUTH_DETAILS_KEY = "AuthenticationDetails";
    /**
     * Holds the list of completed device indices, not a device.
     */
    private static final String DEVICE_KEY = "CompletedDevicesList";
    private static final String LOGIN_ID_KEY = "AuthenticationLoginID";
    private static final String USER_ID_KEY = "AuthenticationUserID";
    private static final String USED_DEVICES_KEY = "UsedDeviceValues";
    private static final String USER_ID = "UserIDDeviceIndex";
    private static final String SHOW_HEADER_KEY = "ShowHeader";
    private static final String ALLOW_SSO_KEY = "AllowSSO";
    private static final String USER_ID_TAG = "UserIDFragment";

    @Override
    public void onFailure(final String message, final boolean tryAgain)
    {
        // The toast appears only for a non-empty message. The workflow finishes whether or not
        // tryAgain is set.
        if (!TextUtils.isEmpty(message))
        {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
        callback.onFinish();
    }

    @Override
    public void setLoginId(final String loginId)
    {
        this.loginId = loginId;
    }

    @Override
    public boolean isLoginValid()
    {
        // When this is true, onCreate does not preload the stored login id.
        return authDetails.isFallbackAllowed();
    }

    @Override
    public void onDeviceCompleted(final String tag)
    {
        // The UserId fragment marks no index. Its completion only rereads the login id below.
        if (!tag.equals(USER_ID_TAG))
        {
            // The index comes from the positional tag.
            final int deviceIndex = fragmentTags.indexOf(tag);

            // Completing a device that is already completed should not be possible
            if (completedDevices.contains(deviceIndex)) throw new IllegalStateException("Cannot complete a device that is already complete!");

            usedDeviceValues.add(devices.get(getNextDeviceIndex()).getDeviceID());
            completedDevices.add(deviceIndex);
        }
        else if (hasLoginId) {
            throw new IllegalStateException("Cannot complete the UID device twice!");
        }

        // Recomputed after every completion, so getEmpId stops returning USER_ID_TAG once
        // setLoginId has supplied an id.
        hasLoginId = !TextUtils.isEmpty(getLoginId());
        advanceWorkflow();
    }

    @Override
    public void onUseFallback()
    {
       // The current device counts as used, so the rebuilt plan excludes it.
       usedDeviceValues.add(devices.get(getNextDeviceIndex()).getDeviceID());

        if (AuthenticationPlan.canCompleteExcluding(authDetails, usedDeviceValues, completedDevices))
        {
            // Old fragments go first because addDeviceFragment keeps any fragment already found
            // under a tag, and tags are reused by position.
            removeFragments();
            initWorkflow();
            addDeviceFragments();
        }
        else
        {
            throw new IllegalStateException("Cannot try to use fallback device if workflow cannot be completed.");
        }
    }

    @Override
    public String getLoginId()
    {
        return loginId;
    }

    @Override
    public void onSkip()
    {
        callback.onCancel();
    }

    @Override
    public void setEmpId(final String userId)
    {
        this.userId = userId;
    }

    @Override
    public String getEmpId()
    {
        // All done: no fragment is current.
        final int nextIndex = getNextDeviceIndex();
        if (nextIndex < 0)
        {
            return "";
        }
        else
        {
            // While no login id is known, the UserId fragment is current ahead of the device at
            // userIdDeviceIndex.
            if (nextIndex == userIdDeviceIndex && !hasLoginId)
            {
                return USER_ID_TAG;
            }
            else
            {
                return fragmentTags.get(nextIndex);
            }
        }
    }

    @Override
    public int getAttemptCount()
    {
        return authDetails.getOrdinal();
    }

    /////////////////
    // Lifecycle
    /////////////////

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Needed by onFailure, onSkip, canGoBack and completeAuthentication.
        this.callback = FragmentUtils.findCallback(this, WorkflowCallback.class);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Arguments must come from newArguments.
        if (getArguments() == null) throw new IllegalStateException("Bundle args cannot be null.");

        subtitle = getArguments().getString(SUBTITLE_KEY);
        showHeader = getArguments().getBoolean(SHOW_HEADER_KEY, false);
        allowSso = getArguments().getBoolean(ALLOW_SSO_KEY, false);
        authDetails = (AuthenticationPlan) getArguments().getSerializable(AUTH_DETAILS_KEY);

        // Make sure to fail fast if there isn't enough information initially to complete this workflow
        if (authDetails == null || !AuthenticationPlan.canComplete(authDetails))
        {
            throw new IllegalArgumentException("AuthenticationDetails cannot be null");
        }

        if (savedInstanceState == null)
        {
            // On a fresh start, the stored login id is preloaded unless fallback is allowed.
            loginId = isLoginValid()? null : getEpicSettings().getLoginID();

            // Initialize the empty collections
            completedDevices = new ArrayList<>();
            usedDeviceValues = new HashSet<>();
            // Stays -1 until initWorkflow computes it.
            userIdDeviceIndex = -1;
        }
        else
        {
            loginId = savedInstanceState.getString(LOGIN_ID_KEY);
            userId = savedInstanceState.getString(USER_ID_KEY);
            // devices and fragmentTags are not saved. initWorkflow below rebuilds them from the
            // plan and these restored sets.
            completedDevices = (ArrayList<Integer>) savedInstanceState.getSerializable(DEVICE_KEY);
            usedDeviceValues = (HashSet<String>) savedInstanceState.getSerializable(USED_DEVICES_KEY);
            userIdDeviceIndex = savedInstanceState.getInt(USER_ID);
        }

        // If there is a login id, the workflow is no longer waiting on the UserId fragment.
        hasLoginId = !TextUtils.isEmpty(loginId);

        // If the plan cannot be completed, the setup dialog is shown and devices stays null.
        // Choosing setup finishes the workflow.
        if (!initWorkflow())
        {
            AuthenticationNotSetupDialog.Companion.show(this);
        }

        setHasOptionsMenu(true);
        setTitle(Strings.BIOMETRIC_AUTHENTICATION);
        setSubtitle(TitleValue.BLANK);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        return inflater.inflate(LayoutIds.workflow, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        final ViewGroup secondaryHeader = view.findViewById(ViewIds.secondary_header_container);
        final ViewGroup heightFixSkeleton = view.findViewById(ViewIds.height_fix_skeleton);

        if (!showHeader)
        {
            secondaryHeader.setVisibility(View.GONE);
            return;
        }

        secondaryHeader.setVisibility(View.VISIBLE);
        // The skeleton is shown only when fallback is not allowed.
        heightFixSkeleton.setVisibility(authDetails.isFallbackAllowed() ? View.GONE : View.VISIBLE);

        final TextView subtitleView = view.findViewById(ViewIds.subtitle);
        if (TextUtils.isEmpty(subtitle))
        {
            subtitleView.setVisibility(View.GONE);
        }
        else
        {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
        }

        ((TextView) view.findViewById(ViewIds.username)).setText(getEpicSettings().getUserName());
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        // The host's menu items are cleared while this workflow is shown.
        menu.clear();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putSerializable(AUTH_DETAILS_KEY, authDetails);
        outState.putSerializable(DEVICE_KEY, completedDevices);
        // Stored as a Serializable, but read back with getString, so it must stay a String.
        outState.putSerializable(LOGIN_ID_KEY, loginId);
        outState.putSerializable(USER_ID_KEY, userId);
        outState.putSerializable(USED_DEVICES_KEY, usedDeviceValues);
        outState.putInt(USER_ID, userIdDeviceIndex);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Runs on every start. Missing device fragments are added, and existing ones are kept.
        addDeviceFragments();
    }

    @Override
    public boolean canGoBack()
    {
        if (getView() != null && getContext() != null) {
            KeyboardUtils.hideKeyboard(getContext(), getView());
        }

        // Back always cancels the whole workflow.
        callback.onCancel();
        return true;
    }

    @Override
    public void onSetupRequested()
    {
        callback.onFinish();
    }

    /**
     * Completes the workflow view. Forwards any data back to the host and notifies that the authentication
     * has completed.
     */
    protected void completeAuthentication()
    {
        // A login id is required. userId falls back to it.
        if (TextUtils.isEmpty(loginId))
        {
            throw new IllegalStateException("Cannot complete authentication without a login ID.");
        }

        if (TextUtils.isEmpty(userId))
        {
            userId = loginId;
        }

        final AuthenticationUserDetails userDetails = new AuthenticationUserDetails(loginId, userId);
        final ArrayList<String> ids = new ArrayList<>(getDeviceIds());
        callback.onAuthenticate(authDetails, userDetails, ids);
    }

    @Override
    public void setSubmitEnabled(boolean value) {

    }
}
