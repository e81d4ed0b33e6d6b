/*
 * Lets the user open an activity on a remote session from the current screen. openHyperspace shows
 * a progress dialog, builds a request from the screen's activity descriptor and any patient and
 * encounter ids, and sends it as a command. The callback passes any error or response message to
 * handleResult, which shows a long Snackbar when login is needed and a Toast otherwise. A
 * HyperspaceSession created in onCreate is bound in onStart and reports connection state and
 * opened-activity status through the listener methods, which are shown and forwarded to an
 * optional listener. setLoginNeeded and openWithMessage let a registered host activity decide when
 * the open happens.
 */
package com.brivitra.haiku.android.jumpToHyperspace;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.ColorRes;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.jumpToHyperspace.command.OpenHyperspaceActivity;
import com.brivitra.android.EpicActivity;
import com.google.android.material.snackbar.Snackbar;

import design.branding.themes.ColorCompat;

public class HyperspaceFragment extends HaikuFragment
  implements HyperspaceListener, HyperspaceHost
{
  /**
   * Opened by openHyperspace and dismissed and cleared by the command callback, whatever the
   * outcome.
   */
  private ProgressDialog progressDialog;

  /**
   * Stored by setLoginNeeded and reused by openWithMessage as the showPatientSummary argument, so
   * a login-needed state opens the summary.
   */
  private boolean loginNeeded;
  /**
   * Created in onCreate and bound in onStart; isHyperspaceActive needs it bound and ready.
   */
  private HyperspaceSession hyperspaceClient = null;
  private HyperspaceListener listener = null;
  private Snackbar snackbar;
  /**
   * Text from openWithMessage that handleResult puts on its own line above the next message, then
   * clears.
   */
  private String pendingMessage;

  /**
   * Returns without showing anything if the content view or the context is missing. The duration
   * goes straight to Snackbar.make, so it can be a library constant such as -2 (indefinite) or a
   * millisecond count.
   */
  private void showSnackbar(String message, int duration) {
    View v = null;
    if ((this.requireActivity() != null)) {
      v = this.requireActivity().findViewById(android.R.id.content);
    }
    if ((v == null) || (getContext() == null)) return;

    this.snackbar = Snackbar.make(v, message, duration).setAction(getContext().getString(StringIds.dismiss), new View.OnClickListener()
    {
      @Override
      public void onClick(View view) {
        dismissSnackbar();
      }
    });
    int actionColor = ColorCompat.resolveColor(getContext(), ColorRes.snackbarBackground);

    // SRC_ATOP tints only the drawn area of the Snackbar's background with the theme color.
    this.snackbar.getView().getBackground().setColorFilter(new PorterDuffColorFilter(actionColor, PorterDuff.Mode.SRC_ATOP));
    this.snackbar.show();
  }

  public static HyperspaceFragment newInstance()
  {
    HyperspaceFragment fragment = new HyperspaceFragment();
    return fragment;
  }

  /**
   * Example: pendingMessage "A" and message "B" give "A\nB". On the modal path the text stays for
   * 60000 ms and the listener gets the current active state with the error flag set; the Toast
   * path does not notify the listener.
   */
  private void handleResult(String message, boolean showModalErrorDialog)
  {
    if (!TextUtils.isEmpty(pendingMessage)) {
      message = pendingMessage + "\n" + message;
    }

    if (showModalErrorDialog) {
      showSnackbar(message, 60000);

      if (listener != null) {
        listener.onSessionStateChanged(isHyperspaceActive(), true);
      }
    } else {
      Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_LONG);
      toast.show();
    }

    // Cleared on both paths, so a pending message is prepended only once.
    pendingMessage = null;
  }

  public void setListener(HyperspaceListener listener)
  {
    this.listener = listener;
  }

  /**
   * Does nothing when no Snackbar is held; nulling the field lets later code tell whether one is
   * still showing.
   */
  public void dismissSnackbar() {
    if (snackbar != null) {
      snackbar.dismiss();
      snackbar = null;
    }
  }

  public boolean isHyperspaceActive() {
    return (hyperspaceClient != null) && (hyperspaceClient.isBound()) && (hyperspaceClient.isReady());
  }

  public void openHyperspace(boolean showPatientSummary)
  {
    String contextBarDAT = null;
    String patientContextId = null;

    if (requireActivity() != null) {
      progressDialog = ProgressDialog.show(requireActivity(), null, getString(StringIds.j2hOpeningActivity), true);
    }

    // With showPatientSummary the fixed "HKU_SUMMARY" descriptor is used; otherwise it is looked
    // up from the current screen key.
    String activityDescriptor = showPatientSummary ? "HKU_SUMMARY" : MenuEntry.getActivityDescriptor(getHaikuActivity().getCurrentScreenKey());

    // Patient and encounter ids stay null unless the activity implements PatientContext.
    if ((getHaikuActivity() instanceof PatientContext)) {
      patientContextId = ((PatientContext)getHaikuActivity()).getPatient().getID();
      contextBarDAT = ((PatientContext)getHaikuActivity()).getEncounter().getDAT();
    }
    OpenHyperspaceActivity.Request request = new OpenHyperspaceActivity.Request(patientContextId, contextBarDAT, activityDescriptor);

    Command<OpenHyperspaceActivity.Request, OpenHyperspaceActivity.Response> command = new Command(getHaikuActivity().getEpicConnection(), "Epic.Mobile.J2H.OpenHyperspaceActivity", request, OpenHyperspaceActivity.Response.class);
    command.setOptions(CommandOption.SuppressConnectionErrors);
    // The delegate gets the fragment as instance, and the callback works only through that
    // parameter.
    command.beginExecute(this, new TypedCommandDelegate<OpenHyperspaceActivity.Request, OpenHyperspaceActivity.Response, HyperspaceFragment>()
    {
      @Override
      public void didFinish(HyperspaceFragment instance, Command<OpenHyperspaceActivity.Request, OpenHyperspaceActivity.Response> result)
      {
        String errorMessage = null;

        // A command error takes priority over the response message. A non-empty response message
        // is also shown. Example: no error and an empty message show nothing, and only the dialog
        // closes.
        if (result.hasError())
          errorMessage = result.getError().getLocalizedMessage();
        else if (!TextUtils.isEmpty(result.getResponse().getMessage())) {
          errorMessage = result.getResponse().getMessage();
        }

        if (!TextUtils.isEmpty(errorMessage)) {
          // The response's login-needed flag chooses the Snackbar path over the Toast.
          instance.handleResult(errorMessage, result.getResponse().isHSLoginNeeded());
        }

        if ((instance.progressDialog != null) && (instance.progressDialog.isShowing())) {
          instance.progressDialog.dismiss();
          instance.progressDialog = null;
        }
      }
    });
  }

  public void clearListener()
  {
    listener = null;
  }

  @Override
  public void openWithMessage(String message)
  {
    // The message waits in pendingMessage until the command's result reaches handleResult.
    pendingMessage = message;
    openHyperspace(loginNeeded);
  }

  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // The context is cast to EpicActivity, so the fragment must be hosted by that activity type.
    hyperspaceClient = new HyperspaceSession((EpicActivity)getContext(), this);

    // An activity that is also a host receives this fragment through registerHost.
    if ((requireActivity() instanceof HyperspaceHost))
      ((HyperspaceHost)requireActivity()).registerHost(this);
  }

  @Override
  public void onStart()
  {
    super.onStart();
    // Binds on every start; onStop only refreshes subscriptions and does not unbind.
    hyperspaceClient.bind();
  }


  @Override
  public void onStop()
  {
    super.onStop();
    hyperspaceClient.refreshSubscriptions();
  }

  /**
   * Does nothing; the fragment only registers itself with its activity.
   */
  @Override
  public void registerHost(HyperspaceHost host)
  {
  }

  /**
   * Clears any visible Snackbar before forwarding the flag to a host activity, which opens the
   * activity when it is ready; without one the activity opens at once.
   */
  @Override
  public void setLoginNeeded(boolean loginNeeded)
  {
    this.loginNeeded = loginNeeded;
    dismissSnackbar();

    if ((getHaikuActivity() instanceof HyperspaceHost))
      ((HyperspaceHost)getHaikuActivity()).setLoginNeeded(loginNeeded);
    else
      openWithMessage(null);
  }

  @Override
  public void onActivityOpened(String statusId)
  {
    // The status string is parsed as an integer and mapped to a result. Example: "2" maps to
    // Failed, shown with duration -2 until dismissed. FromLoginSuccess shows no Snackbar.
    HyperspaceResult result = HyperspaceResult.fromValue(Integer.parseInt(statusId));

    if (snackbar != null) {
      snackbar.dismiss();
    }

    if ((result != HyperspaceResult.FromLoginSuccess) && (getContext() != null)) {
      showSnackbar(result.getStatusMessage(getContext()), result.getStatusDuration());
    }

    if (listener != null)
      listener.onActivityOpened(statusId);
  }

  @Override
  public void onSessionStateChanged(boolean isActive, boolean error)
  {
    // Session state changes are only forwarded here; handleResult is what adds the error flag.
    if (listener != null)
      listener.onSessionStateChanged(isActive, error);
  }
}
