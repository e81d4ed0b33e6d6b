/*
 * Turns note web-service responses into resource entities and identifiers. The save mappers check
 * a save response for an error type or message, then either throw SaveNoteError or let the
 * identifier mover produce the note identifier. The load mapper builds a NoteEntity with settings
 * and at most one available note type. The new-note mapper builds NoteSettings with one NoteType
 * per available type. Both entity mappers compute each type's action list, pick the primary,
 * autosave and timeout actions with the shared choose helpers, and apply the same settings flags
 * and sharing defaults.
 */
package com.brivitra.haiku.resources.note.command;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.note.NoteAction;
import com.brivitra.haiku.resources.note.NoteSettings;
import com.brivitra.haiku.resources.note.NoteStatus;
import com.brivitra.haiku.resources.note.NoteType;
import com.brivitra.haiku.resources.note.entity.NoteEntity;
import com.brivitra.haiku.resources.note.identifier.NoteIdentifier;
import com.brivitra.switchboard.resources.ResourceError;
import com.brivitra.switchboard.support.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builders that take raw web service responses and turn them into resource entities.
 */
public final class NoteResponseMapper
{
    /**
     * Produces the identifier by passing the save response to the mover's notifyMoved, after the
     * base class has passed the response's error check.
     */
    public static final class SavedNoteIdentifierMapper extends SaveNoteResultMapper
    {
        protected SavedNoteIdentifierMapper(final int saveContext)
        {
            super(saveContext);
        }
        
        @Override
        protected NoteIdentifier createIdentifier(final SaveNoteIdentifierMover noteRegistry)
        {
            return noteRegistry.notifyMoved(noteRegistry.response);
        }
    }
    
    /**
     * Runs the same error check as the saved variant, but the identifier comes from the mover's
     * identifierFor instead of notifyMoved.
     */
    public static final class CreatedNoteIdentifierMapper extends SaveNoteResultMapper
    {
        protected CreatedNoteIdentifierMapper(final int saveContext)
        {
            super(saveContext);
        }
        
        @Override
        protected NoteIdentifier createIdentifier(final SaveNoteIdentifierMover noteRegistry)
        {
            return noteRegistry.identifierFor(noteRegistry.response);
        }
    }
    
    /**
     * apply performs the error check and calls createIdentifier only when the response passes it.
     * saveContext holds a server value that is compared with SaveContext.Autosave to decide
     * whether an error type may be tolerated.
     */
    public abstract static class SaveNoteResultMapper implements Function<SaveNoteIdentifierMover, NoteIdentifier>
    {
        /**
         * Autosave accepts only these error types. An autosave whose reply is UnrecoverableError
         * throws like any other save.
         */
        private static final Set<SaveNoteError.ErrorType> successErrorTypes = EnumSet.of(SaveNoteError.ErrorType.Success);
        
        private final int saveContext;
        
        protected SaveNoteResultMapper(final int saveContext)
        {
            this.saveContext = saveContext;
        }
        
        @Override
        public NoteIdentifier apply(final SaveNoteIdentifierMover noteRegistry)
        {
            SaveNoteResponse response = noteRegistry.response;
            
            // True when the error type is absent or equals Success's value, meaning the type field
            // reports no problem.
            boolean shouldWriteMessage = response.ErrorType == null || response.ErrorType.equals(SaveNoteError.ErrorType.Success.value());
            // True when the message is null or empty; so both flags being true means a clean
            // response.
            boolean shouldWriteError = response.ErrorMessage == null || response.ErrorMessage.length() == 0;
            
            // Entered when either field signals a problem. It then throws, unless this is an
            // autosave whose error type is in successErrorTypes. For example, an autosave with the
            // Success type and a non-empty message returns an identifier, while a non-autosave
            // with the same reply throws SaveNoteError.
            if (!shouldWriteMessage || !shouldWriteError)
            {
                // either the message or the error has a value
                if (saveContext != SaveContext.Autosave.getServerValue() || !successErrorTypes.contains(SaveNoteError.ErrorType.fromValue(response.ErrorType)))
                {
                    // if either the message or the error was set, then something went wrong.  throw an error to be shown to the user.
                    // this isn't an autosave, or it's an autosave for which autosave treats the result value as an error
                    throw new SaveNoteError(ResourceError.Type.UserError, response.ErrorMessage, response.ErrorType);
                }
            }
            
            // Reached only when no problem was reported or an autosave tolerated it.
            return createIdentifier(noteRegistry);
        }
        
