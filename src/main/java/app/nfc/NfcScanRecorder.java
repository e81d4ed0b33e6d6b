/*
 * Buffers NFC scan records in memory and saves them into a scan list resource for one patient and
 * encounter. The resource client delivers the list through updated, which stores it, flushes any
 * buffered scans and marks the recorder loaded. saveScans appends buffered scans to that stored
 * list and puts it again, so it does nothing until the first successful update. The callback
 * supplies a location for each scan and is told when the list is ready. Attach and detach control
 * both the callback and the delivery of updates.
 */
package app.nfc;

import android.location.Location;
import android.widget.Toast;

import com.brivitra.android.EpicActivity;
import com.brivitra.android.EpicApplication;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.resources.nfc.NfcScanEntity;
import com.brivitra.haiku.resources.nfc.NfcScanListEntity;
import com.brivitra.haiku.resources.nfc.NfcScanListIdentifier;
import com.brivitra.switchboard.resources.ResourceClient;
import com.brivitra.switchboard.resources.ResourceClientDelegate;
import com.brivitra.switchboard.resources.ResourceStatus;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

// Collects nfc scan records and saves them through the resource client
// once the scan list has been loaded and the app is online.
public class NfcScanRecorder implements ResourceClientDelegate<NfcScanListEntity> {

  private final ResourceClient<NfcScanListEntity> resourceClient;
  private EpicApplication activity;
  private ArrayList<NfcScanEntity> scans;
  private boolean loaded;
  private ArrayList<String> scannedIds;
  private DecimalFormat decimalFormat;
  private NfcScanListEntity scanList;

  /**
   * Coordinates are formatted with at most six fractional digits and a forced '.' separator
   * whatever the locale, e.g. -122.3320708 becomes "-122.332071".
   */
  public NfcScanRecorder(NfcCallback callback, EpicActivity activity, String patientId, String encounterId) {
    this.callback = callback;
    NfcScanListIdentifier scanListIdentifier = new NfcScanListIdentifier(patientId, encounterId);
    this.activity = (EpicApplication) activity.getApplication();
    HaikuApplication application = (HaikuApplication) activity.getApplication();
    resourceClient = application.getResourceClient(scanListIdentifier);
    scans = new ArrayList<>();
    scannedIds = new ArrayList<>();
    this.loaded = false;
    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
    symbols.setDecimalSeparator('.');
    decimalFormat = new DecimalFormat("###.######", symbols);
  }

  private String formatLatitude(Location location) {
    BigDecimal bd = BigDecimal.valueOf(location.getLatitude());
    return decimalFormat.format(bd);
  }

  private String formatLongitude(Location location) {
    BigDecimal bd = BigDecimal.valueOf(location.getLongitude());
    return decimalFormat.format(bd);
  }

  private void notifyReady() {
    if (this.callback != null) this.callback.onNfcReady();
  }

  private NfcCallback callback;

  /**
   * Location is read from the callback at call time; with no callback or no fix the scan keeps
   * null coordinates. The scan is only buffered here; saveScans sends it.
   */
  public void recordScan(int scanType) {
    NfcScanEntity scan = new NfcScanEntity();
    scan.scanType = scanType;
    scan.scanInstant = new Date();
    if (callback != null && callback.getLocation() != null) {
      scan.latitude = formatLatitude(callback.getLocation());
      scan.longitude = formatLongitude(callback.getLocation());
    }
    scans.add(scan);
  }

  public boolean isLoaded() {
    return loaded;
  }

  /**
   * Clears only the scanned id list; buffered scans awaiting save are untouched.
   */
  public void clearScans() {
    scannedIds.clear();
  }

  public ArrayList<String> getScannedIds() {
    return scannedIds;
  }

  public void addScannedId(String id) {
    scannedIds.add(id);
  }

  /**
   * Saving requires being online (or using offline resources), at least one buffered scan, and a
   * list loaded by updated; otherwise scans stay buffered for a later call. The whole list is
   * purged and put again, then the buffer is emptied.
   */
  public void saveScans() {
    if (NfcUtils.isAppOnline(activity) && this.scans != null && !scans.isEmpty() && scanList != null) {
      if (scanList.nfcScans == null) scanList.nfcScans = new ArrayList<>();
      scanList.nfcScans.addAll(scans);
      resourceClient.purge();
      resourceClient.put(scanList);
      scans.clear();
    }
  }

  /**
   * Passing null here also clears any callback set earlier.
   */
  public void attachDelegate(){
    attachCallback(null);
  }

  public void attachCallback(NfcCallback callback){
    resourceClient.setDelegate(this);
    this.callback = callback;
  }

  public void detachDelegate(){
    resourceClient.setDelegate(null);
    callback = null;
  }

  @Override
  public void updated(NfcScanListEntity entity, ResourceStatus status) {
    // Busy statuses and error results leave loaded false; an error is shown as a long toast
    // instead of the list being stored.
    if (entity == null) return;

    if (status.isBusy()) return;

    if(!StringUtilsKt.isBlankText(entity.errorMessage, true))	{
      Toast.makeText(activity, entity.errorMessage, Toast.LENGTH_LONG).show();
      return;
    }
    this.scanList = entity;
    if (!scans.isEmpty()) saveScans();
    loaded = true;
    notifyReady();
  }
}
