/*
 * Maps a string code to the activity or fragment class that handles an in-basket command, along
 * with the request code used to launch it. A static map is built once from every constant at class
 * load. getIBCommandNavigationDetailsFromString looks codes up in that map: null or blank input
 * returns null, and an unknown code throws. Several constants share one class and request code,
 * such as the compose commands on 2001 and the medication commands on 2018. Callers therefore
 * cannot tell those commands apart by request code alone.
 */
package com.brivitra.inbasket.model;

import android.content.ActivityNotFoundException;

import com.brivitra.inbasket.ibcommand.composeactions.IBComposeActivity;
import com.brivitra.inbasket.ibcommand.dialpatient.DialPatientActivity;
import com.brivitra.inbasket.ibcommand.himactions.HimActionFragment;
import com.brivitra.inbasket.ibcommand.replytopatient.ReplyToPatientActivity;
import com.brivitra.inbasket.ibcommand.signencounter.CloseEncounterRequestFragment;
import com.brivitra.inbasket.referrals.ibcommand.ReferralsTriageLoaderFragment;
import com.brivitra.inbasket.results.resultnote.ResultNoteActivity;
import com.brivitra.inbasket.results.resultsrelease.ResultsReleaseActivity;
import com.brivitra.inbasket.rxrequest.RxRequestActionFragment;

import java.util.HashMap;
import java.util.Map;

//This enum contains the commands that can be triggered on a mobile device
//along with the mobile activity class for each one and the request code with which that activity is launched.
public enum InBasketCommandNavigation {
    ResultsRelease("1", ResultsReleaseActivity.class, 1),
    ResultNote("2", ResultNoteActivity.class, 2),
    ReplyToPatient("3", ReplyToPatientActivity.class, 3),
    DialPatient("4", DialPatientActivity.class, 150),
    QuickNote("5", IBComposeActivity.class, 2001),
    SignEncounter("6", CloseEncounterRequestFragment.class, 2045),
    HIMSignMulti("7", HimActionFragment.class, 7),
    HIMDeclineDef("8", HimActionFragment.class, 8),
    HIMSelectDef("10", HimActionFragment.class, 10),
    ApproveMeds("11", RxRequestActionFragment.class, 2018),
    RefuseMeds("12", RxRequestActionFragment.class, 2018),
    EditRXMeds("13", RxRequestActionFragment.class, 2018),
    Forward("14", IBComposeActivity.class, 2001),
    Reply("15", IBComposeActivity.class, 2001),
    ReplyToAll("16", IBComposeActivity.class, 2001),
    PtReminder("17", IBComposeActivity.class, 2001),
    ReferralsAccept("21", ReferralsTriageLoaderFragment.class, 21),
    ReferralsReject("22", ReferralsTriageLoaderFragment.class, 22),;

    /**
     * Keyed by the code string. Every code listed is distinct, so no constant overwrites another
     * in the map.
     */
    private static final Map<String,InBasketCommandNavigation> stringToTypeMap = new HashMap<String,InBasketCommandNavigation>();
    private final String _mobileActivity;
    private final Class _mobileActivityClass;
    private final int _requestCode;

    static {
        for (InBasketCommandNavigation type : InBasketCommandNavigation.values()) {
            stringToTypeMap.put(type._mobileActivity, type);
        }
    }

    /**
     * The third argument is stored as the request code even though the parameter is named
     * commandId.
     */
    InBasketCommandNavigation(String mobileActivity, Class mobileActivityClass, int commandId) {
        this._mobileActivity = mobileActivity;
        this._mobileActivityClass = mobileActivityClass;
        this._requestCode = commandId;
    }

    public static InBasketCommandNavigation getIBCommandNavigationDetailsFromString(String mobileActivity) {
        // Blank input is caught by the trimmed check, but the lookup below uses the untrimmed
        // string. A code with surrounding spaces therefore reaches the throw, not a match.
        if (mobileActivity == null || mobileActivity.trim()
                .isEmpty()) {
            return null;
        }

        final InBasketCommandNavigation result = stringToTypeMap.get(mobileActivity);
        if (result == null) {
            // An unknown code raises Android's ActivityNotFoundException rather than returning
            // null, so callers must handle null and the exception separately.
            throw new ActivityNotFoundException(
                    "Command not supported by new execution infrastructure");
        } else {
            return result;
        }
    }

    public Class getMobileActivityClass() {
        return _mobileActivityClass;
    }

    public int getRequestCode() {
        return _requestCode;
    }
}
