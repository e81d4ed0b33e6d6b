package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.Date;
import java.util.List;

///<summary>
///Represents the various settings that are configured for viewing or editing
///flowsheets</summary>
@Exposed(1)
@RecordClass(name = "Epic.Mobile.Flowsheets.Settings")
final class FlowsheetsSettings
{
    ///<summary>
    ///The category of unit used for temperature measurements</summary>
    public int TemperatureUnit;

    ///<summary>
    ///The category of units used to measure height and weight in flowsheets</summary>
    public int HeightWeightUnit;

    ///<summary>
    ///The category of units used to measure head circumference in flowsheets</summary>
    public int HeadCircumferenceUnit;

    ///<summary>
    ///A list of time intervals to limit the viewer to</summary>
    public List<FlowsheetsSettingsTimeInterval> TimeIntervals;

    ///<summary>
    ///The default flowsheet template ID for the task list</summary>
    public String DefaultTaskListFltID;

    ///<summary>
    ///The default flowsheet LDA template to use</summary>
    public String DefaultLdaFltID;

    ///<summary>
    ///The default flowsheet template ID to use for the mini flowsheets display</summary>
    public String DefaultMiniFlowsheetsFltID;

    ///<summary>
    ///A list of flowsheet templates available to the user</summary>
    public List<FlowsheetsSettingsTemplate> Templates;

    ///<summary>
    ///Whether data should always be pended</summary>
    public boolean ShouldAlwaysPendData;

    ///<summary>
    ///The display name for the patient's active encounter</summary>
    public String EncounterDisplayName;

    ///<summary>
    ///The timeline range start time</summary>
    public Date StartTimeLine;

    ///<summary>
    ///The timeline range end time</summary>
    public Date EndTimeLine;

    ///<summary>
    ///Whether or not columns can be created in the future</summary>
    public boolean CanCreateColumnsInFuture;

    ///<summary>
    ///Flag indicating if the flowsheet note documentation workflow is enabled</summary>
    public boolean FlowsheetNoteDocumentationEnabled;

    /**
     * Fields keep Java defaults until set. The unit categories start at 0, the boolean flags start
     * false, and TimeIntervals, Templates, the template IDs, the display name and both timeline
     * dates start null. Readers must handle null lists and dates rather than expect empty ones.
     */
    public FlowsheetsSettings() {}

}
