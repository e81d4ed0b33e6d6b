/*
 * Builds the ordered list of pharmacy types shown in pharmacy search from login settings, and
 * keeps the type-search flag, cosign flag and integrated pharmacy label. The constructor copies
 * the flags, seeds the list with All and 24 Hour, parses extra types, then appends the remaining
 * types through updatePharmacyTypes. Getters return read-only views.
 */
package com.brivitra.clinical.orders.model;

import com.brivitra.haiku.communication.session.LoginOrderSettings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class OrderSettings implements Serializable
{
    private boolean typeSearchEnabled = false;
	private String integratedPharmacyLabel;
    private boolean useCosignRule;

	public OrderSettings()
	{
	}

    public OrderSettings (LoginOrderSettings loginSettings)
    {
        // With null settings every field keeps its default, and allSearchPharmacyTypes stays null.
        if (loginSettings == null) {
            return;
        }
        integratedPharmacyLabel = loginSettings.getIntegratedPharmacyLabel();
        // typeSearchEnabled must be assigned before updatePharmacyTypes runs, because that method
        // reads it to decide whether Mail Order and the extra types are added.
        typeSearchEnabled = loginSettings.isTypeSearchEnabled();
        useCosignRule = loginSettings.useCosignRule();
        initialisePharmacyTypes();
        if (loginSettings.getPharmacyTypes() != null && loginSettings.getPharmacyTypes().length() > 0) {
            // The string holds ';'-separated 'id^title' entries, so "5^Retail;7^Long Term Care"
            // yields (5, Retail) and (7, Long Term Care). An entry without '^' throws
            // ArrayIndexOutOfBoundsException, and a non-numeric id throws NumberFormatException.
            String[] pharmacyTypesArr = loginSettings.getPharmacyTypes().trim().split(";");
            additionalPharmacyTypes = new ArrayList<PharmacyType>();
            for (String pharTypeString : pharmacyTypesArr) {
                String[] pharTypeArr = pharTypeString.trim().split("\\^");
                additionalPharmacyTypes.add(new PharmacyType(Integer.parseInt(pharTypeArr[0]), pharTypeArr[1]));
            }
        }
        // With a missing or empty type string the list stays at All and 24 Hour, with no
        // Integrated entry.
        if (additionalPharmacyTypes != null) {
            updatePharmacyTypes();
        }
    }

    private ArrayList<PharmacyType> allSearchPharmacyTypes;
    private ArrayList<PharmacyType> additionalPharmacyTypes;

    private void initialisePharmacyTypes() {
        PharmacyType openPharmacy = new PharmacyType(PharmacyTypesMap.All.getID(), PharmacyTypesMap.All.getTitleStringID());
        allSearchPharmacyTypes = new ArrayList<PharmacyType>();
        PharmacyType twentyFourHoursPharmacy = new PharmacyType(PharmacyTypesMap.TwentyFourHour.getID(), PharmacyTypesMap.TwentyFourHour.getTitleStringID());
        allSearchPharmacyTypes.add(openPharmacy);
        allSearchPharmacyTypes.add(twentyFourHoursPharmacy);
    }

    private void updatePharmacyTypes() {
        if (getTypeSearchEnabled()){
            PharmacyType mailOrderPharmacy = new PharmacyType(PharmacyTypesMap.MailOrder.getID(), PharmacyTypesMap.MailOrder.getTitleStringID());
            allSearchPharmacyTypes.add(mailOrderPharmacy);
            if (additionalPharmacyTypes != null) {
                for (PharmacyType pharmacyType : additionalPharmacyTypes) {
                    allSearchPharmacyTypes.add(pharmacyType);
                }
            }
        }
        // Integrated always goes last and uses the configured label instead of the enum title.
        PharmacyType integratedPharmacy = new PharmacyType(PharmacyTypesMap.Integrated.getID(), integratedPharmacyLabel);
        allSearchPharmacyTypes.add(integratedPharmacy);
    }

    public List<PharmacyType> getAdditionalPharmacyTypes(){
            return additionalPharmacyTypes == null ? Collections.<PharmacyType>emptyList() : Collections.unmodifiableList(additionalPharmacyTypes);

    }

    public String getIntegratedPharmacyLabel() {
        return integratedPharmacyLabel;
    }

    public List<PharmacyType> getSearchPharmacyTypes() {
        return Collections.unmodifiableList(allSearchPharmacyTypes);
    }

    public boolean getTypeSearchEnabled() { return typeSearchEnabled; }

    public boolean getUseCosignRule() { return useCosignRule;}
}
