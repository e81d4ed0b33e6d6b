package app.nfc;

import android.location.Location;

// A callback for NFC tag events.
public interface NfcCallback {
  /**
   * Called once the backing list has loaded.
   */
  void onNfcReady();

  void onNfcUnavailable();

  void showMessage(String title, String message);

  void showError(String message);

  /**
   * May return null when no position is available.
   */
  Location getLocation();
}
