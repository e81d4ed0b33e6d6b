/*
 * Entity for one non-patient admin page, indexed by NonPatientAdminIdentifier. It holds the admin
 * values and dirty flags, both created with the entity, plus error, warnings and two save options
 * that default to FALSE and match SaveNonPatientAdminRequest fields.
 */
package com.brivitra.haiku.resources.admininfo;

import com.brivitra.haiku.resources.schedule.NonPatientAdminIdentifier;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.IndexType;
import com.brivitra.switchboard.annotations.Index;

public final class NonPatientAdminInfoEntity extends Entity
{
	@Index(IndexType.NonPatientAdmin)
	public NonPatientAdminIdentifier nonPatientAdminIdentifier;
	public String errorMessage;
	public Boolean readOnly;
	public String[] warnings;

    public Boolean creatingAdmin = Boolean.FALSE;
    public Boolean forceOverlappingTimes = Boolean.FALSE;
	
	public DirtyFieldsEntity dirtyFieldsEntity = new DirtyFieldsEntity();
	public NonPatientAdminEntity nonPatientAdminEntity = new NonPatientAdminEntity();
}