        /**
         * Subclasses choose how the mover turns the response into an identifier.
         */
        protected abstract NoteIdentifier createIdentifier(SaveNoteIdentifierMover noteRegistry);
    }
    
    /**
     * Builds a NoteEntity from a load response. When the response has an error message, the entity
     * carries only settings, holding ErrorReason and the sharing flags, and its note stays null.
     */
    public static class LoadNoteEntityMapper implements Function<LoadNoteIdentifierMover, NoteEntity>
    {
        /**
         * Stateless shared instance; the constructor is private.
         */
        public static final LoadNoteEntityMapper instance = new LoadNoteEntityMapper();
        
        // shared zero length NoteType array so it isn't allocated on every load
        private static final NoteType[] emptyNoteTypes = new NoteType[0];
        
        private LoadNoteEntityMapper()
        {
        }
        
        @Override
        public NoteEntity apply(final LoadNoteIdentifierMover input)
        {
            LoadResponse response = input.response;
            
            // Filled on both paths; the error path sets only ErrorReason before the sharing block
            // below.
            NoteSettings settings = new NoteSettings();
            com.brivitra.haiku.resources.note.entity.Note tempNote = null;
            // Read before branching so the returned entity carries the encounter even when loading
            // failed.
            EncounterIdentifier encounterIdentifier = input.identifier.encounterIdentifier;
            
            // A non-empty message skips all note parsing; an empty string counts as no error.
            if (response.ErrorMessage != null && response.ErrorMessage.length() > 0)
            {
                settings.ErrorReason = response.ErrorMessage;
            }
            else
            {
                settings.EncounterDescription = response.EncounterDescription;
                // The date and service flags keep their defaults when the response carries no
                // settings map.
                applySettingsFlags(settings, response.NoteSettings);
                settings.DefaultService = GenericCategory.toEntity(response.DefaultService);
                
                // The add order fixes the order of the Actions array; the choose helpers only test
                // membership.
                final List<NoteAction> actions = new ArrayList<NoteAction>();
                
                if (response.CanSign)
                {
                    actions.add(NoteAction.Sign);
                }
                
                if (response.CanShare)
                {
                    actions.add(NoteAction.Share);
                }
                
                if (response.CanPend)
                {
                    actions.add(NoteAction.Pend);
                }
                
                // response.Note is dereferenced here, so a successful load must include a note.
                if (response.CanSignAtCloseEncounter && !"41".equals(response.Note.NoteType))
                {
                    // SignCloseEnc is not offered for note type 41
                    actions.add(NoteAction.SignCloseEnc);
                }
                
                tempNote = Note.toEntity(response.Note);
                
                // DefaultAction must be non-null here; its Value is converted with
                // NoteAction.fromValue.
                NoteAction defaultAction = NoteAction.fromValue(response.DefaultAction.Value);
                
                tempNote.NoteType.Actions = actions.toArray(new NoteAction[actions.size()]);
                // Prefers the default when it is offered. For example, actions [Sign, Pend] with a
                // Share default yield Sign, because SignCloseEnc and Share are absent.
                tempNote.NoteType.PrimaryAction = choosePrimaryAction(actions, defaultAction);
                // Autosave never keeps a Sign default: actions [Sign, Pend] with a Sign default
                // yield Pend.
                tempNote.NoteType.AutosaveAction = chooseAutosaveAction(actions, defaultAction, NoteStatus.getEnum(tempNote.CurrentStatus));
                // Delegates to the autosave rule, so TimeoutAction always equals AutosaveAction.
                tempNote.NoteType.TimeoutAction = chooseTimeoutAction(actions, defaultAction, NoteStatus.getEnum(tempNote.CurrentStatus));
                
                // The default note type becomes the loaded note's own type code.
                settings.DefaultNoteType = tempNote.NoteType.Type.Value;
                
                if (response.NoteType != null)
                {
                    // The actions are copied from the loaded note's NoteType fields assigned just
                    // above, so those assignments must stay before this block.
                    NoteType noteType = new NoteType();
                    noteType.Type = GenericCategory.toEntity(response.NoteType.Type);
                    noteType.Actions = tempNote.NoteType.Actions;
                    noteType.PrimaryAction = tempNote.NoteType.PrimaryAction;
                    noteType.AutosaveAction = tempNote.NoteType.AutosaveAction;
                    noteType.TimeoutAction = tempNote.NoteType.TimeoutAction;
                    noteType.DefaultDateOfService = response.NoteType.DefaultDateOfService;
                    // The chained assignment sets the loaded note's NoteType and this instance to
                    // the same response value.
                    noteType.SensitivityEnabled = tempNote.NoteType.SensitivityEnabled = response.NoteType.SensitivityEnabled;
                    noteType.SensitivityLocked = tempNote.NoteType.SensitivityLocked = response.NoteType.SensitivityLocked;
                    noteType.SensitiveByDefault = tempNote.NoteType.SensitiveByDefault = response.NoteType.SensitiveByDefault;
                    noteType.DefaultSharingStatus = tempNote.NoteType.DefaultSharingStatus = response.NoteType.DefaultSharingStatus;
                    
                    // Exactly one type is offered: the one from the response, carrying the loaded
                    // note's actions.
                    settings.AvailableNoteTypes = new NoteType[1];
                    settings.AvailableNoteTypes[0] = noteType;
                }
                else
                {
                    // no note types are available
                    settings.AvailableNoteTypes = emptyNoteTypes;
                }
            }
            
            
            // NoteSharingSetting may be null; fall back to defaults in that case
            if (response.NoteSharingSetting != null)
            {
                // Runs whether or not loading failed, because this block sits outside the error
                // check.
                settings.CanShareWithPatient = response.NoteSharingSetting.CanShareWithPatient;
                settings.HideSensitiveNote = response.NoteSharingSetting.HideSensitiveNote;
                settings.ShowBlockPop = response.NoteSharingSetting.ShowBlockPop;
                settings.ReasonFreeTextEnabled = response.NoteSharingSetting.ReasonFreeTextEnabled;
            }
            else
            {
                // The defaults value
                settings.CanShareWithPatient = false;
                settings.HideSensitiveNote = false;
                settings.ShowBlockPop = false;
                settings.ReasonFreeTextEnabled = false;
            }

            
            // Built even on failure; in that case note is null and settings hold ErrorReason.
            NoteEntity toReturn = new NoteEntity();
            toReturn.note = tempNote;
            toReturn.settings = settings;
            toReturn.encounter = encounterIdentifier;
            
            if (tempNote != null)
            {
                // only notify the note registry if we actually got a load success
                input.notifyMoved(response);
            }
            
            return toReturn;
        }
    }
    
