/*
 * Entity counterpart of CategoryValueNumberAndTitle, the demographics type of AddressEntity and
 * PhoneEntity.
 */
package com.brivitra.haiku.resources.admininfo;

import com.brivitra.switchboard.Entity;

public final class CategoryValueNumberAndTitleEntity extends Entity
{
	public String number;
	public String title;
}
