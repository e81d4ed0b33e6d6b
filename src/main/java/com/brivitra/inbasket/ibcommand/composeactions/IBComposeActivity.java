package com.brivitra.inbasket.ibcommand.composeactions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.IBPatient;

/**
 * Handles showing the new compose fragment.
 */
public class IBComposeActivity extends HaikuActivity
{
    /**
     * Creates the arguments for a compose intent.
     *
     * @param command     The command to use to initialize the details.
     * @param messageType Type of message being composed.
     * @param messageID   Id of the message being replied to or null.
     * @param membership  Membership of the message being replied to or null.
     * @param patient     The patient the message is about or null.
     * @param context     The context for this request.
     */
    public static Intent createComposeIntent(Context context,
                                             IBCommand command,
                                             String messageType,
                                             String messageID,
                                             String membership,
                                             IBPatient patient)
    {
        // The keys used here must match the ones onCreateHook reads back: "ibCommand",
        // "messageType", "messageID", "membership" and "patient". Extras are written through
        // BundleUtils, so they must also be read through BundleUtils.getIntentExtras.
        Intent retValue = new Intent(context, IBComposeActivity.class);

        Bundle args = new Bundle();
        args.putSerializable("ibCommand", command);
        args.putString("messageType", messageType);
        args.putString("membership", membership);
        args.putString("messageID", messageID);
        args.putSerializable("patient", patient);
        BundleUtils.setIntentExtras(context, retValue, args);

        return retValue;
    }

    /**
     * Creates the new intent for a compose activity of a specific message type.
     *
     * @param messageType Type of message being composed.
     * @param context     The context for this request.
     */
    public static Intent createMessageTypeIntent(Context context, String messageType)
    {
        // A null command makes onCreateHook build the fragment from the message type alone.
        return createComposeIntent(context,
                                   null,
                                   messageType,
                                   null,
                                   null,
                                   null);
    }

    @Override
    protected void onCreateHook(Bundle savedInstanceState)
    {
        super.onCreateHook(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extras are read only on first creation. When the activity is recreated with saved
        // state, this block is skipped.
        if (savedInstanceState == null)
        {
            Bundle args = BundleUtils.getIntentExtras(this, getIntent());
            // Without extras there is nothing to compose, so the activity closes without showing a
            // fragment.
            if (args != null)
            {
                IBCommand command = (IBCommand) args.getSerializable("ibCommand");
                if (command == null)
                {
                    setContentFragmentWithTag(ComposeMessageFragment.class,
                       ComposeMessageFragment.createArgumentsForType(
                       args.getString("messageType")),
                       ComposeMessageFragment.class.getName());
                }
                else
                {
                    // Only the listed commands open the composer. Any other command throws instead
                    // of showing an empty composer.
                    switch (command.getEpicCommand())
                    {
                        case Reply:
                        case ReplyToAll:
                        case Forward:
                        case QuickNote:
                        case SendNewMessage:
                        {
                            setContentFragmentWithTag(ComposeMessageFragment.class,
                               ComposeMessageFragment.createArguments(
                               command,
                               args.getString("messageType"),
                               args.getString("messageID"),
                               args.getString("membership"),
                               (IBPatient) args.getSerializable("patient")),
                               ComposeMessageFragment.class.getName());
                        }
                        break;
                        case PtReminder:
                        {
                            // A patient reminder always uses message type "23", whatever type was
                            // put in the intent.
                            setContentFragmentWithTag(ComposeMessageFragment.class,
                               ComposeMessageFragment.createArguments(
                               command,
                               "23",
                               args.getString("messageID"),
                               args.getString("membership"),
                               (IBPatient) args.getSerializable("patient")),
                               ComposeMessageFragment.class.getName());
                        }
                        break;
                        default:
                            throw new UnsupportedOperationException("Invalid command for Composing a message" + command);
                    }
                }
            }
            else
            {
                finish();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                // The action bar's home arrow acts the same as the back button.
                onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
