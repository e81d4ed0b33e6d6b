/*
 * Entity counterpart of the Address record, with the same fields in lowercase, held in
 * AdminInfoEntity.addressEntity.
 */
package com.brivitra.haiku.resources.admininfo;

import com.brivitra.switchboard.Entity;

public final class AddressEntity extends Entity
{
	public CategoryValueNumberAndTitleEntity demographicsType;
	public String fullDisplay;
	public String storedAddress;
}
