/*
 * Holds one node of the patient-list tree: either its child lists (folders) or its patients, with
 * their total count, match info and status icon keys. The response constructor chooses between
 * those by asking holdsPatients() about the node type. The class also converts legacy PatientList
 * and LegacyPatient objects into PLList and PLPatient, mapping fixed ids ("EOH_TOP", "256", "257",
 * "258", "260") and prefixes ("ERS", "PAC") to node types and parents, and builds the matching
 * synthetic folder nodes. Patient lookups scan the list in order, and the "local" variants skip
 * patients that came from a system list.
 */
package com.brivitra.patientmanagement.patientlist.model;

import android.content.Context;
import android.text.TextUtils;

import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.infrastructure.PhotoStatus;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.PatientLabelHelper;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.patientmanagement.PatientMatchInfo;
import com.brivitra.patientmanagement.StringIds;
import com.brivitra.patientmanagement.patientlist.command.GetPatientListData;
import com.brivitra.patientmanagement.patientlist.legacy.model.LegacyPatient;
import com.brivitra.patientmanagement.patientlist.legacy.model.PatientList;
import com.brivitra.patientmanagement.sort.PatientSortOrder;
import com.brivitra.patientmanagement.sort.SortOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class PLPatientListModel implements Serializable {


    /**
     * Both collections are final and refilled in place by the setters, so a list returned earlier
     * by getLists or getPatients reflects later changes.
     */
    private final List<PLList> lists = new ArrayList<>();
    private final List<PLPatient> patients = new ArrayList<>();
    private String itemTitle;
    private boolean readOnly;
    private PLNodeType nodeType;
    private int totalPatients;
    private PatientMatchInfo matchInfo;
    /**
     * Derived from the patients, not set directly; call refreshStatusIconKeys after replacing
     * patients, because setPatients does not do it.
     */
    private HashSet<String> statusIconKeys = new HashSet<>();
    private String listId;

    public PLPatientListModel(String listId) {
        this.listId = listId;
    }

    /**
     * A null access level counts as read-only; otherwise the level is parsed, and 2 or lower is
     * read-only, e.g. "2" gives true and "3" gives false. A non-numeric level throws
     * NumberFormatException.
     */
    private boolean isLegacyReadOnly(String accLevel) {
        if (accLevel == null)
            return true;

        int accLevelInt = Integer.parseInt(accLevel);
        return accLevelInt <= 2;
    }



    /**
     * Parent checks come before prefix checks. For example, list "258" under "EOH_TOP" becomes a
     * user list folder, any list under "257" or "258" becomes a user list even with prefix "ERS",
     * and "ERS" or "PAC" lists under other parents become system list folders or system lists.
     * Anything else stays PLNodeNone.
     */
    private PLNodeType legacyNodeType(String listId, String prefix, String parentId) {
        PLNodeType result = PLNodeType.PLNodeNone;

        if (parentId.equals("EOH_TOP")) {
            if (prefix.equals("ERS") || ((prefix.equals("")) && listId.equals("260"))) {
                result = PLNodeType.PLNodeSystemListGrouper;
            } else if (listId.equals("257") || listId.equals("258")) {
                result = PLNodeType.PLNodeUserListFolder;
            }
            // default PLNodeNone
        } else if (parentId.equals("257") || parentId.equals("258"))
        {
            result = PLNodeType.PLNodeUserList;
        } else if (prefix.equals("ERS"))  {
            result = PLNodeType.PLNodeSystemListFolder;
        } else if (prefix.equals("PAC")) {
            result = PLNodeType.PLNodeSystemList;
        }

        return result;
    }

    /**
     * Top-level lists are hung under "256"; any other list uses its prefix as its parent id,
     * grouping lists that share a prefix.
     */
    private String parentIdFor(String parentId, String prefix) {
        if (parentId.equals("EOH_TOP")) {
            return "256";
        }

        return prefix;
    }

    /**
     * A null array leaves the model with no patients.
     */
    public void setPatients(PLPatient[] patients) {
        this.patients.clear();
        if (patients != null) {
            this.patients.addAll(Arrays.asList(patients));
        }
    }


    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Only the first patient's flag keys are collected, so a key set only on later patients does
     * not appear; an empty list or null flags leaves the set empty.
     */
    public void refreshStatusIconKeys() {
        this.statusIconKeys.clear();
        if (!this.patients.isEmpty() && this.patients.get(0).getStatusIconFlags() != null) {
            this.statusIconKeys.addAll(this.patients.get(0).getStatusIconFlags().keySet());
        }
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public void setNodeType(PLNodeType nodeType) {
        this.nodeType = nodeType;
    }

    public void setTotalPatients(int totalPatients) {
        this.totalPatients = totalPatients;
    }

    public void setMatchInfo(PatientMatchInfo matchInfo) {
        this.matchInfo = matchInfo;
    }


    /**
     * Collections.sort is stable, so each pass keeps the previous order among ties: sorting by
     * name first makes name the final tie-breaker. For ByLocation with service units, an extra
     * pass with useServiceUnit turned off orders by location alone, the flag is restored, and the
     * last pass then groups by service unit while keeping that order within each group.
     */
    public void sortPatients(PatientSortOrder patientSortOrder, LocaleFormatting localeFormatting, SortOptions sortOptions) {
        if (patientSortOrder == null) {
            throw new IllegalArgumentException("The sort method cannot be null.");
        }


        if (patientSortOrder != PatientSortOrder.ByName) {
            Collections.sort(this.getPatients(), PatientSortOrder.ByName.instantiateComparator(localeFormatting, sortOptions));
        }

        if ((patientSortOrder == PatientSortOrder.ByLocation) && sortOptions.useServiceUnit) {
            sortOptions.useServiceUnit = false;
            Collections.sort(this.getPatients(), patientSortOrder.instantiateComparator(localeFormatting, sortOptions));
            sortOptions.useServiceUnit = true;
        }

        Collections.sort(this.getPatients(), patientSortOrder.instantiateComparator(localeFormatting, sortOptions));
    }

    /**
     * Appends the fixed folders "257" (user lists) and "258" (shared lists), plus "260" (system
     * lists) unless hidden; the empty parent id marks them as top level. These ids are the same
     * ones that legacyNodeType tests.
     */
    public void addFolderNodes(Context context, ArrayList<PLList> nodes, boolean hideSystemList) {
        PLList userListsFolder = new PLList();
        userListsFolder.setListID("257");
        userListsFolder.setListName(context.getString(StringIds.userListsFolderTitle));
        userListsFolder.setParentID("");
        userListsFolder.setLegacyListType(PLNodeType.PLNodeUserListFolder);
        nodes.add(userListsFolder);

        PLList sharedListsFolder = new PLList();
        sharedListsFolder.setListID("258");
        sharedListsFolder.setListName(context.getString(StringIds.sharedListsFolderTitle));
        sharedListsFolder.setParentID("");
        sharedListsFolder.setLegacyListType(PLNodeType.PLNodeSharedListFolder);
        nodes.add(sharedListsFolder);

        if (!hideSystemList) {
            PLList systemListsFolder = new PLList();
            systemListsFolder.setListID("260");
            systemListsFolder.setListName(context.getString(StringIds.systemListsTitle));
            systemListsFolder.setParentID("");
            systemListsFolder.setLegacyListType(PLNodeType.PLNodeSystemListGrouper);
            nodes.add(systemListsFolder);
        }

    }

    /**
     * Matches only patients whose DAT is the empty string.
     */
    public PLPatient getPatientById(String id) {
        return findPatient(id, "");
    }

    /**
     * Returns the first patient matching both id and DAT, or null when none does.
     */
    public PLPatient findPatient (String id, String dat) {
        for (PLPatient patient : getPatients()){
            if (patient.getID().equals(id) && patient.getDAT().equals(dat)){
                return patient;
            }
        }
        return null;
    }

    public List<PLList> getLists() {
        return lists;
    }

    public String getListId() {
        return listId;
    }

    /**
     * Builds a new sorted list using PLList's own ordering and leaves this model's lists
     * untouched.
     */
    public ArrayList<PLList> convertLists(ArrayList<PatientList> lists) {
        ArrayList<PLList> n = new ArrayList<>(lists.size());
        PLList l;
        for(PatientList list : lists){
            l = new PLList();
            l.setListID(list.getId());
            l.setListName(list.getName());
            l.setParentID(parentIdFor(list.getParentId(), list.getPrefix()));
            l.setLegacyListType(legacyNodeType(list.getId(), list.getPrefix(), list.getParentId()));
            l.setLegacyIsReadOnly(isLegacyReadOnly(list.getAccLevel()));
            n.add(l);
        }
        Collections.sort(n);
        return n;
    }

    /**
     * Returns new PLPatient objects without storing them in this model. For restricted patients,
     * the placeholder replaces the real name in both the name and the tooltip title.
     */
    public ArrayList<PLPatient> convertPatients(ArrayList<LegacyPatient> patients, Context context, LocaleFormatting localeFormatting) {

        PatientFormatter patientFormatter = new PatientFormatter(context);
        ArrayList<PLPatient> formattedPatients = new ArrayList<>(patients.size());
        PLPatient formattedPatient;
        for(LegacyPatient patient : patients) {

            formattedPatient = new PLPatient();
            formattedPatient.setID(patient.getID());
            formattedPatient.setDAT(patient.getDAT());

            if(patient.isRestricted()) {
                formattedPatient.setName(patientFormatter.restrictedPlaceholder().toString());
            } else {
                formattedPatient.setName(patient.getName());
            }

            formattedPatient.setDOB(patient.getDateOfBirth());
            formattedPatient.setFromSystemList(patient.isFromPAC());

            formattedPatient.setAttendingProviderTitle(patient.getAttendingPhysician());

            formattedPatient.setDemographics(patientFormatter.formatDemographics(patient, true, true).toString());

            // For example, room "12B" with unit "ICU" gives "12B - ICU", room alone gives "12B",
            // unit alone gives "ICU", and neither gives "".
            String location = "";
            if(!TextUtils.isEmpty(patient.getRoomBed())) {
                if (!TextUtils.isEmpty(patient.getServiceUnit())) {
                    location = String.format("%s - %s", patient.getRoomBed(), patient.getServiceUnit());
                } else {
                    location = patient.getRoomBed();
                }
            } else if(!TextUtils.isEmpty(patient.getServiceUnit())){
                location = patient.getServiceUnit();
            }
            formattedPatient.setLocation(location);

            // Patients not on leave get an empty message rather than keeping an unset one.
            if (patient.isOnLOA()) {
                formattedPatient.setIsOnLeaveOfAbsence(true);
                formattedPatient.setLeaveOfAbsenceMessage(patient.getLoaString());
            } else {
                formattedPatient.setIsOnLeaveOfAbsence(false);
                formattedPatient.setLeaveOfAbsenceMessage("");
            }

            if(patient.getPhotoStatus() == PhotoStatus.HasPhoto){
                formattedPatient.setHasPhoto(true);
            } else {
                formattedPatient.setHasPhoto(false);
            }

            if(patient.isRestricted()) {
                formattedPatient.setTooltipTitle(patientFormatter.restrictedPlaceholder().toString());
            } else {
                // Uses the name and demographics already set above, so those steps must come
                // first.
                formattedPatient.setTooltipTitle(String.format("%s - %s", formattedPatient.getName(), formattedPatient.getDemographics()));
            }

            // A new builder for each patient keeps one patient's details from running into the
            // next.
            TooltipStringBuilder tooltipStringBuilder = new TooltipStringBuilder(context);
            PatientLabelHelper.populateTooltip(tooltipStringBuilder, context, patient, localeFormatting);
            formattedPatient.setTooltipDetails(tooltipStringBuilder.toString());

            formattedPatients.add(formattedPatient);
        }

        return formattedPatients;
    }

    public PatientMatchInfo getMatchInfo() {
        return matchInfo;
    }

    public PLNodeType getNodeType() {
        return nodeType;
    }

    /**
     * Returns the first patient with this id that did not come from a system list, or null.
     */
    public PLPatient findLocalPatient(String id)
    {
        if (patients.isEmpty()) { return null; }

        PLPatient myPatient = null;

        for (PLPatient patient : patients)
        {
            if (patient.getID().equals(id) && !patient.getFromSystemList()) {
                myPatient = patient;
                break; // Exits the foreach loop
            }
        }

        return myPatient;
    }

    /**
     * Same match as findLocalPatient, but gives its position, or -1 when there is no match.
     */
    public int indexOfLocalPatient(String id)
    {
        for (PLPatient patient : patients)
        {
            if (patient.getID().equals(id) && !patient.getFromSystemList()) {
                return patients.indexOf(patient);
            }
        }

        return -1;
    }

    public String getPatientIdAt(int index) {
        return patients.get(index).getID();
    }

    public List<PLPatient> getPatients() {
        return patients;
    }

    public int indexOfPatient(String id) {
        for (PLPatient patient : patients)
        {
            if (patient.getID().equals(id)) {
                return patients.indexOf(patient);
            }
        }

        return -1;
    }

    public HashSet<String> getStatusIconKeys() {
        return statusIconKeys;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public int getTotalPatients() {
        return totalPatients;
    }

    /**
     * Only these four node types carry patients; any other type, including a null nodeType, is
     * treated as a node that holds lists.
     */
    public boolean holdsPatients()
    {
        if (this.nodeType == PLNodeType.PLNodeUserList ||
                this.nodeType == PLNodeType.PLNodeSharedList ||
                this.nodeType == PLNodeType.PLNodeSystemList ||
                this.nodeType == PLNodeType.PLNodeBrainList)
        {
            return true;
        }

        return false;
    }

    public boolean isEditable() {
        return !this.readOnly;
    }

    /**
     * Removes the local (non-system-list) patient with this id. When there is none,
     * List.remove(null) changes nothing unless the list holds a null entry.
     */
    public void removePatient(String threadId) {
        patients.remove(findLocalPatient(threadId));
    }

    // Does nothing; the list id is only set through the constructors.
    public void setListId(String listId) {
    }

    /**
     * A null array leaves the model with no lists.
     */
    public void setLists(PLList[] lists) {
        this.lists.clear();
        if (lists != null) {
            this.lists.addAll(Arrays.asList(lists));
        }
    }

    /**
     * The parentId argument becomes this model's list id. nodeType must be set before
     * holdsPatients() is called, because that call picks which half of the response is read.
     */
    public PLPatientListModel(GetPatientListData.Response response, String parentId) {

        this.listId = parentId;

        this.itemTitle = response.getItemTitle();
        this.readOnly = response.getIsReadOnly();
        response.getParentID();
        this.nodeType = response.getNodeType();

        if (holdsPatients()) {
            matchInfo = response.getMatchInfo();
            totalPatients = response.getTotalNumberOfItems();

            if (response.getPatients() != null) {
                patients.addAll(Arrays.asList(response.getPatients()));
            }
            // Runs after the patients are added, so the keys come from the new first patient.
            refreshStatusIconKeys();

        } else {
            // Unlike getPatients, the lists are used without a null check, so a response for a
            // folder node must carry a lists array.
            lists.addAll(Arrays.asList(response.getLists()));
        }
    }

}
