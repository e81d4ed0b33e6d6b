package com.brivitra.haiku.android.authentication.multifactor.pin.confirm;

import android.text.TextUtils;

import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.authentication.multifactor.ChallengeListener;

/**
 * PIN entry screen whose accept button shows the hint text until a digit
 * is entered.  Extends {@link PinEntryFragment}.
 */
public class PinConfirmFragment2 extends PinEntryFragment<PinConfirmFragment2.PinConfirmListener>
{
	
	//#region Classes and Interfaces
	/**
	 * Interface that the fragment host implements.  Extends the
	 * base ChallengeListener interface.
	 */
	public interface PinConfirmListener extends ChallengeListener
	{
		/**
		 * Called when the accept button is pressed while it shows the hint text.
		 */
		void onPinMatched();
	}
	
	//#region Properties and Member Variables
	/**
	 * The hint text for the accept button.
	 * 
	 * @return  The hint text.
	 */
	private String getHintText()
	{
		return this.getString(StringIds.pinConfirmAcceptHint);
	}
	
	//#region Behavioral Methods
	/**
	 * Executed when the accept button is pressed.
	 */
	@Override
	protected void submitPinEntry()
	{
		//if the button shows the hint text, call the callback
		if(!this.getHintText().equals(this.getAcceptText()))
		{
			//the button shows other text, so run the base logic
			super.submitPinEntry();
		}
		else
		{
			// The button still shows the hint, so no digit is held; the host is told directly and
			// the base PIN check is skipped.
			this.getFragmentHost().onPinMatched();
		}
	}
	
	/**
	 * Called to set the text on the PIN entry buttons.
	 */
	@Override
	protected void setupTexts()
	{
		super.setupTexts();
		
		this.setCancelText(this.getString(StringIds.PIN_CONFIRM_CANCEL));
		// Starting on the hint means pressing accept before typing anything goes to onPinMatched.
		this.setAcceptText(this.getHintText());
	}
	
	/**
	 * Updates the state of the accept button.
	 */
	@Override
	protected void updateAcceptState()
	{
		// With an empty PIN, accept must stay enabled; otherwise the hint-text press that reaches
		// onPinMatched could never happen.
		if(TextUtils.isEmpty(this.getPinText()))
		{
			//nothing entered yet, so keep the button enabled
			this.setAcceptEnabled(true);
		}
		else
		{
			//PIN has content, so run base logic
			super.updateAcceptState();
		}
	}
	
	@Override
	public void onBackspace()
	{
		super.onBackspace();
		
		// Checked after the base backspace, so this sees the PIN with the digit already removed.
		if(TextUtils.isEmpty(this.getPinText()))
		{
			//empty when backspaced, so swap the button to have the hint text
			this.setAcceptText(this.getHintText());
		}
	}

	@Override
	public void onDigit(CharSequence digit)
	{
		// The text is swapped before the digit is passed on. Once it no longer equals the hint,
		// submitPinEntry takes the base path.
		this.setAcceptText(this.getString(StringIds.pinConfirmAcceptButton));
		
		super.onDigit(digit);
	}
}
