/*
 * Read-only view of one patient's identity, location, status values and upcoming due times.
 */
package com.brivitra.haiku.android.infrastructure;

import java.util.Date;

public interface PatientInfo {
    Date getDateOfBirth();
    String getLocation();

    String getMrn();
    String getName();
    String getServiceUnit();
    Double getNextDrawTime();
    Integer getStatusValue(int row);
    Date getTimeNextDue();
}
