/*
 * Serializable holder for product and barcode-scan details attached to an administration. Most
 * members are string fields with plain getter and setter pairs. Four derived methods compute
 * results from those fields on every call and cache nothing: getExpirationDate parses the stored
 * expiration string, isExpired builds on it, getProductFullName joins the product name parts, and
 * isComponentScan classifies the scan. Changing a field through its setter is therefore reflected
 * in the next call.
 */
package com.brivitra.clinical.model.mar;

import android.text.TextUtils;

import com.brivitra.util.DateSerialUtil;
import com.brivitra.util.DateUtil;

import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;
import java.util.Date;

@TransportService(transportName = "MARAdditionalInfo")
public class AdditionalInfo implements Serializable
{
    private String _billingCode;
    private String _concentration;
    private String _concentrationDisplay;
    private String _concentrationUnit;
    private String _dispenseDAT;
    private String _dispensedProduct;
    private String _erxID;
    /**
     * Serialized date string. An empty or null value means no expiration date is known.
     */
    private String _expirDate;
    /**
     * Read by isComponentScan. When true, no scan counts as a component scan, whatever the barcode
     * and IDs hold.
     */
    private boolean _isInvalidScan;
    private boolean _isNewBarcode;
    private String _lotNum;
    private String _manufacturer;
    private String _ndc;
    private String _ndcCSN;
    private String _patientSupplied;
    private String _productForm;
    private String _productName;
    private String _productStrength;
    private String _scannedBarcode;
    private String _scannedDose;
    private String _scannedDoseUnit;
    private String _scannedORDID;
    private int _scansRequired;
    private String _subsequentMatch;
    private int _subsequentPackageCount;

    public String getBillingCode()
    {
        return _billingCode;
    }

    public String getConcentration()
    {
        return _concentration;
    }

    public String getConcentrationDisplay()
    {
        return _concentrationDisplay;
    }

    public String getConcentrationUnit()
    {
        return _concentrationUnit;
    }

    public String getDispenseDAT()
    {
        return _dispenseDAT;
    }

    public String getDispensedProduct()
    {
        return _dispensedProduct;
    }

    public String getErxID()
    {
        return _erxID;
    }

    public String getExpirDate()
    {
        return _expirDate;
    }

    /**
     * Returns null for an empty or null string without parsing. Otherwise the result of
     * DateSerialUtil.parseSerialDateOrNull is passed straight through, so callers must handle
     * null.
     */
    @TransportProperty(local = true)
    public Date getExpirationDate()
    {
        if (TextUtils.isEmpty(getExpirDate()))
        {
            return null;
        }

        return DateSerialUtil.parseSerialDateOrNull(getExpirDate());
    }

    public boolean getIsInvalidScan()
    {
        return _isInvalidScan;
    }

    public boolean getIsNewBarcode()
    {
        return _isNewBarcode;
    }

    public String getLotNum()
    {
        return _lotNum;
    }

    public String getManufacturer()
    {
        return _manufacturer;
    }

    public String getNdc()
    {
        return _ndc;
    }

    public String getNdcCSN()
    {
        return _ndcCSN;
    }

    public String getPatientSupplied()
    {
        return _patientSupplied;
    }

    public String getProductForm()
    {
        return _productForm;
    }

    /**
     * Appends name, strength and form in that order, skipping empty parts, each followed by a
     * space, and trims the trailing space. For example, "Acetaminophen", an empty strength and
     * "tablet" give "Acetaminophen tablet", and three empty parts give "".
     */
    @TransportProperty(local = true)
    public String getProductFullName()
    {
        final StringBuilder sb = new StringBuilder();

        if (!TextUtils.isEmpty(getProductName()))
        {
            sb.append(getProductName());
            sb.append(" ");
        }

        if (!TextUtils.isEmpty(getProductStrength()))
        {
            sb.append(getProductStrength());
            sb.append(" ");
        }

        if (!TextUtils.isEmpty(getProductForm()))
        {
            sb.append(getProductForm());
            sb.append(" ");
        }

        return sb.toString().trim();
    }

    public String getProductName()
    {
        return _productName;
    }

    public String getProductStrength()
    {
        return _productStrength;
    }

    public String getScannedBarcode()
    {
        return _scannedBarcode;
    }

