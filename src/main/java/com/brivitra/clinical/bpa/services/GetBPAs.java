package com.brivitra.clinical.bpa.services;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

public final class GetBPAs
{
    private GetBPAs() { }

    /**
     * DU request model for retrieving BPAs
     */
    @RecordClass(name="Epic.Mobile.BPA.GetBPAs.Request")
    public static final class Request implements Serializable
    {
        /**
         * All three fields start null and no setter checks its argument, so any field the caller
         * leaves unset goes out as null.
         */
        private WorkflowActivity action;
        /**
         * The patient is named both by DAT and by internal ID; the two are kept separately and nothing
         * here checks that they agree.
         */
        private String patientDAT;
        private String patientID;

        /**
         * Creates a new request model for retrieving BPAs
         */
        public Request() { }

        /**
         * The workflow activity the BPAs will be displayed in
         *
         * @return The workflow activity
         */
        public final WorkflowActivity getAction() { return action; }

        /**
         * The DAT of the patient the BPAs are for
         *
         * @return The DAT
         */
        public final String getPatientDAT() { return patientDAT; }

        /**
         * The internal ID of the patient the BPAs are for
         *
         * @return The patient ID
         */
        public final String getPatientID() { return patientID; }

        /**
         * Sets the workflow activity the BPAs will be displayed in
         *
         * @param action The workflow activity
         */
        public final void setAction(WorkflowActivity action) { this.action = action; }

        /**
         * Sets the DAT of the patient the BPAs are for
         *
         * @param patientDAT The DAT
         */
        public final void setPatientDAT(String patientDAT) { this.patientDAT = patientDAT; }

        /**
         * Sets the internal ID of the patient the BPAs are for
         *
         * @param patientID The patient ID
         */
        public final void setPatientID(String patientID) { this.patientID = patientID; }
    }

    /**
     * DU response model containing BPAs
     */
    @RecordClass(name="Epic.Mobile.BPA.GetBPAs.Response")
    public static final class Response implements Serializable
    {
        /**
         * When both are set, getBPAModel returns BPAModel and ignores BPAs.
         */
        private BestPracticeAdvisoryModel BPAModel;
        private BestPracticeAdvisory[] BPAs;

        /**
         * Creates a new response model containing BPAs
         */
        public Response() { }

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
}
