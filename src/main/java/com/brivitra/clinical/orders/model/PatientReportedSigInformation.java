/*
 * Record-serializable model of a patient-reported medication sig compared with the prescribed one,
 * plus who entered it, when, the informant and the reason for any variance. Each SigInformation
 * holds free-text fields and discrete items. Its setters stamp a fixed title onto each discrete
 * item, and an instructions item is built on demand from the plain instructions text.
 */
package com.brivitra.clinical.orders.model;

import android.text.TextUtils;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.OrderEntry.PatientReportedSigInformation")
public final class PatientReportedSigInformation implements Serializable
{
    /**
     * One labelled sig component. Its title has no public setter and is assigned only by the
     * SigInformation setters, or by direct field access inside SigInformation.
     */
    @RecordClass(name = "Epic.Mobile.OrderEntry.DiscreteSigItem")
    public static final class DiscreteSigItem implements Serializable
    {
        private String _text;
        private String _title;
        private boolean _valid;

        public String getText()
        {
            return _text;
        }

        @RecordProperty(local = true)
        public String getTitle()
        {
            return _title;
        }

        public boolean getValid()
        {
            return _valid;
        }

        public void setText(String value)
        {
            _text = value;
        }

        public void setValid(boolean value)
        {
            _valid = value;
        }
    }

    @RecordClass(name = "Epic.Mobile.OrderEntry.SigInformation")
    public static final class SigInformation implements Serializable
    {
        /**
         * These constants serve both as the titles stamped on items and as the transport names in
         * the setter annotations, so the two always match.
         */
        private static final String DISCRETE_SIG_ITEM_TITLE_DOSE = "Dose";
        private static final String DISCRETE_SIG_ITEM_TITLE_FREQUENCY = "Frequency";
        private static final String DISCRETE_SIG_ITEM_TITLE_ROUTE = "Route";

        private String _additionalInstructions;
        private String _instructions;
        /**
         * Either set explicitly through setInstructionsItem or created lazily by
         * getInstructionsItem from _instructions.
         */
        private DiscreteSigItem _instructionsItem;
        private boolean _canUseDefaults;
        private DiscreteSigItem _dose;
        private String _freeTextSig;
        private DiscreteSigItem _frequency;
        private String _indications;
        private String _indicationsComment;
        private boolean _isConvertedFTSig;
        private DiscreteSigItem _PRNReasons;
        private String _PRNReasonsComment;
        private DiscreteSigItem _route;

        public String getAdditionalInstructions()
        {
            return _additionalInstructions;
        }

        public boolean getCanUseDefaults()
        {
            return _canUseDefaults;
        }

        @RecordProperty(local = true)
        public DiscreteSigItem[] getDiscreteSigItems()
        {
            // A new array is returned on each call, always in the order dose, route, frequency,
            // PRN reasons, instructions. Any entry may be null when that item was never set.
            return new DiscreteSigItem[]
            {
                getDose(),
                getRoute(),
                getFrequency(),
                getPRNReasons(),
                getInstructionsItem()
            };
        }

        public DiscreteSigItem getDose()
        {
            return _dose;
        }

        public String getFreeTextSig()
        {
            return _freeTextSig;
        }

        public DiscreteSigItem getFrequency()
        {
            return _frequency;
        }

        public String getIndications()
        {
            return _indications;
        }

        public String getIndicationsComment()
        {
            return _indicationsComment;
        }

        public DiscreteSigItem getInstructionsItem()
        {
            // The item is built only once. After creation, a later setInstructions call does not
            // update it unless setInstructionsItem(null) clears the cache first.
            if (_instructionsItem == null && !TextUtils.isEmpty(_instructions))
            {
                final DiscreteSigItem instructionsItem = new DiscreteSigItem();
                // Fields are assigned directly, and no title is set, so a lazily built item has a
                // null title unlike one passed to setInstructionsItem.
                instructionsItem._text = _instructions;
                instructionsItem._valid = true;
                _instructionsItem = instructionsItem;
            }
            return _instructionsItem;
        }

