/*
 * Holds the rules for a note editor: lock and edit state, whether pend, sign and
 * sign-and-close-encounter are allowed, a list of excluded note type IDs for each action, the
 * categories, a title, and a string settings map. getAllowedActions combines the allow flags with
 * the excluded lists for one note type, and getActionForNote uses that set together with the
 * per-type and default categories to choose the action a note starts with. The settings map drives
 * the date picker and service field switches, and setServiceCategory also builds a small default
 * service settings map.
 */
package com.brivitra.clinical.notes.model;

import com.brivitra.clinical.model.notes.Note;
import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.util.DateSerialUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Set;

public class NoteEditorConfig implements Serializable {
    private Encounter encounter;
    private boolean locked;
    private boolean editable;
    private boolean createAllowed;
    private boolean pendAllowed;
    private boolean signAllowed;
    private boolean signCloseEncAllowed;
    /**
     * Final and set only in the constructor; isNew() returns it.
     */
    private final boolean allowNew;
    private GenericCategory category;
    private GenericCategory serviceCategory;
    private String defaultTitle;
    private String noteTypeId;
    private String headerText;
    private String contextName;
    private HashMap<String, String> settings = new HashMap<>();

    /**
     * A final map whose contents setCategoryByNoteType replaces wholesale; the getter hands out
     * this live map.
     */
    private final HashMap<String, GenericCategory> categoryByNoteType = new HashMap<>();

    private String[] pendExcludedIds = EMPTY_STRINGS;
    private String[] signExcludedIds = EMPTY_STRINGS;
    private String[] signCloseEncExcludedIds = EMPTY_STRINGS;

    /**
     * Static, so it is initialized before the instance fields above that use it, and every
     * instance shares this one empty array.
     */
    private static final String[] EMPTY_STRINGS = { };

    private GenericCategory[] categories = new GenericCategory[0];

