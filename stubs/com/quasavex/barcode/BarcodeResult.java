// Stands in for the camera decoder SDK's per-barcode decode details (vendor library, not on Maven Central).
package com.quasavex.barcode;

public class BarcodeResult {
}
