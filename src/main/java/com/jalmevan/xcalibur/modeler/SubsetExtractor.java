/*
 * Wraps a native feature object made from a start dimension and another ModelerFeature, and reads
 * per-frame feature vectors from native code.
 */
package com.jalmevan.xcalibur.modeler;

import com.jalmevan.xcalibur.base.VectorFloat;

public class SubsetExtractor extends ModelerFeature
{
    public SubsetExtractor(int startDim, ModelerFeature feat)
    {
        super(SubsetExtractor_(startDim, feat));
    }
    
    public static native long SubsetExtractor_(int startDim, ModelerFeature feat);
    
    public native VectorFloat getFeatures(int frameIdx);
}
