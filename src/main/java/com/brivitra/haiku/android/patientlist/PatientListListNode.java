/*
 * Loads one patient list in two chained server requests: "GetListPatients" fills the patient map
 * and title, then "GetPatientStatus" fetches status for those patients. finishRefreshStatus copies
 * each status onto its Patient, stamps the time, rebuilds the sorted list and reports success; an
 * error in either step goes to dataLoadFailed instead. currentConnection always holds whichever of
 * the two requests is open, so cancel stops the chain at any point. Only user and system list node
 * types start a request; for any other type nothing is sent and the callback is not called.
 */
package com.brivitra.haiku.android.patientlist;

import com.brivitra.haiku.android.infrastructure.IGenericDataLoadCallback;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.User;
import com.brivitra.haiku.android.interconnect.ICConnection;
import com.brivitra.haiku.android.interconnect.ICError;
import com.brivitra.haiku.android.interconnect.ICParam;
import com.brivitra.haiku.android.interconnect.IICConnectionCallback;
import com.brivitra.haiku.android.interconnect.SecureRequest;
import com.brivitra.haiku.android.interconnect.requestresults.PatientStatusResult;
import com.brivitra.haiku.android.interconnect.requestresults.PatientsResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class PatientListListNode extends PatientListNode{

    //State
    public HashMap<String, Patient> patients = null;
    /**
     * Rebuilt from patients after each status load or sort; reused in place rather than replaced
     * once created.
     */
    public ArrayList<Patient> sortedPatients = null;
    /**
     * Set when a status load completes, not when the patient request completes.
     */
    public Date timeStamp = null;
    private ICConnection currentConnection;

    public PatientListListNode(){
        super();
    }

    @Override
    public void beginDataLoad(IGenericDataLoadCallback callback){
        this.callback = callback;
        beginRefreshPatients();
    }

    private void beginRefreshPatients(){
        //Create the connection completed scope
        IICConnectionCallback conCallback = new IICConnectionCallback() {
            @Override public void requestWillBegin(ICConnection con){}
            @Override public void requestFinished(ICConnection con, Object returnValue, ICError theError) {
                // isNew and isFailed are set only here, after the first request; the status step
                // leaves them unchanged.
                PatientListListNode.this.isNew = false;
                if (theError != null){
                    PatientListListNode.this.isFailed = true;
                    PatientListListNode.this.callback.dataLoadFailed(theError);
                }else{
                    PatientListListNode.this.isFailed = false;
                    finishRefreshPatients((PatientsResult)returnValue);
                }
                currentConnection = null;
            }
        };
        //Create & Begin the patients request
        SecureRequest patientsRequest = new SecureRequest(conCallback,
                "urn:epicsystems-com:EpicOnHand.2008-05.Services.PatientManager", "GetListPatients", PatientsResult.class,
                new ICParam("ExtDeptID", ICParam.ICType.ICT_String),
                new ICParam("ListIDs", ICParam.ICType.ICT_String),
                new ICParam("PatIDs", ICParam.ICType.ICT_String));
        String deptID = User.getCurrentUser().departmentID;
        String listID;
        // User lists send their identifier as is; system lists are prefixed, e.g. identifier "12"
        // becomes "PAC*12"; other types give "" and skip the request.
        switch (nodeType) {
            case PLNodeUserList:
                listID = identifier;
                break;
            case PLNodeSystemList:
                listID = String.format("%s*%s", PLSystemListPrefix, identifier);
                break;
            default:
                listID = "";
                break;
        }
        if (listID.length() != 0) {
            // Arguments follow the parameter order: department, list ID, and an empty patient ID
            // filter.
            ICConnection con = patientsRequest.connectionWithUserData(null, deptID, listID, "");
            con.begin();
            currentConnection = con;
        }
    }

    private void finishRefreshPatients(PatientsResult returnValue){
        // A non-null map, even an empty one, leads to the status request; only a null map reports
        // success right away with the sorted list emptied.
        patients = returnValue.patients;
        title = returnValue.listName;
        if (patients != null){
            beginRefreshStatus();
        }else{
            if (sortedPatients != null){
                sortedPatients.clear();
            }
            callback.dataLoadSucceeded();
        }
    }

    /**
     * Sets Patient's static sort method, then rebuilds the sorted list at once; it is a no-op
     * rebuild if no patients are loaded.
     */
    public void sortPatients(Patient.PatientSort sortMethod){
        Patient.currentSortMethod = sortMethod;
        buildSortedPatients();
    }

    private void buildSortedPatients(){
        // When patients is null the previous sorted contents are left untouched.
        if (patients != null){
            if (sortedPatients == null){
                sortedPatients = new ArrayList<>();
            }
            sortedPatients.clear();
            sortedPatients.addAll(patients.values());
            // Uses Patient's natural ordering, after the set is copied from the map's values.
            Collections.sort(sortedPatients);
        }
    }

    //Status

    private void beginRefreshStatus(){
        //Create the connection completed scope
        IICConnectionCallback conCallback = new IICConnectionCallback() {
            @Override public void requestWillBegin(ICConnection con){}
            @Override public void requestFinished(ICConnection con, Object returnValue, ICError theError) {
                if (theError != null){
                    // A failure here leaves the patient map loaded but statuses and sorted list
                    // from the previous load.
                    callback.dataLoadFailed(theError);
                }else{
                    finishRefreshStatus((PatientStatusResult)returnValue);
                }
                currentConnection = null;
            }
        };
        //Create & Begin the status request
        SecureRequest statusRequest = new SecureRequest(conCallback,
                "urn:epicsystems-com:EpicOnHand.2008-07.Services.PatientManager", "GetPatientStatus", PatientStatusResult.class,
                new ICParam("DepID", ICParam.ICType.ICT_String),
                new ICParam("Types", ICParam.ICType.ICT_String),
                new ICParam("Patients", ICParam.ICType.ICT_String));
        // For two patients with IDs "1" and "2" and DATs "5" and "7" this yields "1;5|2;7", in the
        // map's iteration order.
        String patientString = getDelimitedPatientString(patients.values(), "|", true, ";");
        // Arguments follow the parameter order: department, the fixed type list "3;2;0", then the
        // patient string.
        ICConnection con = statusRequest.connectionWithUserData(null, User.getCurrentUser().departmentID, "3;2;0", patientString);
        con.begin();
        currentConnection = con;
    }

    private String getDelimitedPatientString(Collection<Patient> patientValues, String delimiter, boolean includeDAT, String datDelimiter){

        StringBuilder result = new StringBuilder();
        // Set for the first entry only, so the delimiter goes between entries and not in front; an
        // empty collection returns "".
        boolean skipDelimiter = true;

        for (Patient pat : patientValues){
            if (skipDelimiter){
                skipDelimiter = false;
            }else{
                result.append(delimiter);
            }
            result.append(pat.getID());
            if (includeDAT){
                result.append(datDelimiter);
                result.append(pat.getDAT());
            }
        }
        return result.toString();
    }

    public void finishRefreshStatus(PatientStatusResult returnValue){

        // Status keys with no matching patient are ignored, and patients missing from the result
        // keep their earlier status.
        for (String key: returnValue.status.keySet()){
            Patient pat = patients.get(key);
            if (pat != null) {
                pat.status = returnValue.status.get(key);
            }
        }
        
        timeStamp = new Date();
        // Sorted list is rebuilt before the callback so the listener sees the new statuses in
        // order.
        buildSortedPatients();
        callback.dataLoadSucceeded();
    }

    @Override
    public void cancel(boolean quiet) {
        super.cancel(quiet);
        // Cancels whichever of the two chained requests is currently open.
        if (currentConnection != null) {
            currentConnection.cancel(quiet);
            currentConnection = null;
        }
    }

    public boolean isEmpty(){
        // Based on the sorted list, which is filled only after the status step completes.
        return sortedPatients == null || sortedPatients.size() == 0;
    }

    public void clear(){
        if (sortedPatients != null) {
            // The patient map is cleared only when a sorted list already exists.
            if (patients != null) {
                patients.clear();
            }
            sortedPatients.clear();
        }
        super.clear();
    }
}
