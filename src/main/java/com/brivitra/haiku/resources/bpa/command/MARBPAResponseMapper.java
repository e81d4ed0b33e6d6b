/*
 * Turns a MAR advisory response into a BpasEntity, following the same fallback from BPAModel to
 * the top-level BPAs array and the same delegation as the flowsheet mapper.
 */
package com.brivitra.haiku.resources.bpa.command;

import com.brivitra.haiku.resources.bpa.BpasEntity;
import com.brivitra.switchboard.support.Function;

import java.util.Arrays;

public class MARBPAResponseMapper implements Function<MARBPAResponse, BpasEntity>
{
    public static final MARBPAResponseMapper INSTANCE = new MARBPAResponseMapper();

    @Override
    public BpasEntity apply(MARBPAResponse marBPAResponse) {

        BestPracticeAdvisoryModel bpaModel = marBPAResponse.BPAModel;
        // A missing BPAModel is replaced by a fresh model around the top-level BPAs, so
        // ForceScroll becomes false.
        if (bpaModel == null) {
            bpaModel = new BestPracticeAdvisoryModel();
            bpaModel.BPAs = marBPAResponse.BPAs;
        }

        BestPracticeAdvisory[] bpas = bpaModel.BPAs;
        BpasEntity bpasEntity;
        // No advisories gives a fresh, empty entity.
        if (bpas == null) {
            bpasEntity = new BpasEntity();
        } else {
            bpasEntity = BestPracticeAdvisoryMapper.INSTANCE.apply(Arrays.asList(bpas));
        }
        bpasEntity.forceScroll = bpaModel.ForceScroll;
        // Negative action type 2 tells this result apart from flowsheet results, which get 1.
        bpasEntity.negativeActionType = 2;

        return bpasEntity;
    }
}
