package com.brivitra.haiku.android;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.infrastructure.menu.MenuButtonFragment;
import com.brivitra.haiku.android.infrastructure.navigation.AccountType;
import com.brivitra.haiku.android.infrastructure.navigation.PageDescriptor;
import com.brivitra.haiku.android.mediaviewer.MediaViewerNavigationDetails;
import com.brivitra.haiku.android.notifications.NotificationDetails;
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.util.Accessibility;
import com.brivitra.util.ActivityRequirementsProvider;
import com.brivitra.util.Capability;
import com.brivitra.util.KeyedServerItem;
import com.brivitra.util.MenuAction;
import com.brivitra.util.SecurityPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Enumeration of the different screens that can be used as menu fragments.
 */
public enum MenuEntry {

	/** Displays the patient summary page */
	PatientSummary("com.brivitra.clinical.clinicalreview.navigation.PatientSummaryNavigationDetails"),
	
	/** Displays the ED Triage page */
	EDTriage("com.brivitra.clinical.clinicalreview.navigation.EDTriageNavigationDetails"),
	    
	/** Displays the ED My Notes page */
	EDMyNote("com.brivitra.clinical.notes.edmynote.EDMyNoteNavigationDetails"),
	    
	/** Displays the Admin page */
	AdminInfo("com.brivitra.clinical.admininfo.AdminInfoNavigationDetails"),
	
	/** Displays encounter list */
	EncounterList("com.brivitra.clinical.clinicalreview.navigation.EncounterReviewNavigationDetails"),
	
	/** Displays Patient Results page */
	ResultsReview("com.brivitra.clinical.clinicalreview.navigation.ResultsReviewNavigationDetails"),
			
	/** Displays Blood Administration page */
	BloodAdministration("com.brivitra.clinical.blood.BloodNavigationDetails"),
	
	/** Displays Patient Notes page */
	NotesReview("com.brivitra.clinical.notes.NotesNavigationDetails"),
	
	/** Displays Media Viewer page */
	MediaViewer(MediaViewerNavigationDetails.class),
	
	/** Displays the Care Plan list */
	CarePlan("com.brivitra.clinical.careplan.infrastructure.CarePlanNavigationTargetDetails"),
	
	/** Views the Care Team members page */
	CareTeam("com.brivitra.clinical.clinicalreview.navigation.CareTeamNavigationDetails"),	
	
	/** Displays the Orders page */
	Medications("com.brivitra.clinical.orders.OrdersNavigationDetails"),

	/** Displays charge capture */
	ChargeCapture("com.brivitra.chargecapture.ChargeCaptureNavigationDetails"),
	
	/** The Care Everywhere report view */
	CareEverywhereReports("com.brivitra.clinical.clinicalreview.navigation.CareEverywhereReportsNavigationDetails"),
	
	/** Displays the Patient Links page */
	PatientLinks ("com.brivitra.links.PatientLinksNavigationDetails"),
	    
	/** Views the AnesthesiaEvents page */
	AnesthesiaEvents("com.brivitra.clinical.anesthesia.events.AnesthesiaEventsNavigationDetails"),
	    
	/** Views the Anesthesia Attestations page */
	AnesthesiaAttestations("com.brivitra.clinical.anesthesia.attestations.AnesthesiaAttestationsNavigationDetails"),
	    
	/** Displays the Medication Administration page */
	MedicationAdministration("com.brivitra.clinical.mar.MARNavigationDetails"),	

	/** Displays the Feedings page */
	Feedings ("com.brivitra.clinical.mar.FeedingsNavigationDetails"),	
	    
	/** Displays the Flowsheets page */
	Flowsheets("com.brivitra.clinical.flowsheets.FlowsheetsNavigationDetails"),
	
	/** Displays the Worklist page */
	Worklist("com.brivitra.clinical.worklist.WorklistNavigationDetails"),
	    
    /** Displays the HP/Interval page */
    HPInterval("com.brivitra.clinical.notes.hpinterval.HPIntervalNavigationDetails"),
    
    /** Views the Order Inquiry page */
    OrderInquiry("com.brivitra.clinical.lab.orderinquiry.OrderInquiryNavigationDetails"),

    /** Views the SpecimenCollection page */
    SpecimenCollection("com.brivitra.clinical.lab.collection.CollectionNavigationDetails"),

