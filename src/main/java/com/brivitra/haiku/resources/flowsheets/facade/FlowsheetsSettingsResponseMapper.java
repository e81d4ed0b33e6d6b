/*
 * Turns the settings service reply into a combined settings and security entity by converting each
 * half on its own. The mapper holds no state, so the shared INSTANCE can be reused across calls.
 * Subclasses change only isAvatarSupported, whose result apply passes into toSettingsEntity. Two
 * service flags arrive in the opposite sense and are inverted during the conversion.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import com.brivitra.haiku.resources.flowsheets.FlowsheetsSecurityEntity;
import com.brivitra.haiku.resources.flowsheets.FlowsheetsSettingsAndSecurityEntity;
import com.brivitra.haiku.resources.flowsheets.FlowsheetsSettingsEntity;
import com.brivitra.haiku.resources.flowsheets.FltIdentifierEntity;
import com.brivitra.haiku.resources.flowsheets.TimeIntervalEntity;
import com.brivitra.haiku.resources.flowsheets.UnitFormat;
import com.brivitra.haiku.resources.flowsheets.WoundDocumentationStatus;
import com.brivitra.switchboard.support.Function;

import java.util.ArrayList;

public class FlowsheetsSettingsResponseMapper implements Function<LoadFlowsheetsSettingsResponse, FlowsheetsSettingsAndSecurityEntity>
{
	public static final FlowsheetsSettingsResponseMapper INSTANCE = new FlowsheetsSettingsResponseMapper();

	@Override
	public FlowsheetsSettingsAndSecurityEntity apply(LoadFlowsheetsSettingsResponse loadFlowsheetsSettingsResponse)
	{
		FlowsheetsSettingsEntity settingsEntity = toSettingsEntity(loadFlowsheetsSettingsResponse.Settings, isAvatarSupported());
		FlowsheetsSecurityEntity securityEntity = toSecurityEntity(loadFlowsheetsSettingsResponse.Security);

		FlowsheetsSettingsAndSecurityEntity entity = new FlowsheetsSettingsAndSecurityEntity();
		entity.settingsEntity = settingsEntity;
		entity.securityEntity = securityEntity;

		return entity;
	}

	/**
	 * Overridden to false by the no-avatar mapper. The value sets both the avatar flag and the
	 * LDA-adding flag.
	 */
	protected boolean isAvatarSupported()
	{
		return true;
	}

	public static FlowsheetsSecurityEntity toSecurityEntity(Security security)
	{
		FlowsheetsSecurityEntity entity = new FlowsheetsSecurityEntity();
		entity.allowedAccess = security.AllowedAccess;
		entity.canCreateNotes = security.CanCreateNotes;
		entity.canMarkSignificant = security.CanMarkSignificant;
		entity.canPendNotes = security.CanPendNotes;
		entity.canSignNotes = security.CanSignNotes;
		// Inverted: DisallowEditting true gives canEditOtherUsersData false.
		entity.canEditOtherUsersData = !security.DisallowEditting;
		entity.canDataValidate = security.CanDataValidate;

		return entity;
	}

	public static FlowsheetsSettingsEntity toSettingsEntity(Settings settings, boolean supportsAvatar)
	{
		FlowsheetsSettingsEntity entity = new FlowsheetsSettingsEntity();
		entity.empInternalID = settings.IntId;
		entity.miniFLT = settings.MiniFLT;
		entity.taskListFLT = settings.TaskListFLT;
		entity.forcePend = settings.ForcePend;
		// Inverted: FutureColumnCreation true gives canCreateColumnsInFuture false.
		entity.canCreateColumnsInFuture = !settings.FutureColumnCreation;
		entity.heightWeightUnit = UnitFormat.fromValue(settings.HeightWeightUnit);
		entity.temperatureUnit = UnitFormat.fromValue(settings.TemperatureUnit);
		entity.headCircumferenceUnit = UnitFormat.fromValue(settings.HeadCircumferenceUnit);
		entity.defaultLdaFltID = settings.DefaultLdaFltID;

		// The template list stays unset when the service sends none. Otherwise it is copied one
		// for one, in the same order.
		if(settings.List != null)
		{
			FltIdentifierEntity[] templates = new FltIdentifierEntity[settings.List.length];
			for(int i = 0; i < settings.List.length; i++)
			{
				FltIdentifier srcIdentifier = settings.List[i];
				FltIdentifierEntity currentIdentifier = new FltIdentifierEntity();
				currentIdentifier.abbreviation = srcIdentifier.Abbreviation;
				currentIdentifier.id = srcIdentifier.ID;
				currentIdentifier.isSimpleTemplate = srcIdentifier.IsSimpleTemplate;
				templates[i] = currentIdentifier;
			}

			entity.list = templates;
		}

		entity.startTimeLine = settings.StartTimeLine;
		entity.endTimeLine = settings.EndTimeLine;
		entity.encDisplayName = settings.EncDisplayName;
		// Note documentation is on only for the Enabled status; any other decoded status gives
		// false.
		entity.flowsheetNoteDocumentationEnabled = WoundDocumentationStatus.fromValue(settings.WoundDocumentationStatus) == WoundDocumentationStatus.Enabled;
		entity.isAvatarSupported = supportsAvatar;
		entity.isAddingLDAsSupported = supportsAvatar;
		// Always true, whatever the settings say.
		entity.enableFileColumnButton = true;

		// The list is sized from the source up front, and stays unset when the service sends no
		// intervals.
		if(settings.TimeIntervalList != null)
		{
			entity.timeIntervalEntityList = new ArrayList<TimeIntervalEntity>(settings.TimeIntervalList.size());

			for(TimeInterval timeInterval : settings.TimeIntervalList)
			{
				TimeIntervalEntity timeContextIntervalEntity = new TimeIntervalEntity();
				timeContextIntervalEntity.displayName = timeInterval.DisplayName;
				timeContextIntervalEntity.intervalSeconds = timeInterval.IntervalSeconds;
				timeContextIntervalEntity.isDefault = timeInterval.IsDefault;
				timeContextIntervalEntity.shortDisplayName = timeInterval.ShortDisplayName;
				entity.timeIntervalEntityList.add(timeContextIntervalEntity);
			}
		}

		return entity;
	}
}
