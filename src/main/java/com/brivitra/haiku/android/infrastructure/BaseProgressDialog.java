package com.brivitra.haiku.android.infrastructure;

import android.app.ProgressDialog;

/**
 * Can only be created by subclasses or the package, since the constructor is protected.
 */
public class BaseProgressDialog extends ProgressDialog
{
	public TooltipBuilder getTooltipBuilder(){
		throw null;
	}

	protected BaseProgressDialog()
	{
		super(null);
	}
}
