/*
 * Listener that BarcodeReader asks to show a camera scanning button once a camera scanner is
 * enabled.
 */
package com.brivitra.barcoding;

public interface CameraBarcodeScanInterface extends BarcodeScanInterface
{
    void showCameraScanningButton();
}
