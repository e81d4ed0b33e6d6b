/*
 * Sends the HIM select-deficiencies command with attestation details added to the usual signed and
 * declined deficiency data. createArguments builds the base request Bundle and adds attestation
 * text, service name, dates and note identifiers under fixed keys. onCreate reads those same keys
 * back into fields after the superclass has handled its own state. sendRequest then packs
 * inherited and attestation fields into one SelectDeficiencies.Request. The fragment must be
 * created with a Bundle from createArguments, because onCreate depends on its keys.
 */
package com.brivitra.inbasket.ibcommand.himactions;

import android.os.Bundle;

import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.inbasket.model.IBCommand;

import java.util.Date;

public class AttestedDeficienciesFragment extends SelectDeficienciesBaseFragment
{
	private String[] attestationText;
	private boolean pendAttestationOnly;
	private String serviceName;
	private Date dateOfService;
	private Date attestEditorStartInstant;
	private Date attestationEditInstant;
	private String noteID;
	private String noteDat;
	

	/**
	 * Each key written here must match the key read in onCreate. serviceName is stored under
	 * "service" and noteDat under "noteDAT", so renaming either key on one side alone would make
	 * onCreate read null.
	 */
	public static Bundle createArguments(String messageID, String membership, final String[] signedDeficiencies, String[] declinedDeficiencies, String declineReason, String declineComment, boolean allowDeficienciesBeforeTouch, String[] attestationText, boolean pendAttestationOnly, String serviceName, Date dateOfService, Date attestEditorStartInstant, Date attestationEditInstant, String noteID, String noteDat, IBCommand ibCmd)
	{
		Bundle bundle = createRequestArgs(messageID, membership, signedDeficiencies, declinedDeficiencies, declineReason, declineComment, allowDeficienciesBeforeTouch, ibCmd);
		bundle.putStringArray("attestationText", attestationText);
		bundle.putBoolean("pendAttestationOnly", pendAttestationOnly);
		bundle.putString("service", serviceName);
		// Bundle has no Date putter, so the Date values travel as Serializable and are cast back
		// in onCreate.
		bundle.putSerializable("dateOfService", dateOfService);
		bundle.putSerializable("attestEditorStartInstant", attestEditorStartInstant);
		bundle.putSerializable("attestationEditInstant", attestationEditInstant);
		bundle.putString("noteID", noteID);			
		bundle.putString("noteDAT", noteDat);
		return bundle;
	}
	
	public AttestedDeficienciesFragment()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null here. A key left out of the Bundle comes back as null,
		// or as false for pendAttestationOnly.
		attestationText = getArguments().getStringArray("attestationText");	
		pendAttestationOnly = getArguments().getBoolean("pendAttestationOnly");
		serviceName = getArguments().getString("service");
		// A missing Date key makes getSerializable return null, and casting null to Date passes it
		// through without error.
		dateOfService = (Date) getArguments().getSerializable("dateOfService");
		attestEditorStartInstant = (Date) getArguments().getSerializable("attestEditorStartInstant");
		attestationEditInstant = (Date) getArguments().getSerializable("attestationEditInstant");
		noteID = getArguments().getString("noteID");
		noteDat = getArguments().getString("noteDAT");
	}

	@Override
	public void sendRequest()
	{
		// This uses the longer Request constructor, so the attestation fields and the inherited
		// deficiency fields go out in one command, which is kept in the inherited request field.
		request = getEpicConnection().createCommand("Epic.Mobile.InBasket.HIM.SelectDeficiencies", new SelectDeficiencies.Request(messageId, membership, signedDeficiencies, declinedDeficiencies, declineReason, declineComment, attestationText, pendAttestationOnly, serviceName, dateOfService, attestEditorStartInstant, attestationEditInstant, noteID, noteDat, ibCommand), SelectDeficiencies.Response.class);
		// The indicator is shown before execution starts so that it covers the whole time the
		// command is pending; this fragment receives the request's events.
		LoadingIndicator.show(this);
		request.beginExecuteWithEvents(this);
	}	
}
