/*
 * Entity form of NonPatientAdmin: the common values in sharedFields, plus activity type and a
 * pending flag that starts FALSE rather than null.
 */
package com.brivitra.haiku.resources.admininfo;

import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;
import com.brivitra.switchboard.Entity;

public final class NonPatientAdminEntity extends Entity
{
	public AdminInfoSharedEntity sharedFields = new AdminInfoSharedEntity();
	public GenericCategoryEntity activityType;
	public Boolean adminIsPending = Boolean.FALSE;
}
