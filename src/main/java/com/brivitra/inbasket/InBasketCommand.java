/*
 * Lists the In Basket commands, each tied to a string id. For each command it keeps a title string
 * resource, an icon and an optional save-to-chart icon, whether the command completes the message,
 * whether it requires or works with responsibility, and the capability that turns on the newer
 * command executor. Four constructors fill these fields with different defaults, so what an
 * entry's booleans mean depends on how many arguments it passes. getCommandByID turns an id into a
 * constant through a lazily built map and falls back to Unknown. usesLegacyCommandExecutor checks
 * the stored capability against a CapabilityProvider.
 */
package com.brivitra.inbasket;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.util.Capability;
import com.brivitra.util.CapabilityProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * All known In Basket commands.
 */
public enum InBasketCommand
{
    /**
     * A zero title or icon id is stored as given. Entries with a null capability, like this one,
     * always report the legacy executor.
     */
    SendNewMessage( "8", 0, false, null, DrawableRes.ic_command_new_message ),
    Reply( "102", StringIds.command_reply, false, HaikuCapability.IB_ACTIVITY_COMMAND_EXECUTION_2018, DrawableRes.ic_command_reply, DrawableRes.ic_command_reply_save_to_chart ),
    /**
     * Seven-argument form: requiresResponsibility false, worksWithResponsibility true,
     * isCompletingCommand false. Compare Done on the next line (false, false, true), which does
     * not work with responsibility.
     */
    ViewReport( "104", 0, false, true, false, HaikuCapability.BASE_2015, 0 ),
    Forward( "106", StringIds.command_forward, false, HaikuCapability.IB_ACTIVITY_COMMAND_EXECUTION_2018, DrawableRes.ic_command_forward, DrawableRes.ic_command_forward_save_to_chart ),
    Done( "107", StringIds.command_done, false, false, true, HaikuCapability.BASE_2015, 0 ),
    MarkUnread( "116", StringIds.command_mark_unread, false, HaikuCapability.BASE_2015, DrawableRes.ic_command_mark_unread ),
    ReplyToAll( "118", StringIds.command_reply_to_all, false, HaikuCapability.IB_ACTIVITY_COMMAND_EXECUTION_2018, DrawableRes.ic_command_reply_to_all, DrawableRes.ic_command_reply_to_all_save_to_chart ),
    ReplyToPatient( "130", StringIds.command_reply_to_patient, false, HaikuCapability.IB_ACTIVITY_COMMAND_EXECUTION_2016, DrawableRes.ic_command_reply ),
    DialPatient( "150", StringIds.command_dial_patient, false, HaikuCapability.IB_ACTIVITY_COMMAND_EXECUTION_2016, DrawableRes.ic_command_dial_patient ),
    ResultNote( "160", StringIds.command_result_note, false, HaikuCapability.IB_ACTIVITY_COMMAND_EXECUTION_2016, DrawableRes.ic_command_result_note ),
    PtReminder( "444", StringIds.command_pt_reminder, false, HaikuCapability.IB_ACTIVITY_COMMAND_EXECUTION_2018, DrawableRes.ic_command_new_message ),
    /**
     * ReviewResults and Complete both require and work with responsibility, and both complete the
     * message.
     */
    ReviewResults( "1009", StringIds.command_review_results, true, true, true, HaikuCapability.BASE_2015, 0 ),
    Complete( "1012", StringIds.command_complete, true, true, true, HaikuCapability.BASE_2015, 0 ),
    QuickNote( "2001", StringIds.command_quick_note, false, HaikuCapability.IB_ACTIVITY_COMMAND_EXECUTION_2016, DrawableRes.ic_command_quick_note ),
    ApproveRxReq( "2018", StringIds.command_approve_rx_req, false, HaikuCapability.IB_ACTIVITY_COMMAND_EXECUTION_2018, 0 ),
    RefuseRxReq( "2019", StringIds.command_refuse_rx_req, false, HaikuCapability.IB_ACTIVITY_COMMAND_EXECUTION_2018, 0 ),
    SignEncounter( "2045", StringIds.command_sign_encounter, false, HaikuCapability.IB_ACTIVITY_COMMAND_EXECUTION_2016, 0 ),
    EditRxReq( "2089", StringIds.command_edit_rx_req, false, HaikuCapability.IB_ACTIVITY_COMMAND_EXECUTION_2018, 0 ),
    ReleaseResults( "3215", StringIds.command_release_results, false, HaikuCapability.IB_ACTIVITY_COMMAND_EXECUTION_2016, DrawableRes.ic_command_release_results ),
    /**
     * Five-argument form: the boolean here is isCompletingCommand, not a responsibility flag, and
     * responsibility defaults to works true and requires false.
     */
    NoAction( "3240", StringIds.command_no_action, true, HaikuCapability.BASE_2015, 0 ),
    CalledPatient( "3241", StringIds.command_called_patient, true, HaikuCapability.BASE_2015, 0 ),
    CosignNote( "3460", 0, false, null, 0 ),
    HIMDefDecline( "3800", 0, true, HaikuCapability.IB_ACTIVITY_COMMAND_EXECUTION_2018, 0 ),
    HIMDefSignMultiSelect( "3809", StringIds.command_him_def_sign_multi_select, true, HaikuCapability.IB_ACTIVITY_COMMAND_EXECUTION_2018, 0 ),
    HIMDefSelect( "3820", StringIds.command_him_def_select, true, HaikuCapability.IB_ACTIVITY_COMMAND_EXECUTION_2018, 0 ),
    /**
     * Two-argument form: no title or icons, not completing, and works with responsibility without
     * requiring it.
     */
    ReferralTriageAccept( "8031", HaikuCapability.IB_REFERRALS ),
    ReferralTriageReject( "8032", HaikuCapability.IB_REFERRALS ),
    ReferralTriageDone( "8035", HaikuCapability.IB_REFERRALS ),
    Undefer( "8999", StringIds.command_undefer, false, HaikuCapability.BASE_2015, 0 ),
    Defer( "9000", StringIds.command_defer, false, HaikuCapability.BASE_2015, 0 ),
    FakeHIMDefSignMultiple( "10000", StringIds.command_him_def_select, true, null, 0 ),
    PutBack( "156", 0, false, HaikuCapability.IB_EVISIT_MESSAGE, 0 ),
    EVisitComplete( "3252", 0, false, HaikuCapability.IB_EVISIT_MESSAGE, 0 ),
    Take( "2155", 0, false, HaikuCapability.IB_VIDEO_VISIT_MESSAGE, 0 ),
    Video( "4050", 0, false, HaikuCapability.IB_VIDEO_VISIT_MESSAGE, DrawableRes.ic_command_video ),
    VideoAndTake( "4054", 0, false, HaikuCapability.IB_VIDEO_VISIT_MESSAGE, DrawableRes.ic_command_video_and_take ),
    NotifyPatient( "4051", 0, false, HaikuCapability.IB_VIDEO_VISIT_MESSAGE, 0 ),
    VideoVisitComplete( "3214", 0, true, HaikuCapability.IB_VIDEO_VISIT_MESSAGE, 0 ),
    TakeHaiku( "3155", 0, false, HaikuCapability.IB_VIDEO_VISIT_MESSAGE, 0 ),
    PutBackHaiku( "3156", 0, false, HaikuCapability.IB_VIDEO_VISIT_MESSAGE, 0 ),
    /**
     * getCommandByID returns this for any id not in the map. Its capability is null, so it always
     * uses the legacy executor.
     */
    Unknown( "0", 0, false, null, 0 );

