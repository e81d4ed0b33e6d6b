package com.brivitra.clinical.bpa.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * DU response model containing BPAs
 */
@RecordClass(name="Epic.Mobile.BPA.GetBPAs.Response")
public final class GetBPAs$Response implements Serializable
{
    /**
     * When both are set, getBPAModel returns BPAModel and ignores BPAs.
     */
    private BestPracticeAdvisoryModel BPAModel;
    private BestPracticeAdvisory[] BPAs;

    /**
     * Creates a new response model containing BPAs
     */
    public GetBPAs$Response() { }

    /**
     * The model of BPAs. If an BestPracticeAdvisoryModel is provided in the DU, this returns that model.
     * If an BestPracticeAdvisoryModel is not provided in the DU, then the model is constructed using the
     * BestPracticeAdvisory[] array.
     *
     * @return The model of BPAs
     */
    public final BestPracticeAdvisoryModel getBPAModel()
    {
        // Without a stored model, a new BestPracticeAdvisoryModel is built from BPAs on every call
        // and is not kept, so changes made to it are lost on the next call; BPAs may itself be
        // null here.
        if (this.BPAModel != null)
            return this.BPAModel;
        else
            return new BestPracticeAdvisoryModel(BPAs);
    }

    /**
     * The array of BPAs. Calling getBPAModel is preferred over using this method.
     *
     * @return The array of BPAs
     */
    public final BestPracticeAdvisory[] getBPAs() { return BPAs; }

    /**
     * Sets the model of BPAs.
     *
     * @param model The model of BPAs
     */
    public final void setBPAModel(BestPracticeAdvisoryModel model) { this.BPAModel = model; }

    /**
     * Sets the array of BPAs. Calling setBPAModel is preferred over using this method.
     *
     * @param model The array of BPAs
     */
    public final void setBPAs(BestPracticeAdvisory[] model) { this.BPAs = model; }
}