    public String getScannedDose()
    {
        return _scannedDose;
    }

    public String getScannedDoseUnit()
    {
        return _scannedDoseUnit;
    }

    public String getScannedORDID()
    {
        return _scannedORDID;
    }

    public int getScansRequired()
    {
        return _scansRequired;
    }

    public String getSubsequentMatch()
    {
        return _subsequentMatch;
    }

    public int getSubsequentPackageCount()
    {
        return _subsequentPackageCount;
    }

    /**
     * For example, a valid non-empty barcode with an empty NDC CSN and a set scanned order ID
     * returns false. The same scan with no order ID returns true.
     */
    @TransportProperty(local = true)
    public boolean isComponentScan()
    {
        // A valid scanned barcode is a component scan when it has an NDC CSN
        // or no scanned order ID.
        return !TextUtils.isEmpty(_scannedBarcode) && !_isInvalidScan &&
               (!TextUtils.isEmpty(_ndcCSN) || TextUtils.isEmpty(_scannedORDID));
    }

    /**
     * A missing or unparsed date is reported as not expired. Date.before is strict, so an
     * expiration equal to the DateUtil.today() value does not count as expired.
     */
    @TransportProperty(local = true)
    public boolean isExpired()
    {
        Date expireDate = getExpirationDate();
        if (expireDate == null)
        {
            return false;
        }

        Date dateToday = DateUtil.today();
        return expireDate.before(dateToday);
    }

    public void setBillingCode(String billingCode)
    {
        _billingCode = billingCode;
    }

    public void setConcentration(String concentration)
    {
        _concentration = concentration;
    }

    public void setConcentrationDisplay(String concentrationDisplay)
    {
        _concentrationDisplay = concentrationDisplay;
    }

    public void setConcentrationUnit(String concentrationUnit)
    {
        _concentrationUnit = concentrationUnit;
    }

    public void setDispenseDAT(String dispenseDAT)
    {
        _dispenseDAT = dispenseDAT;
    }

    public void setDispensedProduct(String dispensedProduct)
    {
        _dispensedProduct = dispensedProduct;
    }

    public void setErxID(String erxID)
    {
        _erxID = erxID;
    }

    /**
     * isExpired and getExpirationDate re-parse this string on each call, so the change applies to
     * them immediately.
     */
    public void setExpirDate(String expirDate)
    {
        _expirDate = expirDate;
    }

    public void setIsInvalidScan(boolean isInvalidScan)
    {
        _isInvalidScan = isInvalidScan;
    }

    public void setIsNewBarcode(boolean isNewBarcode)
    {
        _isNewBarcode = isNewBarcode;
    }

    public void setLotNum(String lotNum)
    {
        _lotNum = lotNum;
    }

    public void setManufacturer(String manufacturer)
    {
        _manufacturer = manufacturer;
    }

    public void setNdc(String ndc)
    {
        _ndc = ndc;
    }

    public void setNdcCSN(String ndcCSN)
    {
        _ndcCSN = ndcCSN;
    }

    public void setPatientSupplied(String patientSupplied)
    {
        _patientSupplied = patientSupplied;
    }

    public void setProductForm(String productForm)
    {
        _productForm = productForm;
    }

    public void setProductName(String productName)
    {
        _productName = productName;
    }

    public void setProductStrength(String productStrength)
    {
        _productStrength = productStrength;
    }

    /**
     * The barcode, NDC CSN and scanned order ID setters all feed isComponentScan.
     */
    public void setScannedBarcode(String scannedBarcode)
    {
        _scannedBarcode = scannedBarcode;
    }

    public void setScannedDose(String scannedDose)
    {
        _scannedDose = scannedDose;
    }

    public void setScannedDoseUnit(String scannedDoseUnit)
    {
        _scannedDoseUnit = scannedDoseUnit;
    }

    public void setScannedORDID(String scannedORDID)
    {
        _scannedORDID = scannedORDID;
    }

    public void setScansRequired(int scansRequired)
    {
        _scansRequired = scansRequired;
    }

    public void setSubsequentMatch(String subsequentMatch)
    {
        _subsequentMatch = subsequentMatch;
    }

    public void setSubsequentPackageCount(int subsequentPackageCount)
    {
        _subsequentPackageCount = subsequentPackageCount;
    }
}
