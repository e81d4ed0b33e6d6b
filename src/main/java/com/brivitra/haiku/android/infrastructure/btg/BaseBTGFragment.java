/*
 * Runs a break-the-glass check without a view and reports the outcome to a BTGListener found on
 * attach. A host adds it by class-name tag through addFragment. onCreate reads the action from the
 * arguments, and onStart asks the subclass to loadResponse unless a check is under way or a
 * response is already held. The subclass answers with onResponseReceived or onError. The check
 * result then either accepts, denies with a toast, or starts BTGActivity, whose result is held in
 * pendingResult and handled in onResume. Every outcome clears breakingTheGlass, and the response
 * and the flag are saved across recreation.
 */
package com.brivitra.haiku.android.infrastructure.btg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.communication.CommandError;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialog2;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;

/**
 * Headless fragment that runs the break-the-glass (BTG) check for a patient
 * and reports the outcome to a {@link BTGListener}.
 */
public abstract class BaseBTGFragment extends HaikuFragment implements PatientContext
{

  /**
   * Request code used when starting BTGActivity; onActivityResult ignores results with any other
   * code.
   */
  private static final int REQUEST_BREAK_THE_GLASS = 51793;

  /**
   * Stores the action under the "BTGAction" key that onCreate reads back. onCreate throws if the
   * fragment has no arguments at all.
   */
  protected static Bundle createArguments(BTGAction btgAction)
  {
    Bundle args = new Bundle();
    args.putSerializable("BTGAction", btgAction);
    return args;
  }

  /**
   * Stands in for a listener before attach and after detach, so callbacks never need a null check
   * and calls made while detached go nowhere.
   */
  private static final BTGListener NO_OP_LISTENER = new BTGListener()
  {
    @Override
    public void onAccepted()
    {
    }

    @Override
    public void onCanceled()
    {
    }

    @Override
    public void onError(CommandError error)
    {
    }

    @Override
    public void onDenied()
    {
    }
  };

  private BTGAction action;
  private BTGData response;
  private Patient patient;
  private String[] encounterIds;
  private OpenPatientSource openPatientSource;

  private BTGActivity.BTGResult pendingResult;

  private BTGListener listener = NO_OP_LISTENER;

  // whether a break-the-glass check is in progress; kept across recreation
  private boolean breakingTheGlass;

  /**
   * Denied shows the btgAccessDenied toast. Canceled only clears the flag and notifies the
   * listener.
   */
  private void handleResult(BTGActivity.BTGResult result)
  {
    switch (result)
    {
      case Accepted:
        handleAccepted();
        break;
      case Denied:
        handleDenied(getString(StringIds.btgAccessDenied));
        break;
      case Canceled:
        onCanceled();
        break;
    }
  }

  @Override
  public void onAttach(Activity context)
  {
    super.onAttach(context);
    // Replaced with NO_OP_LISTENER again in onDetach.
    listener = FragmentUtils.findCallback(this, BTGListener.class);
  }

  @Override
  public View getView()
  {
    // Always returns null because this fragment has no UI and is added without a container.
    return null;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return null;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (getArguments() == null)
    {
      throw new IllegalArgumentException("No arguments for " + getClass().getName());
    }

    if (savedInstanceState != null)
    {
      // Restores any response loaded before recreation, which stops onStart from loading it again.
      response = (BTGData) savedInstanceState.getSerializable("Response");
    }

    action = (BTGAction) getArguments().getSerializable("BTGAction");
    // The flag is true only when it was saved as true; a fresh fragment starts with it false.
    setBreakingTheGlass(savedInstanceState != null && savedInstanceState.getBoolean("IsBreakingTheGlass", false));
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Clears the per-check state. The encounter ids and open-patient source are kept.
    action = null;
    response = null;
    patient = null;
  }

  @Override
  public void onDetach()
  {
    super.onDetach();
    listener = NO_OP_LISTENER;
  }

