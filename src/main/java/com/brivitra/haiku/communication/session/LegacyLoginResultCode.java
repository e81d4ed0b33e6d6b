/*
 * Lists the legacy login result codes with their numeric wire values 0 to 8, exposed through
 * ValueHolder, and maps each to the shared ResponseStatus used by the rest of the login flow.
 */
package com.brivitra.haiku.communication.session;

import com.brivitra.communication.ResponseStatus;
import com.brivitra.util.ValueHolder;

import app.command.TransportService;

@TransportService
public enum LegacyLoginResultCode implements ValueHolder<Integer>
{
	Success(0),
	Failure(1),
	ExpiredPassword(2),
	UserInactive(3),
	UserDeleted(4),
	UserBlocked(5),
	BarcodeInvalid(6),
	PasswordRequired(7),
	CustomError(8),
	;
	
	private final int _value;
	
	/* Constructors */
	private LegacyLoginResultCode(final int value)
	{
		_value = value;
	}
	
	/* Utilities */	
	public ResponseStatus toLoginStatus()
	{
		// Failure and CustomError both map to Failed, and BarcodeInvalid and PasswordRequired both
		// map to GeneralFailure. Every current constant has its own case, so the default arm is
		// reached only by a constant that lacks one.
		switch (this)
		{
			case Success:
			{
				return ResponseStatus.Success;
			}
			case Failure:
			{
				return ResponseStatus.Failed;
			} 
			case UserDeleted:
			{
				return ResponseStatus.Disabled;
			}
			case ExpiredPassword:
			{
				return ResponseStatus.UserPasswordExpired;
			}
			case UserInactive:
			{
				return ResponseStatus.Inactive;
			}
			case UserBlocked:
			{
				return ResponseStatus.UserAccountBlocked;
			}
			case BarcodeInvalid:
			case PasswordRequired:
			{
				return ResponseStatus.GeneralFailure;
			}
			case CustomError:
			{
				return ResponseStatus.Failed;
			}
			default:
			{
				return ResponseStatus.GeneralFailure;
			}
		}
	}

	/* ValueHolder */
	@Override
	public Integer getValue()
	{
		// Boxes the int given in the constructor, so Success yields 0 and CustomError yields 8.
		return _value;
	}
}
