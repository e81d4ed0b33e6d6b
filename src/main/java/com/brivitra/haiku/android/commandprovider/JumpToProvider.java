package com.brivitra.haiku.android.commandprovider;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.pushnotifications.deeplink.DeepLinkTarget;

import java.util.Map;

/**
 * Command provider for the jumpto command.
 */

public class JumpToProvider extends CommandProvider {

	@Override
	public boolean canExecute(Map<String, String> params,
							  CommandProviderHost providerHost) {
		if (!(providerHost.getHostActivity() instanceof HaikuActivity)) {
			return false;
		}

		return true;
	}

	@Override
	public void execute(Map<String, String> params,
						CommandProviderHost providerHost) {

		HaikuActivity activity = (HaikuActivity) providerHost.getHostActivity();

		// A patientID param wins over the host's patient; an empty or null result leaves out the
		// patient segment.
		String patientId = params.get("patientID") != null ? params.get("patientID") : providerHost.getPatientID();
		String visit = "";
		// A visit is read only when the activity is a PatientContext; otherwise it stays "" and no
		// visit segment is added.
		if (activity instanceof PatientContext) {
			PatientContext context = (PatientContext) activity;
			visit = params.get("dat") != null ? params.get("dat") : context.getEncounter().getDAT();
		}
		String page = params.get("activity") != null ? params.get("activity") : "";
		String userLevel = params.get("userLvl");
		// Only a userLvl of "1" marks a patient user; a missing or different value is treated as
		// non-patient.
		boolean isPatient = userLevel != null ? userLevel.equals("1") : false;

		String patientSeg;
		String patientScheme;
		String visitSeg;
		String patientPageSeg;

		if (isPatient) {
			// Patient links carry only the page, as "/meds". A non-patient link with patient P1,
			// visit V2 and page meds becomes "/patient/P1/visit/V2/activity/meds".
			patientPageSeg = !TextUtils.isEmpty(page) ? "/" + page : "";
			patientSeg = "";
			visitSeg = "";
		}else{

			patientSeg = !TextUtils.isEmpty(patientId) ? "/patient/" + patientId : "";
			visitSeg = !TextUtils.isEmpty(visit) ? "/visit/" + visit : "";
			patientPageSeg = !TextUtils.isEmpty(page) ? "/activity/" + page : "";
		}
		patientScheme = DeepLinks.getScheme() + "://launch";

		final Uri uri = Uri.parse(patientScheme + patientSeg + visitSeg + patientPageSeg);
		String deeplinkTarget = uri.toString();

		DeepLinkTarget target = new DeepLinkTarget(deeplinkTarget, "", null, false);
		NavigationMenuItem trigger = new NavigationMenuItem(MenuEntry.NavigationTrigger.DeepLink);
		Bundle headerData = new Bundle();
		headerData.putParcelable("DeepLink", target);
		NavigationState naviagtionState = new NavigationState(trigger, false, headerData);
		// A true result means the activity has taken over the navigation, so neither the intent
		// nor delivery runs.
		if (activity.onNavigationChangeRequested(naviagtionState)) {
			return;
		}

		// Unified directory pages are opened through a view intent
		if (page.contains("unifieddirectory")) {
			Intent intent = new Intent();
			intent.setAction("epic.intent.action.VIEW");
			intent.setData(uri);

			activity.startActivity(intent);
		} else {
			naviagtionState.deliver(providerHost.getHostActivity());
		}

	}


}
