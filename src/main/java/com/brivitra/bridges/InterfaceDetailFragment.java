/*
 * Shows one interface of a monitor and lets the user start or stop its daemons. onCreateSecure
 * takes the serialized InterfaceObject and monitor id from the arguments, and onCreateView caches
 * the views. onStart binds the passed object. onResume, pull-to-refresh and the refresh menu item
 * send GetInterfaces for the monitor. The reply handler finds the entry with the same ID, rebinds
 * it and shows the content. The start and stop dialogs offer the comm daemon plus a daemon that
 * depends on direction, and send the choice as an asynchronous command. Replies arrive in the
 * handlers whose @CommandName matches the command name and are reported in a toast.
 */
package com.brivitra.bridges;

import com.brivitra.haiku.android.R;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivitra.android.TitleValue;
import com.brivitra.bridges.command.GetInterfaces;
import com.brivitra.bridges.command.StartInterface;
import com.brivitra.bridges.command.StopInterface;
import com.brivitra.bridges.model.InterfaceObject;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;

import java.util.Arrays;
import java.util.List;

public class InterfaceDetailFragment extends HaikuFragment {

    /**
     * Starts as the argument copy and is replaced by the matching entry of each GetInterfaces
     * reply. The dialogs, the action adapter and the title read it at use time, so they see the
     * latest reload.
     */
    private InterfaceObject interfaceObject;
    /**
     * Sent with every GetInterfaces request to choose which monitor's interfaces come back.
     */
    private String monitorId;
    /**
     * Fixed from the argument object's ID in onCreateSecure and used to pick this interface out of
     * each reload.
     */
    private String interfaceId;
    private TextView nameView, idView, commStatusView, timeSinceLastMessageView, filerStatusView,
            directionView, directionLabel;
    private ImageView commIcon, filerIcon;
    private Button stopButton, startButton;
    private TextView messageCountView, queuedMessageCountView, queuedEventCountView,
            waitingMessageCountView, monitorNameView;

    /**
     * Direction codes are ordinal strings compared with Direction.toString(). For example "1"
     * gives the outgoing label, "2" the incoming label, and "0", "" or anything else the other
     * label. direction must be non-null, because equals is called on it.
     */
    public String getDirectionText(String direction) {
        if (direction.equals(Direction.OUTGOING.toString())) {
            return getResources().getString(Strings.outgoingDirectionLabel);
        } else if (direction.equals(Direction.INCOMING.toString())) {
            return getResources().getString(Strings.incomingDirectionLabel);
        }

        Log.d("Bridges", "Unexpected direction!");

        return getResources().getString(Strings.otherDirectionLabel);
    }

    // Returns the text after "|STATUS|" in the first "|~|"-separated entry, or the input unchanged
    public static String extractStatus(String status) {
        // split takes a regular expression, so the pipes are escaped to match the literal "|~|"
        // separator.
        String[] statusPieces = status.split("\\|~\\|");

        // split can return an empty array, for example for the input "|~|" once trailing empty
        // strings are dropped. That case keeps the input unchanged. Worked example:
        // "A|STATUS|Running|~|B" splits into "A|STATUS|Running" and "B", and the first piece then
        // yields "Running".
        if (statusPieces.length > 0) {
            String[] statusPieces2 = statusPieces[0].split("\\|STATUS\\|");
            // Only the text between the first and second markers is kept; for example
            // "x|STATUS|a|STATUS|b" gives "a".
            if (statusPieces2.length > 1)
                status = statusPieces2[1];
        }

        return status;
    }

    /**
     * Gives the label for the second dialog entry. It must stay paired with getDaemonForDirection
     * so that the label at index 1 matches the daemon that is actually sent.
     */
    public String getDirectionAction(String direction) {
        if (direction.equals(Direction.OUTGOING.toString())) {
            return getResources().getString(Strings.eventDaemonOption);
        } else if (direction.equals(Direction.INCOMING.toString())) {
            return getResources().getString(Strings.filerDaemonOption);
        }

        Log.d("Bridges", "Unexpected direction!");

        return getResources().getString(Strings.otherDaemonOption);
    }

    /**
     * Status text is matched against the app's localized resource strings, so a status only gets a
     * specific icon when it equals that text exactly. Stopping, pending and starting all share the
     * busy icon. Null gets the default icon, and any other text logs and also gets the default.
     * The method is static so that InterfaceListAdapter can reuse it with its own Context.
     */
    public static int getStatusIcon(Context context, String status) {
        if (status == null) {
            return Icons.statusDefault;
        }

        if (status.equals(context.getResources().getString(Strings.statusRunning))) {
            return Icons.statusRunning;
        } else if (status.equals(context.getResources().getString(Strings.statusStopped))) {
            return Icons.statusStopped;
        } else if (status.equals(context.getResources().getString(Strings.statusError))) {
            return Icons.statusError;
        } else if (status.equals(context.getResources().getString(Strings.statusStopping)) ||
                status.equals(context.getResources().getString(Strings.statusPending)) ||
                status.equals(context.getResources().getString(Strings.statusStarting))) {
            return Icons.statusBusy;
        }

        Log.d("Bridges", "Error: Unexpected interface status.");

        return Icons.statusDefault;
    }

