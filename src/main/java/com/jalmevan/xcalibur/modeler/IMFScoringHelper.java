package com.jalmevan.xcalibur.modeler;

import com.jalmevan.xcalibur.base.VectorFloat;
import com.jalmevan.xcalibur.itf.RefObject;

public class IMFScoringHelper extends RefObject {

    /**
     * Wraps a native helper built from the given modeler feature.
     */
    public IMFScoringHelper(IvecModelerFeature ivecModelerFeature) {
        super(IMFScoringHelper_(ivecModelerFeature));
    }

    private static native long IMFScoringHelper_(IvecModelerFeature ivecModelerFeature);

    /**
     * Returns the accumulated ivectors. Note that the invocation of this method clears
     * accumulated ivectors.
     */
    public native VectorFloat getIvectorsAndReset();

    public native int getIvectorsSize();

    public native IvecCtx getPrior(int idx);

    public native void setPrior(int idx, IvecCtx ivecCtx, float casePrior);
}
