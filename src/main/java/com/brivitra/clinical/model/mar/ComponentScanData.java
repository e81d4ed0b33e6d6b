package com.brivitra.clinical.model.mar;

/**
 * This is sent to MAR workflow on scan. It gives details about the scan and result.
 */
public final class ComponentScanData {
    /** The error to display or the selection made */
    private final ComponentScanResult componentScanResult;
    /** The erxID of the scanned label */
    private final String erxID;
    /** The product name of the scanned label */
    private final String productName;

    /**
     * Every field is final, but nothing is checked. Any field, including the result, may be null.
     */
    public ComponentScanData(ComponentScanResult componentScanResult, String erxID, String productName) {
        this.componentScanResult = componentScanResult;
        this.erxID = erxID;
        this.productName = productName;
    }

    public final ComponentScanResult getComponentScanResult() {
        return componentScanResult;
    }

    public final String getErxID() {
        return erxID;
    }

    public final String getProductName() {
        return productName;
    }

    /** Convenience initializer for when only {@link ComponentScanResult} needs to be created.
     * @param componentScanResult the error to display or the selection made */
    public ComponentScanData(ComponentScanResult componentScanResult) {
        // Leaves both erxID and productName null.
        this(componentScanResult, null, null);
    }

    /** Convenience initializer for when only {@link ComponentScanResult}, and erxID need to be created.
     * @param componentScanResult the error to display or the selection made
     * @param erxID the erxID of the scanned label
     */
    public ComponentScanData(ComponentScanResult componentScanResult, String erxID) {
        // Leaves productName null.
        this(componentScanResult, erxID, null);
    }
}
