/*
 * Tracks the latest error type for each resource identifier, adding it when an error arrives and
 * removing it when a null error arrives. After every change it refreshes the bottom sheet of the
 * current activity, but only when that activity is a HaikuActivity. With no errors left the sheet
 * is cleared; otherwise it shows the message for one recorded type. Messages come from application
 * Resources, which updateLocale replaces with a copy in the new locale.
 */
package com.brivitra.haiku.android.infrastructure;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.brivitra.android.ComponentLifecycleCallbacks;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.resources.ResourceError;
import com.brivitra.switchboard.resources.ResourceErrorResponder;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;

/**
 * Responds to error events from resource clients.
 *
 * If the current Activity is a HaikuActivity, a message for one of the recorded errors
 * is shown as text on the bottom sheet; the sheet is cleared once no errors remain.
 */
public class ResourceErrorMessenger implements ResourceErrorResponder {

    public ResourceErrorMessenger(Context context) {
        // Resources come from the application context, not from the context passed in.
        this.resources = context.getApplicationContext().getResources();
        this.errorTypes = new HashMap<>();
    }

    @Override
    public void resourceErrorUpdate(Identifier identifier, ResourceError error) {
        recordError(identifier, error);
    }

    private void clearSheet(){
        BottomSheetController sheet = getSheetController();
        if(sheet != null) sheet.showText(null);
    }

    private void updateSheet(){
        if(this.errorTypes.isEmpty() || this.errorTypes.values().isEmpty()){
            clearSheet();
        }
        else {
            // HashMap values have no defined order, so which message shows when several errors are
            // recorded is not fixed.
            String message = messageForFirst(errorTypes.values());
            // A null message happens only when resources are missing; the sheet is then left
            // unchanged.
            if(message == null) return;;

            BottomSheetController sheet = getSheetController();
            if(sheet != null) sheet.showText(message);
        }
    }

    private BottomSheetController getSheetController() {
        // Returns null when there are no lifecycle callbacks, no current activity or a
        // non-HaikuActivity; sheet updates are then dropped.
        ComponentLifecycleCallbacks callbacks = ComponentLifecycleCallbacks.getInstance();
        if(callbacks != null) {
            Activity activity = callbacks.getCurrentActivity();
            if(activity != null && activity instanceof HaikuActivity)
            {
                return ((HaikuActivity) activity).getBottomSheetController();
            }
        }
        return null;
    }

    private String messageForType(ResourceError.Type errorType){
        if(this.resources == null) {
            return null;
        }
        switch(errorType) {
            case ServerError:
                return this.resources.getString(StringIds.resourceRequestErrorMessage);
            case NetworkError:
                return this.resources.getString(StringIds.networkErrorMessage);
            case ClientError:
                return this.resources.getString(StringIds.resourceRequestErrorMessage);
            case PatientWorkspaceClosed:
                return this.resources.getString(StringIds.patientWorkspaceClosedMessage);
            default:
                // Any other type throws, and the exception propagates out of resourceErrorUpdate.
                throw new IllegalArgumentException("Unknown/Invalid resource error type.");
        }
    }

    private String messageForFirst(Collection<ResourceError.Type> types){
        ResourceError.Type first = types.iterator().next();
        return messageForType(first);
    }

    private void recordError(Identifier identifier, ResourceError error){
        if(error != null) {
            // Each identifier keeps only its latest error type.
            this.errorTypes.put(identifier, error.getType());
        }
        else {
            if(this.errorTypes.containsKey(identifier)){
                this.errorTypes.remove(identifier);
            }
        }

        updateSheet();
    }

    public void updateLocale(Locale newLocale) {
        // Builds new Resources from the same assets and display metrics with the new locale. Text
        // already on the sheet is not refreshed.
        Configuration newConfig = new Configuration(resources.getConfiguration());
        newConfig.setLocale(newLocale);
        resources = new Resources(resources.getAssets(), resources.getDisplayMetrics(), newConfig);
    }

    private final HashMap<Identifier, ResourceError.Type> errorTypes;
    private Resources resources;
}