    /** Views the Supplies page */
    Supplies("com.brivitra.clinical.supplies.SuppliesNavigationDetails"),

    /** View the Brain page */
    Brain("com.brivitra.clinical.brain.BrainNavigationDetails"),

    /** Displays the Telemedicine page */
    Telemedicine("com.brivitra.clinical.Telemedicine.TelemedicineNavigationDetails"),

	/** Displays the MassImmunization Page**/
	MassImmunization("com.brivitra.clinical.mar.massimmunization.MassImmunizationNavigationDetails"),

	/** Displays the To-Do List */
	ToDoList("com.brivitra.clinical.todolist.ToDoListNavigationDetails"),

	/** Displays the Anesthesia Status Board */
	AnesthesiaStatusBoard("com.brivitra.clinical.anesthesia.statusboard.AnesthesiaStatusBoardNavigationDetails"),

	/** Displays the Trackboard */
	TrackBoard("com.brivitra.clinical.trackboard.TrackboardNavigationDetails"),

	/** Displays the Patient List */
	PatientList("com.brivitra.patientmanagement.patientlist.PatientListNavigationDetails"),
	        
	/** Displays the Schedule page */
	Schedule("com.brivitra.schedule.ScheduleNavigationDetails"),
	    
	/** Displays the InBasket page */
	InBasket("com.brivitra.inbasket.InBasketNavigationDetails"),
	    
    /** Displays the Patient Search page */
    PatientSearch("com.brivitra.patientmanagement.patientsearch.PatientSearchNavigationDetails"),
    
    /** Displays the Notifications page */
    Notifications(NotificationDetails.class),
    
    /** Displays the Bridges page */
    Bridges("com.brivitra.bridges.BridgesNavigationDetails"),

    /** Displays the User Links page */
    UserLinks("com.brivitra.links.UserLinksNavigationDetails"),

    /** Displays the Epic Earth page */
    EpicEarth("com.brivitra.epicearth.EpicEarthNavigationDetails"),

	/** Displays the Secure Chat page */
	SecureChat("com.brivitra.clinical.securechat.SecureChatNavigationDetails"),


	/**Displays the Unified Directory page*/
	UnifiedDirectory("com.brivitra.clinical.unifieddirectory.UnifiedDirectoryNavigationDetails"),

	/** Displays the device finding page */
	DeviceFinding("com.brivitra.clinical.devicefinding.DeviceFindingNavigationDetails"),
	
	;

	/**
	 * Describes the trigger for a navigation operation.
	 */
	public enum NavigationTrigger {
		/** Current content fragment changes */
		ContentFragment,
        /** User interacted with the patient header */
        PatientHeader,
		/** User opens Dashboard directly */
		Dashboard,
        /** User opens a patient from not having one open */
        OpenPatient,
        /** User exits a patient */
        ExitPatient,
		/** User opens app via deep link */
		DeepLink,
		/** Logout */
		Logout,
		/** User triggered an action */
		Action,
		/** User switched to offline mode */
		ApplicationSwitchOffline,
		/** User switched to online mode */
		ApplicationSwitchOnline
		
	}
	
	/**
	 * Orders menu entries by their position in the list below and is used for the Rover menu map.
	 * It is Serializable so that a TreeMap built on it can also be serialized.
	 */
	private static class MenuEntryOrder implements Comparator<MenuEntry>, Serializable {
		private static MenuEntryOrder instance = new MenuEntryOrder();
		
		/**
		 * Rover display order. An entry missing from this list gets index -1, so it sorts before
		 * every listed entry. Unlisted entries are ordered among themselves by declaration order.
		 */
		private static final ArrayList<MenuEntry> order = new ArrayList<MenuEntry>(Arrays.asList(new MenuEntry[] {
				MenuEntry.PatientSummary,
				MenuEntry.Brain,
				MenuEntry.AdminInfo,
				MenuEntry.MedicationAdministration,
					MenuEntry.MassImmunization,
				MenuEntry.Feedings,
				MenuEntry.Flowsheets,
				MenuEntry.Worklist,
				MenuEntry.ToDoList,
				MenuEntry.BloodAdministration,
					MenuEntry.Supplies,
				MenuEntry.CarePlan,
				MenuEntry.NotesReview,
					MenuEntry.MediaViewer,
				MenuEntry.CareTeam,
				MenuEntry.EncounterList,
				MenuEntry.ResultsReview,
				MenuEntry.Medications,
				MenuEntry.CareEverywhereReports,
				    MenuEntry.PatientLinks,
					MenuEntry.OrderInquiry,
					MenuEntry.SpecimenCollection,
					MenuEntry.Telemedicine,
					MenuEntry.TrackBoard,
				MenuEntry.PatientList,
				MenuEntry.Schedule,
				MenuEntry.PatientSearch,
				MenuEntry.DeviceFinding,
				MenuEntry.Notifications,
				MenuEntry.InBasket,
				MenuEntry.SecureChat,
				MenuEntry.UserLinks,
				MenuEntry.UnifiedDirectory,
				MenuEntry.EpicEarth,
					
			}));
		