  @Override
  public void onResume()
  {
    super.onResume();

    // deliver a result received from BTGActivity
    if (pendingResult != null)
    {
      handleResult(pendingResult);
      // Cleared after handling so that a later resume does not deliver the same result twice.
      pendingResult = null;
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putBoolean("IsBreakingTheGlass", breakingTheGlass);
    // Uses the same keys that onCreate reads back.
    outState.putSerializable("Response", response);
  }

  @Override
  public void onStart()
  {
    super.onStart();
    // For example, after a rotation with a saved response, response is non-null, so nothing is
    // reloaded and the earlier outcome is not repeated.
    if (!breakingTheGlass && response == null)
    {
      loadResponse();
    }
  }

  protected void onError(CommandError error)
  {
    setBreakingTheGlass(false);
    listener.onError(error);
  }

  /**
   * Loads the BTG data. Called from {@link #onStart()} while no check is in
   * progress and no response has been loaded yet.
   *
   * @see #onResponseReceived(BTGData)
   * @see #onError(CommandError)
   */
  protected abstract void loadResponse();

  /**
   * Stores the response before dispatching because handleCheckResult and the outcome methods read
   * it from the field. A null response makes handleCheckResult throw IllegalStateException.
   */
  protected void onResponseReceived(BTGData response)
  {
    this.response = response;
    handleCheckResult();
  }

  @SuppressWarnings("SameParameterValue")
  public void setBreakingTheGlass(boolean value)
  {
    breakingTheGlass = value;
  }

  public void setEncounterId(String encounterId)
  {
    this.encounterIds = new String[]{
      encounterId
    };
  }

  public void setEncounterIds(String[] encounterIds){
    this.encounterIds = encounterIds;
  }

  @Override
  public Encounter getEncounter()
  {
    // Uses only the first id, so setEncounterId or setEncounterIds with a non-empty array must be
    // called first.
    return new Encounter(this.encounterIds[0]);
  }

  @Override
  public OpenPatientSource getOriginalOpenPatientSource()
  {
    return openPatientSource;
  }

  public void setOpenPatientSource(OpenPatientSource value)
  {
    openPatientSource = value;
  }

  @Override
  public Patient getPatient()
  {
    return patient;
  }

  public void setPatient(Patient patient)
  {
    this.patient = patient;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    switch (requestCode)
    {
      case REQUEST_BREAK_THE_GLASS:
        // Only stores the result; the listener is called later in onResume, after the fragment has
        // resumed.
        pendingResult = (BTGActivity.BTGResult) data.getSerializableExtra("BTGResult");
        break;
    }
  }

  /**
   * Appropriate accepts through handleAppropriate, Inappropriate denies with a warning, and
   * BreakTheGlass opens the prompt activity. Other values reach no branch here.
   */
  private void handleCheckResult()
  {
    if (response == null)
    {
      throw new IllegalStateException("Response object is null");
    }
    switch (response.getCheckResult())
    {
      case Appropriate:
        handleAppropriate();
        break;
      case Inappropriate:
        showInappropriateWarning();
        break;
      case BreakTheGlass:
        launchBreakTheGlass();
        break;
    }
  }

  /**
   * Show the break-the-glass dialog with the parameter message.
   *
   * @param context used to load the fallback message
   * @param fragmentManager the fragment manager used to display the dialog
   * @param message the message to use, or the string resource StringIds.btgWarningDialogMessage if it is empty
   */
  public static void showBreakTheGlassDialog(final Context context, final FragmentManager fragmentManager, String message)
  {
    // TextUtils.isEmpty covers both null and "", so either one falls back to the default warning
    // text.
    if (TextUtils.isEmpty(message))
    {
      message = context.getString(StringIds.btgWarningDialogMessage);
    }
    MessageDialog2 dialog = new MessageDialog2();
    dialog.setSecureArguments(MessageDialog2.createArguments("Break-the-Glass", message));
    dialog.show(fragmentManager, MessageDialog2.class.getName());
  }

  /**
   * Shows {@link #showBreakTheGlassDialog(Context, FragmentManager, String)}
   * with the child fragment manager of the given fragment.
   *
   * @param memberFragment the fragment to show this dialog for
   * @param message the message to display, or
   * {@code StringIds.btgWarningDialogMessage} if it is empty
   */
  public static void showBreakTheGlassDialogForFragment(Fragment memberFragment, String message)
  {
    // Passes memberFragment.requireActivity() as the Context for the fallback message.
    Context context = memberFragment.requireActivity();
    showBreakTheGlassDialog(context, memberFragment.getChildFragmentManager(), message);
  }

  private void onCanceled()
  {
    setBreakingTheGlass(false);
    listener.onCanceled();
  }

  /**
   * Picks the first non-empty text: the response messages joined with newlines, then the settings'
   * inappropriate warning, then the default warning string. That text is formatted into
   * btgInappropriateMessage and trimmed. For example, messages ["A","B"] give "A\nB".
   */
  private void showInappropriateWarning(){
    String result = StringUtilsKt.joinPieces("\n", response.getMessages());
    if(TextUtils.isEmpty(result)){
      result = TextUtils.isEmpty(response.getBTGSettings().InappropriateWarningMessage) ?
          getString(StringIds.btgWarningDialogMessage) :
          response.getBTGSettings().InappropriateWarningMessage;
    }

    handleDenied(getString(StringIds.btgInappropriateMessage, result).trim());
  }

  /**
   * Shows the message as a toast and tells the listener that access was denied.
   */
  private void handleDenied(String message)
  {
    // Needs an attached activity for the toast, because requireActivity throws otherwise.
    Toast.makeText(requireActivity(), message, Toast.LENGTH_LONG).show();
    setBreakingTheGlass(false);
    listener.onDenied();
  }

  private void launchBreakTheGlass()
  {
    Intent intent = new Intent(requireActivity(), BTGActivity.class);
    // Passes the patient, encounter ids, action and loaded response to BTGActivity, which returns
    // a BTGResult under the "BTGResult" extra.
    intent.putExtras(BTGActivity.newArguments(getPatient(), encounterIds, action, response));

    startActivityForResult(intent, REQUEST_BREAK_THE_GLASS, androidx.core.app.ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity()).toBundle());
  }

