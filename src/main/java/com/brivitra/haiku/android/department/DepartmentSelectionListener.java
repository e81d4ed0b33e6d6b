/*
 * Outcome callbacks for department selection: a chosen department with its SetDepartment response,
 * or a cancellation.
 */
package com.brivitra.haiku.android.department;

import com.brivitra.core.DepartmentRecord;
import com.brivitra.haiku.android.infrastructure.command.SetDepartment;

public interface DepartmentSelectionListener
{
    void onDepartmentSelected(DepartmentRecord department, SetDepartment.Response response);
    void onSelectionCancelled();
}
