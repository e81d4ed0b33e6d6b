package app.barcode.camera;

/**
 * ScanningCallback calls this only for Custom buttons, when the host activity implements this
 * interface.
 */
public interface CustomScanListener
{
    /**
     * Signals that the class implementing this interface has set-up its custom scanning button
     */
    void onCustomScanReady();
}
