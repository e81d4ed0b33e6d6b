/*
 * Holds one medication order node for editing. It wraps a required serializable loadable med and
 * adds mutable display and prescribing state: name, dose calculation, order summary, e-prescribing
 * error flags and an alternatives check, plus paired brand and generic coverage data. The DAW flag
 * comes from the DAW display item and is false when there is none. That flag selects which
 * coverage record answers the definition ID, copay, coverage, status and status text queries, and
 * which DAW name supplies the title when no med name is set. Call-in need combines the med's
 * call-in-only flag with the e-prescribing error flag.
 */
package com.brivitra.clinical.orders.model;

import java.io.Serializable;

/**
 * Implementing Serializable means every field value must itself be serializable for the node to
 * serialize. The constructor enforces this for the med, and setOrderSummary enforces it for the
 * summary through its type bound.
 */
public final class MedOrderNodeItem extends AbstractOrderNode implements IEditableOrderNodeItem, Serializable {

    private String doseCalculation;
	private String mainErxWarning;
    private String medName;
    private IOrderNodeSummary orderSummary;
    private boolean alternativesChecked;
    /**
     * Final and never null, because the constructor rejects null. getSourceOrderID,
     * isHaikuCallInOnly, needsCallIn and verifyCallInStatus read it without checks.
     */
    private final OELoadableMed med;
    private boolean hasErxError;
    /**
     * getDAW chooses between the two records: true reads brand and false reads generic.
     * setMedCoverageInformation requires both to be null or both to be set.
     */
    private MedCoverageInformation brandCoverageInfo;
    private MedCoverageInformation genericCoverageInfo;
    private String medDawOnName;
    private String medDawOffName;
    private DAWDisplayItem dawDisplayItem;
    private boolean erxErrorFixable;

    public MedOrderNodeItem(OELoadableMed med, MedCoverageInformation brandCoverageInfo, MedCoverageInformation genericCoverageInfo, String medDawOnName, String medDawOffName, DAWDisplayItem dawDisplayItem, boolean erxErrorFixable) {
        // Both checks run before any field is assigned, so a rejected med leaves no partly built
        // object. Coverage and DAW arguments may be null.
        if (med == null) {
            throw new IllegalArgumentException("Loadable med cannot be null");
        }
        if (!(med instanceof Serializable)) {
            throw new IllegalArgumentException(
            med.getClass().getCanonicalName() + " must be " + Serializable.class.getName());
        }
        this.alternativesChecked = false;
        this.med = med;
        this.hasErxError = false;
        this.brandCoverageInfo = brandCoverageInfo;
        this.genericCoverageInfo = genericCoverageInfo;
        this.medDawOnName = medDawOnName;
        this.medDawOffName = medDawOffName;
        this.dawDisplayItem = dawDisplayItem;
        this.erxErrorFixable = erxErrorFixable;
    }

    @Override
    public boolean getDAW() {
    	// With no DAW display item the node counts as not DAW, so coverage lookups fall to the
    	// generic record.
    	if (dawDisplayItem == null) {
    		return false;
    	} else {
    		return dawDisplayItem.getDAW();
    	}
    }

    @Override
    public DAWDisplayItem getDAWDisplayItem() {
    	return dawDisplayItem;
    }

    /**
     * @return the med's definition ID when no formulary data is loaded,
     *         otherwise the brand or generic medication ID depending on DAW
     */
    @Override
    public String getDefinitionID() {
        // Example: if generic status text is non-empty and DAW is on, the brand record's
        // medication ID is returned. If generic info is null, the med's own definition ID is
        // returned whatever DAW says.
        if (!hasFormularyData()) {
            return med.getMedDefinitionID();
        } else if (getDAW()) {
            return this.brandCoverageInfo.getMedicationID();
        }
        return this.genericCoverageInfo.getMedicationID();
    }

    /**
     * @return the dose calculation string
     */
    @Override
    public String getDoseCalculation() {
        return doseCalculation;
    }

    @Override
    public String getFormularyCopay(boolean abbreviated) {
        if (getDAW()) {
            // The chosen copay text is trimmed, so surrounding whitespace from either record never
            // reaches the caller.
            return (abbreviated ? brandCoverageInfo.getAbbreviatedCopay() : brandCoverageInfo.getCopay()).trim();
        } else {
            return (abbreviated ? genericCoverageInfo.getAbbreviatedCopay() : genericCoverageInfo.getCopay()).trim();
        }
    }

        @Override
    public String getFormularyCoverageDescription() {
        if (getDAW()) {
            return brandCoverageInfo.getCoverage();
        } else {
            return genericCoverageInfo.getCoverage();
        }
    }

    @Override
    public FormularyStatus getFormularyStatus() {
        // None is returned before DAW is read, so a node whose generic data is missing reports
        // None even when brand coverage is set.
        if (!hasFormularyData()) {
            return FormularyStatus.None;
        } else if (getDAW()) {
            return FormularyStatus.statusFromString(brandCoverageInfo.getStatusIcon());
        }
        return FormularyStatus.statusFromString(genericCoverageInfo.getStatusIcon());
    }