    public InterfaceObject getInterfaceObject() {
        return interfaceObject;
    }

    public void setInterfaceObject(InterfaceObject interfaceObject) {
        this.interfaceObject = interfaceObject;
    }

    public void setInterfaceId(String id) {
        this.interfaceId = id;
    }

    public void setMonitorId(String id) {
        this.monitorId = id;
    }

    /**
     * Needs the view fields assigned by onCreateView first. Empty text fields show a no-value or
     * not-available placeholder, and empty counts show "0".
     */
    public void bindInterface(InterfaceObject item) {
        if (StringUtilsKt.isEmptyString(item.getName())) {
            nameView.setText(Strings.noValue);
        } else {
            nameView.setText(item.getName());
        }

        if (StringUtilsKt.isEmptyString(item.getID())) {
            idView.setText(Strings.noValue);
        } else {
            idView.setText(item.getID());
        }

        if (StringUtilsKt.isEmptyString(item.getCommStatus())) {
            commStatusView.setText(Strings.noValue);
        } else {
            commStatusView.setText(item.getCommStatus());
        }

        if (StringUtilsKt.isEmptyString(item.getFilerStatus())) {
            filerStatusView.setText(Strings.noValue);
        } else {
            filerStatusView.setText(item.getFilerStatus());

        }

        if (StringUtilsKt.isEmptyString(item.getDirection())) {
            directionView.setText(Strings.notAvailable);
        } else {
            // A non-empty direction other than "1" or "2", such as "0", sets neither branch, so
            // directionView keeps whatever text it showed before.
            if (item.getDirection().equals(Direction.OUTGOING.toString())) {
                directionView.setText(Strings.directionOutgoing);
            } else if (item.getDirection().equals(Direction.INCOMING.toString())) {
                directionView.setText(Strings.directionIncoming);
            }
        }

        // This runs even when the direction is empty; "" falls through to the other-direction
        // label.
        directionLabel.setText(getDirectionText(item.getDirection()));

        // The name comes from the application's configured current environment, not from the
        // interface object.
        monitorNameView.setText(((HaikuApplication) getHostActivity().getApplication()).getConfiguration().resolveCurrentEnvironment().getName());

        // Both icons go through the same text-to-icon matching as the list rows, so the detail and
        // list views stay consistent.
        commIcon.setImageResource(getStatusIcon(getHostActivity(), item.getCommStatus()));
        filerIcon.setImageResource(getStatusIcon(getHostActivity(), item.getFilerStatus()));

        if (StringUtilsKt.isEmptyString(item.getQueuedMessageCount())) {
            queuedMessageCountView.setText("0");
        } else {
            queuedMessageCountView.setText(item.getQueuedMessageCount());
        }

        if (StringUtilsKt.isEmptyString(item.getQueuedEventCount())) {
            queuedEventCountView.setText("0");
        } else {
            queuedEventCountView.setText(item.getQueuedEventCount());
        }

        if (StringUtilsKt.isEmptyString(item.getWaitingMessageCount())) {
            waitingMessageCountView.setText("0");
        } else {
            waitingMessageCountView.setText(item.getWaitingMessageCount());
        }

        if (StringUtilsKt.isEmptyString(item.getMessageCount())) {
            messageCountView.setText("0");
        } else {
            messageCountView.setText(item.getMessageCount());
        }

        if (StringUtilsKt.isEmptyString(item.getTimeSinceLastMessage())) {
            timeSinceLastMessageView.setText(Strings.notAvailable);
        } else {
            // Trimmed because surrounding whitespace would otherwise be displayed as-is.
            timeSinceLastMessageView.setText(item.getTimeSinceLastMessage().trim());
        }
    }

    /**
     * Entry order fixes the dialog indices: 0 is the comm daemon and 1 is the direction-dependent
     * daemon. The switch statements in both dialogs rely on this order.
     */
    public ArrayAdapter<String> createActionAdapter() {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getHostActivity(), android.R.layout.select_dialog_item);

        arrayAdapter.add(getResources().getString(Strings.commDaemonOption));
        arrayAdapter.add(getDirectionAction(interfaceObject.getDirection()));

