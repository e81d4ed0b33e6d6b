/*
 * Shows one image attachment of a chat message, zoomable, with a progress view until it is ready
 * and an error text if loading fails. The message and conversation come from the activity's intent
 * extras, and their IDs key a single-slot image cache shared beyond this fragment. When the cache
 * already holds the bytes they are decoded at once; otherwise a media-file command is sent and its
 * handler stores the returned bytes before decoding. The options menu opens the message-details
 * screen, and on return the fragment reloads the message from the conversation cache.
 */
package com.brivitra.clinical.securechat.messagedetails;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivitra.clinical.securechat.LayoutRes;
import com.brivitra.clinical.securechat.MenuIds;
import com.brivitra.clinical.securechat.SecureChatStrings;
import com.brivitra.clinical.securechat.ViewIds;
import com.brivitra.clinical.securechat.conversation.ConversationCache;
import com.brivitra.clinical.securechat.conversation.ConversationMessages;
import com.brivitra.clinical.securechat.services.Conversation;
import com.brivitra.clinical.securechat.services.Message;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.mediacapture.InteractiveImageView;
import com.brivitra.haiku.android.mediacapture.PreviewDecodeTask;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.communication.sharedcommand.GetMediaFile;

public class ImageMessageDetailsFragment extends HaikuFragment implements PreviewDecodeTask.PreviewCallback<String> {
    private RelativeLayout rootLayout;
    private View progressView;
    private InteractiveImageView imageView;
    private PreviewDecodeTask<String> imageLoadTask;
    private View messageContainer;
    private TextView messageText;
    private boolean commandFailed;
    private Message message;
    private Conversation conversation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(SecureChatStrings.image_title));
        setSubtitle("");

        setHasOptionsMenu(true);

        // Extras come from the activity's intent, not fragment arguments, so the message written
        // back there in onActivityResult is what a later onCreate reads.
        Bundle bundle = BundleUtils.getIntentExtras(getHaikuActivity(), getHaikuActivity().getIntent());

        if (bundle != null) {
            this.message = (Message) bundle.get("message");
            this.conversation = (Conversation) bundle.getSerializable("conversation");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(MenuIds.image_message_details, menu);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        rootLayout = (RelativeLayout) inflater.inflate(LayoutRes.image_message_details, container, false);
        progressView = rootLayout.findViewById(ViewIds.progress_view);
        imageView = (InteractiveImageView) rootLayout.findViewById(ViewIds.image_view);
        messageContainer = rootLayout.findViewById(ViewIds.message_container);
        messageText = (TextView) rootLayout.findViewById(ViewIds.message_text);
        // Zoom runs from fitted size up to four times; image and message start hidden so only the
        // progress view shows until a bitmap or an error arrives.
        imageView.setMinScale(1f);
        imageView.setMaxScale(4f);
        imageView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        messageContainer.setVisibility(View.GONE);
        setContentView(rootLayout);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.message_details) {

            Bundle launchArgs = BundleUtils.getIntentExtras(getHaikuActivity(), getHaikuActivity()
                    .getIntent());

            // Request code 7038 is matched in onActivityResult to refresh the message afterwards;
            // the launch extras are passed on so the details screen gets the same conversation,
            // user and patient.
            startActivityForResult(MessageDetailsActivity.createIntent(
                    getContext(),
                    (Conversation) launchArgs.getSerializable("conversation"),
                    (Message) launchArgs.getSerializable("message"),
                    launchArgs.getString("currentUser"),
                    launchArgs.getBoolean("isVoipDefined"),
                    (Patient) launchArgs.getSerializable("patient")),
                    7038);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back in onViewCreated to decide whether to fetch again; the field itself is not
        // restored from this bundle.
        outState.putBoolean("CommandFailed", commandFailed);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Use the cached image when present, otherwise fetch it unless a previous load is still valid
        if (getPreviewCache().hasData(this.conversation.getID(), message.getKey()) == true) {
            loadImage();
        } else if (savedInstanceState == null
                || imageView.getBackground() == null
                || savedInstanceState.getBoolean("CommandFailed", false) == true) {
            // Fetching happens on a fresh start, when the restored view has no background, or when
            // the last command failed; for example, a rotation after a failed download retries it.
            requestMedia();
        }

        super.onViewCreated(view, savedInstanceState);
        showContent();
    }

    /**
     * Returns false without sending anything when no message was passed in; otherwise clears the
     * failure flag and starts the command with this fragment receiving its events, so the handler
     * marked with the same command name gets the result.
     */
    private boolean requestMedia() {
        if (message == null) {
            return false;
        }

        commandFailed = false;

        Command<GetMediaFile.Request, GetMediaFile.Response> command =
                createMediaRequest(message.getMediaDcsID());
        command.beginExecuteWithEvents(this);

        return true;
    }

    /**
     * The parameter shadows the message field, so reassigning it below changes only the displayed
     * text, not the chat message.
     */
    private void showMessage(String message) {
        messageContainer.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);

        // The generic failure text goes first. For a command error this gives "<failure
        // text>\n<summary>\n<details>".
        message = getResources().getString(SecureChatStrings.image_load_failed) + "\n" + message;
        messageText.setText(message);
    }

    @SuppressWarnings("deprecation")
    private void showImage(Bitmap bitmap) {
        progressView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        messageContainer.setVisibility(View.GONE);
        imageView.setImageBitmap(bitmap);
    }

    @SuppressWarnings("deprecation")
    private void loadImage() {
        // Decodes the cached bytes for this conversation and message, sized to the screen width;
        // the task is kept so onDestroyView can cancel it.
        this.imageLoadTask = PreviewDecodeTask.createForScreenWidth(getPreviewCache().getData(this.conversation.getID(), message.getKey()),
                getResources().getDisplayMetrics(), 1.0, null, this);
        this.imageLoadTask.execute();
    }

    private SecureChatImagePreviewCache getPreviewCache() {
        // Looked up as a shared object, so a recreated fragment can reuse bytes stored by an
        // earlier instance without another download.
        return getEpicContext().sharedObject(SecureChatImagePreviewCache.class);
    }

    @Override
    public void onDestroyView() {
        if (this.imageLoadTask != null) {
            this.imageLoadTask.cancel(true);
            this.imageLoadTask = null;
        }
        super.onDestroyView();
    }

    @CommandName(name = "Epic.Mobile.MediaViewer.GetMediaFile")
    private void onCommandResponse_GetMediaFile(Command<GetMediaFile.Request, GetMediaFile.Response> command) {
        // A missing command or response and a command error both set the failure flag, so the next
        // recreation fetches again, and both show text in the error area instead of the image.
        if (command == null || command.getResponse() == null) {
            commandFailed = true;
            showMessage("The command resulted without a response.");
            return;

        } else if (command.hasError()) {
            commandFailed = true;
            showCommandError(command);
            return;
        }

        // The cache holds only one image, so it is cleared and then filled with this message's
        // bytes under the conversation ID and message key; loadImage reads them back. The key is
        // never null here, so null content would make setData throw.
        getPreviewCache().clear();
        getPreviewCache().setData(this.conversation.getID(), this.message.getKey(),
                command.getResponse().getContent());

        loadImage();
    }

    private Command<GetMediaFile.Request, GetMediaFile.Response> createMediaRequest(String mediaDcsId) {
        Command<GetMediaFile.Request, GetMediaFile.Response> cmd = new Command<GetMediaFile.Request,
                GetMediaFile.Response>(this.getEpicConnection(), "Epic.Mobile.MediaViewer.GetMediaFile",
                new GetMediaFile.Request(mediaDcsId), GetMediaFile.Response.class);
        // Connection errors are suppressed for this command; any error still reported on the
        // command is shown by the response handler.
        cmd.setOptions(CommandOption.SuppressConnectionErrors);
        return cmd;
    }

    /**
     * Both decode callbacks just show the bitmap they receive; the key and the exact-size flag are
     * not used.
     */
    @Override
    public void onPreviewDecoded(String key, Bitmap bitmap, boolean isExactSize) {
        showImage(bitmap);
    }

    @Override
    public void onPreviewPrepared(String key, Bitmap bitmap) {
        showImage(bitmap);
    }

    private void showCommandError(Command<GetMediaFile.Request, GetMediaFile.Response> command) {
        StringBuilder text = new StringBuilder();
        text.append(command.getError().getTitle()).append("\n").append(command.getError().getLocalizedMessage());
        showMessage(text.toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the details screen: pick up the latest version of the message
        if (requestCode == 7038 && getEpicContext() != null) {

            // Runs for any result code once request 7038 returns; nothing changes if the
            // conversation is no longer cached or the message key is not found.
            ConversationMessages model = getEpicContext().sharedObject(ConversationCache.class).
                    getConversationModel(this.conversation.getID());

            if (model == null) {
                return;
            }

            Message updatedMessage = model.findMessage(this.message.getKey());

            if (updatedMessage != null) {
                this.message = updatedMessage;
                // Writing the message back into the intent extras keeps a recreated fragment and
                // the next menu tap in line with the refreshed message.
                Bundle bundle = BundleUtils.getIntentExtras(getHaikuActivity(), getHaikuActivity().getIntent());
                bundle.putSerializable("message", message);
                BundleUtils.setIntentExtras(getHaikuActivity(), getHaikuActivity().getIntent(), bundle);
            }
        }
    }
}
