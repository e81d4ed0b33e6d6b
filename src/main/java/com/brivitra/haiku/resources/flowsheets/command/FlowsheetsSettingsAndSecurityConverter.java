/*
 * Turns a loaded settings-and-security reply into one combined entity. apply splits the reply into
 * its settings and security parts and maps each through a public static helper. The settings
 * mapping also converts unit codes, the template list and time intervals. It sets three capability
 * flags to true whatever the reply holds.
 */
package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.haiku.resources.flowsheets.FlowsheetsSecurityEntity;
import com.brivitra.haiku.resources.flowsheets.FlowsheetsSettingsAndSecurityEntity;
import com.brivitra.haiku.resources.flowsheets.FlowsheetsSettingsEntity;
import com.brivitra.haiku.resources.flowsheets.FltIdentifierEntity;
import com.brivitra.haiku.resources.flowsheets.TimeIntervalEntity;
import com.brivitra.haiku.resources.flowsheets.UnitFormat;
import com.brivitra.switchboard.support.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts between an internal response and the API response.
 */
public class FlowsheetsSettingsAndSecurityConverter
	implements Function<LoadFlowsheetsSettingsECFResponse, FlowsheetsSettingsAndSecurityEntity>
{
	/**
	 * The converter keeps no state, so one shared instance serves every conversion.
	 */
	public static final FlowsheetsSettingsAndSecurityConverter INSTANCE = new FlowsheetsSettingsAndSecurityConverter();

	public static FlowsheetsSecurityEntity toSecurityEntity(FlowsheetsSecurity s)
	{
		FlowsheetsSecurityEntity res = new FlowsheetsSecurityEntity();

		res.allowedAccess = s.AllowedAccess;
		res.canPendNotes = s.CanPendNotes;
		res.canSignNotes = s.CanSignNotes;
		// Notes can be created if the user may either pend or sign them. For example, pend false
		// and sign true gives true.
		res.canCreateNotes = s.CanPendNotes || s.CanSignNotes;
		res.canMarkSignificant = s.CanMarkSignificant;
		res.canEditOtherUsersData = s.CanEditOtherUsersData;
		res.canDataValidate = s.CanDataValidate;

		return res;
	}

	public static FlowsheetsSettingsEntity toSettingsEntity(FlowsheetsSettings s)
	{
		FlowsheetsSettingsEntity res = new FlowsheetsSettingsEntity();

		res.miniFLT = s.DefaultMiniFlowsheetsFltID;
		res.taskListFLT = s.DefaultTaskListFltID;
		res.forcePend = s.ShouldAlwaysPendData;
		res.canCreateColumnsInFuture = s.CanCreateColumnsInFuture;
		res.heightWeightUnit = UnitFormat.fromValue(s.HeightWeightUnit);
		res.temperatureUnit = UnitFormat.fromValue(s.TemperatureUnit);
		res.headCircumferenceUnit = UnitFormat.fromValue(s.HeadCircumferenceUnit);

		res.defaultLdaFltID = s.DefaultLdaFltID;

		List<FlowsheetsSettingsTemplate> templates = s.Templates;
		// A null template list leaves list unset (null) rather than empty. Otherwise order is
		// kept, and each template's display name becomes its abbreviation.
		if (templates != null)
		{
			FltIdentifierEntity[] conv = new FltIdentifierEntity[templates.size()];
			for (int i=0; i< s.Templates.size(); i++)
			{
				FlowsheetsSettingsTemplate s_t = s.Templates.get(i);
				FltIdentifierEntity r_t = new FltIdentifierEntity();
				r_t.abbreviation = s_t.DisplayName;
				r_t.id = s_t.FltID;
				r_t.isSimpleTemplate = s_t.IsSimpleTemplate;
				conv[i] = r_t;
			}
			res.list = conv;
		}

		res.startTimeLine = s.StartTimeLine;
		res.endTimeLine = s.EndTimeLine;
		res.encDisplayName = s.EncounterDisplayName;
		res.flowsheetNoteDocumentationEnabled = s.FlowsheetNoteDocumentationEnabled;

		res.isAvatarSupported = true; // Always true.
		res.isAddingLDAsSupported = true; // Always true.
		res.enableFileColumnButton = true; // Always true.

		// Null time intervals likewise leave timeIntervalEntityList unset. Otherwise the list is
		// presized and filled in reply order.
		if (s.TimeIntervals != null)
		{
			res.timeIntervalEntityList = new ArrayList<>(s.TimeIntervals.size());
			for(FlowsheetsSettingsTimeInterval x : s.TimeIntervals)
			{
				TimeIntervalEntity i = new TimeIntervalEntity();
				i.displayName = x.DisplayName;
				i.intervalSeconds = x.IntervalSeconds;
				i.isDefault = x.IsDefault;
				i.shortDisplayName = x.ShortDisplayName;
				res.timeIntervalEntityList.add(i);
			}
		}

		return res;
	}

	@Override
	public FlowsheetsSettingsAndSecurityEntity apply(LoadFlowsheetsSettingsECFResponse x)
	{
		// Both parts must be present, because the helpers read fields of x.Settings and x.Security
		// without null checks.
		FlowsheetsSettingsEntity setE = toSettingsEntity(x.Settings);
		FlowsheetsSecurityEntity secE = toSecurityEntity(x.Security);

		FlowsheetsSettingsAndSecurityEntity response = new FlowsheetsSettingsAndSecurityEntity();
		response.settingsEntity = setE;
		response.securityEntity = secE;

		return response;
	}
}