    /**
     * Builds NoteSettings for starting a new note. readOnlyInstance runs the same mapping and then
     * locks the default note type. An error reply produces settings with only ErrorReason set.
     */
    public static class NewNoteSettingsMapper implements Function<NewNoteResponse, NoteSettings>
    {
        public static final NewNoteSettingsMapper instance = new NewNoteSettingsMapper();
        /**
         * Anonymous subclass that reuses the full mapping and only forces CanEditDefaultNoteType
         * to false afterwards, including on the error path.
         */
        public static final NewNoteSettingsMapper readOnlyInstance = new NewNoteSettingsMapper()
        {
            @Override
            public NoteSettings apply(final NewNoteResponse response)
            {
                NoteSettings toReturn = super.apply(response);
                toReturn.CanEditDefaultNoteType = false;
                return toReturn;
            }
        };
        
        @Override
        public NoteSettings apply(final NewNoteResponse response)
        {
            NoteSettings toReturn = new NoteSettings();
            toReturn.ErrorReason = response.ErrorReason;
            
            // A null or empty ErrorReason counts as success; any text skips every other field,
            // including sharing defaults and settings flags.
            if (toReturn.ErrorReason == null || toReturn.ErrorReason.isEmpty())
            {
                toReturn.DefaultNoteType = response.DefaultNoteType;
                
                // CreatedEncounter is optional and is copied only when present.
                if (response.CreatedEncounter != null)
                {
                    // copy the encounter created by the server into an entity
                    com.brivitra.haiku.resources.common.entity.Encounter encounter = new com.brivitra.haiku.resources.common.entity.Encounter();
                    encounter.Description = response.CreatedEncounter.Description;
                    encounter.DAT = response.CreatedEncounter.DAT;
                    encounter.IsClosed = response.CreatedEncounter.Closed;
                    encounter.Type = response.CreatedEncounter.Type;
                    encounter.IsInpatient = response.CreatedEncounter.Inpatient;
                    encounter.IsFuture = response.CreatedEncounter.Future;
                    // HOV is a nullable Boolean; a null is read as false instead of being unboxed,
                    // which would throw.
                    encounter.IsHOV = response.CreatedEncounter.HOV != null && response.CreatedEncounter.HOV;
                    encounter.PatientMRN = response.CreatedEncounter.PatientMRN;
                    encounter.InpID = response.CreatedEncounter.InpID;
                    
                    toReturn.CreatedEncounter = encounter;
                }
                
                List<NoteType> noteTypes = new ArrayList<NoteType>();
                
                // Detailed types are preferred. The plain NoteTypes list is used only when
                // AvailableNoteTypes is null, and it must then be non-null or the loop throws.
                if (response.AvailableNoteTypes != null)
                {
                    // move the webservice object into the entity object
                    for (ECFNoteType type : response.AvailableNoteTypes)
                    {
                        NoteType entity = new NoteType();
                        entity.Type = GenericCategory.toEntity(type.Type);
                        entity.DefaultDateOfService = type.DefaultDateOfService;
                        entity.SensitivityEnabled = type.SensitivityEnabled;
                        entity.SensitivityLocked = type.SensitivityLocked;
                        entity.SensitiveByDefault = type.SensitiveByDefault;
                        entity.DefaultSharingStatus = type.DefaultSharingStatus;
                        
                        // Actions depend on each type's code, so every type gets its own list and
                        // defaults.
                        applyNoteActions(entity, response);
                        
                        noteTypes.add(entity);
                    }
                }
                else
                {
                    // fall back to the plain list of note types
                    
                    // move the webservice object into the entity object
                    for (GenericCategory category : response.NoteTypes)
                    {
                        // Plain categories carry only the type, so date of service and sensitivity
                        // fields keep their defaults.
                        NoteType entity = new NoteType();
                        entity.Type = GenericCategory.toEntity(category);
                        
                        applyNoteActions(entity, response);
                        
                        noteTypes.add(entity);
                    }
                }
                
                toReturn.AvailableNoteTypes = noteTypes.toArray(new NoteType[noteTypes.size()]);
                // readOnlyInstance resets this to false after the base mapping returns.
                toReturn.CanEditDefaultNoteType = true;
                toReturn.DefaultService = GenericCategory.toEntity(response.DefaultService);

                toReturn.NoteUniqueKey = response.NoteUniqueKey;

                // NoteSharingSetting may be null; fall back to defaults in that case
                if (response.NoteSharingSetting != null)
                {
                    toReturn.CanShareWithPatient = response.NoteSharingSetting.CanShareWithPatient;
                    toReturn.HideSensitiveNote = response.NoteSharingSetting.HideSensitiveNote;
                    toReturn.ShowBlockPop = response.NoteSharingSetting.ShowBlockPop;
                    toReturn.ReasonFreeTextEnabled = response.NoteSharingSetting.ReasonFreeTextEnabled;
                }
                else
                {
                    // The defaults value
                    toReturn.CanShareWithPatient = false;
                    toReturn.HideSensitiveNote = false;
                    toReturn.ShowBlockPop = false;
                    toReturn.ReasonFreeTextEnabled = false;
                }
                
                // Applied last; a null or empty map leaves the flag fields untouched.
                applySettingsFlags(toReturn, response.NoteSettings);
            }
            
            return toReturn;
        }
    }
    
