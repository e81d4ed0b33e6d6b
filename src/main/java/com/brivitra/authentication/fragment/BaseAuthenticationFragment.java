package com.brivitra.authentication.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivitra.authentication.AuthenticationView;
import com.brivitra.authentication.LayoutIds;
import com.brivitra.authentication.Strings;
import com.brivitra.authentication.ViewIds;
import com.brivitra.authentication.devices.AuthenticationDevice;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.haiku.android.util.ViewUtils;
import com.brivitra.haiku.android.utils.anim.ResizeAnimation;
import com.brivitra.haiku.android.utils.anim.ViewAnimationUtils;
import com.google.android.material.snackbar.Snackbar;

import java.util.Objects;

/**
 * A base class for building fragments that represent authentication devices.
 * <p>
 * All fragments that extend this class must receive the id of their device via the argument {@link #DEVICE_KEY}.
 * </p>
 * <p>
 * The fragment hosting these fragments must implement both an {@link AuthenticationHost} and
 * {@link AuthenticationView}. These both provide ways of interacting in a generic manner with the
 * workflow fragment that will host these fragments.
 * </p>
 */
public abstract class BaseAuthenticationFragment extends HaikuFragment
{
    /**
     * Implemented by the workflow fragment and resolved in onAttach, so every call on host assumes
     * this fragment is attached.
     */
    public interface AuthenticationHost
    {
        /**
         * Invoked when the device provided by this fragment has been successfully authenticated.
         *
         * @param tag The tag of the fragment that completed it.
         */
        void onDeviceCompleted(final String tag);

        /**
         * The fallback click handler marks this device done right after this call, so the card
         * stops reacting to input.
         */
        void onUseFallback();

        void onSkip();

        /**
         * tryAgain is true only when the attempt limit is reached; failWithMessage passes false.
         */
        void onFailure(final String message, final boolean tryAgain);
    }

    /**
     * Argument keys, written by newArguments and read in onCreate.
     */
    private static final String DEVICE_KEY = "AuthenticationDevice";
    private static final String FALLBACK_KEY = "AuthenticationFallbackDevice";
    private static final String ALLOW_SSO_KEY = "AuthenticationAllowSSO";
    /**
     * Saved-state keys, written in onSaveInstanceState and read back in onCreate. Renaming one
     * drops that piece of state on restore.
     */
    private static final String COMPLETED_KEY = "IsDeviceDone";
    private static final String ATTEMPTS_KEY = "NumberOfAttempts";
    private static final String REQUEST_KEY = "IsAuthenticating";
    private static final String ACCEPT_BAR_SUPPORT_KEY = "SupportsAcceptBar";

    /**
     * Resolved in onAttach. isCurrentDevice dereferences it, so canContinue, isInactive and the
     * title dimming all need an attached fragment.
     */
    private AuthenticationView workflow;

    /**
     * A Content container containing the fields to enter the user's credentials.
     */
    private ViewGroup contentContainer;

    /**
     * The icon in the top right corner shown when the device is completed.
     */
    private ImageView successIcon;
    /**
     * The Progress bar above the authentication button to indicate this device is authenticating.
     */
    private ProgressBar topProgress;

    /**
     * The snackbar currently shown, if any.
     */
    private Snackbar snackbar;

    /**
     * The bar on the bottom of the device.
     * {@see #onViewCreated()}
     */
    private ViewGroup acceptBar;

    /**
     * The device id used by this fragment.
     */
    private String deviceId;

    /**
     * The fallback device, offered through the fallback button if it is supported as a fallback.
     */
    private AuthenticationDevice fallbackDevice;

    /**
     * True if this fragment is allowed to use single sign-on to authenticate this device.
     */
    protected boolean allowSso;

    /**
     * The text view for the title of this card.
     */
    private TextView titleView;


    private ProgressBar bottomProgress;