    private final String _id;
    private final boolean _worksWithResponsibility;
    private final boolean _requiresResponsibility;
    private final boolean _isCompletingCommand;
    private final int _titleStringID;
    private final int _icon;
    private final int _saveToChartIcon;
    private final Capability _capabilityForUsingNewCommandExecutor;

    /**
     * Fills every field except the id and capability with defaults: title and both icons 0, not
     * completing, works with responsibility, does not require it.
     */
    InBasketCommand( String id,
                     Capability capabilityForUsingNewCommandExecutor )
    {
        _id = id;
        _titleStringID = 0;
        _isCompletingCommand = false;
        _worksWithResponsibility = true;
        _requiresResponsibility = false;
        _capabilityForUsingNewCommandExecutor = capabilityForUsingNewCommandExecutor;
        _icon = 0;
        _saveToChartIcon = 0;
    }

    /**
     * Passes saveToChartIcon 0 on to the six-argument form, so getIcon ignores the saveToChart
     * flag for these entries.
     */
    InBasketCommand( String id,
                     int titleStringID,
                     boolean isCompletingCommand,
                     Capability capabilityForUsingNewCommandExecutor,
                     int icon )
    {
        this( id, titleStringID, isCompletingCommand, capabilityForUsingNewCommandExecutor, icon, 0 );
    }

