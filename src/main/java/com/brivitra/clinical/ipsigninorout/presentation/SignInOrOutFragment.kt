/*
 * Shows the signed-in user's shift sign-in state as a short tappable list and, when the
 * UnifiedDirectory security point is enabled, a profile header with photo and availability above
 * it. A SignInViewModel scoped to the parent fragment is seeded in onCreate from a serialized
 * Load.Response in the arguments, and its LiveData drive the screen. One-shot streams run their
 * toast, alert, navigation or reassign step only when SingleUseValue.take() returns non-null.
 * Behaviour depends on the host: inside a DepartmentBaseActivity, sign-in requests and refreshes
 * go through the view model in place, while elsewhere it moves between screens through a
 * SignInScreen found in the fragment hierarchy. Observers are registered in onCreate, the binding
 * is created in onCreateView, and the header and list are built in onStart.
 */
package com.brivitra.clinical.ipsigninorout.presentation

import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivitra.android.EpicActivity
import com.brivitra.android.TitleValue
import com.brivitra.clinical.ipsigninorout.BaseSignInFragment
import com.brivitra.clinical.ipsigninorout.ResourceIds
import com.brivitra.clinical.ipsigninorout.SignInOutLayouts
import com.brivitra.clinical.ipsigninorout.SignInOutStrings
import com.brivitra.clinical.ipsigninorout.SignInViewModelFactory
import com.brivitra.clinical.ipsigninorout.SingleUseValue
import com.brivitra.clinical.ipsigninorout.ViewIds
import com.brivitra.clinical.ipsigninorout.communication.FailedAssignmentsData
import com.brivitra.clinical.ipsigninorout.communication.Load
import com.brivitra.clinical.ipsigninorout.signin.AltScreenIdProvider
import com.brivitra.clinical.ipsigninorout.signin.IdProvider
import com.brivitra.clinical.ipsigninorout.signin.SignInScreen
import com.brivitra.clinical.ipsigninorout.reassign.ReassignViewModel
import com.brivitra.clinical.ipsigninorout.viewbinding.SignInFooterBinding
import com.brivitra.communication.CommandError
import com.brivitra.haiku.android.DrawableResources
import com.brivitra.haiku.android.availability.AvailabilityNotifier
import com.brivitra.haiku.android.availability.AvailabilityUpdateCallback
import com.brivitra.haiku.android.availability.AvailabilityUtils
import com.brivitra.haiku.android.availability.command.AvailabilityInfo
import com.brivitra.haiku.android.infrastructure.activities.DepartmentBaseActivity
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator
import com.brivitra.haiku.android.profile.AvatarFragment
import com.brivitra.haiku.android.profile.ContactHelper
import com.brivitra.haiku.android.profile.UserInitialsView
import com.brivitra.haiku.android.util.AccessibilityUtils
import com.brivitra.haiku.android.util.FragmentUtils
import com.brivitra.haiku.communication.model.HaikuCapability
import com.brivitra.haiku.communication.model.HaikuSecurityPoint
import com.brivitra.haiku.communication.model.HaikuSecurityUtils
import java.util.Date

/**
 * Composes the IP sign in and out screen.
 */
