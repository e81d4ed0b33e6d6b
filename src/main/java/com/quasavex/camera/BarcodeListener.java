/*
 * Callbacks a camera decoder uses to report back: decoded strings with their BarcodeResult, corner
 * point arrays for one or several codes, raw codeword data, a failure flag and a multi-frame
 * decode count.
 */
package com.quasavex.camera;

import com.quasavex.barcode.BarcodeResult;
import com.quasavex.util.CodewordData;

import java.util.List;

/**
 * Camera Decode results sent to consumers are defined in this interface.
 */
public interface BarcodeListener {
    void barcodeDecodeFailed(boolean value);

    void multiFrameDecodeCount(int num);

    void receivedDecodedData(String codewordString, BarcodeResult decodeResultInfo);

    void receiveBarcodeCorners(int[] points);

    void receivedDecodedCodewordsData(CodewordData decodedCodewordsData);

    void receivedMultipleDecodedData(String[] codeWords, BarcodeResult[] results);

    void receiveMultipleBarcodeCorners(List<int[]> points);
}
