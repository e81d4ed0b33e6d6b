// Stands in for the Honeywell scanner SDK's BarcodeReadEvent (vendor library, not on Maven Central).
package app.honeywell.scanner;

/**
 * One decoded read from the scan engine.
 */
public class BarcodeReadEvent {
    private final String barcodeData;

    public BarcodeReadEvent(String barcodeData) {
        this.barcodeData = barcodeData;
    }

    public String getBarcodeData() {
        return barcodeData;
    }
}
