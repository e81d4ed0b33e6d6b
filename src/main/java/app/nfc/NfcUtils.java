/*
 * Static helpers for the NFC linking code: building and reading the single external-type UUID
 * record, checking network and NFC availability, and reading whether tags must be locked
 * read-only.
 */
package app.nfc;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Parcelable;

import com.brivitra.android.EpicActivity;
import com.brivitra.android.EpicApplication;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.util.Accessibility;

public class NfcUtils {

  /**
   * Wraps the content bytes, in the platform default charset, as the payload of one external
   * record in the com.brivitra.nfc domain.
   */
  public static NdefMessage createNdefMessage(String type, String content) {
    NdefRecord record = NdefRecord.createExternal("com.brivitra.nfc", type, content.getBytes());
    NdefMessage message = new NdefMessage(record);
    return message;
  }

  /**
   * Returns the payload of the first record of the first NDEF message as a string, or null when
   * the intent carries no NDEF messages; this matches content written by createNdefMessage.
   */
  public static String readTagUid(Intent intent) {
    String uid = null;
    Parcelable[] rawMessages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
    if (rawMessages != null) {
      NdefMessage message = (NdefMessage) rawMessages[0];
      if (message != null) {
        uid = new String(message.getRecords()[0].getPayload());
      }
    }
    return uid;
  }

  // true if this application has both a server connection and an active network connection
  private static boolean isConnected(EpicApplication application) {
    boolean connected = false;

    if (application != null && application.getEpicConnection() != null) {
      ConnectivityManager connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (connectivityManager == null) return false;
      NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
      connected = activeNetwork != null && activeNetwork.isConnected();
    }
    return connected;
  }

  public static boolean isActivityOnline(EpicActivity activity) {
    if (activity == null) return false;
    EpicApplication app = (EpicApplication) activity.getApplication();
    return isAppOnline(app);
  }

  // true if we are online with either a connection or offline resources
  public static boolean isAppOnline(EpicApplication application) {
    // Example: with no active network but offline resources in use, this still returns true; the
    // cast requires the application to be a HaikuApplication.
    if (application == null) return false;
    boolean connected = isConnected(application);
    if (!connected) {
      HaikuApplication haikuApp = (HaikuApplication) application;
      if (haikuApp.isUsingOfflineResources()) connected = true;
    }
    return connected;
  }

  public static boolean isNfcEnabled(Context context) {
    if (context == null) return false;
    NfcManager nfcManager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
    if (nfcManager == null) return false;
    NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();
    // Returns false when the context, NFC service or adapter is missing, or when NFC is switched
    // off.
    return nfcAdapter != null && nfcAdapter.isEnabled();
  }

  public static boolean isReadOnlyRequired(EpicActivity activity) {
    // Tags are locked read-only unless the Prerelease security point is Enabled.
    return activity.getEpicSettings().getAccessibility(HaikuSecurityPoint.Prerelease) != Accessibility.Enabled;
  }
}
