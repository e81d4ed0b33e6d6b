/*
 * Checks how PatientNameParts.Companion.parse splits one typed name into first and last names,
 * with true as the second argument in every case.
 */
package com.brivitra.patientmanagement.demographics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class PatientNamePartsTest {

    @Test
    public void typedNameBecomesFirstAndLastName() {
        PatientNameParts name = PatientNameParts.Companion.parse("Smith, John", true);

        assertEquals("John", name.getFirstName());
        assertEquals("Smith", name.getLastName());
    }

    @Test
    public void withoutCommaTheLastTokenIsTheLastName() {
        // With no comma, every token before the last one joins into the first name, so "John Q
        // Smith" gives "John Q" and "Smith".
        PatientNameParts name = PatientNameParts.Companion.parse("John Q Smith", true);

        assertEquals("John Q", name.getFirstName());
        assertEquals("Smith", name.getLastName());
    }

    @Test
    public void singleTokenIsLastNameAndBlankIsEmpty() {
        assertEquals(new PatientNameParts("", "Smith"), PatientNameParts.Companion.parse(" Smith ", true));
        // Blank input returns the shared empty instance itself, which assertSame checks by
        // identity rather than by equal value.
        assertSame(PatientNameParts.Companion.getEmpty(), PatientNameParts.Companion.parse("   ", true));
    }
}
