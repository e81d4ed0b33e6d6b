/*
 * Enumerates the Capability constants. Each pairs an identifier string with an optional version
 * string and an optional set of other constants. Constants written with two strings use the
 * value-and-version constructor and get an empty override set. Constants with only a value, or a
 * value plus other constants, go through the varargs constructor, which leaves the version null.
 * The three getters hand these fields back unchanged through the Capability interface.
 */
package com.brivitra.haiku.communication.model;

import com.brivitra.util.Capability;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public enum HaikuCapability
    implements Capability
{
    /**
     * NONE has no identifier and an empty version string. The entries just below also have no
     * identifier, but they carry a non-empty version.
     */
    NONE(null, ""),
    /**
     * For null-value entries, getValue returns null and only getVersion carries information.
     */
    BASE_2012(null,"7.9"),
    BASE_2014(null,"8.1"),
    BASE_2015(null,"8.2"),
	BASE_2017(null,"8.3"),
	BASE_2018(null,"8.4"),
	BASE_2018_AUGUST(null, "8.5"),
	BASE_2018_NOVEMBER(null, "8.6"),
    /**
     * Most entries from here pass an identifier string that is kept as written and need not match
     * the constant name; for example, SUPPRESS_SIG_DURATION carries "DISPCALC".
     */
    LIMITED_ORDERING("HaikuOrdersECF","8.2"),
    FULL_ORDERING("FullOrders", "8.4"),
    REFILL_REQUEST_BPA("RefillRequestBPA","8.2"),
    FULL_I18N("FullI18N_Android","8.2"),
    INBASKET_CUSTOM_COMMANDS("CUSTOMCOMMANDS","8.2"),
    CAPABILITY_SIGN_AT_CLOSE_ENCOUNTER("SignAtCloseEncounter","8.2"),
    E4C_SCHEDULE_CAPABILITY("E4CSchedule", "8.2"),
    NOTIFICATION_CAPABILITY("PushNotifications","8.2"),
    ENHANCED_DEPT_SELECTION("ENHANCED_DEPT_SELECTION","8.2"),
    AUTOMATIC_ENCOUNTER_SELECTION("AutomaticEncounterSelection","8.1"),
    INBASKET_LONG_COMMAND_ID("LongIBCommandID","8.3"),
    DX_ASSOCIATION("DxAssociation","8.3"),
    ORDERS_ALTERNATIVES_LOGGING_2015("AlternativesLogging2015","8.3"),
    AN_READ_ONLY_CHECKS("ANReadOnlyChecks","8.3"),
    SUPPRESS_SIG_DURATION("DISPCALC","8.2"),
    AN_RECORD_SELECTION_CHECKS("ANRecordSelection","8.3"),
    REPORTED_SIG_UPDATE("ReportedSigUpdate","8.3"),
    IB_CALL_ME("IBCallMeCapability","8.3"),
    INBASKET_PATIENT_CALLS("IBPatientCall","8.3"),
    SEARCH_RECORDS_WITH_PATIENT_INFO("SearchRecordsWithPatientInfo","8.3"),
    MEDIA_CAPTURE_TYPE_SAVING("MediaCaptureTypeSaving","8.3"),
    IB_COSIGN_CLINIC_ORDER_REPORT("HKUIBCCORPT","8.3"),
    FILE_ADMIN_ON_DISCONTINUED_ALERTS("FileAdminOnDiscontinuedAlert","8.3"),
    /**
     * Null-value entries also appear inside the identifier list. They still use the two-string
     * constructor, so they get a version and an empty override set.
     */
    IB_ACTIVITY_COMMAND_EXECUTION_2016(null, "8.3"),
	IB_ACTIVITY_COMMAND_EXECUTION_2018(null, "8.4"),
    PUSH_NOTIFICATIONS_DISSOCIATION("PushNotificationsDissociation", "8.3"),
    ENCOUNTER_CREATION_CAPABILITY("ECFEncounterCreationCapability","8.3"),
    PATIENTLIST_REMOVE_MULTIPLE_PATIENTS_COMMAND_EXECUTION(null, "8.3"),
    HKU_ORD_ALT_RTF_CONV("HKUORDALTRTFCONV", "8.2"),
    FUTURE_ENCOUNTER_CHECKS("FutureEncounterChecks","8.3"),
    CAPABILITY_SAVE_DEFAULT_NOTE_INFO("SaveDefaultNoteInfo", "8.2"),
    /**
     * A single-argument constant matches only the varargs constructor, so its version is null and
     * its override set is empty. Most entries further down take this form.
     */
    CAPABILITY_SAVE_DEFAULT_NOTE_INFO_LEGACY("SaveDefaultNoteInfo_Legacy"),
    RESULTS_TABLE_E4C("ResultsTableE4C", "8.3"),
	MULTI_PARAMETER_PATIENT_LOOKUP("MultiParameterPatientLookup", "8.3"),
	EVENT_FRAMEWORK_SUPPORT("EFNotificationsCapability", "8.3"),
	BADGE_MANAGER_WEBSERVICE("BadgeManagerWebService","8.3"),
	RXR_REFUSE_SECURITY("RefuseSecurity", "8.3"),
    SCHEDULE_DATE_SELECTION("ScheduleDateSelection","8.3"),
    IB_RX_CHANGE("IBRxChange", "8.3"),
    FASTER_INCOMPLETE_NOTE_LOADING("FasterIncompleteNoteLoading", "8.3"),
    IB_RESULTS_TABLE_COMMAND("ResultsTableInBasket", "8.3"),
    VTBI_USER_ENTRY("VTBIUserEntry", "8.3"),
	PCA_PUMP_PROGRAMMING("PCAPumpProgramming", "8.3"),
    DYNAMIC_MINIFLOWSHEET_REQUIREMENTS("DynamicMiniFlowsheetRequirements", "8.4"),
    IB_MESSAGE_VIEW_BTG("IBMessageViewBTG", "8.4"),
    CHALLENGE_QUESTIONS("ChallengeQuestions", "8.4"),
    DX_SEARCH_2018("DxSearch2018", "8.4"),
    BTG_ECF("BTG_ECF", "8.4"),
    PUSH_NOTIFICATIONS_CONFIGURABLE_TONE("PNConfigurableTone", "8.4"),
	SECURE_CHAT_IMAGE_MESSAGING("SecureChatImageMessaging", "8.4"),
    E4C_PATIENTLIST_CAPABILITY("E4CPatientList", "8.4"),
    FILE_WIZARD("FileWizard", "8.4"),
    SECURE_CHAT_RELOAD_LIST("SCRefreshList", "8.4"),
    UPDATED_RESULTS_ICONS("UpdatedResultsIcons", "8.4"),
    PN_SET_SOUND_BY_TYPE("PNTypeSound", "8.4"),
    SCHEDULE_SELECTION("ScheduleSelection", "8.4"),
    E4C_SEARCH_FREQUENCY("SearchFrequencyE4C", "8.5"),
	EPIC_EARTH("EpicEarth", "8.4"),
	BPAM_V2("BPAMv2", "8.4"),
	ROVER_FS_BPA("RoverFSBPA", "8.4"),
    MEDIA_CAPTURE_SERVER_SETTINGS_CAPABILITY("MediaCaptureServerSettings","8.2"),
    UC_SEEN_BY_ALL_FLAG("UCSeenByAllFlagCapability","8.5"),
	ROVER_WL_SPECIMEN_TYPE_VALIDATION("RoverWLSpecimenTypeValidation", "8.5"),
    
    /**
     * Constants with one argument have a null version. The few further down that pass two strings
     * still go through the version constructor.
     */
    ROVER_WL_AUTHENTICATION_CONTEXT("RoverWLAuthenticationContext"),
    ROVER_FS_ADD_LDAS("RoverFSAddLDAsCapability"),
    ROVER_PATIENTLIST_2("RoverPatientList2.0"),
    EXPANDED_PATIENT_SIG("ExpandedPatientSig"), 
    ROVER_SCANDIT_CAMERA_BARCODING("RoverCamBarScandit"),
    USER_AVAILABILITY_SETTINGS("UserAvailabilitySettings"),
    SECURE_CHAT_ADD_REMOVE_PARTICIPANTS("UCAddLeave", "8.4"),
    HAS_MULTIPARTY_CAPABILITY("MultiPartyVideo", "8.4"),
    SCHEDULE_AUDITING("MobileScheduleAuditing"),
    IB_CHART_COMPLETION("IBChartComp"),
    CAN_LOG_VISIT_VERIFICATION_EVENTS("hkCanLogVisitVerificationEvents"),
    CAN_TRACK_MILEAGE("hkCanTrackMileage"),
    HH_APPT_CREATION("MobileHHApptCreation"),
    LAB_ANDROID_PHLEBOTOMY("LabAndroidPhlebotomy"),
    SECURE_CHAT_VOIP_TAPPABLE_PHONE_NUMBERS("UCVoIPTappablePhoneNumbers"),
    ROVER_CONFIGURABLE_DEFAULT_ACTIONS("RoverConfigurableDefaultActions"),
    IB_CAM_IN_RXR("CAMInRxR"),
    SECURE_CHAT_MANAGE_AUTOFORWARDING_MOBILE("UCManageAutoForwardingMobile"),
    IB_PT_MED_UPDATED_REPORT("IBPtAdviceReportCapability"),
    ROVER_THEME_DECORATION("RoverThemeDecoration"),
    IB_REPORTS("IBReportCapability"),
    HP_ADDITIONAL_GOAL_FIELDS("HPAdditionalGoalDetails"),
    PHARMACY_SIG_MED_DURATION_INLINE_WARNING("PharmacySigMedDurationInlineWarning"),
    MANUAL_BPA_FOLLOWUPS("HaikuAndroidManualBPAFollowups"),
    HYPERSPACE_WEB_MIGRATION("HyperspaceWebMigration"),
    DX_WIZARD_RETRY_FAILED_STEP("Haiku_DxWizardRetryFailedStep"),
    IB_CC_CHARTS_FOLDER("IBCCChartsFolder"),
    FS_LDA_AVATAR_MISC_ICON_SUPPORT("RoverLDAAvatarMiscIconSupport"),
    MOBILE_CARE_PLANS_OFFLINE("MobileCarePlansOffline"),
	INITIATE_NEW_PT_MSG("SEND_MYCHART_MSG"),
	/**
	 * One of the later constants that carries a version string, unlike its neighbour above.
	 */
	INITIATE_NEW_PT_MSG_ANDROID("SEND_MYCHART_MSG_ANDROID", "9.2"),
    IB_PATIENT_REMINDERS_FOLDER("IBPatientRemindersFolder"),
    IB_HOME_CARE_CASE_COMM("IBHomeCareCaseComm"),
	UC_EDIT_MEDIA_PROPERTIES("UCEditMediaPropertiesMobile"),
    ROVER_SECURE_PIN_CHANGE("RoverSecureChangePIN"),
    ROVER_INTERRUPTION_HANDLING("RoverInterruptionHandling"),
    IB_Linked_Order("IBLinkedOrder"),
    ROVER_WRONG_PATIENT_SCANNED_ALT("RoverWrongPatientScannedALT"),
    ROVER_BPAM_CAMERA_BARCODING_NFT("RoverCameraBarcodingInBpamNFT"),
	UC_OPT_IN_GROUPS("UCOptInGroupsMobile"),
	EDIT_SOC_APPT_INFO("EditSoCApptInfo"),
	IB_PT_REMINDER_E4C("IBPtReminderBtnE4C"),
	IB_RESULT_MSG_E4C("IBResultsE4C"),
	SCHEDULE_UNAVAILABLE_TIMES("ScheduleUnavailableTimes"),
	NON_PATIENT_ADMIN("MobileNonPatientAdminInfo"),
   FS_VIEW_ACTIVE_WOUND_THERAPIES("RoverViewActiveLDATherapies"),
    /**
     * This constant must stay declared above HKU_OPEN_PATIENT_WIZARD_V3, which names it as an
     * override. Java rejects a simple-name reference to a constant declared later in the list.
     */
    LOG_OPEN_PATIENT_SOURCE_ACTIVITY("LegacyUseGetMenusForAuditing"),
    ROVER_TODO_LIST_READONLY("RoverToDoListReadOnly"),
    IB_REFERRALS("IBReferrals"),
    IB_EVISIT_MESSAGE("IBEVisitMessage"),
    ROVER_RELEASING_BLOOD("RoverReleasingBlood"),
    UC_FORWARD_TO_GROUPS("UCForwardToGroups"),
    /**
     * This is the only constant given an override. The varargs constructor copies it into an
     * unmodifiable one-element set holding LOG_OPEN_PATIENT_SOURCE_ACTIVITY, and the version stays
     * null.
     */
    HKU_OPEN_PATIENT_WIZARD_V3("OpenPatientWizardV3", LOG_OPEN_PATIENT_SOURCE_ACTIVITY),
    ROVER_FILE_ALT_ECF("RoverFileAltE4C"),
    UC_OPT_IN_GROUPS_SRO("UCMyGroupsSRO"),
    EPIC_NATIVE_2FA_REAUTHENTICATION("MobileNative2FAReauth"),
    SCHEDULE_AUTO_SYNC("ScheduleAutoSync"),
    SECURE_CHAT_ALLOW_LEAVE_ONE_ON_ONE_CONVERSATIONS("UCLeaveOneOnOne"),
    ANSWER_CHALLENGE_QUESTIONS_ECF("AnswerChallengeQuestionsECF"),
	ORDERS_FILE_WIZARD("HaikuAndroidOrdersFileWizard"),
    UPLOAD_SYNC_ENCOUNTER_VALIDATION("UploadSyncEncounterValidation"),
    ENCOUNTER_AWARENESS_LABELS("EncounterAwarenessLabels"),
    IB_VIDEO_VISIT_MESSAGE("IBVideoVisitMessage"),
    ED_TRACK_BOARD("AndroidTrackBoard"),
    ORDERS_PHARMACY_SETTINGS("PharmacySettings"),
    CLINICAL_REVIEW_COMMANDS("ListReviewCommands"),
    ED_TRACK_BOARD_VIEW_CONFIGURATION("TrackBoardConfigurableViews"),
    ROVER_BEAKER_FILE_PATIENT_SCAN_ALT("RoverBeakerFilePatientScanALT"),
    WEB_API_REPORT_SERVICE("WebAPIReportService"),
    IMPROVED_TIMEZONE_SUPPORT("ImprovedMTZSupport"),
    UPDATE_SERVICE_CAPABILITY("MobileUpdateUserSettingsCapability"),
    HAPPY_TOGETHER_ENCOUNTERS("HappyTogetherEncounters"),
    ROVER_REJECTED_CNR_CAPABILITY("RoverRejCNR"),
    UC_CHAT_DIFFERENTIATORS("UCDifferentiators"),
    MOBILE_WEB_FORM_AUTH("MobileWebFormAuth"),
    ED_TRACK_BOARD_ACUITY_CONFIGURATION("TrackBoardCompiledAcuity"),
    /**
     * This entry carries a version even though its neighbours do not; its fields come only from
     * its own arguments.
     */
    RESULTS_LIST_E4C("ResultsHasE4CCommand", "8.3"),
    IB_PATIENT_ESCALATION("IBPatientEscalationMessage"),
    SECURE_CHAT_HIGH_PRIORITY_MESSAGES("SecureChatHighPriorityMessages"),
    ROVER_IB_VIDEO_VISIT_MESSAGE("RoverIBTelemedicineCapability"),
    SUBSEQUENT_PIN_AUTH("CheckPIN"),
    MEDIAVIEWER_MULTIPAGE_TIFF("MediaViewerMultipageTiff"),
    UC_CHAT_SETTINGS_FOR_OTHERS("SecureChatSettingsForOthers"),
    HAIKU_BYPASSING_NOTIFICATIONS("HaikuCantoBypassingNotifications"),
    ROVER_BYPASSING_NOTIFICATIONS("RoverAndroidBypassingNotifications"),
    ROVER_DEFAULT_DIFFERENT_RATE_CAPABILITY("RoverDefDiffRate"),
    ROVER_IB_EMESSAGING_NOTIFICATION("IBEMessagingNotificationMessage"),
    REAUTHENTICATE_USER_E4C("ReauthenticateUserE4C"),
    CUSTOM_ROW_CAPABILITY("CustomRow"),
    HAIKU_BTG_MULTIPLE_DATS_E4C("HkuBtgMultDatsE4C"),
	ROVER_SCHEDULE_PATIENT_BARCODING("RoverSchedulePatientBarcoding"),
	ED_ROVER_TRACK_BOARD("RoverTrackBoard"),
    CREATE_PATIENT_V2("CreatePatientV2"),
    SCHEDULE_SET_DEFAULT_SCHEDULE("SetDefaultSchedule"),
    MOBILE_PATIENT_STATUS_FILTER_SAVING("MobilePatientStatusFilterSaving"),
    
    CHAT_MESSAGE_TEMPLATES("UCMessageTemplates"),
    UC_META_GROUPS("UCMetaGroups"),
    UC_LOAD_PATIENT_CHAT_SECURITY_IN_PROFILE("UCLoadPatChatSecInProfile"),
    UC_BLOCK_CHAT_CONVERSATION_UPDATES("UCBlockChatConvoUpdates"),

    ROVER_SEPARATE_SEND_SCAN("RoverSeparateSendScan"),
    MOBILE_PATIENT_SEARCH_CONTEXT("MobilePatientSearchContext"),
    UC_LOAD_CHAT_CONFIGURATION("UCLoadChatConfiguration"),
    ROVER_E3C_MIGRATION_STAGE_1("RoverMigrateE3CStage1"),
    ROVER_E3C_MIGRATION_CDE("RoverMigrateE3CCDE"),
    ROVER_CACHE_PRINTER("RoverCachePrinterCapability"),
    ROVER_PUMP_AUTHENTICATION_TIMING("RoverPumpAuthenticationTiming"),
    ROVER_E3C_MIGRATION_NOV_21("RoverMigrateE3CNov21"),
    /**
     * The last constant ends the list with a semicolon. Inserting a constant earlier in the list
     * shifts the ordinal of every constant after it.
     */
    ROVER_OFF_SCHEDULE_NO_DUE_ALERT("OffScheduleNoDueAlert");
    
    /**
     * Identifier string returned by getValue. It is null for NONE, for the base entries and for
     * the other null-value entries.
     */
    private final String _value;
    /**
     * Version string. It is null for every constant built with the varargs constructor and empty
     * for NONE.
     */
    private final String _version;
    /**
     * This set is never null and never modifiable. It holds either an unmodifiable copy of the
     * varargs constants or Collections.emptySet().
     */
    private final Set<HaikuCapability> _overrides;

    /**
     * Chosen for a single value argument, or a value followed by constants. An empty varargs array
     * gives an empty set, so ROVER_CACHE_PRINTER ends up with no overrides and a null version.
     * Duplicate constants collapse in the HashSet.
     */
    private HaikuCapability(String value, HaikuCapability... overrides)
    {
        _value = value;
        _version = null;
        _overrides = Collections.unmodifiableSet(new HashSet<HaikuCapability>(Arrays.asList(overrides)));
    }

    /**
     * Chosen whenever the second argument is a String, including null-value entries such as NONE,
     * because Java prefers a fixed-arity match over varargs.
     */
    private HaikuCapability(String value, String version)
    {
        _value = value;
        _version = version;
        _overrides = Collections.emptySet();
    }
    
    @Override
    public Set<HaikuCapability> getOverrideCapabilities()
    {
        // Returns the stored unmodifiable set itself, so any add or remove call on it throws
        // UnsupportedOperationException.
        return _overrides;
    }

    @Override
    public String getValue()
    {
        return _value;
    }

    @Override
    public String  getVersion()
    {
        // The result may be null, or an empty string for NONE, so callers comparing versions see
        // both cases.
        return _version;
    }
}
