package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.List;

///<summary>
///Represents an LDA</summary>
@Exposed(1)
@RecordClass(name = "Epic.Mobile.Flowsheets.LDAObject")
final class LDAObject
{
    ///<summary>
    ///The LDA ID</summary>
    public String LdaID;

    ///<summary>
    ///The LDA row ID</summary>
    public String LdaRowID;

    ///<summary>
    ///The LDA vel ID</summary>
    public String VelID;

    ///<summary>
    ///The template ID for this LDA</summary>
    public String TemplateID;

    ///<summary>
    ///The LDA flowsheet ID</summary>
    public String LdaFloID;

    ///<summary>
    ///The LDA's category</summary>
    public int IconType;

    ///<summary>
    ///The LDA's properties</summary>
    public String Properties;

    ///<summary>
    ///The display name of the LDA</summary>
    public String Name;

    ///<summary>
    ///The assessment row IDs of the LDA</summary>
    public String[] AssessmentRows;

    ///<summary>
    ///The auto-completion delay of the LDA</summary>
    public String AutoCompletionDelay;

    ///<summary>
    ///The location data for this LDA</summary>
    public AvatarLocation Location;

    ///<summary>
    ///The list of therapies on the LDA</summary>
    public List<TherapyLinkInfo> ActiveTherapies;

    ///<summary>
    ///The list of therapy applications on the LDA</summary>
    public List<TherapyLinkInfo> ActiveTherapyApplications;

    ///<summary>
    ///Whether or not the LDA allows capturing note properties</summary>
    public boolean NoteCaptureEnabled;

    ///<summary>
    ///Whether or not the LDA has an assessment defined to it</summary>
    public boolean HasAssessmentRows;

    ///<summary>
    ///True if the LDA has one or more properties groups defined for it.</summary>
    public boolean HasPropertiesGroup;

}
