/*
 * Holds the date, employee ID, admin UUID, category lists and read-only flag for one non-patient
 * admin info entry; it is Serializable so NonPatientAdminInfoFragment can put it in its arguments
 * and saved instance state Bundle.
 */
package com.brivitra.clinical.admininfo;

import com.brivitra.haiku.resources.schedule.CategoryListsEntity;

import java.io.Serializable;
import java.util.Date;

public class NonPatientAdminInfoModel implements Serializable
{
    private Date adminDate;
    private String empId;
    private String adminUuid;
    private CategoryListsEntity categoryLists;
    private boolean readOnly;

    /**
     * Fields are assigned only here and there are no setters, so a model keeps these values for
     * its lifetime; null arguments are stored as given.
     */
    public NonPatientAdminInfoModel(Date adminDate, String empId, String adminUuid,
                                    CategoryListsEntity categoryLists, boolean readOnly)
    {
        this.adminDate = adminDate;
        this.empId = empId;
        this.adminUuid = adminUuid;
        this.categoryLists = categoryLists;
        this.readOnly = readOnly;
    }

    public String getAdminUuid()
    {
        return adminUuid;
    }

    public CategoryListsEntity getCategoryLists()
    {
        return categoryLists;
    }

    public Date getAdminDate()
    {
        return adminDate;
    }

    public String getEmpId()
    {
        return empId;
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }
}
