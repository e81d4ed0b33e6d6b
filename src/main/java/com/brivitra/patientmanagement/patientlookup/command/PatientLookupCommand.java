/*
 * Runs one patient lookup over a connection by choosing, at construction, one of three child
 * commands and turning its reply into a PatientLookupModel. The private constructor picks a
 * multi-parameter search when that flag is set, a recent-patients request when the legacy path
 * gets no name, and a legacy name search otherwise. beginWork starts the chosen child with a
 * listener that hands the finished child to the matching handle method. Each handler either
 * forwards the child's error or wraps the converted patients in a PatientLookupResult, sets it as
 * the response and finishes. The two search handlers also write the next paging position into the
 * shared SearchCriteria. forceEndWork sets cancelled, which makes beginWork and all three handlers
 * return without acting.
 */
package com.brivitra.patientmanagement.patientlookup.command;

import android.content.Context;
import android.text.TextUtils;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;
import com.brivitra.communication.SyntheticCommand;
import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.infrastructure.PatientLabelHelper;
import com.brivitra.haiku.android.infrastructure.PhotoStatus;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.patientmanagement.StringIds;
import com.brivitra.patientmanagement.patientlookup.LookupLabels;
import com.brivitra.patientmanagement.patientlookup.Patient2;
import com.brivitra.patientmanagement.patientlookup.PatientLookupModel;
import com.brivitra.patientmanagement.patientlookup.source.PatientLookupSource;
import com.brivitra.patientmanagement.patientsearch.command.FindPatient;
import com.brivitra.patientmanagement.patientsearch.command.GetRecentPatients;

import app.command.FacadeCommand;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * The unchecked warnings come from the casts of the wildcard childCommand to each concrete Command
 * type in beginWork.
 */
@SuppressWarnings("unchecked")
public class PatientLookupCommand extends SyntheticCommand<PatientLookupModel> {

	/**
	 * Lets the caller decide how a Patient's sex category is built; when no resolver is given,
	 * PatientListItem builds one from the patient's own category and titles.
	 */
	public interface SexResolver
	{
		public GenericCategory resolveSex(Patient pat);
	}
	
	/**
	 * Holds a lookup's inputs plus its paging position, so that passing a result's criteria back
	 * to the public constructor asks for the next page on the same lookup path.
	 */
	public static class SearchCriteria implements Serializable {
		private final String name;
		private final String ssn;
		private final Calendar birthDate;
		private final GenericCategory sex;
		private final boolean multiParameter;
		/**
		 * An Integer on the multi-parameter path and a ResumeState on the legacy name path,
		 * because the constructor casts it to one or the other. It starts null, which means first
		 * page, and the handlers overwrite it after each response.
		 */
		private Serializable offset;
		
		private SearchCriteria(String name, String ssn, Calendar birthDate, GenericCategory sex, boolean multiParameter) {
			super();
			this.name = name;
			this.ssn = ssn;
			this.birthDate = birthDate;
			this.sex = sex;
			this.multiParameter = multiParameter;
		}
		
		
		
		
	}
	
	/**
	 * Paging token for the legacy name search: resumeId names the search and resumeInfo carries
	 * the continuation from the last response. An empty resumeInfo marks the first page.
	 */
	private static final class ResumeState implements Serializable
	{
		ResumeState() {
			// A new random id with empty info starts a fresh search.
			this(UUID.randomUUID().toString(), "");
		}

		ResumeState(String id, String info) {
			super();
			this.resumeId = id;
			this.resumeInfo = info;
		}

		final String resumeId;
		final String resumeInfo;
	}
	




	/**
	 * The response object handed to callers. getQuery returns the configured label, not the typed
	 * text. getCommandType returns the criteria used to fetch the next page. isEnabled reports
	 * whether more results remain.
	 */
	static final class PatientLookupResult implements PatientLookupModel, Serializable {
		final List<? extends Patient2> items;
		final SearchCriteria criteria;
		final boolean hasMoreResults;
		final String warningMessage;
		final String label;
		

		PatientLookupResult(ArrayList<? extends Patient2> items,
				SearchCriteria criteria, boolean hasMoreResults, String warningMessage, String label) {
			super();
			this.items = items;
			this.criteria = criteria;
			this.hasMoreResults = hasMoreResults;
			this.warningMessage = warningMessage;
			this.label = label;

		}


		@Override
		public List<? extends Patient2> getPatients2() {
			return this.items;
		}


		@Override
		public String getQuery() {
			return this.label;
		}


		@Override
		public SearchCriteria getCommandType() {
			return this.criteria;
		}


		@Override
		public boolean isEnabled() {
			return hasMoreResults;
		}


		@Override
		public String getWarningMessage() {
			return this.warningMessage;
		}

	}

	