		public int compare(MenuEntry s1, MenuEntry s2) {
			
			// Both lookups scan the list. For example, PatientSummary (0) against Brain (1)
			// compares negative, so PatientSummary comes first.
			int result = Integer.valueOf(order.indexOf(s1)).compareTo(order.indexOf(s2));
			return result != 0 ? result : s1.compareTo(s2);
			
		}	
	}

	/** Map of menu entry names to activity descriptors */
	public static final Map<String,String> activityMap;
	
	static {
		// Keys are enum constant names written as strings, so a renamed constant needs its key
		// renamed here too. Constants with no key get a null descriptor from
		// getActivityDescriptor.
		Map<String,String> aMap = new HashMap<String,String>();
		aMap.put("PatientSummary", "HKU_SUMMARY");
		aMap.put("Brain", "ROV_BRAIN");
		aMap.put("NotesReview", "HKU_NOTES"); 
		aMap.put("CareTeam", "HKU_CARE_TEAM");
		aMap.put("CareEverywhereReports", "HKU_CE");
		aMap.put("EncounterList", "HKU_ENCOUNTERS");
		aMap.put("MedicationAdministration", "ROV_MAR");
		aMap.put("Feedings", "ROV_FEEDINGS");
		aMap.put("Flowsheets", "ROV_FLOWSHEETS");
		aMap.put("Worklist", "ROV_WORK_LIST");
		aMap.put("BloodAdministration", "ROV_BLOOD");
		aMap.put("Avatar", "ROV_AVATAR");
		aMap.put("DataValidate", "ROV_DATA_VALIDATE");
		aMap.put("MediaViewer", "HKU_MEDIA");
		aMap.put("AdminInfo", "ROV_TIME_LOG");
		aMap.put("OrderInquiry", "ROV_ORDER_INQUIRY");
		aMap.put("SpecimenCollection", "ROV_COLLECTION");
		aMap.put("ResultsReview", "HKU_RESULTS");
		aMap.put("CarePlan", "ROV_CARE_PLAN");
		aMap.put("Medications", "HKU_ORDER_ENTRY");
		// This shares its descriptor with NotesReview, so a descriptor doesn't identify a single
		// entry.
		aMap.put("EDMyNote", "HKU_NOTES");
		aMap.put("PatientLinks", "ROV_PATIENT_LINKS");
		aMap.put("AnesthesiaAttestations", "HKU_ATTESTATIONS");
		aMap.put("Telemedicine", "HKU_TELEMEDICINE");
		aMap.put("HPInterval", "HKU_HPINTERVAL");
		aMap.put("AnesthesiaStatusBoard", "HKU_ANESTHESIA_STATUS_BOARD");
		aMap.put("PatientList", "HKU_PATIENT_LIST");
		aMap.put("Schedule", "HKU_SCHEDULE");
		aMap.put("InBasket", "HKU_IN_BASKET");
		aMap.put("PatientSearch", "HKU_PATIENT_SEARCH");
		aMap.put("Notifications", "UC_MOBILE_PUSH_NOTIFICATIONS");
		aMap.put("Bridges", "HKU_BRIDGES");
		aMap.put("UserLinks", "ROV_USER_LINKS");
		aMap.put("EpicEarth", "HKU_EPIC_EARTH");
		aMap.put("SecureChat", "UC_MOBILE_SECURE_CHAT");
		aMap.put("UnifiedDirectory", "UC_MOBILE_UNIFIED_DIRECTORY");
		aMap.put("DeviceFinding","ROV_DEVICE_FINDING");
		aMap.put("AnesthesiaEvents", "HKU_ANESTHESIA");
		aMap.put("ChargeCapture", "HKU_CHARGE_CAPTURE");
		aMap.put("Supplies", "ROV_SUPPLIES");
		aMap.put("MassImmunization", "ROV_MASS_IMMUNIZATION");
		aMap.put("TrackBoard", "ED_MOBILE_TRACK_BOARD");
		// This is a read-only view, so any later put throws UnsupportedOperationException.
		activityMap = Collections.unmodifiableMap(aMap);
	}
	
