/*
 * Declares a callback that receives a selected Date.
 */
package com.brivitra.clinical.notes;

import java.util.Date;

interface NoteDateListener
{
	void onDateSelected(final Date date);
}
