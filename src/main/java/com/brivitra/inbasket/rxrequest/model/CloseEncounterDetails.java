/*
 * Holds the close-encounter settings for one Rx request as a serializable value that does not
 * change after construction. fromDetails reads the raw string flags from the
 * LoadOrdersForUserAction helper details and the pending procedures from a
 * GetRxRequestMessageDetails response. It turns the strings into an enum and booleans, and the
 * getters expose the results. isYesDefault combines the stored behavior with the command being run
 * to choose the default answer.
 */
package com.brivitra.inbasket.rxrequest.model;

import android.text.TextUtils;

import com.brivitra.inbasket.InBasketCommand;
import com.brivitra.inbasket.rxrequest.command.GetRxRequestMessageDetails;
import com.brivitra.model.ProviderRecord;

import java.io.Serializable;

public class CloseEncounterDetails implements Serializable {

    private final CloseEncounterBehavior _behavior;
    private final boolean _requireCosign;
    private final boolean _requirePassword;
    /**
     * Null when the server sent no default cosigner ID; see fromDetails.
     */
    private final ProviderRecord _defaultCosigningProvider;
    private final boolean _isEncounterOpen;
    private final String[] _pendingProcedures;
    private final boolean _hasCloseEncounterSecurity;


    public CloseEncounterDetails(CloseEncounterBehavior behavior,
                                 boolean requireCosign,
                                 boolean requirePassword,
                                 ProviderRecord cosigningProvider,
                                 boolean isEncounterOpen,
                                 String[] pendingProcedures,
                                 boolean hasCloseEncounterSecurity)
    {
        _behavior = behavior;
        _requireCosign = requireCosign;
        _requirePassword = requirePassword;
        _defaultCosigningProvider = cosigningProvider;
        _isEncounterOpen = isEncounterOpen;
        _pendingProcedures = pendingProcedures;
        _hasCloseEncounterSecurity = hasCloseEncounterSecurity;
    }

    public CloseEncounterBehavior getBehavior() {
        return _behavior;
    }

    public ProviderRecord getCosigningProvider() {
        return _defaultCosigningProvider;
    }

    public String[] getPendingProcedures() {
        return _pendingProcedures;
    }

    public boolean hasCloseEncounterSecurity() {
        return _hasCloseEncounterSecurity;
    }

    public boolean isEncounterOpen() {
        return _isEncounterOpen;
    }


    /**
     *
     * @param command the command being executed
     * @return true if yes is the default, else false
     */
    public boolean isYesDefault(InBasketCommand command) {
        // Only Prompt can produce a No default; Never, Always and AllApproved all give true
        // whatever the command.
        if (_behavior != CloseEncounterBehavior.Prompt) {
            return true; //yes is default for these options
        }
        else {
            // For example, Prompt with EditRxReq gives false, while Prompt with any other command,
            // including null, gives true.
            if (command == InBasketCommand.EditRxReq){
                return false; //no
            }
            else{
                return true; //yes for all other commands
            }
        }
    }

    public boolean shouldRequireCosign() {
        return _requireCosign;
    }

    public boolean shouldRequirePassword() {
        return _requirePassword;
    }

    /**
     * A flag becomes true only when its string is exactly "1", so a value such as "Y" or "true"
     * reads as false.
     */
    public static CloseEncounterDetails fromDetails(LoadOrdersForUserAction.OrderHelperDetails loadOrdersForUserActionDetails, GetRxRequestMessageDetails.Response getOrderDetailsResponse)
    {
        // Server value 3 maps to AllApproved, which is used when the user close code is null or
        // empty.
        String behaviorKey = "3";

        if (loadOrdersForUserActionDetails.getUserCloseEncCode()!=null
                && !loadOrdersForUserActionDetails.getUserCloseEncCode().isEmpty()) {
            behaviorKey = loadOrdersForUserActionDetails.getUserCloseEncCode();
        }

        // A numeric code with no matching constant, such as "7", also falls back to AllApproved. A
        // non-numeric code such as "A" makes Integer.valueOf throw NumberFormatException.
        CloseEncounterBehavior behavior = CloseEncounterBehavior.getCloseEncounterBehaviorForServerValue(Integer.valueOf(behaviorKey));

        ProviderRecord cosiProvider = null;

        // A provider record is built only when an ID is present, and the name is passed through as
        // it is; without an ID the cosigner stays null.
        if (!TextUtils.isEmpty(loadOrdersForUserActionDetails.getCloseEncDefCosProvID())) {
            cosiProvider = new ProviderRecord(loadOrdersForUserActionDetails.getCloseEncDefCosProvName(), loadOrdersForUserActionDetails.getCloseEncDefCosProvID());
        }

        // Close-encounter security is computed from the caret-delimited security string in
        // OrderHelperDetails, not read from a stored flag.
        return new CloseEncounterDetails(
                behavior,
                loadOrdersForUserActionDetails.getCloseEncReqCosign().equals("1"),
                loadOrdersForUserActionDetails.getCloseEncReqPassword().equals("1"),
                cosiProvider,
                loadOrdersForUserActionDetails.getIsEncOpen().equals("1"),
                getOrderDetailsResponse.getPendingProcedures(),
                loadOrdersForUserActionDetails.hasCloseEncounterSecurity());
    }
}
