/*
 * Handles a map link command inside a HaikuActivity. execute reads the "link" parameter and
 * decides whether time logging is possible: not when the server is read-only, the encounter is
 * closed, the time log screen has no details, the TimeLog security point is not enabled, or there
 * is no encounter DAT. If time logging is possible, LinkChoiceDialog lets the user open the time
 * log form or a map app. Otherwise the map opens directly. launchMapIntent and extractQuery are
 * shared by both paths, so a change to either affects the direct path and the dialog's map button.
 */
package com.brivitra.haiku.android.commandprovider;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.pushnotifications.deeplink.DeepLinkTarget;
import com.brivitra.util.Accessibility;

import java.util.Map;

public class MapLinkCommandProvider extends CommandProvider
{
    @Override
    public void execute(Map<String, String> theParamaters, CommandProviderHost host)
    {

        // Only a HaikuActivity host can run this command.
        if (!(host.getHostActivity() instanceof HaikuActivity)) return;
        HaikuActivity activity = (HaikuActivity)host.getHostActivity();
        String maps = theParamaters.get("link");
        // Time logging starts disabled when the server is read-only, and a closed encounter can
        // only add to that.
        boolean timeLogDisabled = (host.getEpicSettings().getServerInfo().isReadOnly());

        if (activity instanceof PatientContext)
        {
            timeLogDisabled = timeLogDisabled || ((PatientContext)activity).getEncounter().getClosed();
        }

        //can not show form if disabled, no time log info's permission, no permission to time log or encounter DAT information
        if(!timeLogDisabled && MenuEntry.AdminInfo.getDetails() != null && host.getEpicSettings().getAccessibility(HaikuSecurityPoint.TimeLog) == Accessibility.Enabled && host.getEncounterDAT() != null && !host.getEncounterDAT().isEmpty())
        {
            // The dialog receives the link along with the host's patient ID and encounter DAT,
            // because its time log button needs all three.
            showLinkDialog(host, maps, activity);
        }else{
            launchMapIntent(activity, maps);
        }
    }

    @Override
    public boolean canExecute(Map<String, String> parameters, CommandProviderHost host)
    {
        // Executable whenever the host is a HaikuActivity, since a missing "link" parameter only makes extractQuery return null.
        return host.getHostActivity() instanceof HaikuActivity;
    }

    /**
     * The values go into the fragment's arguments Bundle, which Android keeps when it recreates
     * the fragment. The fragment class name is used as the transaction tag.
     */
    private static void showLinkDialog(CommandProviderHost host, String mapsURL, FragmentActivity fh) {
        LinkChoiceDialog linkChoiceDialog = new LinkChoiceDialog();
        linkChoiceDialog.setArguments(LinkChoiceDialog.createArguments(host.getHostActivity(), host.getPatientID(), host.getEncounterDAT(), mapsURL));
        linkChoiceDialog.show(fh.getSupportFragmentManager(), LinkChoiceDialog.class.getName());
    }

