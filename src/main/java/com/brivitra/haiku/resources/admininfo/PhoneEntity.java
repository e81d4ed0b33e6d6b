/*
 * Entity counterpart of the Phone record, with the same fields in lowercase, held in
 * AdminInfoEntity.phoneEntity.
 */
package com.brivitra.haiku.resources.admininfo;

import com.brivitra.switchboard.Entity;

public final class PhoneEntity extends Entity
{
	public CategoryValueNumberAndTitleEntity demographicsType;
	public String fullDisplay;
	public String storedNumber;
}
