/*
 * Snapshots an admin's pending type, due action, all-data-from-scan flag and possibly its
 * administered instant at construction, and writes them back onto an admin with restoreAdmin. The
 * snapshot is immutable, so one instance can restore the same state any number of times.
 */
package com.brivitra.clinical.model.mar;

import java.util.Date;

public final class AdminTransientInterruptionData {
    private final PendingType pendingType;
    private final Action dueAction;
    private final boolean isAllDataFromScan;
    private final Date movedDueTimeBeforePendingForInterruption;

    public AdminTransientInterruptionData(Admin admin) {
        this.pendingType = admin.getPendingType();
        this.dueAction = admin.getDueAction();
        this.isAllDataFromScan = admin.isAllDataFromScan();
        // The administered instant is captured only when the admin shows the moved-due-time alert;
        // otherwise null records that there is no instant to put back.
        if (admin.showsDueTimeMovedAlert()) {
            this.movedDueTimeBeforePendingForInterruption = admin.getInstantAdministered();
        } else {
            this.movedDueTimeBeforePendingForInterruption = null;
        }
    }

    public final void restoreAdmin(Admin admin) {
        admin.setPendingType(this.pendingType);
        admin.setDueAction(this.dueAction);
        admin.setAllDataFromScan(this.isAllDataFromScan);
        Date movedDueTime = this.movedDueTimeBeforePendingForInterruption;
        // A null snapshot leaves the admin's current administered instant as it is rather than
        // clearing it.
        if (movedDueTime != null) {
            admin.setInstantAdministered(movedDueTime);
        }
    }
}