    /**
     * Set in onViewCreated and used without null checks by setContinueEnabled and
     * startAuthenticating, so neither may run before the view exists.
     */
    private Button continueButton;


    private AuthenticationHost host;

    private Button fallbackButton;

    /**
     * True if this will allow the AcceptBar/fallback button to show. Required because some fragments
     * need to hide the AcceptBar if they customize the layout to include their own approval mechanism.
     */
    private boolean supportsAcceptBar;

    /**
     * Returns the proper content view depending on the device being used.
     *
     */
    protected abstract int getLayoutResource();

    /**
     * Returns true if the device in this fragment is the current device being used.
     *
     */
    protected boolean isCurrentDevice()
    {
        // The workflow returns an empty tag once every device is complete, and that matches none
        // of the device tags.
        return TextUtils.equals(getTag(), workflow.getEmpId());
    }

    /**
     * Called when the continue button is clicked or the keyboard is submitted.
     */
    protected abstract void onContinue();

    /**
     * String resource id set on the title in onViewCreated.
     */
    protected abstract int getTitleResource();

    /**
     * A null or empty result hides the second title line.
     */
    protected String getSubtitle2()
    {
        return null;
    }

    /**
     * Returns true if the current device is able to continue.
     * This is to say, when the current device has not yet been completed and is not authenticating.
     *
     */
    protected boolean canContinue()
    {
        // While a request is running, both the continue button and the keyboard "done" action are
        // refused.
        return isCurrentDevice() && !deviceDone && !authenticating;
    }

    /**
     * Called when the panel is opened, either by the user clicking the top bar or when the view
     * is created/restored.
     */
    protected void onPanelOpened()
    {
        // Default implementation does nothing
    }

    /**
     * The attempt that brings attemptCount up to this value ends the device. With 3, the first and
     * second failures call onRetry, and the third reports ATTEMPTS_EXCEEDED_MESSAGE.
     */
    protected int getMaxAttempts()
    {
        return 3;
    }

    /**
     * True if this device is done.
     */
    private boolean deviceDone;

    /**
     * The number of failed attempts made on this device.
     */
    private int attemptCount;

    /**
     * A flag for whether or not this is currently trying to authenticate.
     */
    private boolean authenticating;

    /**
     * Hides the progress ring before the authentication button.
     * Also refreshes the state of the continue button.
     */
    private void hideTopProgress()
    {
        // The view is null until onViewCreated, so calls made before it exists do nothing.
        if (topProgress == null) return;

        topProgress.setVisibility(View.INVISIBLE);
        // Recomputes the state instead of enabling outright, so a done or non-current device stays
        // disabled after progress ends.
        setContinueEnabled(canContinue());
    }

    /**
     * Shows the progress ring before the authentication button.
     * Also disables the continue button.
     */
    private void showTopProgress()
    {
        if (topProgress == null) return;

        topProgress.setVisibility(View.VISIBLE);
        setContinueEnabled(false);
    }

