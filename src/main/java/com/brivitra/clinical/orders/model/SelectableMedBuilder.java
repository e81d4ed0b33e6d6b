package com.brivitra.clinical.orders.model;

import java.io.Serializable;

/**
 * A builder class used to add more info to loadable meds so they can be displayed in select pharmacy
 */
public final class SelectableMedBuilder {
    /**
     * An instance of the builder to use
     */
    public static final SelectableMedBuilder INSTANCE = new SelectableMedBuilder();


    /**
     * Initializes a new SelectableMedBuilder
     */
    private SelectableMedBuilder() {
    }


    /**
     * Transforms a basic med to a selectable med
     * @param med the base med
     * @param displayStrength the strength description
     * @param isSystemPreferred {@code true} if the med is systempreferred
     * @param isHaikuPreferred {@code true} if the med is haiku preferred
     * @param coverageInformation the coverage information
     * @return the SelectableMed (TransformSelectableMed)
     */
    public OESelectableMed transform(OELoadableMed med, String displayStrength, boolean isSystemPreferred, boolean isHaikuPreferred, MedCoverageInformation coverageInformation) {
        // if it's already selectable, return that
        if (med instanceof OESelectableMed) {
            // An already selectable med is returned unchanged, and the strength, preference flags
            // and coverage arguments are ignored.
            return (OESelectableMed) med;
        } // end if

        // The wrapper keeps references to the med and the coverage object, and its getters read
        // through to them on each call.
        return new TransformSelectableMed(med, displayStrength, isSystemPreferred, isHaikuPreferred, coverageInformation);
    } // end transform()

    /**
     Container that holds a selectable (encounter) med
     */
    private static class TransformSelectableMed implements OESelectableMed, Serializable {
        final OELoadableMed _med;
        final String _displayStrength;
        final boolean _systemPreferred;
        final boolean _haikuPreferred;
        /**
         * The copay and status getters dereference this object, so it must be non-null before any
         * of them is called.
         */
        final MedCoverageInformation _coverageInformation;

        /**
         * Values are stored as given, with no null checks.
         */
        TransformSelectableMed(OELoadableMed med, String displayStrength, boolean isSystemPreferred, boolean isHaikuPreferred, MedCoverageInformation coverageInformation) {
            _med = med;
            _displayStrength = displayStrength;
            _systemPreferred = isSystemPreferred;
            _haikuPreferred = isHaikuPreferred;
            _coverageInformation = coverageInformation;
        }

        @Override
        public String getAlternativeReorderID() {
            return _med.getAlternativeReorderID();
        }

        @Override
        public String getCopayInfo() {
            return _coverageInformation.getCopay();
        }

        @Override
        public String getDisplayERXID() {
            return _med.getDisplayERXID();
        }

        @Override
        public String getDisplayName() {
            return _med.getDisplayName();
        }

        @Override
        public String getDisplayStrength() {
            return _displayStrength;
        }

        @Override
        public String getMedDefinitionID() {
            return _med.getMedDefinitionID();
        }

        @Override
        public String getSourceOrderID() {
            return _med.getSourceOrderID();
        }

        @Override
        public String getStatusCode() {
            return _coverageInformation.getStatusCode();
        }

        @Override
        public String getStatusIconString() {
            return _coverageInformation.getStatusIcon();
        }

        @Override
        public String getStatusString() {
            return _coverageInformation.getStatusText();
        }

        @Override
        public String getTemplateID() {
            return _med.getTemplateID();
        }

        @Override
        public boolean isHaikuCallInOnly() {
            return _med.isHaikuCallInOnly();
        }

        @Override
        public boolean isHaikuPreferred() {
            return _haikuPreferred;
        }

        @Override
        public boolean isOrderable() {
            return _med.isOrderable();
        }

        @Override
        public boolean isPatientReported() {
            return _med.isPatientReported();
        }

        @Override
        public boolean isSystemPreferred() {
            return _systemPreferred;
        }

        @Override
        public boolean requiresPriorAuthorization() {
            return _med.requiresPriorAuthorization();
        }

        /**
         * Fixed values: no formulary icon image (0), no med type (null) and an empty second line.
         */
        @Override
        public int getFormularyIconImage() { return 0; }

        @Override
        public String getMedType() { return null;  }

        @Override
        public String getSecondLine() { return ""; }
    } // end TransformSelectableMed
} // end SelectableMedBuilder
