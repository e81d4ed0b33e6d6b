package com.brivitra.haiku.resources.infrastructure.patientcontext.btg;

import java.util.ArrayList;

@Deprecated
public enum CheckPatientCheck
{
    BTG("BTG"),
    BTGEncounter("BTG-Encounter"),
    BTGContactReturnMessage("BTG-ContactReturnMessage"),

    BTGRecord("BTG-Record"),
    BTGReturnMessage("BTG-ReturnMessage"),

    BTGInit("BTG-Init"),
    AdmittedRemotely("AdmittedRemotely"),
    CloseEncounter("CloseEncounter"),
    MTZ("MTZ"),

    MTZMessage("MTZMessage"),
    MTZTitle("MTZTitle");


    /**
     * Separates check values in getChecksString, with none after the last one.
     */
    private static final String DELIM = "|";

    private final String _value;

    CheckPatientCheck(final String value)
    {
        _value = value;
    }

    /**
     * Returns the checks to be made.
     * @param encounterID if encounterID is not null or empty, BTGEncounter is included instead of BTGRecord
     * @return A list of check types.
     */
    @Deprecated
    private static ArrayList<CheckPatientCheck> getChecks(String encounterID)
    {
        // Order is BTG, then the record or encounter check, AdmittedRemotely, CloseEncounter and
        // BTGInit. getChecksString keeps this order.
        ArrayList<CheckPatientCheck> checks = new ArrayList<CheckPatientCheck>();
        checks.add(BTG);

        if(encounterID == null || encounterID.isEmpty()){
            checks.add(BTGRecord);
        }else{
            checks.add(BTGEncounter);
        }

        checks.add(AdmittedRemotely);
        checks.add(CloseEncounter);
        checks.add(BTGInit);

        return checks;
    }

    /**
     * Null encounter ID gives "BTG|BTG-Record|AdmittedRemotely|CloseEncounter|BTG-Init". A
     * non-empty ID puts "BTG-Encounter" second instead.
     */
    public static String getChecksString(String encounterID)
    {
        final ArrayList<CheckPatientCheck> checks = getChecks(encounterID);
        final StringBuilder checkBuilder = new StringBuilder();

        for (int i = 0; i < checks.size(); i++) {
            // Write the current check
            checkBuilder.append(checks.get(i).toString());

            // Write a delimiter unless we're at the end of the list
            if (i < checks.size() - 1)
                checkBuilder.append(DELIM);
        }
        return checkBuilder.toString();
    }

    @Override
    public String toString()
    {
        // Returns the wire value, not the constant name. getChecksString depends on this, so
        // changing it changes the joined string.
        return _value;
    }
}