    /**
     * Hides the progress ring below the Continue/Retry/Change Password fields.
     * Does not update button states.
     */
    protected void hideBottomProgress()
    {
        if (bottomProgress == null) return;

        bottomProgress.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the progress ring below the Continue/Retry/Change Password fields.
     * Does not update button states.
     */
    protected void showBottomProgress()
    {
        if (bottomProgress == null) return;

        bottomProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the content view for this fragment.
     */
    private ViewGroup getContentView()
    {
        return (ViewGroup) getView();
    }

    /**
     * Opens the content panel that contains the fields to enter credentials, or notifies that it is
     * already open.
     */
    private void togglePanel(final boolean animate)
    {
        // An already open panel is only re-notified, not animated again.
        if (contentContainer.getVisibility() == View.VISIBLE)
        {
            onPanelOpened();
        } else if (animate)
        {
            expandPanel();
        }
        else
        {
            // This branch does not call onPanelOpened. onResume calls it itself after this.
            contentContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expands the panel into view.
     */
    private void expandPanel()
    {
        animatePanel(true, ResizeAnimation.ResizeDirection.Expand);
    }

    /**
     * show=true expands the card and fades the content in when the resize ends. false collapses
     * it, fading the content out at the start and the success icon in at the end.
     */
    private void animatePanel(final boolean show, final ResizeAnimation.ResizeDirection direction)
    {
        final ViewGroup view = getContentView();
        // The current height. The layout is pinned to it below so the resize starts from the
        // visible size instead of jumping.
        final int listStartSize = view.getMeasuredHeight();

        if (show)
        {
            // INVISIBLE rather than GONE keeps the container in the measurement below, so the
            // expanded height includes it.
            contentContainer.setVisibility(View.INVISIBLE);
        }
        else
        {
            ViewAnimationUtils.fadeOut(contentContainer, 170);
        }

        // Get the expanded size
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Target height for the resize.
        final int listEndSize = view.getMeasuredHeight();
        view.getLayoutParams().height = listStartSize;
        final ResizeAnimation.HeightHolder holder = new ResizeAnimation.HeightHolder(listEndSize);
        ResizeAnimation animation = new ResizeAnimation(
                view,
                direction,
                holder,
                200);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(final Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(final Animation animation)
            {
                if (show)
                {
                    ViewAnimationUtils.fadeIn(contentContainer, 170);
                }
                else
                {
                    ViewAnimationUtils.fadeIn(successIcon, 170);
                }

                // The height pinned before the animation would otherwise stay fixed. Restoring
                // wrap_content lets later content changes resize the card, and assumes the parent
                // is a LinearLayout.
                view.clearAnimation();
                view.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                // completeDevice tells the host right after starting the collapse, so the current
                // device has usually moved on by now and this title dims.
                updateTitleVisibility();

                if (show)
                {
                    // Subclasses are notified only after the expand ends, when the content
                    // container is visible.
                    onPanelOpened();
                }
            }

            @Override
            public void onAnimationRepeat(final Animation animation)
            {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Refreshes the continue button state based on the current device state.
     * Returns true if the device should show its bottom progress instead of opening its panel.
     */
    protected boolean updateButtons()
    {
        // The base class never asks for bottom progress. Subclasses return true so that onResume
        // and showPanelIfReady show progress instead of opening the panel.
        setContinueEnabled(canContinue());
        return false;
    }

    /**
     * Enables or disables the continue button.
     */
    private void setContinueEnabled(final boolean enabled)
    {
        // continueButton is null until onViewCreated.
        continueButton.setEnabled(enabled);
        ViewUtils.setActiveAlpha(continueButton, enabled);
    }

    /**
     * Marks this device as complete, collapses the panel and calls
     * {@link AuthenticationHost#onDeviceCompleted(String)} to tell the host to continue the workflow.
     * Does nothing if this device is inactive.
     */
    protected void completeDevice()
    {
        // A card that is neither current nor done cannot complete.
        if (isInactive()) return;

        // Set before notifying the host, so that while the host advances, this fragment already
        // reports itself done: not inactive, and unable to continue.
        deviceDone = true;

        animatePanel(false, ResizeAnimation.ResizeDirection.Collapse);
        host.onDeviceCompleted(getTag());
    }

    /**
     * Returns true if the current device is done.
     */
    protected boolean isDeviceDone()
    {
        return deviceDone;
    }

    /**
     * Returns true if this fragment is not done but also not currently being used.
     */
    boolean isInactive()
    {
        // A done device is never inactive even though it is not current, so onResume shows its
        // success icon instead of collapsing it as a pending card.
        return !isCurrentDevice() && !deviceDone;
    }

    /**
     * Shows a message with the given text. If {@param actionText} is not empty, show it as an action item as well.
     */
    protected void showSnackbar(final String message, final String actionText, final View.OnClickListener listener)
    {
        // When no activity is available, the message is dropped and the previous snackbar
        // reference is kept.
        if (getHaikuActivity() == null) return;

        // With an action text the snackbar stays until dismissed. Without one it uses LENGTH_LONG.
        // Either way the reference is kept so dismissSnackbar can close it.
        if (!TextUtils.isEmpty(actionText))
        {
            snackbar = getHaikuActivity().getSnackbarHost().showWithAction(message, Snackbar.LENGTH_INDEFINITE, actionText, listener);
        }
        else
        {
            snackbar = getHaikuActivity().getSnackbarHost().show(message, Snackbar.LENGTH_LONG);
        }
    }

    /**
     * Shows a non-interactive snack bar.
     */
    protected void showMessage(final String message, final String actionText)
    {
        // The listener does nothing, so tapping the action only dismisses the snackbar.
        showSnackbar(message, actionText, new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
            }
        });
    }

    /**
     * Dismisses the snack bar if currently shown.
     */
    protected void dismissSnackbar()
    {
        // Clearing the field makes repeated calls harmless.
        if (snackbar != null)
        {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    /**
     * Refreshes the continue button whenever the text changes.
     */
    protected final TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            refreshContinueState();
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    };

    protected final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener()
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            // Only the IME "done" action submits, and only while canContinue holds. Returning
            // false leaves other actions to the default handling.
            if (EditorInfo.IME_ACTION_DONE == actionId && canContinue())
            {
                onKeyboardSubmit(v);
                return true;
            }

            return false;
        }
    };

    /**
     * Handles when the user has pressed the "submit" key on the keyboard.
     * The default implementation dismisses the snack bar, continues the device and hides the keyboard.
     *
     * @param v The view that triggered the submission of the keyboard.
     */
    protected void onKeyboardSubmit(final TextView v)
    {
        dismissSnackbar();
        onContinue();

        // Throws if the fragment has been detached.
        KeyboardUtils.hideKeyboard(Objects.requireNonNull(getContext()), v);
    }

    /**
     * Handles a field filled in for the user (a scanned barcode): it is submitted as the keyboard's
     * "done" action would submit it.
     */
    protected void onFieldFilled(final TextView v)
    {
        if (canContinue())
        {
            onKeyboardSubmit(v);
        }
    }

    /**
     * This will enable/disable the submit button on the workflow when the user uses a field.
     */
    protected final View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            // Enabled while a field using this listener has focus, and disabled when it loses
            // focus.
            getWorkflow().setSubmitEnabled(hasFocus);
        }
    };

    /**
     * Returns the way of interacting with this fragment's parent fragment.
     */
    protected AuthenticationView getWorkflow()
    {
        return workflow;
    }


    /**
     * Returns the id of the device being used in this fragment.
     */
    protected String getDeviceId()
    {
        return deviceId;
    }

    /**
     * The host is notified before the device is marked done.
     */
    protected void skipDevice()
    {
        host.onSkip();
        deviceDone = true;
    }

    /**
     * Ends the device without offering a retry.
     */
    protected void failWithMessage(final String message)
    {
        host.onFailure(message, false);
        deviceDone = true;
    }

    protected void expandIfCurrent()
    {
        if (isCurrentDevice())
        {
            togglePanel(true);
        }
    }

    /**
     * The choice is also saved, so onViewCreated reapplies it after recreation. Requires the view.
     */
    protected void setAcceptBarVisible(final boolean visible)
    {
        acceptBar.setVisibility(visible? View.VISIBLE : View.GONE);
        supportsAcceptBar = visible;
    }

    /**
     * Handles when an attempt fails, which could trigger either a retry or a failure depending on the attempts.
     */
    protected final void onAttemptFailed(final String message)
    {
        // The count survives recreation through onSaveInstanceState, so a restore does not reset
        // the attempts.
        ++attemptCount;
        if (attemptCount >= getMaxAttempts())
        {
            dismissSnackbar();
            // This failure offers a retry.
            host.onFailure(getString(Strings.ATTEMPTS_EXCEEDED_MESSAGE), true);
            deviceDone = true;
        }
        else
        {
            onRetry(message);
        }
    }

    protected abstract void onRetry(final String message);

    private void refreshContinueState()
    {
        setContinueEnabled(canContinue());
    }

    /**
     * Done devices are left alone. Otherwise the subclass either shows its own progress
     * (updateButtons returned true) or the panel expands with animation.
     */
    void showPanelIfReady()
    {
        if (isDeviceDone()) return;

        if (!updateButtons())
        {
            togglePanel(true);
        }
    }

    /**
     * Prepares for making an authentication request.
     * It's the caller's responsibility to properly reset auth state with {@link #enableFallback()} if
     * the request results in a failure.
     */
    protected void startAuthenticating()
    {
        // The fallback click handler also ignores clicks while authenticating, so a fallback
        // cannot interrupt a running request.
        fallbackButton.setEnabled(false);
        authenticating = true;
        showTopProgress();
    }

    /** Called when the device resumes while authenticating. **/
    protected abstract void onAuthenticatingChanged(final boolean isAuthenticating);

    /**
     * Stops authentication
     */
    protected void enableFallback()
    {
        // Fallback comes back only if the device is not done.
        fallbackButton.setEnabled(!deviceDone);
        authenticating = false;
        hideTopProgress();
    }

    /**
     * Creates the arguments for this fragment.
     * Note that the only required argument is the device to be used.
     *
     */
    public static Bundle newArguments(final String device, final AuthenticationDevice fallback, final boolean allowSso)
    {
        // A null fallback leaves the fallback button hidden. Only the device id is required.
        final Bundle bundle = new Bundle();
        bundle.putString(DEVICE_KEY, device);
        bundle.putSerializable(FALLBACK_KEY, fallback);
        bundle.putBoolean(ALLOW_SSO_KEY, allowSso);
        return bundle;
    }

    private void updateTitleVisibility()
    {
        // Only the current device shows its title at full alpha.
        ViewUtils.setActiveAlpha(titleView, isCurrentDevice());
    }


    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        host = FragmentUtils.findCallback(this, AuthenticationHost.class);
        workflow = FragmentUtils.findCallback(this, AuthenticationView.class);

    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Fails on creation without a device key. A key that is present with a null value still
        // passes this check.
        if (getArguments() == null || !getArguments().containsKey(DEVICE_KEY))
        {
            throw new IllegalArgumentException("AuthenticationDeviceFragments must receive an AuthenticationDevice as an argument.");
        }

        deviceId = getArguments().getString(DEVICE_KEY);
        // May be null when no fallback is offered.
        fallbackDevice = (AuthenticationDevice) getArguments().getSerializable(FALLBACK_KEY);
        allowSso = getArguments().getBoolean(ALLOW_SSO_KEY, false);

        // Load saved data. This can be done before view creation because this data is not
        // specific to the view.
        if (savedInstanceState != null)
        {
            // A restored bundle without the accept-bar key hides the bar, while a fresh fragment
            // shows it.
            deviceDone = savedInstanceState.getBoolean(COMPLETED_KEY, false);
            attemptCount = savedInstanceState.getInt(ATTEMPTS_KEY, 0);
            authenticating = savedInstanceState.getBoolean(REQUEST_KEY, false);
            supportsAcceptBar = savedInstanceState.getBoolean(ACCEPT_BAR_SUPPORT_KEY, false);
        }
        else
        {
            deviceDone = false;
            attemptCount = 0;
            authenticating = false;
            // The accept bar is shown until setAcceptBarVisible(false) is called.
            supportsAcceptBar = true;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // The shared card layout is inflated first. The subclass layout is attached into its
        // content holder so the returned view contains both.
        final View layout = inflater.inflate(LayoutIds.device, container, false);
        final ViewGroup masterContentContainer = layout.findViewById(ViewIds.master_content_holder);
        inflater.inflate(getLayoutResource(), masterContentContainer, true);
        return layout;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        titleView = view.findViewById(ViewIds.title);
        titleView.setText(getTitleResource());

        TextView subTitle2 = view.findViewById(ViewIds.title_2);

        String subTitle2Str = getSubtitle2();

        // Null or empty hides the line.
        if (!TextUtils.isEmpty(subTitle2Str)) {
            subTitle2.setVisibility(View.VISIBLE);
            subTitle2.setText(subTitle2Str);
        } else {
            subTitle2.setVisibility(View.GONE);
        }

        continueButton = view.findViewById(ViewIds.continueButton);
        continueButton.setText(getButtonText());
        continueButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // Trigger the proper behavior depending on the state of the fragment
                if (!authenticating)
                {
                    if (canContinue())
                    {
                        dismissSnackbar();
                        onContinue();
                    }
                }
            }
        });

