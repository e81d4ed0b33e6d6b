/*
 * Shows a dialog asking the user to tap an NFC tag to link it to the patient passed in by start,
 * and writes the tag through an NfcTagWriter. Tag discoveries arrive via onNewIntent because the
 * writer's foreground dispatch reopens this activity single-top. A successful write returns the
 * patient id and name to the caller with RESULT_OK; cancelling or having NFC switched off finishes
 * without that result. Foreground dispatch and the writer's callback are switched on in onResume
 * and off in onPause and onStop.
 */
package app.nfc;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.android.EpicActivity;
import com.brivitra.haiku.android.infrastructure.activities.MessageDialogHelper;
import design.branding.themes.ColorCompat;
import design.branding.themes.ColorIds;

public class NfcTagLinkActivity extends EpicActivity implements NfcCallback {

  private static final String KEY_pATIENT_ID = "patientId";
  private static final String KEY_pATIENT_NAME = "patientName";
  private NfcTagWriter tagWriter;
  private MessageDialogHelper activityHelper;
  private String patientId;
  private String patientName;


  public static void start(Activity activity, String patientId, String patientName) {
    Intent intent = new Intent(activity, NfcTagLinkActivity.class);
    intent.putExtra(KEY_pATIENT_ID, patientId);
    intent.putExtra(KEY_pATIENT_NAME, patientName);
    activity.startActivity(intent);
  }

  /**
   * Wraps the already HTML-encoded patient name in a font tag with the accent color and
   * substitutes it into the title format string; API 24 and later use the fromHtml overload that
   * takes a mode.
   */
  private CharSequence buildTitleText() {
    int accentColor = ColorCompat.getColor(this, ColorIds.accent);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return Html.fromHtml(getResources().getString(StringIds.titleFormat, "<font color='" + accentColor + "'>" + patientName + "</font>"), Html.FROM_HTML_MODE_LEGACY);
    }
    @SuppressWarnings("deprecation")
    Spanned s = Html.fromHtml(getResources().getString(StringIds.titleFormat, "<font color='" + accentColor + "'>" + patientName + "</font>"));
    return s;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getEpicSettings() != null) {
      ColorCompat.applyTheme(this, true);
    }
    activityHelper = new MessageDialogHelper();
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      patientId = extras.getString(KEY_pATIENT_ID);
      patientName = extras.getString(KEY_pATIENT_NAME);
      // A supplied name is HTML-encoded because buildTitleText embeds it in markup; the fallback
      // resource string is used as is.
      if (patientName == null) {
        patientName = getResources().getString(StringIds.unknownPatientName);
      } else {
        patientName = TextUtils.htmlEncode(patientName);
      }
    }
    TextView titleHeader = (TextView) getLayoutInflater().inflate(LayoutIds.titleLayout, null);
    titleHeader.setText(buildTitleText());

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setCustomTitle(titleHeader);
    // Both the Cancel button and dismissing the dialog end the activity with RESULT_CANCELED.
    DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
        setResult(RESULT_CANCELED);
        finish();
      }
    };
    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        setResult(RESULT_CANCELED);
        finish();
      }
    };
    builder.setNegativeButton(StringIds.cancel, negativeListener);
    builder.setOnCancelListener(cancelListener);
    builder.setView(LayoutIds.dialogLayout);
    builder.create().show();
    // The patient id is passed as the writer's encounter id, so the tag list resource is keyed on
    // it.
    tagWriter = new NfcTagWriter(this, this, patientId);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    tagWriter = null;
    activityHelper = null;
    patientId = null;
    patientName = null;
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Tag taps are ignored while a message dialog, such as the duplicate-tag notice, is still
    // showing.
    if (activityHelper.isDialogShowing()) return;

    String action = intent.getAction();
    if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
        || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
        || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {

      // A null list means no tag list update has arrived yet, so the tap is refused with a network
      // toast.
      if (tagWriter.getScannedTags() == null) {
        activityHelper.showToast(this, getString(StringIds.networkUnavailable));
        return;
      }
      // On a failed write the writer has already notified the user, and the activity stays open
      // for another tap.
      if (tagWriter.writeTag(this, intent)) {
        Intent data = new Intent();
        data.putExtra(KEY_pATIENT_ID, patientId);
        data.putExtra(KEY_pATIENT_NAME, patientName);
        setResult(RESULT_OK, data);
        finish();
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Skipped when the device has no NFC adapter, because the writer's adapter would then be null.
    if (NfcAdapter.getDefaultAdapter(this) != null) {
      tagWriter.disableForeground(this);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Foreground dispatch can only be enabled while the activity is resumed, so it is done here
    // after confirming NFC is switched on.
    if (!NfcUtils.isNfcEnabled(this)) {
      finish();
      return;
    }
    tagWriter.attachCallback(this);
    tagWriter.enableForeground(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Clears the writer's callback and delegate; onResume attaches them again.
    tagWriter.detachDelegate();
  }

  @Override
  public void showMessage(String title, String message) {
    activityHelper.showMessageDialog(this, title, message);
  }

  @Override
  public void showError(String message) {
    activityHelper.showToast(this, message);
  }

  @Override
  public void onNfcUnavailable() {
  }

  @Override
  public void onNfcReady() {
  }

  /**
   * Tag linking records no location.
   */
  @Override
  public Location getLocation() {
    return null;
  }
}
