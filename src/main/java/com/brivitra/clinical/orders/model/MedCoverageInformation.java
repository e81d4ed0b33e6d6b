/*
 * Serializable holder of a medication's coverage data as strings: ID, full and abbreviated copay,
 * coverage, type, and status icon, text and code. Plain accessors fill and read the fields;
 * getCoverageSummary joins status text, a copay and the coverage into one line separated by
 * semicolons.
 */
package com.brivitra.clinical.orders.model;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name= "Epic.Mobile.OrderEntry.MedCoverageInformation")
public class MedCoverageInformation implements Serializable {

    private String _medicationID;
    private String _copay;
    private String _abbreviatedCopay;
    private String _coverage;
    private String _medType;
    private String _statusIcon;
    private String _statusText;
    private String _statusCode;

    public String getMedicationID() {
        return _medicationID;
    }
    public String getCopay() {
        return _copay;
    }
    public String getAbbreviatedCopay() {
        return _abbreviatedCopay;
    }
    public String getCoverage() {
        return _coverage;
    }
    public String getMedType() {
        return _medType;
    }
    public String getStatusIcon() {
        return _statusIcon;
    }
    public String getStatusText() {
        return _statusText;
    }
    public String getStatusCode() {
        return _statusCode;
    }

    public void setMedicationID(String id) {
        _medicationID = id;
    }
    public void setCopay(String copay) {
        _copay = copay;
    }
    public void setAbbreviatedCopay(String copay) {
        _abbreviatedCopay = copay;
    }
    public void setCoverage(String coverage) {
        _coverage = coverage;
    }
    public void setMedType(String type) {
        _medType = type;
    }
    public void setStatusIcon(String icon) {
        _statusIcon = icon;
    }
    public void setStatusText(String status) {
        _statusText = status;
    }
    public void setStatusCode(String code) {
        _statusCode = code;
    }

    /**
     * Returns "" unless status text or coverage is non-empty, so a copay alone is never shown.
     * Status text, coverage and whichever copay field is read must be non-null, since each is
     * checked with length(). With status "Covered", copay "$5" and coverage "Tier 2" the full form
     * gives "Covered; $5; Tier 2"; abbreviated, with abbreviated copay "$5", it gives "Covered;
     * $5; ...".
     */
    public String getCoverageSummary(boolean abbreviated) {
        if((_statusText.length() > 0) || (_coverage.length() > 0)) {
            StringBuilder builder = new StringBuilder();
            if(_statusText.length() > 0) {
                builder.append(_statusText);
            }

            // Abbreviated mode reads only the abbreviated copay, otherwise only the full copay; an
            // empty chosen copay adds nothing.
            if(abbreviated) {
                if(_abbreviatedCopay.length() > 0) {
                    builder.append("; ").append(_abbreviatedCopay);
                }
            } else if(_copay.length() > 0) {
                builder.append("; ").append(_copay);
            }

            if(_coverage.length() > 0) {
                if(abbreviated) {
                    builder.append("; ").append("...");
                } else {
                    builder.append("; ").append(_coverage);
                }
            }
            return builder.toString();
        } else {
            return "";
        }
    }
}
