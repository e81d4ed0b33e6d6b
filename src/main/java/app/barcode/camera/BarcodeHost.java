package app.barcode.camera;

/**
 * This interface is used by ValidatingBarcodeFragment to determine the host's code acceptance preference.
 */
public interface BarcodeHost {

    /**
     * Whether the host can use product code as barcode.
     */
    boolean canAcceptProductCode();

    /**
     * Whether the host can use DIN as barcode.
     */
    boolean canAcceptDin();
}
