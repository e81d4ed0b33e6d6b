/*
 * Writes a fresh UUID record to a tapped NFC tag and keeps the encounter's list of assigned tag
 * UUIDs in step with a resource client. The list arrives through updated, which replaces the local
 * copy. writeTag checks the tapped tag against that copy and writes or formats the tag; on success
 * recordTag appends the UUID and puts the whole list back. initNfc prepares a pending intent that
 * reopens the same activity single-top, and enableForeground and disableForeground register it
 * with the adapter. Results reach the user only through the attached callback.
 */
package app.nfc;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Build;

import com.brivitra.android.EpicActivity;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.nfc.NfcTagListEntity;
import com.brivitra.haiku.resources.nfc.NfcTagListIdentifier;
import com.brivitra.switchboard.resources.ResourceClient;
import com.brivitra.switchboard.resources.ResourceClientDelegate;
import com.brivitra.switchboard.resources.ResourceStatus;

import java.util.ArrayList;
import java.util.UUID;

public class NfcTagWriter implements ResourceClientDelegate<NfcTagListEntity> {

  private PendingIntent pendingIntent;
  private NfcAdapter nfcAdapter;
  private String encounterId;
  private boolean tagWritten;
  private ArrayList<String> scannedTags;
  private ResourceClient<NfcTagListEntity> resourceClient;
  private NfcCallback callback;

  /**
   * The adapter and pending intent are built from the given activity, so foreground dispatch later
   * delivers tags back to that activity's class.
   */
  public NfcTagWriter(NfcCallback callback, EpicActivity activity, String encounterId) {
    this.callback = callback;
    this.encounterId = encounterId;
    NfcTagListIdentifier identifier = new NfcTagListIdentifier(encounterId);
    initNfc(activity);
    HaikuApplication application = (HaikuApplication) activity.getApplication();
    resourceClient = application.getResourceClient(identifier);
    tagWritten = false;
  }

  /**
   * A new entity carrying the full accumulated list replaces the stored one by purge then put; the
   * encounter identifier gets an empty second argument.
   */
  private void recordTag(String uuid) {
    if (scannedTags == null) scannedTags = new ArrayList<>();
    scannedTags.add(uuid);
    NfcTagListEntity nfcList = new NfcTagListEntity();
    nfcList.encounter = new EncounterIdentifier(encounterId, "");
    if (nfcList.assignedNfcTags == null) nfcList.assignedNfcTags = new ArrayList<>();
    nfcList.assignedNfcTags.addAll(scannedTags);
    resourceClient.purge();
    resourceClient.put(nfcList);
  }