    /**
     * Computes one note type's actions. Each capability flag adds its action unless the type code
     * is in that action's hide list, and a null hide list hides nothing. The default comes from
     * the per-type map, or from the response-wide DefaultAction when the type has no entry.
     * Example: CanSignNote and CanPendNote are true and HideSignTypes holds this type, so actions
     * are [Pend]; a Sign default then yields Pend as both primary and autosave action.
     */
    private static void applyNoteActions(final NoteType noteType, final NewNoteResponse response)
    {
        final List<NoteAction> noteActions = new ArrayList<NoteAction>();
        
        if (response.CanSignAtCloseEnc)
        {
            // Arrays.asList(...).contains compares with equals, so the hide list must hold values
            // equal to the type's Value.
            if (response.HideSignCloseEncTypes == null || !Arrays.asList(response.HideSignCloseEncTypes).contains(noteType.Type.Value))
            {
                noteActions.add(NoteAction.SignCloseEnc);
            }
        }
        
        if (response.CanSignNote)
        {
            if (response.HideSignTypes == null || !Arrays.asList(response.HideSignTypes).contains(noteType.Type.Value))
            {
                noteActions.add(NoteAction.Sign);
            }
        }
        
        if (response.CanShareNote)
        {
            if (response.HideShareTypes == null || !Arrays.asList(response.HideShareTypes).contains(noteType.Type.Value))
            {
                noteActions.add(NoteAction.Share);
            }
        }
        
        if (response.CanPendNote)
        {
            if (response.HidePendTypes == null || !Arrays.asList(response.HidePendTypes).contains(noteType.Type.Value))
            {
                noteActions.add(NoteAction.Pend);
            }
        }
        
        NoteAction defaultAction = null;
        
        if (response.NoteTypeDefaultActions != null)
        {
            // Keyed by the type's Value; a missing key gives null and falls through to the
            // response-wide default.
            GenericCategory specifiedDefaultAction = response.NoteTypeDefaultActions.get(noteType.Type.Value);
            
            if (specifiedDefaultAction != null)
            {
                defaultAction = NoteAction.fromValue(specifiedDefaultAction.Value);
            }
        }
        
        if (defaultAction == null)
        {
            // DefaultAction must be present whenever no per-type default applies, or this
            // dereference throws.
            defaultAction = NoteAction.fromValue(response.DefaultAction.Value);
        }
        
        noteType.Actions = noteActions.toArray(new NoteAction[noteActions.size()]);
        noteType.PrimaryAction = choosePrimaryAction(noteActions, defaultAction);
        // A new note has no status yet, so null is passed.
        noteType.AutosaveAction = chooseAutosaveAction(noteActions, defaultAction, null);
        noteType.TimeoutAction = chooseTimeoutAction(noteActions, defaultAction, null);
    }
    