	/**
	 * Adapts a Patient to Patient2, mostly by delegating getters; the age text and the sex
	 * category are worked out once, in the constructor.
	 */
	static final class PatientListItem implements Patient2, Serializable {
		final Patient patient;

		PatientListItem(SexResolver sexResolver, Patient pat, String query, LookupLabels config) {
			this.patient = pat;

			// A deceased patient shows the configured deceased text in place of an age.
			if(patient.isDeceased())
				ageText = config.deceasedAgeText;
			else
				ageText = pat.getAge();

			// Without a resolver, the category is built from the patient's sex category and its
			// short and long titles, chosen by the boolean flag.
			if(sexResolver != null)
				this.sex = sexResolver.resolveSex(pat);
			else
				this.sex = new GenericCategory(pat.getSexCat(), pat.getSexTitle(false), pat.getSexTitle(true));
		}

		@Override
		public String getAddress() {
			return this.patient.getAddress();
		}
		
		final String ageText;
		@Override
		public String getAgeText() {
			return this.ageText;
		}

		@Override
		public String getAttendingProviders() {
			return this.patient.getAttendingPhysician();
		}


		@Override
		public Date getDateOfBirth() {
			return this.patient.getDateOfBirth();
		}

		@Override
		public String getDateOfBirthText() {
			return this.patient.getDobString();
		}


		@Override
		public String getGenderIdentityAbbreviation(Context ctx) {
			return PatientLabelHelper.getGenderAbbreviation(ctx, this.patient);
		}


		@Override
		public String getID() {
			return this.patient.getID();
		}

		/**
		 * For example, "12A" with "ICU" gives "12A - ICU", one value alone is returned as is, and
		 * when both are empty the result is null.
		 */
		@Override
		public String getInpatientLocation() {
			String roomBed = this.patient.getRoomBed();
			String serviceUnit = this.patient.getServiceUnit();

			if((!TextUtils.isEmpty(roomBed)) && (!TextUtils.isEmpty(serviceUnit)))
				return roomBed + " - " + serviceUnit;
			else if(!TextUtils.isEmpty(roomBed))
				return roomBed;
			else if(!TextUtils.isEmpty(serviceUnit))
				return serviceUnit;
			else
				return null;
		}

		@Override
		public String getMRN() {
			return this.patient.getMrn();
		}

		@Override
		public String getName() {
			return this.patient.getName();
		}

		@Override
		public String getNationalIdentifierText() {
			return this.patient.getSSN();
		}

		@Override
		public String getPhone() {
			return this.patient.getHomePhone();
		}

		private GenericCategory sex;
		@Override
		public GenericCategory getSex() {
			return this.sex;
		}

		/**
		 * Builds the header as name plus "age sex", then lets PatientLabelHelper fill in the body
		 * of the same builder.
		 */
		@Override
		public TooltipStringBuilder getTooltip(Context ctx,
				LocaleFormatting locale) {
			String genderAbbreviation;
			if(TextUtils.isEmpty(getGenderIdentityAbbreviation(ctx)))
			{
				// When there is no gender identity abbreviation, the short sex title is looked up
				// from the value of the sex category.
				genderAbbreviation = ctx.getString(PatientFormatter.Sex.getSexFromValue(getSex().getValue()).getSexTitle(true));	
			}
			else
			{
				genderAbbreviation = getGenderIdentityAbbreviation(ctx);
			}

			String genderAge = null;
			// genderAge stays null only when both age and abbreviation are empty; trim drops the
			// padding left when one of them is blank.
			if(!TextUtils.isEmpty(getAgeText()) || !TextUtils.isEmpty(genderAbbreviation))
			{
				genderAge = ctx.getString(StringIds.ageSexFormat, getAgeText(), genderAbbreviation).trim();
			}

			String nameAgeGender;
			// With no age or gender text, the header is just the name and no format is applied.
			if(!TextUtils.isEmpty(genderAge))
			{
				nameAgeGender = String.format(PatientFormatter.PatientFormat.DEFAULT_PATIENT_FORMAT.stringFormat, getName(), genderAge);
			}
			else
			{
				nameAgeGender = getName();
			}

			TooltipStringBuilder bld = new TooltipStringBuilder(ctx);

			bld.prependHeader(nameAgeGender);

			PatientLabelHelper.populateTooltip(bld, ctx, this.patient, locale);

			return bld;

		}

		@Override
		public boolean hasPhoto() {
			return this.patient.getPhotoStatus() == PhotoStatus.HasPhoto;
		}

		@Override
		public boolean isAdmitted() {
			return this.patient.isAdmitted();
		}

		/**
		 * Always false for items built here.
		 */
		@Override
		public boolean isMyChartActive() {
			return false;
		}
		
	}

