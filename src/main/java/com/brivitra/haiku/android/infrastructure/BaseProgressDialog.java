package com.brivitra.haiku.android.infrastructure;

import android.app.ProgressDialog;

import com.brivitra.haiku.android.util.TooltipStringBuilder;

/**
 * Can only be created by subclasses or the package, since the constructor is protected.
 */
public class BaseProgressDialog extends ProgressDialog
{
	public TooltipStringBuilder getTooltipBuilder(){
		throw null;
	}

	/**
	 * Takes the dialog off the screen for good.
	 */
	public void release()
	{
		dismiss();
	}

	protected BaseProgressDialog()
	{
		super(null);
	}
}