  private void initNfc(EpicActivity activity) {
    Context context = activity.getApplicationContext();
    nfcAdapter = NfcAdapter.getDefaultAdapter(context);

    Intent activityIntent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    // On Android 12 and later a mutability flag is mandatory, and foreground dispatch needs a
    // mutable intent so the system can add the tag extras.
    pendingIntent = PendingIntent.getActivity(context, 0, activityIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
  }

  private void notifyMessage(String title, String message) {
    if (this.callback != null) this.callback.showMessage(title, message);
  }

  private void notifyError(String message) {
    if (this.callback != null) this.callback.showError(message);
  }

  private void notifyReady() {
    if (this.callback != null) this.callback.onNfcUnavailable();
  }

  /**
   * Set only in updated, once an error-free tag list update arrives; writeTag does not change it.
   */
  public boolean isTagWritten() {
    return tagWritten;
  }

  public ArrayList<String> getScannedTags() {
    return scannedTags;
  }

  public boolean containsTag(String uuid) {
    if (scannedTags == null) return false;
    return scannedTags.contains(uuid);
  }

  public boolean hasTags() {
    return scannedTags != null && !scannedTags.isEmpty();
  }

  public void enableForeground(EpicActivity activity) {
    // Null filters and tech lists route every discovered tag to the activity while it is in the
    // foreground.
    nfcAdapter.enableForegroundDispatch(activity, pendingIntent, null, null);
  }

  public void disableForeground(EpicActivity activity) {
    nfcAdapter.disableForegroundDispatch(activity);
  }

  public void attachDelegate(){
    attachCallback(null);
  }

  /**
   * A null callback keeps the current one, so attachDelegate only registers this object for
   * updates again.
   */
  public void attachCallback(NfcCallback callback){
    resourceClient.setDelegate(this);
    if(callback != null) this.callback = callback;
  }

  public void detachDelegate(){
    resourceClient.setDelegate(null);
    callback = null;
  }

  @Override
  public void updated(NfcTagListEntity entity, ResourceStatus status) {
    // The received list replaces the local one wholesale; if the entity has no list, scannedTags
    // becomes null and the link activity refuses taps.
    if(status.isBusy()) return;
    if (entity == null) return;
    if(!StringUtilsKt.isBlankText(entity.errorMessage, true)) {
      notifyError(entity.errorMessage);
      return;
    }
    scannedTags = (ArrayList<String>) entity.assignedNfcTags;
    tagWritten = true;
    notifyReady();
  }

  /**
   * Example: tapping a tag whose first NDEF record payload equals a UUID already in the list shows
   * the duplicate notice and returns false without writing. Tags without NDEF messages skip this
   * check.
   */
  public boolean writeTag(NfcTagLinkActivity activity, Intent intent) {
    if (scannedTags != null && !scannedTags.isEmpty()) {
      String intentTag = NfcUtils.readTagUid(intent);
      if (intentTag != null && scannedTags.contains(intentTag)) {
        // duplicate tag detected
        notifyMessage(
            activity.getString(StringIds.duplicateTag),
            activity.getString(StringIds.duplicateTagMessage));
        return false;
      }
    }
    if (!NfcUtils.isActivityOnline(activity)) {
      // offline - bail
      notifyError(activity.getString(StringIds.networkUnavailable));
      return false;
    }
    Context context = activity.getApplicationContext();
    // Read-only locking depends on a security setting read by NfcUtils; each write gets a new
    // random UUID.
    boolean readOnly = NfcUtils.isReadOnlyRequired(activity);
    String uuid = UUID.randomUUID().toString();
    Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
    Ndef ndef = Ndef.get(tag);
    boolean writeResult = false;
    String errorMessage = "";
    // Tags with no NDEF support are formatted with the UUID message in one step, read-only when
    // required.
    if (ndef == null) {
      // try to format the tag as NDEF
      NdefFormatable formatable = NdefFormatable.get(tag);
      if (formatable == null) {
        errorMessage = context.getString(StringIds.unsupportedTag);
      } else {
        try {
          formatable.connect();
          if (readOnly) {
            formatable.formatReadOnly(NfcUtils.createNdefMessage("uuid", uuid));
          } else {
            formatable.format(NfcUtils.createNdefMessage("uuid", uuid));
          }
          formatable.close();
          writeResult = true;
        } catch (Exception ex) {
          // Any failure leaves writeResult false, and the tag is closed on a best-effort basis
          // with errors from closing ignored.
          ex.printStackTrace();
          errorMessage = context.getString(StringIds.writeFailed);
          try { formatable.close(); } catch (Exception ignored) { }
        }
      }
    } else {
      if (!ndef.isWritable()) {
        // readonly tag - bail
        errorMessage = context.getString(StringIds.readOnlyTag);
      } else if (ndef.getMaxSize() < 56) {
        // tag is too small for the uuid record - bail
        errorMessage = context.getString(StringIds.tagTooSmall);
      } else {
        // write to the tag
        try {
          // The UUID message is written first and the tag is locked afterwards, so a read-only tag
          // still carries the record.
          ndef.connect();
          ndef.writeNdefMessage(NfcUtils.createNdefMessage("uuid", uuid));
          if (readOnly) {
            ndef.makeReadOnly();
          }
          ndef.close();
          writeResult = true;
        } catch (Exception ex) {
          ex.printStackTrace();
          errorMessage = context.getString(StringIds.writeFailed);
          try { ndef.close(); } catch (Exception ignored) { }
        }
      }
    }
    // Only a successful write is recorded and saved; the activity finishes when this returns true.
    if (!writeResult) {
      notifyMessage(activity.getString(StringIds.writeErrorTitle), errorMessage);
      return false;
    } else {
      recordTag(uuid);
      notifyError(activity.getString(StringIds.tagLinked));
      return true;
    }
  }
}
