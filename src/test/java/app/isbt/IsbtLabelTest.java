/*
 * Checks ISBT label parsing: mapping a scanned string to its BarcodeType, that type's format and
 * field, the length rules per type, when ScanDetails holds enough data, and the DateUtils2 expiry
 * comparison. The Robolectric runner is needed because the field title is read as an Android
 * string resource.
 */
package app.isbt;

import static app.isbt.model.BarcodeType.getIsbtBarcodeType;
import static app.isbt.model.BarcodeType.isValidIsbtLength;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.isbt.model.BarcodeFormat;
import app.isbt.model.BarcodeType;
import app.isbt.model.DataRequirement2;
import app.isbt.model.FieldType;
import app.isbt.model.ScanDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class IsbtLabelTest {

    @Test
    public void scannedLabelIsReadAsItsField() {
        BarcodeType type = getIsbtBarcodeType("=<E0150V00");

        assertEquals(BarcodeType.IsbtProductCode, type);
        assertEquals(BarcodeFormat.ISBT, type.getBarcodeFormatType());
        assertEquals(FieldType.ProductCode, type.getFieldType());
        assertEquals("Product Code",
                RuntimeEnvironment.getApplication().getString(FieldType.fieldTitleForFieldType(type.getFieldType())));
    }

    @Test
    public void dataIdentifiersPickTheType() {
        assertEquals(BarcodeType.IsbtDIN, getIsbtBarcodeType("=W00002412345600"));
        assertEquals(BarcodeType.IsbtBloodGroup, getIsbtBarcodeType("=%5100"));
        assertEquals(BarcodeType.IsbtExpirationDateTime, getIsbtBarcodeType("&>0251231159"));
        // The same product code is recognised after either "=<" or "&<".
        assertEquals(BarcodeType.IsbtProductCode, getIsbtBarcodeType("&<E0150V00"));
        // The same two leading characters give DS036 or Unknown depending on the character after
        // them, so the lookup looks past the identifier.
        assertEquals(BarcodeType.IsbtDS036, getIsbtBarcodeType("&,2000000000000000000"));
        assertEquals(BarcodeType.Unknown, getIsbtBarcodeType("&,9000000000000000000"));
        // Without a leading identifier character the DIN is not recognised.
        assertEquals(BarcodeType.Unknown, getIsbtBarcodeType("W000024123456"));

        // Not every type has a format and a field: DS008 reports an Unknown format and a null
        // field type, so callers of getFieldType must handle null.
        assertEquals(BarcodeFormat.Unknown, BarcodeType.IsbtDS008.getBarcodeFormatType());
        assertNull(BarcodeType.IsbtDS008.getFieldType());
        assertEquals(BarcodeFormat.Codabar, BarcodeType.CodabarWBN.getBarcodeFormatType());
    }

    @Test
    public void lengthsAreFixedOrCountedFromTheData() {
        // The DIN type has a fixed length: 15 characters pass and 14 fail.
        assertTrue(isValidIsbtLength("W00002412345600", BarcodeType.IsbtDIN));
        assertFalse(isValidIsbtLength("W0000241234560", BarcodeType.IsbtDIN));
        // For the counted types the valid length depends on the leading characters: "02" followed
        // by 28 characters passes for DS029, while the same prefix followed by 14 characters
        // fails.
        assertTrue(isValidIsbtLength("02" + "1234567890123412345678901234", BarcodeType.IsbtDS029));
        assertFalse(isValidIsbtLength("02" + "12345678901234", BarcodeType.IsbtDS029));
        assertFalse(isValidIsbtLength("x1" + "12345678901234", BarcodeType.IsbtDS029));
        assertTrue(isValidIsbtLength("AB05" + "12345", BarcodeType.IsbtDS025));
        assertTrue(isValidIsbtLength("002" + "12345678901234567890", BarcodeType.IsbtDS030));
        // A compound message, an empty string and the Unknown type are each rejected here.
        assertFalse(isValidIsbtLength("=+000000", BarcodeType.IsbtCompoundMessage));
        assertFalse(isValidIsbtLength("", BarcodeType.IsbtDIN));
        assertFalse(isValidIsbtLength("12345", BarcodeType.Unknown));
    }

    @Test
    public void dataIsSufficientByTheExpirationRequirement() {
        ScanDetails details = new ScanDetails();
        // A unit number alone does not satisfy a Required expiration; hiding the expiration, or
        // adding a blood type while it stays Required, makes the data sufficient.
        details.setUnitNumber("W00002412345600");
        details.setExpirationRequirement(DataRequirement2.Required);
        assertFalse(details.isDataSufficient());

        details.setExpirationRequirement(DataRequirement2.Hidden);
        assertTrue(details.isDataSufficient());

        details.setExpirationRequirement(DataRequirement2.Required);
        details.setBloodType("O Pos");
        assertTrue(details.isDataSufficient());
    }

    @Test
    public void expiryCountsOnlyWithATimeAndNoOverride() {
        // Only the order of the two instants matters; with the flags true, true, false, a first
        // date after the second gives true.
        Date expiration = new Date(1_000_000L);
        Date later = new Date(2_000_000L);

        assertTrue(DateUtils2.isDateAfter(later, expiration, true, true, false));
        assertFalse(DateUtils2.isDateAfter(expiration, later, true, true, false));
        // A false third flag, a true fifth flag or a null second date each make the result false,
        // even when the first date is later.
        assertFalse(DateUtils2.isDateAfter(later, expiration, false, true, false));
        assertFalse(DateUtils2.isDateAfter(later, expiration, true, true, true));
        assertFalse(DateUtils2.isDateAfter(later, null, true, true, false));
    }
}