    /**
     * Missing keys read differently per flag. DatePickerEnabled is on unless set to "0".
     * ServiceFieldEnabled is off unless present and not "0". ServiceFieldRequired needs the field
     * enabled and the value "1". For example {ServiceFieldEnabled:"2", ServiceFieldRequired:"0"}
     * gives the picker on, the field enabled and the field not required.
     */
    private static void applySettingsFlags(final NoteSettings target, final Map<String, String> settingsSource)
    {
        // A null or empty map leaves all three flags as they were instead of forcing them to
        // false.
        if (settingsSource != null && !settingsSource.isEmpty())
        {
            target.IsDatePickerEnabled = !settingsSource.containsKey("DatePickerEnabled") || !settingsSource.get("DatePickerEnabled").equals("0");
            target.IsServiceFieldEnabled = settingsSource.containsKey("ServiceFieldEnabled") && !settingsSource.get("ServiceFieldEnabled").equals("0");
            target.IsServiceFieldRequired = target.IsServiceFieldEnabled && settingsSource.containsKey("ServiceFieldRequired") && settingsSource.get("ServiceFieldRequired").equals("1");
        }
    }
    
    /**
     * Reuses the autosave rule, so timeout and autosave always agree for the same inputs.
     */
    private static NoteAction chooseTimeoutAction(final List<NoteAction> actions, final NoteAction defaultAction, final NoteStatus status)
    {
        return chooseAutosaveAction(actions, defaultAction, status);
    }
    
    /**
     * Keeps the default unless it is null, Sign, or not offered. Otherwise it prefers
     * SignCloseEnc, then Pend, then Share, and returns Pend when none is offered. For example,
     * actions [Share] with a Sign default yield Share.
     */
    private static NoteAction chooseAutosaveAction(final List<NoteAction> actions, final NoteAction defaultAction, final NoteStatus status)
    {
        if (defaultAction == null || defaultAction == NoteAction.Sign || !actions.contains(defaultAction))
        {
            if (actions.contains(NoteAction.SignCloseEnc))
            {
                return NoteAction.SignCloseEnc;
            }
            
            if (actions.contains(NoteAction.Pend))
            {
                return NoteAction.Pend;
            }
            
            if (actions.contains(NoteAction.Share))
            {
                return NoteAction.Share;
            }
            
            return NoteAction.Pend;
        }
        
        return defaultAction;
    }
    
    /**
     * Keeps an offered default, including Sign. Otherwise it prefers SignCloseEnc, Share and Sign,
     * in that order, and falls back to Pend even when Pend is not offered. For example, an empty
     * action list yields Pend for any default.
     */
    private static NoteAction choosePrimaryAction(final List<NoteAction> actions, final NoteAction defaultAction)
    {
        if (defaultAction == null || !actions.contains(defaultAction))
        {
            if (actions.contains(NoteAction.SignCloseEnc))
            {
                return NoteAction.SignCloseEnc;
            }
            
            if (actions.contains(NoteAction.Share))
            {
                return NoteAction.Share;
            }
            
            if (actions.contains(NoteAction.Sign))
            {
                return NoteAction.Sign;
            }
            
            if (actions.contains(NoteAction.Pend))
            {
            }
            
            return NoteAction.Pend;
        }
        
        return defaultAction;
    }
}