  /**
   * Subclasses can override this to add steps before accepting. The default accepts at once.
   */
  protected void handleAppropriate()
  {
    handleAccepted();
  }

  private void handleAccepted()
  {
    setBreakingTheGlass(false);
    listener.onAccepted();
  }

  public interface BTGListener
  {
    /**
     * Called when access to the patient was granted.
     */
    void onAccepted();

    /**
     * Called when the break-the-glass prompt was canceled.
     */
    void onCanceled();

    /**
     * Called when an error was reported while loading the BTG data.
     */
    void onError(CommandError error);

    /**
     * Called when access was denied, either by the check result or in the prompt.
     */
    void onDenied();
  }

  protected static <A extends AppCompatActivity & BTGListener, T extends BaseBTGFragment> boolean removeFragmentFromActivity(
      A activity,
      Class<T> fragmentClass)
  {
    // Looks the fragment up by its class-name tag, the same tag that addFragment uses.
    return removeFragmentByClass(activity.getSupportFragmentManager(), fragmentClass);
  }

  @SuppressWarnings("BooleanMethodIsAlwaysInverted")
  protected static <F extends Fragment & BTGListener, T extends BaseBTGFragment> boolean removeFragmentFromFragment(
      F fragmentListener,
      Class<T> fragmentClass)
  {
    return removeFragmentByClass(fragmentListener.getChildFragmentManager(), fragmentClass);
  }

  /**
   * Returns true when a fragment with the tag was found and its removal was committed. The commit
   * is asynchronous, so the fragment may still be present right after this returns.
   */
  private static <T extends BaseBTGFragment> boolean removeFragmentByClass(FragmentManager manager, Class<T> fragmentClass)
  {
    Fragment btgFragment = manager.findFragmentByTag(fragmentClass.getName());
    if (btgFragment != null)
    {
      FragmentTransaction fragmentTransaction = manager.beginTransaction();
      fragmentTransaction.remove(btgFragment);
      fragmentTransaction.detach(btgFragment);
      fragmentTransaction.commit();
      return true;
    }
    return false;
  }

  protected static <F extends Fragment & BTGListener, T extends BaseBTGFragment> boolean addFragmentFromFragment(
      F btgListener,
      Bundle arguments,
      Class<T> fragmentClass)
  {
    return addFragment(btgListener.getChildFragmentManager(), arguments, btgListener.getContext(), fragmentClass);
  }

  protected static <A extends FragmentActivity & BTGListener, T extends BaseBTGFragment> boolean addFragmentFromActivity(
      A fragmentHost,
      Bundle arguments,
      Class<T> fragmentClass)
  {
    return addFragment(fragmentHost.getSupportFragmentManager(), arguments, fragmentHost, fragmentClass);
  }

  /**
   * Adds the fragment only if none with the class-name tag exists, so repeated calls do not start
   * a second check. When one exists, it returns false and the new arguments are not applied.
   * Fragment.instantiate needs a public no-argument constructor on the subclass.
   */
  private static <T extends BaseBTGFragment> boolean addFragment(
      FragmentManager fragmentManager,
      Bundle arguments,
      Context causeActivity,
      Class<T> fragmentClass)
  {
    Fragment btgFragment = fragmentManager.findFragmentByTag(fragmentClass.getName());
    if (btgFragment == null)
    {
      btgFragment = fragmentClass.cast(Fragment.instantiate(causeActivity, fragmentClass.getName()));
      btgFragment.setArguments(arguments);
      FragmentTransaction ft = fragmentManager.beginTransaction();
      ft.add(btgFragment, fragmentClass.getName());
      ft.commit();
      return true;
    }
    return false;
  }

}
