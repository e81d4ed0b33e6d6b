/*
 * Shows a video-visit screen for the patient and encounter supplied by the host activity, which
 * must implement PatientContext. After the view is built, one combined command loads the video
 * link details and the list of users already in the visit. bindContent then turns those two
 * responses into status text, button colors and enabled states. The check button reloads only the
 * user list, and the join button reloads everything with autoStart set so the link opens once
 * loading succeeds. The notify button sends a push request and counts the successes, and both
 * responses are saved in the instance state so a recreated fragment can rebind without a new
 * request.
 */
package com.brivitra.clinical.Telemedicine;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.util.DebouncedAction;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.integrations.IntegrationUtils;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;

public class TelemedicineFragment2 extends HaikuFragment implements PatientContext {
  /**
   * Bundle keys under which onSaveInstanceState stores the two loaded responses and onCreate reads
   * them back.
   */
  private static final String GET_FDI_RESPONSE = "GetFDIResponse";
  private static final String GET_OTHER_USERS = "GetOtherUsers";

  /**
   * Copied from the host's patient and encounter in onCreate; both stay null when either is
   * missing, and an empty patientDat makes onViewCreated show the blocked state without requesting
   * anything.
   */
  private String patientId;
  private String patientDat;
  /**
   * Weak reference to the host activity, taken in onCreateView and passed to the link opener as
   * the activity context; get() yields null once the activity has been collected.
   */
  private WeakReference<? extends Context> contextRef;
  /**
   * Holds the video link, its button text, toolbar flag and launch type; null until the first load
   * finishes or a saved state restores it.
   */
  protected ECFGetFDIInfo.Response fdiInfo;
  /**
   * Latest user list; replaced both by the combined load and by the check button's reload.
   */
  private ECFGetOtherUsers.Response otherUsers;
  /**
   * When true, the next successful load opens the video link once and clears the flag. Set from
   * the deep link on first creation and by the join button; cleared by the check button, a load
   * error and a license block.
   */
  private boolean autoStart;
  /**
   * Set when video is blocked by license, a missing link or an unsupported device type; it keeps
   * updateButtons from calling enableButtons and makes setJoinDisabled hide the notify button
   * rather than only disable it.
   */
  private boolean disabled;
  /**
   * userCount is the length of the latest user array, 0 when the array is null.
   */
  private int userCount;
  /**
   * -1 unless the server reports multiparty capability and the response allows more than one
   * participant; see isUnderLimit for how -1 is read.
   */
  private int maxParticipants;
  /**
   * Device type code parsed from the response, or the camera type when the response gives none;
   * only the context-linking and camera types count as supported.
   */
  protected int specialType;
  /**
   * Successful notifications since the view was created, shown in notifyCountText.
   */
  private int notifyCount;
  protected ScrollView scrollView;
  protected Button checkButton;
  protected Button joinButton;
  protected Button notifyButton;
  protected TextView statusText;
  protected TextView subStatusText;
  protected ImageView logoImage;
  private TextView notifyCountText;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The title comes from the TITLE argument when one is given, otherwise from the default
    // string.
    if (getArguments() == null || getArguments().getString("TITLE") == null) {
      setTitle(StringRes.title);
    } else {
      setTitle(getArguments().getString("TITLE"));
    }
    PatientFormatter patientFormatter = new PatientFormatter(this.requireActivity());
    if (this.getPatient() != null && this.getEncounter() != null) {
      this.setSubtitle(patientFormatter.formatPatientInFormat(PatientFormatter.PatientFormat.DEFAULT_PATIENT_FORMAT, this.getPatient(), true, false));
      this.patientId = this.getPatient().getID();
      // The requested encounter DAT wins over the encounter's own DAT whenever it is non-null.
      this.patientDat = this.getEncounter().getRequestedEncounterDAT() != null ? this.getEncounter().getRequestedEncounterDAT() : this.getEncounter().getDAT();
    }
    // Either response may be null here if the fragment was saved before its load finished.
    if (savedInstanceState != null) {
      this.fdiInfo = (ECFGetFDIInfo.Response)savedInstanceState.getSerializable(GET_FDI_RESPONSE);
      this.otherUsers = (ECFGetOtherUsers.Response)savedInstanceState.getSerializable(GET_OTHER_USERS);
    }
  }

  private boolean shouldAutoStart() {
    FragmentActivity host = this.requireActivity();
    boolean result = false;
    if(host == null) {
      result = false;
    } else {
      // Auto-start needs the intent's data URI to carry action=startvideo; any other action, or no
      // action parameter, gives false.
      HashMap<String, String> params = DeepLinks.getActivityParams(this.requireActivity().getIntent().getData());
      if(params != null && params.containsKey("action") && "startvideo".equals(params.get("action"))) {
        result = true;
      }

    }
    return result;
  }

  // Returns true when one of the users reported an error.
  private boolean describeUsers(ECFGetOtherUsers.User[] users, TextView textView) {
    StringBuilder userText = new StringBuilder();
    textView.setText("");
    boolean videoUser = false;
    boolean hasError = false;
    // A single user of a video-patient type gets the patient-waiting message instead of a name
    // list, and the loop below is skipped.
    if (users.length <= 1 && this.isVideoUserType(users[0])) {
      videoUser = true;
      if (users[0].getHasError()) {
        this.showUserError(users[0]);
        hasError = true;
      } else {
        textView.setText(getResources().getString(StringRes.patientWaitingMessage));
      }
    }

    if(!videoUser) {
      for (int i = 0; i < users.length; ++i) {
        // Separators build a spoken-style list: for users A, B, C, index 1 adds ", " and index 2
        // adds the localized "and", giving "A, B and C"; for two users index 1 is last, giving "A
        // and B".
        if (i > 0 && i < users.length - 1) {
          userText.append(", ");
        } else if (i > 0 && i == users.length - 1) {
          userText.append(" " + getResources().getString(StringRes.andSeparator) + " ");
        }

        // The first user with an error stops the loop and shows that user's error instead; no name
        // text is set and later users are not described.
        if (!users[i].getHasError()) {
          userText.append(users[i].getName());
        } else {
          this.showUserError(users[i]);
          hasError = true;
          break;
        }
      }

      if (!hasError) {
        // The plural form is picked by the full user count, and the joined names fill the string's
        // format argument.
        textView.setText(getResources().getQuantityString(TelemedicineStringIds.telemedicineStringId, users.length, new Object[]{userText}));
      }
    }

    return hasError;
  }

  private boolean isVideoUserType(ECFGetOtherUsers.User user) {
    int type = user.getType();
    boolean isVideoVisitPatient = type == UserType.TELTelemedicineUserTypeVideoVisitPatient.val();
    boolean isMyChart = type == UserType.TELTelemedicineUserTypeMyChart.val();
    boolean isMyChartMobile = type == UserType.TELTelemedicineUserTypeMyChartMobile.val();
    boolean isVidyoHardEndpoint = type == UserType.TELTelemedicineUserTypeVidyoHardEndpoint.val();
    // Any of these four user types counts as a single video participant; every other type is
    // described by name.
    return isVideoVisitPatient || isMyChart || isMyChartMobile || isVidyoHardEndpoint;
  }

  private boolean canStartVideo() {
    // Video can start only with a non-empty link, a supported device type and a user count within
    // the participant limit.
    return !TextUtils.isEmpty(this.fdiInfo.getFDILink()) && !this.isUnsupportedType() ? this.isUnderLimit() : false;
  }

  private boolean isUnderLimit() {
    // A limit of 1 or less, including the -1 set when multiparty is unavailable, means no limit:
    // maxParticipants 4 with 5 users is over the limit, while -1 with 5 users is under it.
    return this.userCount <= this.maxParticipants || this.maxParticipants <= 1;
  }

  @Override
  public void onViewCreated(View v, Bundle savedInstanceState) {
    super.onViewCreated(v, savedInstanceState);
    this.applyOrientation(v.getResources().getConfiguration());
    // Without an encounter DAT nothing can be requested, so the blocked state is shown at once.
    if (TextUtils.isEmpty(this.patientDat)) {
      this.hideButtons();
      this.showLicenseBlock();
      this.showContent();
    } else if (savedInstanceState == null) {
      this.autoStart = this.shouldAutoStart();
      this.showProgressBar();
      this.requestFdiInfo();
    } else if (this.fdiInfo == null && this.otherUsers == null) {
      this.showProgressBar();
      this.requestFdiInfo();
    } else {
      this.bindContent();
    }
  }

  @Override
  protected void showProgressBar() {
    // Resets the inherited first-load flag so every reload, not only the first, goes through the
    // progress state.
    this.firstLoadFinished = false;
    super.showProgressBar();
  }

  private void requestFdiInfo() {
    // One command fetches both the link info and the user list; LoadCallback receives the result
    // with this fragment as its target.
    TelemedicineInfoCommand cmd = new TelemedicineInfoCommand(this.getEpicConnection(), this.patientId, this.patientDat);
    cmd.beginExecute(this, new TelemedicineFragment2.LoadCallback());
  }

  private void requestOtherUsers() {
    // Reloads only the user list; getOtherUsersFinished, which carries the same command name,
    // handles the result and hides the loading indicator shown here.
    ECFGetOtherUsers.Request request = new ECFGetOtherUsers.Request();
    request.setPatientID(this.patientId);
    request.setPatientDAT(this.patientDat);
    LoadingIndicator.show(this);
    (this.getEpicConnection().createCommand("Epic.Mobile.Telemedicine.GetOtherUsers", request, ECFGetOtherUsers.Response.class)).beginExecuteWithEvents(this);
  }

  private void notifyPatient() {
    // The result goes to notifyPatientFinished, which carries the same command name and hides the
    // indicator.
    ECFNotifyPatient.Request request = new ECFNotifyPatient.Request();
    request.setPatientID(this.patientId);
    request.setPatientDAT(this.patientDat);
    LoadingIndicator.show(this);
    (this.getEpicConnection().createCommand("Epic.Mobile.Telemedicine.NotifyPatient", request, ECFNotifyPatient.Response.class)).beginExecuteWithEvents(this);
  }

  @Override
  public Patient getPatient() {
    // Delegates to the host activity; a host that does not implement PatientContext makes this
    // cast throw ClassCastException.
    return ((PatientContext)this.requireActivity()).getPatient();
  }

  @Override
  public Encounter getEncounter() {
    return ((PatientContext)this.requireActivity()).getEncounter();
  }

  @Override
  public OpenPatientSource getOriginalOpenPatientSource() {
    return ((PatientContext)this.requireActivity()).getOriginalOpenPatientSource();
  }

  private void onFdiInfoLoaded(TelemedicineInfo info) {
    // Both responses are replaced together before binding, since bindContent reads both.
    this.fdiInfo = info.getFdiInfoResponse();
    this.otherUsers = info.getOtherUsersResponse();
    this.bindContent();
    // The flag is cleared even when the limit or license check stops the launch, so only one load
    // per request tries to open video.
    if (this.autoStart) {
      this.autoStart = false;
      if (this.isUnderLimit() && !this.otherUsers.getShouldDisableForLicense()) {
        this.launchFdi();
      }
    }
  }

  private void launchFdi() {
    // When launching is refused, the missing-link or unsupported-device toast explains why; if
    // only the participant limit blocks it, no toast appears.
    if (this.canStartVideo()) {
      // Opens with the weakly held activity, which may be null, plus the response's toolbar flag
      // and launch type.
      IntegrationUtils.openLink(this.getContext(), this.getActivityContext(), "", this.fdiInfo.getFDILink(), this.fdiInfo.getShowToolbar(), this.fdiInfo.getFDILaunchType());
    } else if (TextUtils.isEmpty(this.fdiInfo.getFDILink())) {
      showToast(this.requireActivity(), this.getString(StringRes.missingLinkMessage));
    } else {
      if (this.isUnsupportedType()) {
        showToast(this.requireActivity(), this.getString(StringRes.unsupportedDeviceMessage));
      }
    }
  }

  private static void showToast(Context context, String errorMessage) {
    // Without a context nothing is shown; an empty message falls back to the generic error text.
    if(context != null) {
      if (TextUtils.isEmpty(errorMessage)) {
        errorMessage = context.getString(StringRes.genericErrorMessage);
      }
      Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
    }
  }

  private void bindContent() {
    // bindUsers runs before bindFdiLink, so an empty link still disables the join button after
    // updateButtons may have enabled it.
    this.bindUsers();
    this.bindFdiLink();
    this.showContent();
  }

  private void bindUsers() {
    // A license block hides all buttons and returns early, so specialType, maxParticipants and
    // userCount keep their earlier values.
    if (this.otherUsers.getShouldDisableForLicense()) {
      this.disabled = true;
      this.autoStart = false;
      this.hideButtons();
      this.showLicenseBlock();
      this.subStatusText.setText(this.getString(StringRes.licenseDisabledMessage));
    } else {
      if (!TextUtils.isEmpty(this.otherUsers.getFDVSpecialType())) {
        // A non-numeric value makes Integer.parseInt throw NumberFormatException.
        this.specialType = Integer.parseInt(this.otherUsers.getFDVSpecialType());
      } else {
        this.specialType = DeviceType.Camera.val();
      }

      this.maxParticipants = -1;
      if (this.getEpicConnection().getServerInfo().hasCapability(HaikuCapability.HAS_MULTIPARTY_CAPABILITY) && this.otherUsers.getMaxParticipants() > 1) {
        this.maxParticipants = this.otherUsers.getMaxParticipants();
      }

      if (this.otherUsers.getUsers() == null) {
        this.userCount = 0;
      } else {
        this.userCount = this.otherUsers.getUsers().length;
      }

      boolean hasError = false;
      // Over the limit, the names go into the sub-status line too; e.g. 5 users with a limit of 4
      // end with the call-full status from updateButtons and the names underneath.
      if (this.userCount > 0) {
        if (!this.isUnderLimit()) {
          this.describeUsers(this.otherUsers.getUsers(), this.subStatusText);
        }

        hasError = this.describeUsers(this.otherUsers.getUsers(), this.statusText);
      }

      // After a user error, the device check and button update are skipped so the error state
      // stays on screen.
      if (!hasError) {
        this.showLaunchError();
        this.updateButtons();
      }

      // The notify button starts hidden and appears only when the response allows pushes and
      // nothing has set disabled.
      if (this.otherUsers.getAllowPushToPatient() && !this.disabled) {
        this.notifyButton.setVisibility(View.VISIBLE);
      }

    }
  }

  private Context getActivityContext() {
    return this.contextRef == null ? null : (Context)this.contextRef.get();
  }

  private void updateButtons() {
    boolean hasUsers = false;
    if (this.userCount > 0) {
      hasUsers = true;
    }

    // No users: the sub-status line shows the last-checked time and the join button gets the ready
    // color; with users it gets the users-present color and the sub-status line is hidden.
    if (!hasUsers) {
      this.showNoUsers();
    }

    if (!this.disabled) {
      this.enableButtons();
      if (!hasUsers) {
        this.showTimestamp();
        this.setJoinReady();
      } else {
        this.setJoinUnavailable();
      }
    }

    // Over the limit, this overrides the above with a disabled join button and the call-full
    // status.
    if (!this.isUnderLimit()) {
      this.setJoinDisabled();
      this.showWaiting();
    }
  }

  @Override
  protected void onRefresh() {
    // A pull-to-refresh does a full reload without changing autoStart.
    super.onRefresh();
    this.showProgressBar();
    this.requestFdiInfo();
  }

  protected void showWaiting() {
    this.statusText.setText(StringRes.callFullMessage);
    this.statusText.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(TelemedicineDrawableIds.videoIcon), null, null, null);
  }

  private void showTimestamp() {
    Date date = new Date(System.currentTimeMillis());
    // The current time is formatted with the app's locale settings using the given date and time
    // patterns, then prefixed with the last-checked label.
    String timeStamp = this.getHaikuApplication().getLocaleSettings().formatDateTime(date, "MM/dd/yyyy", "h:mm tt", null, null);
    timeStamp = this.getString(StringRes.lastCheckedLabel) + " " + timeStamp;
    this.subStatusText.setText(timeStamp);
    this.subStatusText.setTextColor(this.getResources().getColor(ColorRes.mutedText));
  }

  private void showNoUsers() {
    this.subStatusText.setVisibility(View.VISIBLE);
    this.statusText.setText(StringRes.noUsersMessage);
  }

  public void showUserError(ECFGetOtherUsers.User user) {
    this.setJoinDisabled();
    this.showLicenseBlock();
    // showLicenseBlock sets disabled, and it is cleared again so a user error does not count as a
    // blocked visit; bindUsers can then still show the notify button when pushes are allowed.
    this.disabled = false;
    this.subStatusText.setText(user.getName() + " " + this.getResources().getString(StringRes.userErrorSuffix));
  }

  protected void showLaunchError() {
    // Runs on every bind, so an unsupported device type shows the toast each time the users are
    // bound.
    if (this.isUnsupportedType()) {
      this.setJoinDisabled();
      this.disabled = true;
      this.subStatusText.setText(this.getResources().getText(StringRes.videoUnavailableMessage));
      showToast(this.requireActivity(), this.getString(StringRes.unsupportedDeviceMessage));
    }

  }

  protected void setJoinDisabled() {
    this.joinButton.setEnabled(false);
    this.joinButton.setBackgroundColor(getResources().getColor(ColorRes.disabledBackground));
    this.joinButton.setTextColor(this.getResources().getColor(ColorRes.mutedText));
    this.subStatusText.setVisibility(View.VISIBLE);
    this.subStatusText.setTextColor(this.getResources().getColor(ColorRes.warningText));
    this.statusText.setCompoundDrawablesRelativeWithIntrinsicBounds(this.getResources().getDrawable(TelemedicineDrawableIds.videoIcon), null, null, null);
    // Blocked visits hide the notify button; otherwise it stays visible but disabled.
    if (this.disabled) {
      this.notifyButton.setVisibility(View.GONE);
    } else {
      this.notifyButton.setEnabled(false);
    }

  }

  protected void setJoinReady() {
    this.joinButton.setBackgroundColor(this.getResources().getColor(ColorRes.readyBackground));
    this.statusText.setCompoundDrawablesRelativeWithIntrinsicBounds(this.getResources().getDrawable(TelemedicineDrawableIds.callIcon), null, null, null);
  }

  protected void setJoinUnavailable() {
    this.subStatusText.setVisibility(View.GONE);
    this.joinButton.setBackgroundColor(this.getResources().getColor(ColorRes.usersPresentBackground));
    this.statusText.setCompoundDrawablesRelativeWithIntrinsicBounds(this.getResources().getDrawable(TelemedicineDrawableIds.infoIcon), null, null, null);
  }

  protected void showLicenseBlock() {
    this.disabled = true;
    this.statusText.setText(StringRes.videoBlockedTitle);
    this.statusText.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(TelemedicineDrawableIds.videoIcon), null, null, null);
    this.subStatusText.setVisibility(View.VISIBLE);
    this.subStatusText.setText(StringRes.videoBlockedDetail);
    this.subStatusText.setTextColor(this.getResources().getColor(ColorRes.warningText));
  }

  protected void enableButtons() {
    // Only the join text color is reset here; its background comes from setJoinReady or
    // setJoinUnavailable, which updateButtons calls next.
    this.joinButton.setTextColor(getResources().getColor(ColorRes.enabledText));
    this.checkButton.setEnabled(true);
    this.joinButton.setEnabled(true);
    this.notifyButton.setEnabled(true);
  }

  protected boolean isUnsupportedType() {
    // Every code other than context-linking and camera is unsupported.
    return this.specialType != DeviceType.ContextLinking.val() && this.specialType != DeviceType.Camera.val();
  }

  protected void bindFdiLink() {
    // An empty link disables joining and overwrites any sub-status text set by bindUsers.
    if (TextUtils.isEmpty(this.fdiInfo.getFDILink())) {
      this.disabled = true;
      this.setJoinDisabled();
      this.subStatusText.setText(this.getResources().getText(StringRes.videoUnavailableMessage));
    }

    // The button label comes from the response when it has one, otherwise from the default string.
    if (!TextUtils.isEmpty(this.fdiInfo.getFDIDisplayText())) {
      this.joinButton.setText(this.fdiInfo.getFDIDisplayText());
    } else {
      this.joinButton.setText(this.getResources().getString(StringRes.joinButtonDefault));
    }

  }

  protected void hideButtons() {
    // Clears the sub-status text; callers such as bindUsers then set their own message.
    this.subStatusText.setText("");
    this.checkButton.setVisibility(View.GONE);
    this.joinButton.setVisibility(View.GONE);
    this.notifyButton.setVisibility(View.GONE);
  }

  public void applyOrientation(Configuration newConfig) {
    // The logo is hidden only in landscape; any other orientation value shows it.
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      this.logoImage.setVisibility(View.GONE);
    } else {
      this.logoImage.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // Keeps the logo rule in step when the configuration changes without the view being rebuilt.
    super.onConfigurationChanged(newConfig);
    this.applyOrientation(newConfig);
  }

  @Override
  public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
    // The inflated layout goes to setContentView, and the view returned is the one the base class
    // builds afterward.
    View v = inflator.inflate(TelemedicineLayoutIds.telemedicineLayout, container, false);
    this.setContentView(v);
    this.scrollView = v.findViewById(IdRes.scrollView);
    this.checkButton = v.findViewById(IdRes.checkButton);
    this.joinButton = v.findViewById(IdRes.joinButton);
    this.notifyButton = v.findViewById(IdRes.notifyButton);
    this.statusText = v.findViewById(IdRes.statusText);
    this.subStatusText = v.findViewById(IdRes.subStatusText);
    this.logoImage = v.findViewById(IdRes.logoImage);
    this.notifyCountText = v.findViewById(IdRes.notifyCountText);
    // Per-view state is reset on each view creation, so the notification count restarts at 0 and
    // the notify button starts hidden.
    this.disabled = false;
    this.notifyCount = 0;
    this.notifyButton.setVisibility(View.GONE);
    this.contextRef = new WeakReference<>(this.requireActivity());
    // Check reloads only the user list and never launches video.
    this.checkButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        TelemedicineFragment2.this.autoStart = false;
        TelemedicineFragment2.this.requestOtherUsers();
      }
    });
    // Join reloads everything with autoStart set, so the link opens only after a fresh load passes
    // the limit and license checks.
    this.joinButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        TelemedicineFragment2.this.autoStart = true;
        TelemedicineFragment2.this.requestFdiInfo();
      }
    });
    // Each click accepted by the debounced listener sends one notify request.
    this.notifyButton.setOnClickListener(new DebouncedAction.DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        TelemedicineFragment2.this.notifyPatient();
      }
    });
    View view = super.onCreateView(inflator, container, savedInstanceState);
    return view;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Responses not yet loaded are saved as null.
    outState.putSerializable(GET_FDI_RESPONSE, this.fdiInfo);
    outState.putSerializable(GET_OTHER_USERS, this.otherUsers);
  }

  @CommandName(
      name = "Epic.Mobile.Telemedicine.GetOtherUsers"
  )
  private void getOtherUsersFinished(Command<ECFGetOtherUsers.Request, ECFGetOtherUsers.Response> command) {
    LoadingIndicator.hide(this);
    // On error the message is toasted and the existing responses and screen are kept.
    if (command.hasError()) {
      Toast.makeText(this.getContext(), command.getError().getLocalizedMessage(), Toast.LENGTH_SHORT).show();
    } else {
      this.otherUsers = command.getResponse();
      // Only the users are rebound; the link info from the last combined load stays in use.
      this.bindUsers();
      // Same auto-start rule as onFdiInfoLoaded: the flag is consumed once, and the launch needs
      // room under the limit and no license block.
      if (this.autoStart) {
        this.autoStart = false;
        if (this.isUnderLimit() && !this.otherUsers.getShouldDisableForLicense()) {
          this.launchFdi();
        }
      }

    }
  }

  @CommandName(
      name = "Epic.Mobile.Telemedicine.NotifyPatient"
  )
  private void notifyPatientFinished(Command<ECFNotifyPatient.Request, ECFNotifyPatient.Response> command) {
    LoadingIndicator.hide(this);
    if (command.hasError()) {
      Toast.makeText(this.getContext(), command.getError().getLocalizedMessage(), Toast.LENGTH_SHORT).show();
    } else {
      ECFNotifyPatient.Response notifyResponse = command.getResponse();
      // A response with an error message counts as a failure; only successes raise the count, so
      // after two successes the label reads the sent label followed by 2.
      if (!TextUtils.isEmpty(notifyResponse.getErrorMessage())) {
        Toast.makeText(this.getContext(), notifyResponse.getErrorMessage(), Toast.LENGTH_SHORT).show();
      } else {
        ++this.notifyCount;
        this.notifyCountText.setText(this.getString(StringRes.notificationsSentLabel) + " " + this.notifyCount);
      }
    }
  }

  /**
   * Static and holding no fragment reference; the command hands the target fragment to didFinish.
   */
  private static final class LoadCallback extends TypedCommandDelegate<Object, TelemedicineInfo, TelemedicineFragment2> {
    @Override
    public void didFinish(TelemedicineFragment2 target, Command<Object, TelemedicineInfo> command) {
      // On error the pending auto-start is dropped and the base error display is shown, while
      // earlier responses stay in place.
      if (command.hasError()) {
        target.autoStart = false;
        target.showError(command.getError());
      } else {
        target.onFdiInfoLoaded(command.getResponse());
      }

    }
  }
}
