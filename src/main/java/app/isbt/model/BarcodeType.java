/*
 * Enumerates ISBT data-structure kinds and Codabar kinds, each with an int code; ISBT kinds also
 * carry a leading identifier string and an expected length, -1 where none is fixed.
 * getIsbtBarcodeType picks a kind from the first two or three characters of scanned text,
 * isValidIsbtLength then checks that text's length for the kind, and getBarcodeFormatType and
 * getFieldType map a kind to its format family and to the form field it fills. Codabar kinds and
 * Unknown use the one-argument constructor, so their identifier is empty and their length is -1.
 */
package app.isbt.model;

import android.text.TextUtils;

public enum BarcodeType {

    /**
     * Its empty identifier never equals a two- or three-character prefix, so the lookup loop never
     * returns Unknown by match.
     */
    Unknown(0),

    /**
     * This identifier is one character long, so only the one-character fallback at the end of
     * getIsbtBarcodeType can select it.
     */
    IsbtDIN(1001, "=", 15),
    IsbtProductCode(1002, "=<", 8),
    IsbtBloodGroup(1003, "=%", 4),
    IsbtExpirationDate(1004, "=>", 8),
    IsbtExpirationDateTime(1005, "&>", 10),
    IsbtCollectionDate(1006, "=*", 6),
    IsbtCollectionDateTime(1007, "&*", 10),
    IsbtDS008(1008, "=}", 6),
    IsbtDS009(1009, "&}", 10),
    IsbtDS010(1010, "&(", 5),
    IsbtDS011(1011, "={", 18),
    IsbtDS012(1012, "=\\", 18),
    IsbtDS013(1013, "&\\", 18),
    IsbtDS014(1014, "&{", 18),
    IsbtDS015(1015, "=[", 18),
    IsbtDS016(1016, "=\"", 18),
    IsbtDS017(1017, "=)", 10),
    IsbtDS018(1018, "&)", 10),
    IsbtDS019(1019, "=;", 21),
    IsbtDS020(1020, "='", 11),
    IsbtDS021(1021, "=-", 10),
    IsbtDS022(1022, "&-", 10),
    IsbtCompoundMessage(1023, "=+", -1), // Variable length
    IsbtDS024(1024, "=#", 10),
    IsbtDS025(1025, "&#", -1), // Variable length
    IsbtDS026(1026, "=]", 6),
    IsbtDS027(1027, "&\"", 18),
    IsbtDS028(1028, "=$", 16),
    IsbtDS029(1029, "&$", -1), // Variable length
    IsbtDS030(1030, "&%", -1), // Variable length
    IsbtDS031(1031, "=(", 16),
    IsbtDS032(1032, "=,", 6),
    IsbtDS033(1033, "&+", 11),
    IsbtDS034(1034, "=/", 16),
    /**
     * These three kinds share the start "&," and differ in a third character, which is why
     * getIsbtBarcodeType reads three characters for that prefix.
     */
    IsbtDS035(1035, "&,1", 18),
    IsbtDS036(1036, "&,2", 18),
    IsbtDS037(1037, "&,3", 19),

    /**
     * getIsbtBarcodeType never returns these kinds, and isValidIsbtLength always returns false for
     * them because their stored length is -1.
     */
    CodabarWBN(201),
    CodabarRegistrationNumber(202),
    CodabarProductCode(203),
    CodabarBloodGroup(204),
    CodabarExpirationDate(205),
    CodabarAmbiguousUnitProduct(206),
    CodabarCollectionDate(207);

    private final int _value;
    private final String _isbtIdentifier;
    /**
     * -1 means no fixed length; each ISBT kind with -1 is handled by its own case in the
     * isValidIsbtLength switch.
     */
    private final int _isbtLength;

    BarcodeType(int i) {
        this._value = i;
        _isbtIdentifier = "";
        _isbtLength = -1;
    }

    BarcodeType(int i, String identifier, int fixedLength) {
        this._value = i;
        _isbtIdentifier = identifier;
        _isbtLength = fixedLength;
    }

    public Integer getValue() {
        return _value;
    }

