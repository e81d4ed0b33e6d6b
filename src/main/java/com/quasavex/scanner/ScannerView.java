/*
 * Contract for a camera preview surface: attach with a focus mode, start and stop the preview,
 * control torch, flash and focus, then release.
 */
package com.quasavex.scanner;

import android.view.View;

import com.quasavex.util.Size2;

public interface ScannerView {

    boolean attach(FocusMode focusMode);

    boolean isRunning();

    Size2 getPreviewSize2();

    void setTorch2(boolean on);

    void setAutoFocus(boolean on);

    void startPreview();

    void stopPreview();

    View getView();

    void setFlash(boolean on);

    boolean isFlashOn();

    void release();

    int getOrientation();

}
