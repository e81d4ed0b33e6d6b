/*
 * Confirmation dialog that carries a string of checked users in its arguments and hands it to a
 * callback when the positive button is tapped. createArguments stores the string in the base
 * dialog bundle under "CheckedUsers", and onCreateSecure reads it into a field. configureBuilder
 * wires the buttons, and the negative button gets no listener of its own.
 */
package com.brivitra.inbasket.results.resultnote;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.inbasket.StringIds;

/**
 * Message dialog that hands the checked users to its callback when confirmed.
 */
public class CheckedUsersDialog extends MessageDialogFragment
{
	private String checkedUsers;

	public static Bundle createArguments(final String title, final String bodyText, String checkedUsers)
	{
		final Bundle bundle = MessageDialogFragment.createArgs(title, bodyText);
		bundle.putString("CheckedUsers", checkedUsers);

		return bundle;
	}

	@Override
	protected void configureBuilder(AlertDialog.Builder builder)
	{
		// The callback is looked up once while the dialog is built and captured by the listener,
		// which passes the field's value as it stands at click time.
		final CheckedUsersCallback callback = FragmentUtils.findCallback(this, CheckedUsersCallback.class);

		builder.setNegativeButton(StringIds.negativeButtonText, null);
		builder.setPositiveButton(StringIds.positiveButtonText, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				callback.onUsersChosen(checkedUsers);
			}
		});
	}

	@Override
	public void onCreateSecure(Bundle savedInstanceState)
	{
		super.onCreateSecure(savedInstanceState);

		Bundle b = getSecureArguments();
		// Reads the same key that createArguments writes, so the dialog needs arguments built by
		// that method.
		checkedUsers = b.getString("CheckedUsers");
	}

	public interface CheckedUsersCallback
	{
		void onUsersChosen(String checkedUsers);

	}
}