    @Override
    public String getFormularyStatusText() {
        if (getDAW()) {
            return brandCoverageInfo.getStatusText();
        }
        return genericCoverageInfo.getStatusText();
    }

    @Override
    public String getMainErxWarning() {
		return mainErxWarning;
	}

    @Override
    public String getMedName() {
        return medName;
    }

    @Override
    public IOrderNodeSummary getOrderSummary() {
        return orderSummary;
    }

    @Override
    public String getSourceOrderID() {
        return med.getSourceOrderID();
    }

    @Override
    public String getTitle() {
        // An explicit med name wins; otherwise DAW on gives the DAW-on name and DAW off gives the
        // DAW-off name. Example: a null medName and no DAW display item give medDawOffName.
        return getMedName() != null ? getMedName() : getDAW() ? this.medDawOnName : this.medDawOffName;
    }

    @Override
    public boolean hasErxError() {
        return hasErxError;
    }

    /**
     * Does this node have formulary data loaded and available for display.
     * @return false if formulary data has not been loaded
     */
    public boolean hasFormularyData() {
    	// Only the generic record is checked; data counts as present when its status text is
    	// non-empty.
    	return genericCoverageInfo != null && ! genericCoverageInfo.getStatusText().isEmpty();
    }

    @Override
    public boolean isErxErrorFixable() {
        // The fixable flag is reported only while an error is flagged, so clearing hasErxError
        // hides a stored fixable value without changing it.
        return hasErxError() && erxErrorFixable;
    }

    @Override
    public boolean isHaikuCallInOnly() {
        return med.isHaikuCallInOnly();
    }

    @Override
    public void markAlternativesChecked() {
        alternativesChecked = true;
    }

    @Override
    public boolean needsAlternativesChecked() {
        // An AltMed never needs alternatives checked. Any other med needs the check until
        // markAlternativesChecked is called, and nothing here resets the flag.
        return ! (med instanceof AltMed) && ! alternativesChecked;
    }

    @Override
    public boolean needsCallIn() {
        // A call-in-only med needs call-in even with no e-prescribing error.
        return med.isHaikuCallInOnly() || hasErxError();
    }

    @Override
	public void setDAW(boolean daw) {
    	// The existing display item is updated in place, so other holders of it see the change. A
    	// legacy item is created only when none exists.
    	if (dawDisplayItem != null) {
    		dawDisplayItem.setDAW(daw);
    	} else {
    		dawDisplayItem = DAWDisplayItem.createLegacyDAW(daw);
    	}
	}

    @Override
	public void setDAWDisplayItem(DAWDisplayItem dawDisplayItem) {
    	this.dawDisplayItem = dawDisplayItem;
	}

    /**
     * @param doseCalculation a dose calculation string
     */
    @Override
    public void setDoseCalculation(String doseCalculation) {
        this.doseCalculation = doseCalculation;
    }

    @Override
    public void setErxErrorFixable(boolean fixable) {
        erxErrorFixable = fixable;
    }

    @Override
    public void setHasErxError(boolean hasError) {
        hasErxError = hasError;
    }

    @Override
    public void setMainErxWarning(String warning) {
		this.mainErxWarning = warning;
	}

    @Override
    public void setMedCoverageInformation(MedCoverageInformation brandCoverageInfo, MedCoverageInformation genericCoverageInfo) {
        // Passing both null is accepted and clears formulary data, so hasFormularyData becomes
        // false. A single null throws before either field changes.
        if ((genericCoverageInfo == null && brandCoverageInfo != null) ||
            (brandCoverageInfo == null && genericCoverageInfo != null)) {
            throw new IllegalStateException("Brand and generic coverage information must be paired");
        }

        this.brandCoverageInfo = brandCoverageInfo;
        this.genericCoverageInfo = genericCoverageInfo;
    }

    @Override
    public void setMedName(String medName) {
        this.medName = medName;
    }

    @Override
	public void setMedTitles(String medDawOnName, String medDawOffName, DAWDisplayItem dawDisplayItem) {
    	this.medDawOnName = medDawOnName;
    	this.medDawOffName = medDawOffName;
    	// This replaces the DAW display item too, so a DAW value set earlier through setDAW is
    	// lost unless the new item carries it.
    	this.dawDisplayItem = dawDisplayItem;
    }

    @Override
    public <S extends IOrderNodeSummary & Serializable> void setOrderSummary(S summary) {
        orderSummary = summary;
    }

    @Override
    public void verifyCallInStatus(boolean needsCallIn) {
        // Throws when the caller's expected status disagrees with needsCallIn. Example: a
        // call-in-only med with no error computes true, so passing false throws.
        if (needsCallIn != needsCallIn()) {
            throw new IllegalStateException("Inconsistency between call-in status for " + med.toString());
        }
    }
}
