/*
 * Response record to a visit admin save, holding only an error message.
 */
package com.brivitra.haiku.resources.admininfo;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.HomeHealth.AdminInfo.SaveVisitAdminInfo.Response")
final class SaveVisitAdminResponse
{
	public String ErrorMessage;
}
