/*
 * Serializable snapshot of what a deficiency selection needs: the order model, the note and
 * home-health items, the commands, the patient, encounter and membership, an authentication flag,
 * and the decline settings copied from HIMSystemConfig. The config object itself is not kept, so
 * later changes to it are not seen here.
 */
package com.brivitra.inbasket.ibcommand.himactions;

import com.brivitra.core.GenericCategory;
import com.brivitra.inbasket.cosign.HIMSystemConfig;
import com.brivitra.inbasket.model.DeficiencyHomeHealth;
import com.brivitra.inbasket.model.DeficiencyNote;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.him.DeficiencyOrderGrouping;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectionContext implements Serializable {

    private DeficiencyOrderGrouping orderModel;
    private DeficiencyNote note;
    private DeficiencyHomeHealth homeHealth;
    private ArrayList<GenericCategory> declineReasons;
    private boolean reasonRequired;

    private IBCommand signCommand;
    private IBCommand declineCommand;
    private DeficiencyType callback;

    private String patientId;
    private String encounterDat;
    private String membership;

    private boolean authenticationRequired;

    /**
     * The config must be non-null, since it is read during construction.
     */
    public SelectionContext(DeficiencyOrderGrouping orderModel, DeficiencyNote note, DeficiencyHomeHealth homeHealth, HIMSystemConfig config, IBCommand signCommand, IBCommand declineCommand, String messageId, DeficiencyType callback, String patientId, String encounterDat, String membership, boolean authenticationRequired) {
        this.orderModel = orderModel;
        this.note = note;
        this.homeHealth = homeHealth;
        // Takes the list reference from the config rather than copying it.
        declineReasons = config.getDeclineReasons();
        // True only when the config value is exactly 1; for example, 0 or 2 gives false.
        reasonRequired = config.getDeclineReasonReq() == 1;
        config.getDeclineCommentReq();
        this.signCommand = signCommand;
        this.declineCommand = declineCommand;
        this.patientId = patientId;
        this.encounterDat = encounterDat;
        this.membership = membership;
        this.authenticationRequired = authenticationRequired;
        this.callback = callback;
    }

    /**
     * Passes null for both commands, so getSignCommand and getDeclineCommand return null for
     * contexts built this way.
     */
    public SelectionContext(DeficiencyOrderGrouping orderModel, DeficiencyNote note, DeficiencyHomeHealth homeHealth, HIMSystemConfig config, String messageId, DeficiencyType callback, String patientId, String encounterDat, String membership, boolean authenticationRequired) {
        this(orderModel, note, homeHealth, config, null, null, messageId, callback, patientId, encounterDat, membership, authenticationRequired);
    }

    public IBCommand getDeclineCommand() {
        return declineCommand;
    }

    public boolean isReasonRequired() {
        return reasonRequired;
    }

    public ArrayList<GenericCategory> getDeclineReasons() {
        return declineReasons;
    }

    public String getMembership() {
        return membership;
    }

    public DeficiencyType getCallback() {
        return callback;
    }

    public DeficiencyHomeHealth getHomeHealth() {
        return homeHealth;
    }

    public DeficiencyNote getNote() {
        return note;
    }

    public String getEncounterDAT() {
        return encounterDat;
    }

    public String getPatientID() {
        return patientId;
    }

    /**
     * Unlike getNote, this method and getNoteId call methods on the note, so they need a non-null
     * note.
     */
    public String getNoteDat() {
        return note.getNoteDAT();
    }

    public String getNoteId () {
        return note.getNoteID();
    }

    public DeficiencyOrderGrouping getOrderModel() {
        return orderModel;
    }

    public IBCommand getSignCommand() {
        return signCommand;
    }

    public boolean isAuthenticationRequired() {
        return authenticationRequired;
    }

}