        public boolean getIsConvertedFTSig()
        {
            return _isConvertedFTSig;
        }

        public DiscreteSigItem getPRNReasons()
        {
            return _PRNReasons;
        }

        public String getPRNReasonsComment()
        {
            return _PRNReasonsComment;
        }

        public DiscreteSigItem getRoute()
        {
            return _route;
        }

        public void setAdditionalInstructions(String value)
        {
            _additionalInstructions = value;
        }

        public void setCanUseDefaults(boolean value)
        {
            _canUseDefaults = value;
        }

        @RecordProperty(transportName = DISCRETE_SIG_ITEM_TITLE_DOSE)
        public void setDose(DiscreteSigItem value)
        {
            // The title is written onto the passed object itself, so a DiscreteSigItem shared with
            // another owner also has its title changed.
            _dose = value;
            if (_dose != null)
                _dose._title = DISCRETE_SIG_ITEM_TITLE_DOSE;
        }

        public void setFreeTextSig(String value)
        {
            _freeTextSig = value;
        }

        @RecordProperty(transportName = DISCRETE_SIG_ITEM_TITLE_FREQUENCY)
        public void setFrequency(DiscreteSigItem value)
        {
            _frequency = value;
            if (_frequency != null)
                _frequency._title = DISCRETE_SIG_ITEM_TITLE_FREQUENCY;
        }



        public void setIndications(String value)
        {
            _indications = value;
        }

        public void setIndicationsComment(String value)
        {
            _indicationsComment = value;
        }

        public void setInstructions(String value)
        {
            _instructions = value;
        }

        /**
         * Gets the "Instructions" title but, unlike dose, route and frequency, carries no
         * transport-name annotation.
         */
        public void setInstructionsItem(DiscreteSigItem value)
        {
            _instructionsItem = value;
            if (_instructionsItem != null)
                _instructionsItem._title = "Instructions";
        }

        public void setIsConvertedFTSig(boolean value)
        {
            _isConvertedFTSig = value;
        }

        /**
         * Like setInstructionsItem, titles the item but declares no transport name.
         */
        public void setPRNReasons(DiscreteSigItem value)
        {
            _PRNReasons = value;
            if (_PRNReasons != null)
                _PRNReasons._title = "PRN Reasons";
        }

        public void setPRNReasonsComment(String value)
        {
            _PRNReasonsComment = value;
        }

        @RecordProperty(transportName = DISCRETE_SIG_ITEM_TITLE_ROUTE)
        public void setRoute(DiscreteSigItem value)
        {
            _route = value;
            if (_route != null)
                _route._title = DISCRETE_SIG_ITEM_TITLE_ROUTE;
        }
    }

    private String _enteringUser;
    private String _entryDate;
    private String _informant;
    /**
     * The prescribed sig, held alongside the patient-reported one so the two can be compared.
     */
    private SigInformation _prescribedInformation;
    private String _reasonForVariance;
    /**
     * The sig as reported by the patient or informant.
     */
    private SigInformation _reportedInformation;

    public String getEnteringUser()
    {
        return _enteringUser;
    }

    public String getEntryDate()
    {
        return _entryDate;
    }

    public String getInformant()
    {
        return _informant;
    }

    public SigInformation getPrescribedInformation()
    {
        return _prescribedInformation;
    }

    public String getReasonForVariance()
    {
        return _reasonForVariance;
    }

    public SigInformation getReportedInformation()
    {
        return _reportedInformation;
    }

    public void setEnteringUser(String value)
    {
        _enteringUser = value;
    }

    public void setEntryDate(String value)
    {
        _entryDate = value;
    }

    public void setInformant(String value)
    {
        _informant = value;
    }

    public void setPrescribedInformation(SigInformation value)
    {
        _prescribedInformation = value;
    }

    public void setReasonForVariance(String value)
    {
        _reasonForVariance = value;
    }

    public void setReportedInformation(SigInformation value)
    {
        _reportedInformation = value;
    }
}