	/**
	 * Selects both which child command is built and which handler reads its response.
	 */
	enum LookupType {
		MULTI_PARAMETER_PATIENT_LOOKUP,
		LEGACY_RECENT_PATIENT_LOOKUP,
		LEGACY_PATIENT_LOOKUP;
	}

	final SearchCriteria criteria;
	/**
	 * True when the multi-parameter offset is 0, for the recent-patients list, or when the legacy
	 * resumeInfo is empty.
	 */
	final boolean firstPage;
	final LookupType lookupType;
	final LookupLabels config;
	/**
	 * Held as a wildcard; beginWork casts it by lookupType, so the two must always be set as a
	 * pair in the constructor.
	 */
	final Command<?, ?> childCommand;

	public PatientLookupCommand(Connection connection,
			LookupLabels config,
			String name, String ssn, Calendar birthDate, GenericCategory sex, 
			int count, PatientLookupSource context, SexResolver sexResolver) {
		// A new lookup starts with a null offset and takes the multi-parameter path only when the
		// connection reports that capability.
		this(connection, config, name, ssn, birthDate, sex, null, connection.hasCapability(HaikuCapability.MULTI_PARAMETER_PATIENT_LOOKUP), count, context, sexResolver);
	}

	public PatientLookupCommand(Connection connection,
			LookupLabels config,
			SearchCriteria criteria,
			int count, PatientLookupSource context, SexResolver sexResolver
			) {
		// Continuing from saved criteria reuses their offset and their multi-parameter flag, so a
		// later page stays on the path chosen for the first one.
		this(connection, config, criteria.name, criteria.ssn, criteria.birthDate, criteria.sex, criteria.offset, criteria.multiParameter, count, context, sexResolver);
	}







	private PatientLookupCommand(Connection connection, LookupLabels config, String name,
			String ssn, Calendar birthDate, GenericCategory sex, 
			Serializable offset, boolean multiParameter, int count, PatientLookupSource context, SexResolver sexResolver) {
		this.criteria = new SearchCriteria(name, ssn, birthDate, sex, multiParameter);
		setConnection(connection);
		this.config = config;

		if(multiParameter) {
			this.lookupType = LookupType.MULTI_PARAMETER_PATIENT_LOOKUP;

			Serializable offsetSafe;
			// For example, a null offset becomes 0, which also makes firstPage true.
			if(offset == null)
				offsetSafe = Integer.valueOf(0);
			else
				offsetSafe = offset;

			final PatientSearch.Request request = new PatientSearch.Request(name, ssn, birthDate, sex, count, (Integer)offsetSafe, context);
			this.childCommand = new Command<PatientSearch.Request, PatientSearch.Response>(connection, "Epic.Mobile.PatientLookup.PatientSearch", request, PatientSearch.Response.class);
			this.firstPage = ((Integer)offsetSafe).intValue() == 0;
		} else {
			// On the legacy path an empty or null name means the recent-patients list, which has
			// no paging.
			if(name == null || name.isEmpty()) {
				this.lookupType = LookupType.LEGACY_RECENT_PATIENT_LOOKUP;

				final GetRecentPatients.Request request = new GetRecentPatients.Request(connection.getConnectionContext());
				this.childCommand = new FacadeCommand<GetRecentPatients.Request, GetRecentPatients.Response>(connection, "urn:epicsystems-com:EpicOnHand.2010-01.Services.PatientManager.GetRecentPatients", request, GetRecentPatients.Response.class);
				this.firstPage = true;
			} else {
				this.lookupType = LookupType.LEGACY_PATIENT_LOOKUP;

				ResumeState resumeOld;
				// Here the offset must be a ResumeState; an Integer would fail the cast.
				if(offset != null)
					resumeOld = (ResumeState)offset;
				else
					resumeOld = new ResumeState();

				final FindPatient.Request request = new FindPatient.Request(connection.getConnectionContext(), name, resumeOld.resumeInfo, resumeOld.resumeId);
				this.childCommand = new FacadeCommand<FindPatient.Request, FindPatient.Response>(connection, "urn:epicsystems-com:EpicOnHand.2010-01.Services.PatientManager.FindPatient", request, FindPatient.Response.class);
				// A new ResumeState carries "", so a fresh search counts as the first page.
				this.firstPage = resumeOld.resumeInfo.isEmpty();
			}
		}
		
		this.sexResolver = sexResolver;
		// Applied to the child whichever of the three paths built it.
		this.childCommand.setOptions(CommandOption.SuppressConnectionErrors);
	}

	/**
	 * Makes one list item per patient, in the same order; an empty array gives an empty list.
	 */
	ArrayList<Patient2> convertPatients(Patient[] pats, String query) {
		final ArrayList<Patient2> rval = new ArrayList<Patient2>(pats.length);
		for(Patient pat: pats) {
			rval.add(new PatientListItem(sexResolver, pat, query, config));

		}

		return rval;
	}
	