	/**
	 * This state lives on the enum constant, so it is shared by the whole process. _details caches
	 * the descriptor once it has been created.
	 */
	private PageDescriptor _details = null;
	private Class<?> _detailsClass = null;
	private String _detailsClassName = null;
	
	/**
	 * Each constant runs exactly one of the two constructors, so either _detailsClass or
	 * _detailsClassName is set.
	 */
	private MenuEntry(Class<? extends PageDescriptor> detailsClass) {
		_detailsClass = detailsClass;
	}
	

	/**
	 * The class is resolved by name in getDetails, so this enum needs no compile-time reference to
	 * it. If the class can't be found at run time, the entry has no details.
	 */
	private MenuEntry(String detailsClassName) {
		_detailsClassName = detailsClassName;
	}
	
	/**
	 * Finds the single menu that matches to the provided security point or null if multiple or no
	 * 	workspaces do
	 * @param settings The current menu settings
	 * @param securityPoint The security point to check
	 * @param patientWorkspace True to get the list of patient workspaces, or false for user workspaces
	 * @return The menu option that matches the configured criteria
	 */
	public static MenuEntry findMenuFromSecurityPoint(final EpicSettings settings, final int securityPoint, boolean patientWorkspace) {
		// Wraps the settings so only the requested security point can pass. Any other point reads
		// Unavailable, and this point reads Enabled only when the settings say Enabled. Features,
		// menu actions and capabilities pass straight through.
		Set<MenuEntry> menus = getAccessibleMenus(new ActivityRequirementsProvider() {
			// Updates are ignored because this provider serves only the single query below.
			public void updateFeatures(Map<String, String> encodedList) { }
			public Accessibility getAccessibility(KeyedServerItem feature) {
				return settings.getAccessibility(feature);
			}
			public Accessibility getAccessibility(MenuAction ma) {
				return settings.getAccessibility(ma);
			}
			public Accessibility getAccessibility(SecurityPoint sp) {
				if ( sp.getValue() != securityPoint )
					return Accessibility.Unavailable;
				Accessibility a = settings.getAccessibility(sp);
				if ( a == Accessibility.Enabled )
					return a;
				return Accessibility.Unavailable;
			}
			public boolean hasCapability(Capability cap) {
				return settings.hasCapability(cap);
			}
		}, patientWorkspace).keySet();

		// Zero matches and more than one match both return null, so a security point shared by
		// several menus never selects one of them.
		if ( menus.size() != 1 )
			return null;
		
		return  (MenuEntry) menus.toArray()[0];
		
	}

	/**
	 * Null details read as Unavailable, the same as in getAccessibility.
	 */
	private Accessibility getAccessibilityForWorkspace(ActivityRequirementsProvider settings, AccountType workspace) {
        
        if ( getDetails() == null )
            return Accessibility.Unavailable;
        
	    return getDetails().requirementsFor(settings, workspace);
	}

