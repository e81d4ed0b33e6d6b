/*
 * Read-only view of a message being composed: sender, subject, body, priority, recipient pool,
 * other recipients and patient. It only declares getters, so each implementation decides where the
 * values come from and whether they can change.
 */
package com.brivitra.inbasket.ibcommand.composeactions;

import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.inbasket.CheckableOrderMerger.Priority;

public interface ComposeData {

	public String getSenderName();
	public String getSenderID();
	public String getSubject();
	public boolean isSenderInactive();
	public String getRecipientPoolName();
	public String getRecipientPoolID();
	public String getRecipientPoolKey();
	public boolean isRecipientPoolValid();
	public Priority getPriority();
	public String getSentInstant();
	
	public String getResultSubject();

	public String getBody();
	public boolean isCallme();
	
	/**
	 * The other-recipient fields are all strings except the membership flag, so validity and names
	 * come back as text, while getRecipientPoolAsCC returns an int.
	 */
	public String getOtherRecipientType();
	public String getOtherRecipientKey();
	public String getOtherRecipientValid();
	public String getOtherRecipientNames();
	public String getOtherRecipientInvalidMsg();
	public int getRecipientPoolAsCC();
	public String getOtherRecipientMembership();
	public boolean isHasOtherRecipients();
	public String getOtherRecipientField();
	
	public Patient getPatient();
	public boolean hasDirectToUser();
	public boolean hasResponsibleEntity();
}