    /**
     * For a new note, allowNew copies the second argument, so isNew() is true only when both
     * arguments are true. For an existing note, the three setter calls restate the field defaults
     * and allowNew is false.
     */
    public NoteEditorConfig(boolean isNew, boolean allowSignWithoutClosingEncounter) {
        if (isNew) {
            this.allowNew = allowSignWithoutClosingEncounter;
            setEditable(true);
        } else {
            setLocked(false);
            setCreateAllowed(false);
            setEncounter(null);

            this.allowNew = false;
        }
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setCreateAllowed(boolean createAllowed) {
        this.createAllowed = createAllowed;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setPendAllowed(boolean pendAllowed) {
        this.pendAllowed = pendAllowed;
    }

    public void setSignCloseEncAllowed(boolean signCloseEncAllowed) {
        this.signCloseEncAllowed = signCloseEncAllowed;
    }

    public void setSignAllowed(boolean signAllowed) {
        this.signAllowed = signAllowed;
    }

    public void setEncounter(Encounter encounter) {
        this.encounter = encounter;
    }

    public void setCategory(GenericCategory category) {
        this.category = category;
    }

    public void setDefaultTitle(String defaultTitle) {
        this.defaultTitle = defaultTitle;
    }

    public void setServiceCategory(GenericCategory serviceCategory) {
        this.serviceCategory = serviceCategory;
        // Each call makes a fresh map, so a null category leaves it empty rather than keeping an
        // earlier DefaultService entry. Before any call, the getter returns null.
        this.defaultServiceSettings = new HashMap<>();
        if(this.serviceCategory != null) {
            this.defaultServiceSettings.put("DefaultService", this.serviceCategory.getValue());
        }
    }

    public void setNoteTypeId(String noteTypeId) {
        this.noteTypeId = noteTypeId;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    /**
     * Arrays.asList in getAllowedActions rejects a null array, so pass an empty array rather than
     * null to clear an exclusion list.
     */
    public void setPendExcludedIds(String[] pendExcludedIds) {
        this.pendExcludedIds = pendExcludedIds;
    }

    public void setSignCloseEncExcludedIds(String[] signCloseEncExcludedIds) {
        this.signCloseEncExcludedIds = signCloseEncExcludedIds;
    }

    public void setSignExcludedIds(String[] signExcludedIds) {
        this.signExcludedIds = signExcludedIds;
    }

    public void setSettings(HashMap<String, String> settings) {
        this.settings = settings;
    }

    public void setCategoryByNoteType(HashMap<String, GenericCategory> categories) {
        // The entries are copied into the owned map, so later changes to the caller's map have no
        // effect here.
        this.categoryByNoteType.clear();
        this.categoryByNoteType.putAll(categories);
    }

    public void setCategories(GenericCategory[] categories) {
        this.categories = categories;
    }

    public void setContextName(String contextName) {
        this.contextName = contextName;
    }

    /**
     * An action is added only when its flag is set and noteTypeId is not in that action's excluded
     * list, compared with equals. Example: with pend and sign allowed and signExcludedIds set to
     * {"5"}, noteTypeId "5" gives {Pend}.
     */
    public Set<NoteAction2> getAllowedActions(String noteTypeId) {
        Set<NoteAction2> allowedActions = EnumSet.noneOf(NoteAction2.class);

        if(isPendAllowed() && (Arrays.asList(getPendExcludedIds()).contains(noteTypeId) == false)) {
            allowedActions.add(NoteAction2.Pend);
        }

        if(isSignAllowed() == true && (Arrays.asList(getSignExcludedIds()).contains(noteTypeId) == false)) {
            allowedActions.add(NoteAction2.Sign);
        }

        if(isSignCloseEncAllowed() == true && (Arrays.asList(getSignCloseEncExcludedIds()).contains(noteTypeId) == false)) {
            allowedActions.add(NoteAction2.SignCloseEnc);
        }

        return allowedActions;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isCreateAllowed() {
        return createAllowed;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isNew() {
        return allowNew;
    }

    public boolean isPendAllowed() {
        return pendAllowed;
    }

    public boolean isSignCloseEncAllowed() {
        return signCloseEncAllowed;
    }

    public boolean isSignAllowed() {
        return signAllowed;
    }

    public Encounter getEncounter() {
        return encounter;
    }

    public GenericCategory getCategory() {
        return category;
    }

    public NoteAction2 getActionForNote(Note note) {
        NoteAction2 action = null;

        // A per-type category wins outright. Its value is parsed to an int, with 0 passed as the
        // default, and mapped to an action without checking the allowed set. A value such as 0 or
        // 3 maps to no action, so the code falls through to the next step.
        if(getCategoryByNoteType().containsKey(note.getNoteType())) {
            action = NoteAction2.getActionFromValue(DateSerialUtil.parseInt(getCategoryByNoteType().get(note.getNoteType()).getValue(), 0));
        }

        // there's a default category to check
        if (action == null) {
            if (getCategory() != null) {
                Set<NoteAction2> allowedActions = getAllowedActions(note.getNoteType());
                // The default category's action is taken only when getAllowedActions allows it for
                // this note type; otherwise action stays null.
                NoteAction2 defaultServiceAction = NoteAction2.getActionFromValue(DateSerialUtil.parseInt(getCategory().getValue(), 0));
                if(defaultServiceAction != null) {
                    switch(defaultServiceAction) {
                        case Pend:
                            if (allowedActions.contains(NoteAction2.Pend)) {
                                action = NoteAction2.Pend;
                            }
                            break;
                        case Sign:
                            if (allowedActions.contains(NoteAction2.Sign)) {
                                action = NoteAction2.Sign;
                            }
                            break;
                        case SignCloseEnc:
                            if (allowedActions.contains(NoteAction2.SignCloseEnc)) {
                                action = NoteAction2.SignCloseEnc;
                            }
                            break;

                    }
                }
            }
        }

        // if we still don't have an action, choose one
        if (action==null) {
            // Sign with close encounter takes precedence, then sign, then just pend
            if (isSignCloseEncAllowed()) {
                // This fallback reads only the allow flags, not the excluded lists. Example: a
                // category value of "4" with Sign excluded for this type is rejected in the step
                // above, yet Sign is still returned here when signCloseEncAllowed is false and
                // signAllowed is true.
                action = NoteAction2.SignCloseEnc;
            } else if (isSignAllowed()) {
                action = NoteAction2.Sign;
            } else {
                // So only pend
                action = NoteAction2.Pend;
            }
        }
        return action;
    }

    public String getDefaultTitle() {
        return defaultTitle;
    }

    public GenericCategory getServiceCategory() {
        return serviceCategory;
    }

    public String getNoteTypeId() {
        return noteTypeId;
    }

    public String getHeaderText() {
        return headerText;
    }

    public String[] getPendExcludedIds() {
        return pendExcludedIds;
    }

    public String[] getSignCloseEncExcludedIds() {
        return signCloseEncExcludedIds;
    }

    public String[] getSignExcludedIds() {
        return signExcludedIds;
    }

    public HashMap<String, String> getSettings() {
        return settings;
    }

    public HashMap<String, GenericCategory> getCategoryByNoteType() {
        return categoryByNoteType;
    }

    public GenericCategory[] getCategories() {
        return categories;
    }

    public String getContextName() {
        return contextName;
    }

    public HashMap<String, String> getDefaultServiceSettings() {
        return defaultServiceSettings;
    }

    /**
     * Null until setServiceCategory runs, which is the only method that assigns it.
     */
    private HashMap<String, String> defaultServiceSettings;

    /**
     * On by default: false only when DatePickerEnabled is present and equals "0".
     */
    public boolean isDatePickerEnabled() {
        return !getSettings().containsKey("DatePickerEnabled")
                || !getSettings().get("DatePickerEnabled").equals("0");
    }

    /**
     * Off by default: true only when ServiceFieldEnabled is present and holds anything other than
     * "0".
     */
    public boolean isServiceFieldEnabled(){
        return this.settings.containsKey("ServiceFieldEnabled")
                && !this.settings.get("ServiceFieldEnabled").equals("0");
    }

    /**
     * Needs the service field to be enabled and ServiceFieldRequired to be exactly "1", so values
     * such as "2" or "yes" count as not required.
     */
    public boolean isServiceFieldRequired(){
        return isServiceFieldEnabled()
                && this.getSettings().containsKey("ServiceFieldRequired")
                && this.getSettings().get("ServiceFieldRequired").equals("1");
    }
}