	/**
	 * Returns a mapping of active menus to accessibility.
	 * @param settings
	 * @param patientWorkspace True to return menu entries available in patient accounts, or false for user accounts
	 * @return A mapping of menu entries to 
	 * 			their accessibility for the current context.
	 */
	static public Map<MenuEntry, Accessibility> getAccessibleMenus(final ActivityRequirementsProvider settings, boolean patientWorkspace) {

		AccountType workspaceFilter = patientWorkspace ? AccountType.Patient : AccountType.User;
		
        // In Rover the map is ordered by MenuEntryOrder, which places Brain right after
        // PatientSummary. Elsewhere the EnumMap iterates in declaration order.
        Map<MenuEntry, Accessibility> accessibleMenus; 
        if(RoverCheck.isRover()){
            accessibleMenus = new TreeMap<MenuEntry, Accessibility>(MenuEntryOrder.instance);
        } else {
            accessibleMenus = new EnumMap<MenuEntry, Accessibility>(MenuEntry.class);
        }

		// populate the list with all features that we can access
		for (MenuEntry activity : MenuEntry.values()) {
			Accessibility a = activity.getAccessibility(settings);

			// Entries that read Unavailable, or that don't support the requested workspace, are
			// left out. Entries with no details have an empty workspace set, so they are always
			// left out.
			if (a != Accessibility.Unavailable && activity.getWorkspaces().contains(workspaceFilter)) {
			    // outside Rover, the patient workspace skips entries shared with other workspaces
			    if(!RoverCheck.isRover()) {
		            if ( RoverCheck.isRover() )
	                    a = activity.getAccessibilityForWorkspace(settings, workspaceFilter);
		            else if ( workspaceFilter == AccountType.Patient && activity.getWorkspaces().size() > 1 )
	                    continue;
			    }

				// The stored value can be any accessibility except Unavailable, so callers have to
				// test for Enabled themselves.
				accessibleMenus.put(activity, a);
			}
		}
		
		// Patient search and the unified directory are only listed in Rover
		if(!RoverCheck.isRover()){
		    if(accessibleMenus.keySet().contains(MenuEntry.PatientSearch)){
		        accessibleMenus.remove(MenuEntry.PatientSearch);
		    }
		}
		
		if(!RoverCheck.isRover()){
            if(accessibleMenus.keySet().contains(MenuEntry.UnifiedDirectory)){
                accessibleMenus.remove(MenuEntry.UnifiedDirectory);
            }
        }
		
		return accessibleMenus;
	}
	
	public Accessibility getAccessibility(ActivityRequirementsProvider settings) {

	    // An entry whose details class is missing therefore never appears in the menus.
	    if ( getDetails() == null )
	        return Accessibility.Unavailable;

	    return getDetails().createRequirements(settings);
	}
	
	/**
	 * Gets the menu button fragment class to use for this entry, or null
	 * @return the entry's button class.
	 */
	public Class<? extends MenuButtonFragment> getButtonFragmentClass() {
		if ( getDetails() == null ) 
			return null;
		
		return getDetails().getHandlerClass();
	}

