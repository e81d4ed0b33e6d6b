/*
 * Turns a flowsheet advisory response into a BpasEntity. It prefers the nested BPAModel, falls
 * back to the top-level BPAs array, and hands advisory conversion to BestPracticeAdvisoryMapper.
 */
package com.brivitra.haiku.resources.bpa.command;

import com.brivitra.haiku.resources.bpa.BpasEntity;
import com.brivitra.switchboard.support.Function;

import java.util.Arrays;

public class FlowsheetBPAsResponseMapper implements Function<FlowsheetsBPAResponse, BpasEntity>
{
    public static final FlowsheetBPAsResponseMapper INSTANCE = new FlowsheetBPAsResponseMapper();

    @Override
    public BpasEntity apply(FlowsheetsBPAResponse flowsheetsBPAResponse) {

        BestPracticeAdvisoryModel bpaModel = flowsheetsBPAResponse.BPAModel;
        // Without a BPAModel, a fresh model wraps the top-level BPAs, so ForceScroll reads as
        // false.
        if (bpaModel == null) {
            bpaModel = new BestPracticeAdvisoryModel();
            bpaModel.BPAs = flowsheetsBPAResponse.BPAs;
        }

        BestPracticeAdvisory[] bpas = bpaModel.BPAs;
        BpasEntity bpasEntity;
        // When there are no advisories the result is a fresh, empty entity rather than one with a
        // zero-length array.
        if (bpas == null) {
            bpasEntity = new BpasEntity();
        } else {
            bpasEntity = BestPracticeAdvisoryMapper.INSTANCE.apply(Arrays.asList(bpas));
        }
        bpasEntity.forceScroll = bpaModel.ForceScroll;
        // Marks the entity with negative action type 1; the MAR mapper sets 2 instead.
        bpasEntity.negativeActionType = 1;

        return bpasEntity;
    }
}