    public static BarcodeType getIsbtBarcodeType(String value) {
        // Throws StringIndexOutOfBoundsException for text shorter than two characters and
        // NullPointerException for null, so callers must pass at least two characters.
        String identifier = value.substring(0, 2);
        if (TextUtils.isEmpty(identifier) || identifier.length() != 2)
            return Unknown;
        // "&<" has no constant of its own and is reported as IsbtProductCode, the same kind as
        // "=<".
        if (identifier.equals("&<"))
            return IsbtProductCode;
        // A third character is read here, so text of exactly "&," throws; e.g. "&,2..." matches
        // IsbtDS036, while "&,9..." matches nothing in the loop.
        if (identifier.equals("&,")) {
            identifier = value.substring(0, 3);
            if (TextUtils.isEmpty(identifier) || identifier.length() != 3)
                return Unknown;
        }

        // Returns the kind whose identifier equals the prefix; identifiers are distinct, so
        // declaration order does not change the result.
        for (BarcodeType type : BarcodeType.values()) {
            if (identifier.equals(type._isbtIdentifier))
                return type;
        }

        // Fallback: text starting with "=" whose prefix matched nothing counts as a DIN, e.g.
        // "=A1234..." gives IsbtDIN, while "&9..." gives Unknown.
        identifier = value.substring(0, 1);
        if (identifier.equals(IsbtDIN._isbtIdentifier))
            return IsbtDIN;

        return Unknown;
    }

    /**
     * Measures the whole string passed in; a null type, an empty barcode or Unknown return false
     * before any length rule is applied.
     */
    public static boolean isValidIsbtLength(String barcode, BarcodeType barcodeType) {
        if (barcodeType == null || TextUtils.isEmpty(barcode))
            return false;
        if (barcodeType == Unknown)
            return false;

        switch (barcodeType) {
            // A two-digit count leads, with 14 characters per entry: "02" plus 28 characters is
            // length 30 and passes.
            case IsbtDS029:
                if (barcode.length() < 2)
                    return false;
                String dataCount = barcode.substring(0, 2);
                if (!TextUtils.isDigitsOnly(dataCount))
                    return false;
                int count = Integer.parseInt(dataCount);
                return barcode.length() == 2 + 14 * count;

            // Here the count sits in characters 2-3, one character per unit: count "05" needs
            // total length 9.
            case IsbtDS025:
                if (barcode.length() < 4)
                    return false;
                dataCount = barcode.substring(2, 4);
                if (!TextUtils.isDigitsOnly(dataCount))
                    return false;
                count = Integer.parseInt(dataCount);
                return barcode.length() == 4 + count;

            // A three-digit count leads, with 10 characters per entry: "001" needs total length
            // 13.
            case IsbtDS030:
                if (barcode.length() < 3)
                    return false;
                dataCount = barcode.substring(0, 3);
                if (!TextUtils.isDigitsOnly(dataCount))
                    return false;
                count = Integer.parseInt(dataCount);
                return barcode.length() == 3 + 10 * count;

            // The compound message is rejected whatever its length.
            case IsbtCompoundMessage:
                return false;
        }

        // Fixed kinds need an exact length, e.g. IsbtProductCode needs 8; a -1 length never
        // matches.
        return barcode.length() == barcodeType._isbtLength;
    }

    /**
     * Only DIN through collection date/time map to ISBT; DS008-DS037, the compound message and
     * Unknown fall to the default and report BarcodeFormat.Unknown.
     */
    public BarcodeFormat getBarcodeFormatType() {
        switch (this) {
            case IsbtDIN:
            case IsbtProductCode:
            case IsbtBloodGroup:
            case IsbtExpirationDate:
            case IsbtExpirationDateTime:
            case IsbtCollectionDate:
            case IsbtCollectionDateTime:
                return BarcodeFormat.ISBT;

            case CodabarWBN:
            case CodabarRegistrationNumber:
            case CodabarProductCode:
            case CodabarBloodGroup:
            case CodabarExpirationDate:
            case CodabarAmbiguousUnitProduct:
            case CodabarCollectionDate:
                return BarcodeFormat.Codabar;

            default:
                return BarcodeFormat.Unknown;
        }
    }


    public FieldType getFieldType() {
        switch (this) {
            //Unit Number
            case IsbtDIN:
            case CodabarWBN:
                return FieldType.UnitNumber;

            //Product Code
            case IsbtProductCode:
            case CodabarProductCode:
                return FieldType.ProductCode;

            //Expiration
            case IsbtExpirationDate:
            case IsbtExpirationDateTime:
            case CodabarExpirationDate:
                return FieldType.Expiration;

            //Blood group
            case IsbtBloodGroup:
            case CodabarBloodGroup:
                return FieldType.BloodType;

            //Registration
            case CodabarRegistrationNumber:
                return FieldType.Registration;

            // Kinds with no field, such as collection dates, CodabarAmbiguousUnitProduct and the
            // DS kinds, give null; passing that null to FieldType.fieldTitleForFieldType throws
            // NullPointerException at its switch.
            default:
                return null;
        }
    }
}