class SignInOrOutFragment :
    BaseSignInFragment(),
    IdProvider by AltScreenIdProvider.INSTANCE,
    AvatarFragment.AvatarHost,
    AvailabilityUpdateCallback {

    /**
     * Assigned in onCreateView from the separately inflated content layout, and the list and
     * profile header are reached through it.
     */
    private lateinit var binding: SignInFooterBinding

    /**
     * Scoped to the parent fragment, so its state, including flags such as locked, needsSignIn and
     * pendingSignOut, lives in the parent's ViewModelStore rather than with this fragment.
     */
    private lateinit var viewModel: SignInViewModel

    /**
     * Assigned only by setupProfilePhoto, which runs only in the unified directory case, and only
     * when the view contains the initials view; showLoading, hideLoading and setPhoto depend on
     * it.
     */
    private lateinit var userInitialsView: UserInitialsView

    /**
     * Replaced with a new instance on each setupProfilePhoto call, and added as a view-less child
     * fragment only when AvatarFragment.canUsePhotos allows it.
     */
    private lateinit var profilePhotoManager: AvatarFragment

    /**
     * Created in onCreate with this fragment as its callback; it is bound and subscribed to the
     * current user in onStart and has its subscriptions refreshed in onStop, both only with the
     * unified directory.
     */
    private lateinit var availabilitySubscriber: AvailabilityNotifier

    /**
     * @see androidx.fragment.app.Fragment.onCreate
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requireParentFragment throws IllegalStateException if this fragment is not a child
        // fragment, so it must be hosted under a parent fragment.
        viewModel =
            ViewModelProvider(requireParentFragment(), SignInViewModelFactory(haikuApplication)).get(
                SignInViewModel::class.java
            )
        // If there are no arguments or no value under the key, the view model is initialized with
        // null.
        val loadedBundle: Load.Response? = arguments?.getSerializable("LOADED_SIGN_IN_BUNDLE_KEY") as Load.Response?
        viewModel.initialize(loadedBundle, haikuApplication.epicSettings.userID, hasUnifiedDirectory)

        // The cast throws if the host activity is not an EpicActivity.
        availabilitySubscriber = AvailabilityNotifier(activity as EpicActivity, this)

        // Observers use the fragment, not its view, as lifecycle owner, so they are registered
        // once per fragment instance and deliver only while it is at least started.
        observeViewModel()

        // When hosted in an activity, leftover dialog fragments are dismissed and the shared
        // locked flag is cleared; a lock left true would keep showAlertDialog from showing any
        // error.
        if(isHostedInActivity) {
            dismissDialogFragments()

            viewModel.locked = false
        }
    }

    /**
     * @see BaseSignInFragment.onCreateView
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The returned view is the base class's container; the sign-in content is inflated without
        // attaching and handed to setContentView.
        val view = super.onCreateView(inflater, container, savedInstanceState)

        val subView = inflater.inflate(SignInOutLayouts.contentLayout, container, false)
        binding = SignInFooterBinding.bind(subView)
        setContentView(subView)
        setTitle(SignInOutStrings.screenTitle)
        setSubtitle(TitleValue.BLANK)

        return view
    }

    /**
     * @see BaseSignInFragment.onRefresh
     */
    override fun onRefresh() {
        super.onRefresh()

        // showProgressBar sets pendingSignOut to true, and the loading handler then declines to
        // open the loading dialog for this refresh, so only the base progress indicator appears.
        showProgressBar()
        viewModel.loadProfile()
        viewModel.refresh()
    }

    override fun getSupportsRefresh(): Boolean {
        return true
    }

    override fun onCaptureFinished() {
    }

    override fun onPanelStart() {
    }

    /**
     * @see Fragment.onResume
     */
    override fun onResume() {
        super.onResume()

        // Outside an activity host nothing happens on resume. Inside one, a pending needsSignIn
        // triggers one unforced sign-in request and is then cleared; otherwise the list is just
        // refreshed.
        if (isHostedInActivity) {
            if (viewModel.needsSignIn) {
                refreshSignInState(false)
                viewModel.needsSignIn = false
            } else {
                viewModel.refresh()
            }
        }
    }

    /**
     * @see androidx.fragment.app.Fragment.onStart
     */
    override fun onStart() {
        super.onStart()
        // let is called without a safe call, so it runs even when no error is stored;
        // showCommandError treats null as still loading and shows the progress bar, and a stored
        // error shows the error state.
        viewModel.loadError.value.let {
            showCommandError(it)
        }

        // The header is bound with whatever profile is cached now; a null profile hides it, but
        // refreshHeaderAndList below makes it visible again in this same case.
        if (hasUnifiedDirectory) {
            availabilitySubscriber.bind()
            availabilitySubscriber.subscribe(haikuApplication.epicSettings.userID)
            viewModel.loadProfile()
            bindProfileHeader(viewModel.userProfile.value)
        }

        refreshHeaderAndList()
    }

    /**
     * @see androidx.fragment.app.Fragment.onStop
     */
    override fun onStop() {
        super.onStop()

        if (hasUnifiedDirectory) {
            // Runs only in the unified directory case, matching the bind and subscribe done in
            // onStart.
            availabilitySubscriber.refreshSubscriptions()
        }
    }

    /**
     * @see BaseSignInFragment.showContent
     */
    override fun showContent() {
        // pendingSignOut is true exactly while the progress bar is up: showProgressBar sets it,
        // and showContent and showError clear it.
        super.showContent()
        viewModel.pendingSignOut = false
    }

    /**
     * @see BaseSignInFragment.showError
     */
    override fun showError(error: CommandError?) {
        super.showError(error)
        viewModel.pendingSignOut = false
    }

    /**
     * @see BaseSignInFragment.showProgressBar
     */
    override fun showProgressBar() {
        super.showProgressBar()
        viewModel.pendingSignOut = true
    }

    /**
     * Read from epicSettings each time it is accessed, so no result is cached.
     */
    private val hasUnifiedDirectory: Boolean
        get() = HaikuSecurityUtils.isEnabled(
            epicSettings,
            HaikuSecurityPoint.UnifiedDirectory
        )

    /**
     * False when the fragment is detached, because activity is then null.
     */
    private val isHostedInActivity: Boolean
        get() = (activity is DepartmentBaseActivity)

    /**
     * True while any watched operation is in flight: loading with the unified directory,
     * refreshing in an activity host, or signing out in any host. Every list action runs only when
     * this is false. For example, in an activity host with refreshing true, a tap on Sign out does
     * nothing.
     */
    private val isActionEnabled: Boolean
        get() = (
            (hasUnifiedDirectory && viewModel.loading.value == true) ||
                (isHostedInActivity && viewModel.refreshing.value == true) ||
                viewModel.signingOut.value == true
            )

    private fun observeViewModel() {
        // Each message is shown at most once as a long toast, because take() is expected to hand
        // it out only once.
        viewModel.lockInfo.observe(this, object : Observer<SingleUseValue<String?>> {
            override fun onChanged(value: SingleUseValue<String?>) {
                value.take()?.let {
                    Toast.makeText(context, it, Toast.LENGTH_LONG).show()
                }
            }
        })

        // Sign-out completion shows a toast, then refreshes or navigates back, as decided in
        // notifyCompletion.
        viewModel.signOutCompleted.observe(this, object : Observer<SingleUseValue<Unit?>> {
            override fun onChanged(value: SingleUseValue<Unit?>) {
                value.take()?.let {
                    notifyCompletion()
                }
            }
        })

        // Failed assignments found during sign-out are handed to the reassign flow through the
        // navigator.
        viewModel.reassignmentData.observe(this, object : Observer<SingleUseValue<FailedAssignmentsData?>> {
            override fun onChanged(value: SingleUseValue<FailedAssignmentsData?>) {
                value.take()?.let {
                    launchReassignFlow(it)
                }
            }
        })

        // Any assignment result refreshes the content and the list; only a true result then opens
        // the sign-in screen.
        viewModel.assignmentResult.observe(this, object : Observer<SingleUseValue<Boolean?>> {
            override fun onChanged(value: SingleUseValue<Boolean?>) {
                value.take()?.let {
                    updateContentVisibility()
                    rebuildActionItems()

                    if (it) {
                        openSignInScreen()
                    }
                }
            }
        })

        // showContent clears pendingSignOut and the list is rebuilt before the alert, so the
        // screen is usable behind the dialog.
        viewModel.errorMessage.observe(this, object : Observer<SingleUseValue<String?>> {
            override fun onChanged(value: SingleUseValue<String?>) {
                value.take()?.let {
                    showContent()
                    rebuildActionItems()
                    showAlertDialog(it)
                }
            }
        })

        // One handler serves up to three boolean streams. It finds the loading dialog by the
        // LoadingIndicator class name in the child fragment manager, shows it when the value is
        // true, none is showing and pendingSignOut is false, and dismisses it when the value is
        // false and it is showing. For example, signingOut turning true with no refresh pending
        // shows the dialog, and turning false hides it.
        val showHideLoadingHandler: Observer<Boolean> = object : Observer<Boolean> {
            override fun onChanged(value: Boolean) {
                val existingDialogFragment = LoadingIndicator::class.simpleName.let {
                    childFragmentManager.findFragmentByTag(it) as DialogFragment?
                }
                val dialogIsShown = existingDialogFragment?.dialog?.isShowing == true
                val dialogShouldBeDisplayed = value

                val isLoadingForCancel = viewModel.pendingSignOut
                if (dialogShouldBeDisplayed && !dialogIsShown && !isLoadingForCancel) {
                    // showNow commits the fragment at once, so a later change finds it by tag
                    // straight away.
                    LoadingIndicator().showNow(childFragmentManager, LoadingIndicator::class.simpleName)
                } else if (!dialogShouldBeDisplayed && dialogIsShown) {
                    existingDialogFragment?.dismiss()
                }
            }
        }
        // distinctUntilChanged keeps repeated equal values from reaching the handler. refreshing
        // is watched only in an activity host and loading only with the unified directory, while
        // signingOut is always watched.
        if (isHostedInActivity) {
            Transformations.distinctUntilChanged(viewModel.refreshing)
                .observe(this, showHideLoadingHandler)
        }
        if (hasUnifiedDirectory) {
            Transformations.distinctUntilChanged(viewModel.loading)
                .observe(this, showHideLoadingHandler)
        }
        Transformations.distinctUntilChanged(viewModel.signingOut)
            .observe(this, showHideLoadingHandler)

        // Content is shown only once the profile has arrived (see updateContentVisibility), and
        // then the header is rebound.
        viewModel.userProfile.observe(this, object : Observer<UserProfileModel?> {
            override fun onChanged(model: UserProfileModel?) {
                updateContentVisibility()
                bindProfileHeader(model)
            }
        })

        // A new error shows the error state, and a null value shows the progress bar.
        viewModel.loadError.observe(this, Observer(::showCommandError))
    }

    /**
     * The completion toast is shown before the list is refreshed in place or the screen is left.
     */
    private fun notifyCompletion() {
        Toast.makeText(context, SignInOutStrings.completionMessage, Toast.LENGTH_LONG)
            .show()

        // When hosted in an activity, the sign in list is refreshed in place
        if (isHostedInActivity) {
            viewModel.refresh()
        } else {
            // If no SignInScreen is found up the hierarchy, nothing navigates.
            findNavigator()?.navigateBack()
        }
    }

    /**
     * Runs on each start in the unified directory case. The default avatar is decoded, made
     * circular and set as the initials view's placeholder until setPhoto supplies a real photo.
     */
    private fun setupProfilePhoto() {
        view?.findViewById<UserInitialsView>(ViewIds.userInitials)?.let {
            userInitialsView = it
        }
        profilePhotoManager = AvatarFragment()
        if (AvatarFragment.canUsePhotos(this)) {
            childFragmentManager.beginTransaction().add(profilePhotoManager, "SignInOrOutFragmentMyProfileManagerTag")
                .commit()
        }

        BitmapFactory.decodeResource(resources, DrawableResources.defaultAvatar).let {
            val drawable = RoundedBitmapDrawableFactory.create(resources, it)
            drawable.isCircular = true
            userInitialsView.setUserInitials(null, null, drawable)
        }
    }

    private fun rebuildActionItems() {
        val items: List<SignInItem> = if (viewModel.isSignedIn) {
            // When signed in, loadResponse and both shift instants must be non-null, because the
            // !! operators throw NullPointerException otherwise; the update item's subtitle is the
            // formatted shift range.
            arrayListOf(
                object : SignInItem(
                    title = getString(SignInOutStrings.updateSignIn),
                    subtitle = formatTimeRange(
                        viewModel.loadResponse?.shiftStartInstant!!,
                        viewModel.loadResponse?.shiftEndInstant!!
                    ),
                    iconResId = ResourceIds.signInIcon
                ) {
                    override fun performAction() {
                        if (!isActionEnabled) {
                            refreshSignInState(true)
                        }
                    }
                },
                object : SignInItem(
                    title = getString(SignInOutStrings.signOut),
                    iconResId = ResourceIds.signOutIcon
                ) {
                    override fun performAction() {
                        if (!isActionEnabled) {
                            viewModel.signOut()
                        }
                    }
                })
        } else if (viewModel.hasLoaded) {
            // Loaded but not signed in offers a single sign-in item with an empty subtitle.
            arrayListOf(
                object : SignInItem(
                    title = getString(SignInOutStrings.signInTitle),
                    iconResId = ResourceIds.signInIcon
                ) {
                    override fun performAction() {
                        if (!isActionEnabled) {
                            refreshSignInState(true)
                        }
                    }
                }
            )
        } else {
            // Before the first load completes, the list is empty.
            arrayListOf()
        }

        // A new adapter and layout manager are installed on every rebuild, so the items are always
        // replaced as a whole rather than diffed.
        binding.itemRecyclerView.adapter = SignInItemAdapter(items)
        val listLayoutManager = LinearLayoutManager(context)
        binding.itemRecyclerView.layoutManager = listLayoutManager

        // Rebuilds run repeatedly, and this check stops a new divider from being stacked each
        // time.
        if (binding.itemRecyclerView.itemDecorationCount == 0) {
            binding.itemRecyclerView.addItemDecoration(DividerItemDecoration(context, listLayoutManager.orientation))
        }
    }

    /**
     * A null profile hides the header. Otherwise each shown line is also appended, with a line
     * break, to the accessibility text; for example, name A and type B give "A", break, "B",
     * break, then the differentiators or specialties.
     */
    private fun bindProfileHeader(profile: UserProfileModel?) {
        if (profile == null) {
            binding.profileHeader.visibility = View.GONE
        } else {
            binding.profileHeader.visibility = View.VISIBLE

            val builder = StringBuilder()
            view?.findViewById<TextView>(ViewIds.nameText)?.text = profile.name
            builder.append(profile.name)
            builder.appendln()
            view?.findViewById<TextView>(ViewIds.providerTypeText)?.text = profile.providerType
            builder.append(profile.providerType)
            builder.appendln()
            val differentiatorsView = view?.findViewById<TextView>(ViewIds.differentiatorsText)
            // Differentiators are shown and read out only with the UC_CHAT_DIFFERENTIATORS
            // capability; an empty value hides their view.
            if (epicSettings?.hasCapability(HaikuCapability.UC_CHAT_DIFFERENTIATORS) == true) {
                if (profile.differentiators.isNullOrEmpty()) {
                    differentiatorsView?.visibility = View.GONE
                } else {
                    differentiatorsView?.text = profile.differentiators
                    builder.append(profile.differentiators)
                    builder.appendln()
                }
            } else {
                // Without the differentiators capability, the specialties are shown instead
                if (profile.specialties.isEmpty()) {
                    // Unlike the differentiators branch, no line break is appended after the
                    // specialties.
                    differentiatorsView?.visibility = View.GONE
                } else {
                    differentiatorsView?.text = profile.specialties
                    builder.append(profile.specialties)
                }
            }
            // The whole header gets a single combined spoken description rather than one per text
            // view.
            view?.findViewById<RelativeLayout>(ViewIds.profileHeader)?.let {
                AccessibilityUtils.setAccessibleText(it, builder)
            }

            // The availability badge is drawn only when the profile carries availability info;
            // later changes arrive through onAvailabilityUpdate and setAvailability.
            profile.availabilityInfo?.let {
                updateAvailabilityBadge(it)
            }
        }
    }

    private fun refreshHeaderAndList() {
        // Only the unified directory case has a profile header with a photo
        if (hasUnifiedDirectory) {
            setupProfilePhoto()
            binding.profileHeader.visibility = View.VISIBLE
        } else {
            binding.profileHeader.visibility = View.GONE
        }

        rebuildActionItems()
        if (!hasUnifiedDirectory && viewModel.hasLoaded) {
            // Without a profile header, show the list as soon as the first load is done
            showContent()
        }
    }

    /**
     * A null error is read as still loading, and the progress bar also sets pendingSignOut.
     */
    private fun showCommandError(error: CommandError?) {
        if (error != null) {
            showError(error)
        } else {
            showProgressBar()
        }
    }

    /**
     * The shared locked flag allows only one alert at a time: it is set after the dialog shows and
     * cleared by the button or on dismiss. A second error message while the alert is up is
     * dropped, though its observer has already shown the content and rebuilt the list.
     */
    private fun showAlertDialog(message: String) {
        if (!viewModel.locked) {
            val builder = AlertDialog.Builder(context)
            builder.setMessage(message)
                .setPositiveButton(SignInOutStrings.positiveButton) { _, _ ->
                    viewModel.locked = false
                }
                .setOnDismissListener {
                    viewModel.locked = false
                }
            val dialog = builder.create()
            dialog.show()

            viewModel.locked = true
        }
    }

    /**
     * The bundle marks the flow as SIGN_OUT reassignment and carries the failed assignments; it
     * does nothing if no navigator is found.
     */
    private fun launchReassignFlow(data: FailedAssignmentsData?) {
        val bundle = Bundle()
        bundle.putInt("REASSIGN_TYPE_BUNDLE_KEY", ReassignViewModel.ReassignType.SIGN_OUT.value)
        bundle.putSerializable("REASSIGN_DATA_BUNDLE_KEY", data)

        val navigator = findNavigator()
        navigator?.saveState(bundle)
    }

    /**
     * forceSignIn reaches the view model only in an activity host; otherwise the sign-in screen is
     * opened and the flag is ignored.
     */
    private fun refreshSignInState(forceSignIn: Boolean) {
        if (isHostedInActivity) {
            viewModel.requestSignIn(forceSignIn)
        } else {
            openSignInScreen()
        }
    }

    /**
     * loadResponse must be non-null here, or the !! throws; the same arguments key read in
     * onCreate carries it to the next screen.
     */
    private fun openSignInScreen() {
        val bundle = Bundle()
        bundle.putSerializable("LOADED_SIGN_IN_BUNDLE_KEY", viewModel.loadResponse!!)
        findNavigator()?.showScreen(bundle, true)
    }

    /**
     * Searches the fragment hierarchy for a SignInScreen callback and returns null when none is
     * found.
     */
    private fun findNavigator(): SignInScreen? {
        return FragmentUtils.findCallbackInHierarchy(this, SignInScreen::class.java, true)
    }

    private fun updateContentVisibility() {
        // If we're a profile header case, then we need to wait for that first, because it's rendered from a different model.
        if (hasUnifiedDirectory && viewModel.userProfile.value == null) {
            return
        }

        // Without a load response, the current progress or error state stays in place.
        if (viewModel.loadResponse != null) {
            showContent()
        }
    }

    /**
     * Both instants are formatted with the app's locale settings and passed in start, end order to
     * the two placeholders of the resource format string.
     */
    private fun formatTimeRange(start: Date, end: Date): String {
        val startStr = haikuApplication.localeSettings.formatDateTime(start, null, null, null, null)
        val endStr = haikuApplication.localeSettings.formatDateTime(end, null, null, null, null)

        val format = getString(SignInOutStrings.currentSignInTimeFormat)
        return String.format(format, startStr, endStr)
    }

    /**
     * Badge and status text are both computed against the current time, so the status and end time
     * can differ between calls with the same info. A null status text clears the view.
     */
    private fun updateAvailabilityBadge(info: AvailabilityInfo) {
        val locAvailabilityIcon = AvailabilityUtils.getBadgeDrawable(info, Date(), context)
        view?.findViewById<UserInitialsView>(ViewIds.userInitials)?.setLowerLeftBadge(locAvailabilityIcon)

        val displayType = AvailabilityUtils.AvailabilityDisplayMode.StatusAndEndTime
        val displayText = AvailabilityUtils.buildStatusText(displayType, info, context, haikuApplication.localeSettings, Date())
        val textView = view?.findViewById<TextView>(ViewIds.availabilityText)
        if (displayText != null) {
            textView?.setText(displayText, TextView.BufferType.SPANNABLE)
        } else {
            textView?.text = ""
        }
    }

    /**
     * Holds a fixed list; rebuildActionItems installs a new adapter instead of changing this one.
     */
    private class SignInItemAdapter(private val items: List<SignInItem>) : RecyclerView.Adapter<SignInItemViewHolder>() {
        override fun getItemCount(): Int {
            return items.count()
        }

        override fun onBindViewHolder(holder: SignInItemViewHolder, position: Int) {
            holder.bindItem(items[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SignInItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(SignInOutLayouts.itemCell, parent, false)
            return SignInItemViewHolder(view)
        }
    }

    /**
     * The click listener is set once and reads signInItem at click time, so a recycled holder
     * dispatches to whichever item was bound to it last.
     */
    private class SignInItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private lateinit var signInItem: SignInItem

        init {
            itemView.setOnClickListener {
                signInItem.performAction()
            }
        }

        /**
         * Views are looked up on every bind, and the item is stored last so that clicks use it.
         */
        fun bindItem(item: SignInItem) {
            itemView.findViewById<TextView>(ViewIds.titleText).text =
                item.title
            itemView.findViewById<TextView>(ViewIds.subtitleText).text =
                item.subtitle
            itemView.findViewById<ImageView>(ViewIds.iconImage).setImageResource(
                item.iconResId
            )

            signInItem = item
        }
    }

    /**
     * subtitle defaults to empty, so items built without one show a blank subtitle line.
     */
    private abstract class SignInItem(
        val title: String,
        val subtitle: String = "",
        val iconResId: Int
    ) {
        abstract fun performAction()
    }

    /**
     * Relies on userInitialsView having been assigned by setupProfilePhoto.
     */
    override fun showLoading() {
        userInitialsView.showProgress()
    }

    override fun hideLoading() {
        userInitialsView.hideProgress()
    }

    /**
     * @see AvailabilityUpdateCallback.onAvailabilityUpdate
     */
    override fun onAvailabilityUpdate(csn: String?, info: AvailabilityInfo?) {
        // Update the UI
        info?.let {
            // csn is ignored, and null info leaves the badge as it is.
            updateAvailabilityBadge(it)
        }
    }

    /**
     * @see AvatarFragment.AvatarHost
     */
    override fun setPhoto(photo: Bitmap?) {
        // A null photo leaves the default circular avatar from setupProfilePhoto; a real photo is
        // set as the view's round background.
        if (photo != null) {
            userInitialsView.background = ContactHelper.createRoundAvatar(
                haikuActivity, photo, true
            )
        }
    }

    /**
     * @see AvatarFragment.AvatarHost
     */
    override fun setAvailability(info: AvailabilityInfo?) {
        // Uses the same badge and text path as the profile and live availability updates.
        info?.let {
            updateAvailabilityBadge(it)
        }
    }

}