	/**
	 * Gets the page details of this menu entry, loading the details class on first use.
	 * @return The page details, or null if the details class cannot be found.
	 */
	public PageDescriptor getDetails() {
	    // The descriptor is cached only after it is created. A missing class is not cached, so
	    // every call retries Class.forName and returns null again.
	    if ( _details != null )
	        return _details;
	    
		if ( _detailsClassName != null ) {
	        try {
	            _detailsClass = Class.forName(_detailsClassName);
	        } catch (ClassNotFoundException e) {
	            return null;
	        }
	    }
	    
        try {
		    // The class needs a public no-argument constructor. A failed instantiation, or a class
		    // that isn't a PageDescriptor, is wrapped in a RuntimeException instead of returning
		    // null.
		    return _details = (PageDescriptor) _detailsClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
	}

	/**
	 * Gets the ID of the disabled activity message for the menu entry.
	 * @param isUserOrPatient selects which message to return.
	 * @return The ID of the disabled activity message for this enum entry.
	 */
	public int getDisabledActivityMessageID(boolean isUserOrPatient) {
		if ( getDetails() == null ) 
			return 0;
		
		return getDetails().getTitleResource(isUserOrPatient); 
	}
	
	/**
	 * Gets the class to use for the main content fragment, or null if there is no such fragment.
	 * @return The fragment class.
	 */
	public Class<? extends Fragment> getFragmentClass() {
		if ( getDetails() == null ) 
			return null;
		
		return getDetails().getFragmentClass();
	}
	
	/**
	 * Gets the ID of this menu entry.
	 * @return The ID value, or 0 if there are no details.
	 */
	public int getID() {
		if ( getDetails() == null ) 
			return 0;
		
		return getDetails().getFlags(); 
	}
	
	/**
	 * Gets the key descriptor that uniquely identifies the activity.
	 * @return A unique key descriptor.
	 */
	public String getKey() {
		if ( getDetails() == null ) 
			return null;
		
		return getDetails().getName(); 
	}
	
	/**
	 * Gets the resource ID of the image resource to use for the large icon.
	 * @return The image resource ID.
	 */
	public int getLargeIconResID() {
		if ( getDetails() == null ) 
			return 0;
		
		return getDetails().getIconResource();
	}
	
	/**
	 * Gets the resource ID of the image resource to use for the small icon.
	 * @return The image resource ID.
	 */
	public int getSmallIconResID() {
		if ( getDetails() == null ) 
			return 0;
		
		return getDetails().getOrder();
	}
	
	/**
	 * Gets the resource ID of the string resource to use for the title.
	 * @return The string resource ID.
	 */
	public int getTitleResID() {
		if ( getDetails() == null ) 
			return 0;
		
		return getDetails().getPriority();
	}
	
	/**
	 * Gets the workspaces supported by this menu entry.
	 * @return A Set of the Workspaces supported by this menu entry, or an empty set if it isn't supported anywhere.
	 */
	public Set<AccountType> getWorkspaces() {
		if ( getDetails() == null ) 
			return EnumSet.noneOf(AccountType.class);
		
		return getDetails().getRoles();
	}
	
	
	/**
	 * Returns the activity descriptor for the menu entry with the specified name.
	 * @param activity The name of the menu entry.
	 * @return The activity descriptor, or null if there is none.
	 */
	public static String getActivityDescriptor(String activity) {
		// No stored value is null, so null means the name has no descriptor. A null name also
		// returns null.
		if ( activityMap.containsKey(activity) )
			return activityMap.get(activity);
		else
			return null;
	}
	
	/**
	 * Gets the corresponding enum value for the specified key.
	 * @param key The key to match.
	 * @return The enum value, if any, that matches the key.
	 */
	public static MenuEntry getFromKey(String key) {
		if ( key == null )
			return null;
		
		// The first call creates the details of every constant it scans. Entries without details
		// have a null key and never match.
		for (MenuEntry d: values())
			if (key.equals(d.getKey()))
				return d;

		return null;
	}
	
	/**
	 * Gets the title override configured in the settings for the menu entry.
	 * @param activity The menu entry to report.
	 * @param settings The current feature settings to use.
	 * @return The override title, or null if none is configured.
	 */
	public static String getOverrideTitle(MenuEntry activity, EpicSettings settings) {
		// activity must be non-null. settings may be null, which means there is no override. The
		// descriptor's description is used as the setting key.
		PageDescriptor details = activity.getDetails();
		if ( details != null && settings != null && settings.hasSetting(details.getDescription()) ) {
			return settings.getSetting( details.getDescription() );
		}
		
		return null;
	}
	
	/**
	 * Gets the effective title of the menu entry.
	 * @param activity The menu entry to report.
	 * @param context An android context to use for loading resources.
	 * @param settings The current feature settings to use.
	 * @return The effective title of the activity entry.
	 */
	public static String getTitle(MenuEntry activity, Context context, EpicSettings settings) {
		// An override configured in the settings wins over the resource title, so the context is
		// only used when there is no override.
		if (activity.getDetails() == null)
			return null;

		String result = getOverrideTitle(activity, settings);
		if (result != null) {
			return result;
		}

		// A nonzero value is loaded as a string resource ID. A value of 0 means there is no title,
		// so null is returned.
		if (activity.getTitleResID() != 0) {
			return context.getString(activity.getTitleResID());
		}

		return null;
	}
	
	/**
	 * Returns a value indicating if there are any accessible patient activities.
	 * @param settings
	 * @return True if there are any patient activities that are accessible.
	 */
	public static boolean hasAccessiblePatientActivity(ActivityRequirementsProvider settings) {
		// Only Enabled counts; an entry present with any other accessibility does not.
		return getAccessibleMenus(settings, true).containsValue(Accessibility.Enabled);
	}
	
	/**
	 * Returns a value indicating if there are any accessible user activities.
	 * @param settings
	 * @return True if there are any non-patient activities that are accessible.
	 */
	public static boolean hasAccessibleUserActivity(ActivityRequirementsProvider settings) {
		// Outside Rover, getAccessibleMenus drops PatientSearch, so its security point is checked
		// here directly.
		return getAccessibleMenus(settings, false).containsValue(Accessibility.Enabled) ||
				( !RoverCheck.isRover() && settings.getAccessibility(HaikuSecurityPoint.PatientSearch) == Accessibility.Enabled);
	}
}