        return arrayAdapter;
    }

    /**
     * "1" maps to "event", "2" maps to "filer", and anything else logs and returns "". That empty
     * string is then set as the daemon on the request.
     */
    public String getDaemonForDirection(String direction) {
        if (direction.equals(Direction.OUTGOING.toString())) {
            return "event";
        } else if (direction.equals(Direction.INCOMING.toString())) {
            return "filer";
        }
        Log.d("Bridges", "Unexpected direction!");

        return "";
    }

    public enum Direction {
        /**
         * Declaration order fixes the codes: NONE is "0", OUTGOING is "1" and INCOMING is "2".
         * Reordering or inserting constants changes which server values match.
         */
        NONE, OUTGOING, INCOMING;

        // Directions are compared with the server's values as ordinal numbers
        @Override
        public String toString() {
            return Integer.toString(ordinal());
        }
    }

    public void showStartDialog() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getHostActivity());
        // Title and message are joined into the title because a dialog built with setAdapter shows
        // the list in place of a message body.
        dialogBuilder.setTitle(getResources().getString(Strings.startDialogTitle) + "\n" + getResources().getString(Strings.startDialogMessage));

        dialogBuilder.setAdapter(createActionAdapter(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                // The ID is read when the entry is clicked, so it reflects the most recent reload
                // rather than the value when the dialog opened.
                String[] args = {interfaceObject.getID()};
                StartInterface.Request commandRequest = new StartInterface.Request(args);

                switch (index) {
                    case 0:
                        startInterface(commandRequest, "comm");
                        break;
                    case 1:
                        startInterface(commandRequest, getDaemonForDirection(interfaceObject.getDirection()));
                        break;
                    default:
                        Log.d("Bridges", "Problem: Unexpected Index Value.");
                        break;
                }
            }
        });

        dialogBuilder.setNegativeButton(Strings.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is attached only to the negative button, so this check
                        // always passes; cancel then dismisses the dialog.
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            dialog.cancel();
                        }

                    }
                });

        final AlertDialog dialog = dialogBuilder.create();

        dialog.show();
    }

    public void showStopDialog() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getHostActivity());
        // Builds the same two-entry list as the start dialog, but sends StopInterface requests.
        dialogBuilder.setTitle(getResources().getString(Strings.stopDialogTitle) + "\n" + getResources().getString(Strings.stopDialogMessage));

        dialogBuilder.setAdapter(createActionAdapter(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                String[] args = {interfaceObject.getID()};
                StopInterface.Request commandRequest = new StopInterface.Request(args);

                switch (index) {
                    case 0:
                        stopInterface(commandRequest, "comm");
                        break;
                    case 1:
                        stopInterface(commandRequest, getDaemonForDirection(interfaceObject.getDirection()));
                        break;
                    default:
                        Log.d("Bridges", "Problem: Unexpected Index Value.");
                        break;
                }
            }
        });

        dialogBuilder.setNegativeButton(Strings.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            dialog.cancel();
                        }
                    }
                });

        final AlertDialog dialog = dialogBuilder.create();

        dialog.show();
    }

    public void startInterface(StartInterface.Request request, String daemonType) {
        // The daemon is written into the caller's request before the command is built, so the
        // request goes out carrying that daemon name.
        request.setDaemon(daemonType);

        // This command name matches the @CommandName on onInterfaceStarted, which links the reply
        // to that handler; the two strings must change together.
        Command<StartInterface.Request, StartInterface.Response> command = getEpicConnection().createCommand("Epic.EDI.Mobile.StartInterfaces", request, StartInterface.Response.class);

        command.beginExecuteWithEvents(this);
    }

    public void stopInterface(StopInterface.Request request, String daemonType) {
        request.setDaemon(daemonType);

        // This command name matches the @CommandName on onInterfaceStopped, which receives the
        // reply.
        Command<StopInterface.Request, StopInterface.Response> command = getEpicConnection().createCommand("Epic.EDI.Mobile.StopInterfaces", request, StopInterface.Response.class);

        command.beginExecuteWithEvents(this);
    }

    @CommandName(name = "Epic.EDI.Mobile.StartInterfaces")
    public void onInterfaceStarted(Command<StartInterface.Request, StartInterface.Response> command) {
        // On an error the message is shown and nothing else happens. A null response gets a
        // generic toast. Otherwise the server's log is shown, or the parsed status log when the
        // log is empty.
        if (command.hasError()) {
            showError(command.getError().getLocalizedMessage(), command.getError());
            return;
        }

        if (command.getResponse() == null) {
            Log.d("Bridges", "Problem: response is null");
            Toast.makeText(getHostActivity(), getString(Strings.responseError), Toast.LENGTH_LONG).show();
        } else {
            if (command.getResponse().getLog().length() == 0) {
                Toast.makeText(getHostActivity(), command.getResponse().getParsedStatusLog(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getHostActivity(), command.getResponse().getLog(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @CommandName(name = "Epic.EDI.Mobile.StopInterfaces")
    public void onInterfaceStopped(Command<StopInterface.Request, StopInterface.Response> command) {
        // Same reporting order as the start handler: error first, then a null response, then the
        // log or the parsed status log.
        if (command.hasError()) {
            showError(command.getError().getLocalizedMessage(), command.getError());
            return;
        }

        if (command.getResponse() == null) {
            Log.d("Bridges", "Problem: response is null");
            Toast.makeText(getHostActivity(), getString(Strings.responseError), Toast.LENGTH_LONG).show();
        } else {
            if (command.getResponse().getLog().length() == 0) {
                Toast.makeText(getHostActivity(), command.getResponse().getParsedStatusLog(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getHostActivity(), command.getResponse().getLog(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The buttons are already assigned here because onCreateView runs before
        // onActivityCreated.
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStopDialog();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStartDialog();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuResources.menu, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        Bundle arguments = getSecureArguments();
        // INTERFACE_OBJECT must be present, because its ID is read on the very next call to fix
        // interfaceId.
        setInterfaceObject((InterfaceObject) arguments.get("INTERFACE_OBJECT"));
        setMonitorId(arguments.getString("MONITOR_ID"));
        setInterfaceId(interfaceObject.getID());

        // The title is supplied lazily through TitleValue, so it follows the name of whichever
        // object the latest reload bound.
        setTitle(new TitleValue() {
            @Override
            public CharSequence getValue() {
                return getInterfaceObject().getName();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view lookup below fills a field that bindInterface and onActivityCreated use
        // later.
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(RowLayouts.emptyRowLayout, container, false);

        nameView = (TextView) view.findViewById(ItemIds.interfaceName);
        idView = (TextView) view.findViewById(ItemIds.interfaceId);
        directionView = (TextView) view.findViewById(ItemIds.direction);

        commStatusView = (TextView) view.findViewById(ItemIds.commStatus);
        filerStatusView = (TextView) view.findViewById(ItemIds.filerStatus);

        commIcon = (ImageView) view.findViewById(ItemIds.commIcon);
        filerIcon = (ImageView) view.findViewById(ItemIds.filerIcon);

        stopButton = (Button) view.findViewById(ItemIds.stopButton);
        startButton = (Button) view.findViewById(ItemIds.startButton);

        directionLabel = (TextView) view.findViewById(ItemIds.directionLabel);

        monitorNameView = (TextView) view.findViewById(ItemIds.monitorName);

        queuedMessageCountView = (TextView) view.findViewById(ItemIds.queuedMessageCount);
        queuedEventCountView = (TextView) view.findViewById(ItemIds.queuedEventCount);
        waitingMessageCountView = (TextView) view.findViewById(ItemIds.waitingMessageCount);
        messageCountView = (TextView) view.findViewById(ItemIds.messageCount);
        timeSinceLastMessageView = (TextView) view.findViewById(ItemIds.timeSinceLastMessage);

        return view;
    }

    @CommandName(name = "Epic.EDI.Mobile.GetInterfaces")
    public void onInterfacesLoaded(Command<GetInterfaces.Request, GetInterfaces.Response> command) {
        if (command.hasError()) {
            // On error the handler stops before looking at the response, so the current view keeps
            // its old data.
            showError(command.getError());
            return;
        }

        // A null reply, a null array or an empty array is only logged; the view and
        // interfaceObject stay as they were.
        if (command.getResponse() == null || command.getResponse().getInterfaces() == null ||
                command.getResponse().getInterfaces().length == 0) {
            Log.d("Bridges", "Warning: No interfaces in this monitor.");
            return;
        }

        List<InterfaceObject> interfaceList = Arrays.asList(command.getResponse().getInterfaces());

        // The loop does not stop at a match. If IDs repeat, each match is bound in turn and the
        // last one wins. If nothing matches, nothing is rebound and showContent is not called.
        for (InterfaceObject iObject : interfaceList) {
            if (iObject.getID().equals(interfaceId)) {
                setInterfaceObject(iObject);
                bindInterface(interfaceObject);

                showContent();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The refresh menu item triggers the same reload as pull-to-refresh and onResume.
        if (item.getItemId() == ItemIds.refresh) {
            loadInterfaces();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        loadInterfaces();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads every time the fragment returns to the foreground, so the statuses shown are
        // refreshed after navigation.
        loadInterfaces();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Binds the argument copy at start, so the screen has data before the first GetInterfaces
        // reply arrives.
        bindInterface(interfaceObject);
    }

    public void loadInterfaces() {
        GetInterfaces.Request request = new GetInterfaces.Request(monitorId);

        Command<GetInterfaces.Request, GetInterfaces.Response> command = getEpicConnection().createCommand("Epic.EDI.Mobile.GetInterfaces", request, GetInterfaces.Response.class);

        // The progress bar is shown before the command starts; the reply handler calls showContent
        // when it finds a match.
        showProgressBar();
        command.beginExecuteWithEvents(this);
    }
}