        // Get the various containers
        acceptBar = view.findViewById(ViewIds.accept_bar);
        // Reapplies a hidden accept bar after recreation.
        if (!supportsAcceptBar) {
            acceptBar.setVisibility(View.GONE);
        }
        contentContainer = view.findViewById(ViewIds.content_container);
        topProgress = view.findViewById(ViewIds.top_progress_bar);
        bottomProgress = view.findViewById(ViewIds.progress_bar);
        successIcon = view.findViewById(ViewIds.completed_icon);

        // Cards that are not current and not done start collapsed.
        if (isInactive())
        {
            contentContainer.setVisibility(View.GONE);
        }

        // This will display the fallback button if the fallback device information has been passed.
        fallbackButton = view.findViewById(ViewIds.fallback_button);
        // The button appears only when a fallback device was passed and its type supports being a
        // fallback. Otherwise it is hidden.
        if (fallbackDevice != null && fallbackDevice.getDeviceType().getSupportedAsFallback())
        {
            fallbackButton.setText(fallbackDevice.getDeviceType().fallbackButtonText);
            fallbackButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    if (!authenticating)
                    {
                        host.onUseFallback();
                        // Marked done after the host call, so the card stays inert while the host
                        // rebuilds the device list.
                        deviceDone = true;
                    }
                }
            });
        }
        else
        {
            fallbackButton.setVisibility(View.GONE);
        }

        updateTitleVisibility();
    }

    /***
     * @return String id to use for the Text of this fragment's button
     */
    private int getButtonText() {
        return Strings.ACCEPT;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Evaluated before the branches, so the continue button reflects restored state even for
        // inactive or done cards.
        boolean autoExpand = updateButtons();

        if (isInactive())
        {
            contentContainer.setVisibility(View.GONE);
        }
        else if (deviceDone)
        {
            contentContainer.setVisibility(View.GONE);
            successIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            // Restores the top progress ring for a request that was flagged as running when state
            // was saved.
            if (authenticating)
            {
                showTopProgress();
                onAuthenticatingChanged(false);
            }

            // The subclass asked for bottom progress instead of an open panel.
            if (autoExpand)
            {
                showBottomProgress();
                onAuthenticatingChanged(false);
            }
            else if (isCurrentDevice())
            {
                // Auto-open the current device's panel
                togglePanel(false);
                // togglePanel(false) does not notify when it has just made the container visible.
                onPanelOpened();
            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only plain state is saved. Views and the snackbar are rebuilt.
        outState.putInt(ATTEMPTS_KEY, attemptCount);
        outState.putBoolean(COMPLETED_KEY, deviceDone);
        outState.putBoolean(REQUEST_KEY, authenticating);
        outState.putBoolean(ACCEPT_BAR_SUPPORT_KEY, supportsAcceptBar);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // A snackbar does not outlive the fragment's visibility. One is shown again on demand.
        dismissSnackbar();
    }
}
