/*
 * Enumerates the security points the server can grant, each paired with the integer code that
 * appears in the server's list of granted points. Two static sets classify the constants: a fixed
 * set of points usable offline, and NON_CONFIGURABLE, derived from the constants whose code is
 * null. The static block runs after every constant exists, so values() is complete when it scans
 * them.
 */
package com.brivitra.haiku.communication.model;

import com.brivitra.util.SecurityPoint;
import com.brivitra.util.ValueHolder;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public enum HaikuSecurityPoint implements SecurityPoint, ValueHolder<Integer>  {

	PatientList(1),
	Schedule(2),
	PatientSearch(3),
	Snapshot(4),
	Encounters(5),
	Results(6),
	CareTeam(7),
	EPrescribing(8),
	Dictation(9),
	InBasket(10),
	Trending(11),
	Prerelease(12),
	CoverflowSchedule(13),
	PhotoCapture(14),
	NotesReview(15),
	ChargeCapture(16),
	ResultsRelease(18),
	MediaManagerImportImage(19),
	CustomReports(20),
	PatientListEditing(21),
	CareEverywhereReports(22),
	MediaManagerImportVideo(23),
	EDTrackBoard(24),
	NotesEntry(25),
	SpeechToText(26),
	MAR(27),
	Flowsheets(33),
	/**
	 * Codes are neither sequential nor ordered; for example, 32 follows 33 here. Lookups must
	 * therefore go by value, never by ordinal.
	 */
	Worklist(32),
	Blood(35),
	OrderInquiry(36),
	Feedings(37),
	SpecimenCollection(39),
	PushNotifications(41),
	PrinterSelection(42),
	AnesthesiaStatusBoard(44),
	AnesthesiaAttestations(50),
	AnesthesiaEvents(52),
	Bridges(53),
	SecureChat(60),
	HPInterval(61),
	Telemedicine(62),
	ProfilePhoto(63),
	SecureChatAboutPatient(64),
	MediaViewer(68),
	OfflineMode(72),
	InitiatePtMessage(81),
	EDMyNote(82),
	TimeLog(83),
	CarePlan(84),
	ShiftSignInSignOut(85),
	AssignNfcTags(86),
	UnifiedDirectory(91),
	CreateAppointment(92),
	EditAppointment(93),
	DeviceFinding(94),
	SupplyDocumentation(95),
	Brain(98),
	SecureChatUrgentMessages(199),
	ToDoCarePlan(103),
	SecureChatSettingsForOthers(104),
	NonPatientAdmin(106),
	IPSignInOrOut(105),
	EditDemographics(121),
	MassImmunization(300),
	FindAppointments(1102),
	/**
	 * VoipDialer is the only constant with a null code. That places it in NON_CONFIGURABLE, so a
	 * parsed provider always grants it.
	 */
	VoipDialer(null)
	;
	
	/**
	 * isOfflineCapable consults this set, so a point left out of it is downgraded to Disabled by
	 * an offline wrapper.
	 */
	private static final Set<? extends SecurityPoint> OFFLINE_CAPABLE = EnumSet.of(
			Schedule,
			Flowsheets,
			NotesEntry,
			Prerelease,
			TimeLog,
			Snapshot,
			OfflineMode,
			AssignNfcTags,
			CarePlan,
			ToDoCarePlan,
			NonPatientAdmin
	);
	
	// Security points without a server value are always granted
	public static final Set<? extends SecurityPoint> NON_CONFIGURABLE;
	static {
		// The set is rebuilt from values() rather than listed by hand, so giving any new constant
		// a null code makes it non-configurable automatically.
		EnumSet<HaikuSecurityPoint> securityPoints = EnumSet.noneOf(HaikuSecurityPoint.class);
		for (HaikuSecurityPoint sp : HaikuSecurityPoint.values()) {
			if (sp.getValue() == null) {
				securityPoints.add(sp);
			}
		}
		// Wrapped as unmodifiable so callers cannot add to or remove from the shared set.
		NON_CONFIGURABLE = Collections.unmodifiableSet(securityPoints);
	};
	
	private HaikuSecurityPoint(Integer value) {
		_value = value;
	}
	
	@Override
	public boolean isOfflineCapable() {
		return OFFLINE_CAPABLE.contains(this);
	}
	
	@Override
	public Integer getValue() {
		return _value;
	}

    private final Integer _value;

}
