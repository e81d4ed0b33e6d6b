// Stand-in for the speech SDK's specialty-to-domain map (SDK code that can't be had): the stand-in has
// no map data, so no specialty names a domain.
package com.talmezo.mobile;

public final class MMSpecialtyMap {
    private MMSpecialtyMap() {
    }

    public static String getDomainForSpecialty(String specialty) throws MMException {
        return null;
    }
}
