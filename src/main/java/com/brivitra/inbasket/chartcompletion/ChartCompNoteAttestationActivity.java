/*
 * Hosts the note deficiency attestation screen and adds dictation support. newIntent packs the
 * fragment arguments into an intent extra. onCreateHook builds the content view through a
 * DictationController, but only when settings exist. onResume may ask for the record audio
 * permission and then shows the fragment. A grant, either from the permission dialog or after
 * returning from the app settings screen, attaches the presenter and restarts the activity with
 * the same intent. The settingsReturnPending flag carries a permission response over to the next
 * onResume.
 */
package com.brivitra.inbasket.chartcompletion;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import app.platform.Platform2;
import app.speech.SpeechViewEnabler;
import app.speech.dictation.DictationController;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.ViewIds;
import com.brivitra.inbasket.model.DeficiencyNote;
import com.brivitra.inbasket.model.IBCommand;

public class ChartCompNoteAttestationActivity extends HaikuActivity implements SpeechViewEnabler {

  private DictationController presenter;

  /**
   * Set after any permission response other than a grant, and cleared whenever the fragment is
   * shown; onResume reads it to show the fragment even while fragment state is saved.
   */
  private boolean settingsReturnPending;

  public static Intent newIntent(Context context, String memberID, String patientID,
          String[] recipientList, IBCommand command, DeficiencyNote message,
          String encounterDate, String editorStartInstant, String editInstant,
          boolean isBlockingOrder) {
    Intent i = new Intent(context, ChartCompNoteAttestationActivity.class);
    // The bundle is stored under the same key that showAttestationFragment reads back, so the two
    // strings must stay identical.
    Bundle args = NoteDeficiencyFragment.createArguments(
            memberID, patientID, recipientList, command, message, encounterDate, editorStartInstant, editInstant, isBlockingOrder);
    i.putExtra("AttestationFragmentArguments", args);
    return i;
  }

  /**
   * Conditionally shows a rationale and then requests the record audio permission.
   */
  private void requestRecordAudioPermission() {
    // If the system says a rationale should be shown, an indefinite snackbar explains the need,
    // and the request is made only when its action is tapped; otherwise the request goes out at
    // once. Both requests use code 0, the code that onRequestPermissionsResult checks.
    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
      getSnackbarHost().showWithAction(
              getString(StringIds.recordAudioPermissionRationale, Platform2.getAppInfo().getAppName()),
              Snackbar.LENGTH_INDEFINITE,
              getString(StringIds.permissionRationaleAction),
              new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  ActivityCompat.requestPermissions(ChartCompNoteAttestationActivity.this,
                          new String[]{Manifest.permission.RECORD_AUDIO},
                          0);
                }
              });
    } else {
      ActivityCompat.requestPermissions(this,
              new String[]{Manifest.permission.RECORD_AUDIO},
              0);
    }
  }

  /**
   * Restarts with the current intent, so the fragment arguments carry over.
   * FLAG_ACTIVITY_FORWARD_RESULT makes the new instance return its result to whoever started this
   * one, and finish removes the old instance.
   */
  private void relaunchActivity() {
    Intent intent = getIntent();
    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
    startActivity(intent);
    finish();
  }

  private void showAttestationFragment() {

    // Cleared first so a later onResume does not show the fragment again until another permission
    // response sets the flag.
    settingsReturnPending = false;

    Bundle arguments = getIntent().getBundleExtra("AttestationFragmentArguments");

    // Same condition that onCreateHook uses for building the content view, so the fragment is only
    // placed when that view exists.
    if (getEpicSettings() != null) {
      setContentFragmentWithTag(NoteDeficiencyFragment.class, arguments, NoteDeficiencyFragment.class.getName());
    }
  }

  @Override
  protected void onCreateHook(Bundle savedInstanceState) {
    super.onCreateHook(savedInstanceState);

    // The content view is only set up when settings are available.
    if (this.getEpicSettings() != null) {
      // The presenter comes from the offline connection and wraps the layout from getLayoutId;
      // without settings it stays null, which is why the other methods check it for null.
      presenter = ((HaikuApplication) getApplication()).getOfflineConnection().createView(this);
      setContentView(presenter.createView(this, getLayoutId()));

      setUpBottomSheet();
    }

  }

  @Override
  public void enableSpeechToTextForViews(View view) {
    // Speech editing is applied only when a presenter exists and reports speech edit use; it
    // enables the edit texts under the presenter's root view and hides the keyboard for the
    // focused view.
    if (presenter != null && presenter.usesSpeechEdit()) {
      presenter.enableEditTexts(presenter.getRootView());
      if (getCurrentFocus() != null) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        KeyboardUtils.hideKeyboard(this, getCurrentFocus());
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Code 0 here is the app settings screen opened from the denial snackbar; if the permission
    // was granted there, the flow matches a direct grant, and otherwise default handling applies.
    if (requestCode == 0 &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED) {
      presenter.attachToActivity(this);
      relaunchActivity();
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // The presenter is null when no settings were available, so dictation is stopped only when one
    // was created.
    if (presenter != null) {
      presenter.stopDictation();
    }
  }

  @Override
  public void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
    if (toolbar != null) {
      setSupportActionBar(toolbar);
    }

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowHomeEnabled(false);
    }
  }

  /**
   * Handles permission requests and re-requests.
   */
  @SuppressLint("StringFormatMatches")
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Code 0 matches the requests made in requestRecordAudioPermission; other codes go straight to
    // the superclass.
    if (requestCode == 0) {
      // If request is cancelled, the result arrays are empty.
      if (grantResults.length > 0) {
        // Only one permission is requested, so the first result decides.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // Permission was granted
          presenter.attachToActivity(this);
          relaunchActivity();
          return;
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.RECORD_AUDIO)) {
          // Permission was denied and no rationale is to be shown; offer the app settings instead.
          getSnackbarHost().showWithAction(
                  getString(StringIds.recordAudioPermissionDenied, Platform2.getAppInfo().getAppName()),
                  Snackbar.LENGTH_LONG,
                  getString(StringIds.openSettingsAction),
                  new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                      Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                      intent.setData(Uri.parse("package:" + getPackageName()));
                      startActivityForResult(intent, 0);
                    }
                  });

        }
      }
      // Reached for every code-0 response except a grant, which returns early; this includes a
      // cancelled request with empty arrays.
      settingsReturnPending = true;
    }

    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Fragment transactions are skipped once the fragment manager has saved its state, since
    // committing then would throw.
    if (!getSupportFragmentManager().isStateSaved()) {
      if (presenter != null && presenter.usesPartialResults()
              && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                      != PackageManager.PERMISSION_GRANTED) {
        requestRecordAudioPermission();
      }

      showAttestationFragment();
    }

    // If the fragment was shown above, showAttestationFragment already cleared the flag, so this
    // second call only runs when state was saved and a permission response is pending.
    if (settingsReturnPending) {
      showAttestationFragment();
    }
  }

  @Override
  public boolean onSupportNavigateUp() {
    // Up navigation simply closes the activity rather than going to a parent screen.
    finish();
    return true;
  }

  @Override
  protected int getLayoutId() {
    return LayoutIds2.attestationActivity;
  }

  @Override
  protected boolean usesDrawerLayout() {
    return false;
  }
}