    /**
     * Opens the "query=" part of the link as a geo search. If the link has no single query, it
     * opens the raw link instead, or does nothing when the link is blank. If no app handles the
     * geo intent, it also falls back to the raw link.
     */
    private static void launchMapIntent(Activity activity , String mapsURL){

        if (activity == null) return;

        Uri mapIntentUri;

        String query = extractQuery(mapsURL);

        if (query == null) {
            // No usable query, open the original link instead
            if (!StringUtilsKt.isBlankText(mapsURL, true)) DeepLinks.openUrl(activity, mapsURL);
            return;
        }

        // A geo URI with coordinates 0,0 and a q parameter asks the map app to search for the
        // query text. The query is appended exactly as it appears in the link.
        mapIntentUri = Uri.parse("geo:0,0?q=" + query);

        Intent intent = new Intent(Intent.ACTION_VIEW, mapIntentUri);

        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            // Couldn't open a map app, fall back to the original link
            DeepLinks.openUrl(activity, mapsURL);
        }
    }

    /**
     * Returns everything after the only "query=" in the link, including any later parameters. For
     * example, "x?query=Main St&z=3" gives "Main St&z=3". A link with no "query=", with two
     * occurrences, or ending in "query=" gives null, because String.split drops a trailing empty
     * part.
     */
    private static String extractQuery(String mapsURL) {

        if (StringUtilsKt.isBlankText(mapsURL, true)) return null;

        String queryParamKey = "query=";
        String[] queryArr = mapsURL.split(queryParamKey); // get the string after the specified substring
        return (queryArr.length == 2) ? queryArr[1] : null;
    }

    /**
     * Dialog with three buttons: time log (negative), open maps (positive) and cancel (neutral).
     * It reads everything it needs from the arguments built by createArguments.
     */
    public static class LinkChoiceDialog extends MessageDialogFragment {

        /**
         * Uses the map link choice string as the dialog message, then adds the patient ID, DAT and
         * link under the keys configureBuilder reads back.
         */
        public static Bundle createArguments(Context context, String patientID, String patientDAT, String mapsURL){
            Bundle bundle = MessageDialogFragment.createArgs(null, context.getString(StringIds.mapLinkChoiceMessage));
            bundle.putString("PATIENTID", patientID);
            bundle.putString("PATIENTDAT", patientDAT);
            bundle.putString("MAPSURL", mapsURL);
            return bundle;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void configureBuilder(AlertDialog.Builder builder) {
            // Arguments are set only through createArguments, so null here means the dialog was
            // created some other way.
            if (getArguments() == null) throw new IllegalArgumentException("Secure arguments must not be null");

            final String patientID = getArguments().getString("PATIENTID");
            final String patientDAT = getArguments().getString("PATIENTDAT");
            final String mapsURL = getArguments().getString("MAPSURL");

            builder.setCancelable(true);
            builder.setNegativeButton(StringIds.mapLinkTimeLog, new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int id)
                {
                    navigateToDeepLink(patientID, patientDAT, mapsURL);
                }
            });
            builder.setPositiveButton(StringIds.mapLinkOpenMaps, new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int id)
                {
                    launchMapIntent(requireActivity(), mapsURL);
                }
            }
            );
            // A null listener on the neutral button just lets the AlertDialog dismiss itself.
            builder.setNeutralButton(StringIds.cancel, null);
        }

        /**
         * Builds a deep link to the AdminInfo screen for this patient and DAT, and attaches the
         * link's extracted query (possibly null) under "URL" along with the TimeLogDeepLink flag.
         * It first offers the navigation to the HaikuActivity. Only if onNavigationChangeRequested
         * returns false is the state delivered directly to the activity.
         */
        private void navigateToDeepLink(String patientID, String patientDAT, String mapsURL){
            if (getHaikuActivity() == null) return;

            Uri timeLogFormURI  = DeepLinks.activityUri(MenuEntry.AdminInfo, patientID, patientDAT, OpenPatientSource.PushNotification, null);
            String query = extractQuery(mapsURL);

            final DeepLinkTarget timeLogFormURLDeepLink = new DeepLinkTarget(timeLogFormURI.toString(), "", null, false);
            final NavigationMenuItem navigationMenuItem = new NavigationMenuItem(MenuEntry.NavigationTrigger.DeepLink);
            Bundle bundle = new Bundle();
            bundle.putParcelable("DeepLink", timeLogFormURLDeepLink);
            bundle.putString("URL", query);
            bundle.putBoolean("TimeLogDeepLink", true);
            NavigationState navigationState = new NavigationState(navigationMenuItem, false, bundle);
            if (!getHaikuActivity().onNavigationChangeRequested(navigationState)) {
                navigationState.deliver(requireActivity());
            }

        }

        /**
         * Dismissing on pause means the dialog never survives backgrounding or recreation, so its
         * buttons never run against a stale activity.
         */
        @Override
        public void onPause() {
            super.onPause();
            this.dismiss();
        }
    }
}
