package com.brivitra.haiku.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import com.brivitra.clinical.components.activities.RoverPatientActivity;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;

import app.platform.Platform2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Links into the app's own screens. A screen of the user is scheme://launch/{activity}; a patient
 * is scheme://launch/patient/{id}[/visit/{dat}][/activity/{activity}]?source={source}; leaving a
 * patient is scheme://launch/exitpatient/{id}/visit/{dat}.
 */
public final class DeepLinks {

    private static final String LAUNCH = "launch";
    private static final String PATIENT = "patient";
    private static final String VISIT = "visit";
    private static final String ACTIVITY = "activity";
    private static final String EXIT_PATIENT = "exitpatient";
    private static final String SOURCE = "source";

    /**
     * Extra query parameters for a screen opened by link.
     */
    public interface ParamsSource {
        Map<String, String> getParams();
    }

    public static String getScheme() {
        return Platform2.getAppInfo().getScheme();
    }

    private static Uri.Builder launch() {
        return new Uri.Builder().scheme(getScheme()).authority(LAUNCH);
    }

    public static Uri userActivityUri(MenuEntry entry) {
        return launch().appendPath(entry.getKey()).build();
    }

    public static Uri getUri(MenuEntry entry) {
        return userActivityUri(entry);
    }

    public static Uri patientUri(String patientID, String dat, OpenPatientSource source) {
        return patientBuilder(patientID, dat, source).build();
    }

    private static Uri.Builder patientBuilder(String patientID, String dat, OpenPatientSource source) {
        Uri.Builder builder = launch().appendPath(PATIENT).appendPath(patientID);
        if (dat != null && !dat.isEmpty()) {
            builder.appendPath(VISIT).appendPath(dat);
        }
        if (source != null) {
            builder.appendQueryParameter(SOURCE, source.getValue());
        }
        return builder;
    }

    /**
     * A screen of the patient, with optional extra query parameters for it.
     */
    public static Uri activityUri(MenuEntry entry, String patientID, String dat, OpenPatientSource source, Map<String, String> params) {
        Uri.Builder builder = patientBuilder(patientID, dat, source).appendPath(ACTIVITY).appendPath(entry.getKey());
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build();
    }

    /**
     * Opens the screen for the patient and visit by link, with the params as its arguments.
     */
    public static void launchActivity(Context context, MenuEntry entry, String patientID, String dat, OpenPatientSource source, ParamsSource paramsSource) {
        launchUri(context, activityUri(entry, patientID, dat, source, paramsSource != null ? paramsSource.getParams() : null));
    }

    /**
     * Pushes the screen in place when the activity already shows that patient and visit, with the
     * params as its string arguments; otherwise launches it by link.
     */
    public static void launchActivityOrPush(Context context, MenuEntry entry, String patientID, String dat, OpenPatientSource source, ParamsSource paramsSource, boolean animate) {
        Map<String, String> params = paramsSource != null ? paramsSource.getParams() : null;
        if (context instanceof HaikuActivity && ((HaikuActivity) context).isCurrentPatient(patientID, dat)) {
            Bundle arguments = new Bundle();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    arguments.putString(param.getKey(), param.getValue());
                }
            }
            ((HaikuActivity) context).handleNavigation(new NavigationState(new NavigationMenuItem(entry), animate, arguments));
        } else {
            launchUri(context, activityUri(entry, patientID, dat, source, params));
        }
    }

    public static Uri exitPatientUri(String patientID, String dat) {
        return launch().appendPath(EXIT_PATIENT).appendPath(patientID).appendPath(VISIT).appendPath(dat == null ? "" : dat).build();
    }

    private static boolean isOwnLink(Uri uri) {
        return uri != null && getScheme().equals(uri.getScheme()) && LAUNCH.equals(uri.getAuthority());
    }

    /**
     * The patient ID and the visit (null when the link names none) of a patient link; null for
     * any other link.
     */
    public static Pair<String, String> parsePatientVisit(Uri uri) {
        if (!isOwnLink(uri)) {
            return null;
        }
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2 || !PATIENT.equals(segments.get(0))) {
            return null;
        }
        return new Pair<>(segments.get(1), segmentAfter(segments, VISIT));
    }

    private static String segmentAfter(List<String> segments, String name) {
        int index = segments.indexOf(name);
        return index >= 0 && index + 1 < segments.size() ? segments.get(index + 1) : null;
    }

    /**
     * The segment after the named one in a link of the app; null when the link names none.
     */
    public static String getSegmentAfter(Uri uri, String name) {
        return isOwnLink(uri) ? segmentAfter(uri.getPathSegments(), name) : null;
    }

    /**
     * The extra query parameters that activityUri put on a link of the app; null for any other link.
     */
    public static HashMap<String, String> getActivityParams(Uri uri) {
        if (!isOwnLink(uri)) {
            return null;
        }
        HashMap<String, String> params = new HashMap<>();
        for (String key : uri.getQueryParameterNames()) {
            if (!SOURCE.equals(key)) {
                params.put(key, uri.getQueryParameter(key));
            }
        }
        return params;
    }

    public static OpenPatientSource getSourceActivity(Uri uri, OpenPatientSource fallback) {
        String value = isOwnLink(uri) ? uri.getQueryParameter(SOURCE) : null;
        if (value != null) {
            for (OpenPatientSource source : OpenPatientSource.values()) {
                if (source.getValue().equals(value)) {
                    return source;
                }
            }
        }
        return fallback;
    }

    /**
     * The screen a link opens: the activity of a patient link, or the first segment of a link to
     * a screen of the user. Null when the link names none.
     */
    public static String getActivityKey(Uri uri) {
        if (!isOwnLink(uri)) {
            return null;
        }
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty()) {
            return null;
        }
        if (PATIENT.equals(segments.get(0))) {
            return segmentAfter(segments, ACTIVITY);
        }
        return EXIT_PATIENT.equals(segments.get(0)) ? null : segments.get(0);
    }

    public static Intent createViewIntent(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        // the Rover client's patient holder takes its patient links (its dashboard is Haiku's, see HaikuActivity's OpenPatient)
        if (RoverCheck.isRover() && parsePatientVisit(uri) != null) {
            intent.setClass(context, RoverPatientActivity.class);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void launchUri(Context context, Uri uri) {
        context.startActivity(createViewIntent(context, uri));
    }

    public static boolean launchPatient(Context context, String patientID, String dat, OpenPatientSource source) {
        return navigate(context, patientUri(patientID, dat, source));
    }

    public static boolean isSupported(Context context, Uri uri) {
        return isOwnLink(uri) && createViewIntent(context, uri).resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Opens the link in the app; false when the app has no screen for it.
     */
    public static boolean navigate(Context context, Uri uri) {
        if (!isSupported(context, uri)) {
            return false;
        }
        launchUri(context, uri);
        return true;
    }

    /**
     * The screen opened when a link cannot be: the schedule.
     */
    public static String getFallbackActivity(Context context) {
        return MenuEntry.Schedule.getKey();
    }

    /**
     * Links of the app open in it; any other link opens in the app that views it. True when the
     * link was handed on, false when nothing takes it.
     */
    public static boolean openUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        if (isOwnLink(uri)) {
            return navigate(context, uri);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
