/*
 * Wraps a native result object created from a decoder, a score cache and an exit-cost weight. Its
 * accessors read the finalized frame, best hypothesis, labels, FSM and a thresholded lattice back
 * from native code.
 */
package com.jalmevan.xcalibur.decoder;

import com.jalmevan.xcalibur.fsm.Fsm;
import com.jalmevan.xcalibur.hmm.LabelIterator;
import com.jalmevan.xcalibur.hmm.ScoreCache;
import com.jalmevan.xcalibur.itf.RefObject;
import com.jalmevan.xcalibur.lattice.Hypo;
import com.jalmevan.xcalibur.lattice.Lattice;

public class ResultContainer extends RefObject {

    protected ResultContainer(long p) {
        super(p);
    }

    /**
     * The native ResultContainer_ builds the result object from all three arguments, and its long
     * handle goes to RefObject.
     */
    public ResultContainer(DecoderBase base, ScoreCache scoreCache, float exitCostWeight) {
        super(ResultContainer_(base, scoreCache, exitCostWeight));
    }

    private static native long ResultContainer_(DecoderBase base, ScoreCache scoreCache, float exitCostWeight);

    public native int getLastFinalizedFrame();

    public native Hypo getHypo();

    public native LabelIterator getLabel();

    public native DecoderBase getDecoder();

    public native Fsm getFsm();

    public native Lattice getLattice(float threshold, int numNodes);

    public native float exitCostWeight();

    public native void setResultFrameN(int n);

}