    /**
     * The only constructor that takes both responsibility flags from its arguments. The
     * save-to-chart icon is always 0 here.
     */
    InBasketCommand( String id,
                     int titleStringID,
                     boolean requiresResponsibility,
                     boolean worksWithResponsibility,
                     boolean isCompletingCommand,
                     Capability capabilityForUsingNewCommandExecutor,
                     int icon )
    {
        _id = id;
        _titleStringID = titleStringID;
        _requiresResponsibility = requiresResponsibility;
        _worksWithResponsibility = worksWithResponsibility;
        _isCompletingCommand = isCompletingCommand;
        _capabilityForUsingNewCommandExecutor = capabilityForUsingNewCommandExecutor;
        _icon = icon;
        _saveToChartIcon = 0;
    }

    /**
     * Responsibility is fixed at works true and requires false; only the completing flag, title,
     * icons and capability come from the arguments.
     */
    InBasketCommand( String id,
                     int titleStringID,
                     boolean isCompletingCommand,
                     Capability capabilityForUsingNewCommandExecutor,
                     int icon,
                     int saveToChartIcon )
    {
        _id = id;
        _titleStringID = titleStringID;
        _isCompletingCommand = isCompletingCommand;
        _worksWithResponsibility = true;
        _requiresResponsibility = false;
        _capabilityForUsingNewCommandExecutor = capabilityForUsingNewCommandExecutor;
        _icon = icon;
        _saveToChartIcon = saveToChartIcon;
    }

    /**
     * Volatile, so a thread that sees a non-null map also sees its entries, because the map is
     * fully filled before it is assigned.
     */
    private static volatile Map<String, InBasketCommand> _commandsByID;

    /**
     * Get the command that has the given id.
     *
     * @param id The id of the command.
     * @return The command.
     */
    public static InBasketCommand getCommandByID( String id )
    {
        InBasketCommand result = null;

        // Built on the first lookup. Concurrent first calls may each build a map with the same
        // content, and the last assignment stays.
        if( _commandsByID == null )
        {
            Map<String, InBasketCommand> commandsByID = new HashMap<>();
            for( InBasketCommand command : InBasketCommand.values() )
            {
                // Keys are the id strings, and every id in the list above is distinct, so no entry
                // replaces another.
                commandsByID.put( command.getID(), command );
            }
            _commandsByID = commandsByID;
        }

        // A null id finds no key here, so it also ends up as Unknown.
        result = _commandsByID.get( id );

        // Commands not in the list map to Unknown.
        if( result == null )
        {
            result = Unknown;
        }

        return result;
    }

    /**
     * Returns the {@code id} associated with the {@code command}.
     *
     * @return the {@code id} associated with the {@code command}.
     */
    public String getID()
    {
        return _id;
    }

    public int getIcon( boolean saveToChart )
    {
        // The save-to-chart icon is used only when requested and non-zero. Reply with saveToChart
        // true gives ic_command_reply_save_to_chart, while MarkUnread with saveToChart true falls
        // back to ic_command_mark_unread.
        return saveToChart && _saveToChartIcon != 0 ? _saveToChartIcon : _icon;
    }

    /**
     * gets the title string ID that should be displayed for a command
     *
     * @return the title string ID to display
     */
    public int getTitleStringID()
    {
        return _titleStringID;
    }

    /**
     * gets whether or not an InBasket command is a completing command
     *
     * @return true if this command is a completing command
     */
    public boolean isCompletingCommand()
    {
        return _isCompletingCommand;
    }

    /**
     * True only for ReviewResults and Complete, the two entries that pass true for this flag.
     */
    public boolean requiresResponsibility()
    {
        return _requiresResponsibility;
    }

    public boolean usesLegacyCommandExecutor( CapabilityProvider capabilityProvider )
    {
        // A null capability always means legacy, for example SendNewMessage, CosignNote and
        // Unknown. Otherwise legacy is used only when the provider lacks the capability; Reply is
        // legacy unless IB_ACTIVITY_COMMAND_EXECUTION_2018 is present.
        return _capabilityForUsingNewCommandExecutor == null || !capabilityProvider.hasCapability( _capabilityForUsingNewCommandExecutor );
    }

    /**
     * Only the seven-argument and default constructors set this, and among the entries only Done
     * has it false.
     */
    public boolean worksWithResponsibility()
    {
        return _worksWithResponsibility;
    }
}