	boolean cancelled = false;
	final SexResolver sexResolver;
	

	public boolean isFirstPage() {
		return this.firstPage;
	}

	@Override
	protected void beginWork() {
		// Returning here starts no child and never finishes the command.
		if(cancelled) return;
		switch(this.lookupType) {
		case MULTI_PARAMETER_PATIENT_LOOKUP:
			super.beginExecuteChildCommand((Command<PatientSearch.Request, PatientSearch.Response>)childCommand, new CommandListener<PatientSearch.Request, PatientSearch.Response>() {

				@Override
				public void commandDidFinish(
						CommandOwner owner,
						Command<? extends PatientSearch.Request, ? extends PatientSearch.Response> command) {
					handlePatientSearchResponse(command);	
				}

			});
			break;

		case LEGACY_RECENT_PATIENT_LOOKUP:
			super.beginExecuteChildCommand(
					(Command<GetRecentPatients.Request, GetRecentPatients.Response>)childCommand, 
					new CommandListener<GetRecentPatients.Request, GetRecentPatients.Response>() {

						@Override
						public void commandDidFinish(
								CommandOwner owner,
								Command<? extends GetRecentPatients.Request, ? extends GetRecentPatients.Response> command) {
							handleRecentPatientResponse(command);
						}

					});
			break;

		case LEGACY_PATIENT_LOOKUP:
			super.beginExecuteChildCommand(
					(Command<FindPatient.Request, FindPatient.Response>)childCommand, 
					new CommandListener<FindPatient.Request, FindPatient.Response>() {

						@Override
						public void commandDidFinish(
								CommandOwner owner,
								Command<? extends FindPatient.Request, ? extends FindPatient.Response> command) {
							handleLegacyPatientResponse(command);
						}

					});
			break;

		default:
			// Reached only if a LookupType constant is added without its own case.
			throw new IllegalArgumentException();
		}
	}

	void handleLegacyPatientResponse(Command<? extends FindPatient.Request, ? extends FindPatient.Response> command) {
		if(cancelled) return;
		if(command.getError() != null) {
			super.finishExecuteWithError(command.getError());
		} else {
			// Pairs the request's resume id with the new resume info from the response, so the
			// returned criteria fetch the following page.
			criteria.offset = new ResumeState(command.getRequest().getResumeID(), command.getResponse().getResumeInfo());

			PatientLookupResult result;
			result = new PatientLookupResult(
					convertPatients(command.getResponse().getPatients(), config.searchLabel), 
					criteria, 
					command.getResponse().hasMoreToLoad(), 
					command.getResponse().isEnrolAbort()?config.enrollAbortMessage:"",
							config.searchLabel);

			super.setResponse(result);
			// Finishes with a null error, which is the success path, only while the command is
			// still executing.
			if(isExecuting()) {
				super.finishExecuteWithError(null);
			}
		}
	}

	void handleRecentPatientResponse(Command<? extends GetRecentPatients.Request, ? extends GetRecentPatients.Response> command) {
		if(cancelled) return;
		if(command.getError() != null) {
			super.finishExecuteWithError(command.getError());
		} else {
			// The recent list has null criteria and no further results, so it cannot be paged.
			final PatientLookupResult result = new PatientLookupResult(
					convertPatients(command.getResponse().getPatients(), config.recentLabel), 
					null, false, "", config.recentLabel);
			super.setResponse(result);
			if(isExecuting()) {
				super.finishExecuteWithError(null);
			}
		}
	}
	
	void handlePatientSearchResponse(Command<? extends PatientSearch.Request, ? extends PatientSearch.Response> command) {
		if(cancelled) return;
		if(command.getError() != null) {
			super.finishExecuteWithError(command.getError());
		} else {
			// The offset from the response becomes the start of the next page.
			criteria.offset = Integer.valueOf(command.getResponse().getOffset());

			String query;
			// An empty search is labelled as the recent list, not as search results.
			if(command.getRequest().isEmptySearch())
				query = config.recentLabel;
			else
				query = config.searchLabel;

			PatientLookupResult result;
			result = new PatientLookupResult(
					command.getResponse().getSearchResults(), 
					criteria, 
					command.getResponse().hasDataRemaining(), 
					command.getResponse().getWarningMessage(), 
					query);
			super.setResponse(result);
			if(isExecuting()) {
				super.finishExecuteWithError(null);
			}
		}
	}

	

	@Override
	protected void forceEndWork() {
		// The flag is set before the child is cancelled, so a completion callback that still
		// arrives returns early in its handler.
		this.cancelled = true;
		Command.cancel(this.childCommand);
	}
	
	

}
