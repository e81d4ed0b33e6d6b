/*
 * Shows one image attachment with its comment, fetching the bytes from the server when the
 * Attachment carries none. Callers build arguments with newArguments, and onCreateSecure reads the
 * Attachment back. onViewCreated then either shows the stored bytes or calls loadMedia, and the
 * command result returns to processImageLoad. On success the bytes are saved onto the same
 * Attachment and showImage decodes and displays them. Failures go to showError or to the
 * ErrorListener found on attach, which is cleared on detach.
 */
package com.brivitra.inbasket.patientmedadvice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.command.FacadeCommand;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.util.BitmapUtils;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.ViewIds;

public class AttachmentViewerFragment extends HaikuFragment
{

    /**
     * Implemented by a host found through FragmentUtils.findCallback; it receives user-facing
     * error text for load and decode failures.
     */
    public interface ErrorListener
    {
        void onError(String errorMessage);
    }
    private Attachment attachment;
    private ImageView imageView;
    private TextView commentView;
    private ErrorListener listener;

    public AttachmentViewerFragment()
    {

    }

    /**
     * Returns null for a null attachment or one whose type is not a supported image, so callers
     * must check the result before using it as arguments.
     */
    public static Bundle newArguments(Attachment attachment)
    {
        if (attachment != null && attachment.isSupportedType())
        {
            Bundle args = new Bundle();
            args.putSerializable("Attachment", attachment);
            return args;
        }
        else
        {
            return null;
        }
    }

    @Override
    public final void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Resolved on every attach and set to null in onDetach, which is why every use checks for
        // null.
        listener = FragmentUtils.findCallback(this, ErrorListener.class);

    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState)
    {
        super.onCreateSecure(savedInstanceState);
        setTitle(StringIds.attachmentTitle);
        Bundle arguments = getSecureArguments();
        if (arguments == null)
        {
            return;
        }
        attachment = (Attachment)arguments.getSerializable("Attachment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        RelativeLayout layout = (RelativeLayout)inflater.inflate(LayoutIds2.attachmentViewer, container, false);
        imageView = (ImageView)layout.findViewById(ViewIds.attachmentImage);
        commentView = (TextView)layout.findViewById(ViewIds.attachmentComment);
        setContentView(layout);

        // The inflated layout goes to setContentView, and the view built by the base class is what
        // is returned to the framework.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onRefresh()
    {
        super.onRefresh();
        // A refresh always fetches from the server again, even when bytes are already held.
        loadMedia();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if (attachment != null && attachment.getImageData() != null)
        {
            showImage();
        }
        else
        {
            loadMedia();
        }
    }

    /**
     * Carries the same facade name as the command built in loadMedia.
     */
    @CommandName(name = Attachment.FACADE_NAME)
    public void processImageLoad(Command<Attachment.MediaRequest, Attachment.MediaResponse> command)
    {
        // A command error goes to showError; a response with no data counts as a load failure and
        // is reported through the listener.
        if (command.hasError())
        {
            showError(command.getError());
        }
        else if (command.getResponse() == null || command.getResponse().getData() == null)
        {
            if (listener != null)
            {
                listener.onError(getString(StringIds.attachmentLoadFailed));
            }
        }
        else
        {
            Attachment.MediaResponse response = command.getResponse();
            // Stores the bytes on the Attachment, so a later onViewCreated on this instance shows
            // them without another request.
            attachment.setImageData(response.getData());
            showImage();
        }
    }

    protected void showImage()
    {
        // Nothing is shown when the bytes are missing or the type is unsupported, so the progress
        // bar from loadMedia stays visible.
        if (attachment.getImageData() != null && attachment.isSupportedType())
        {
            final DisplayMetrics metrics = new DisplayMetrics();
            final WindowManager wm = (WindowManager)getHostActivity().getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);

            Bitmap bitmap = null;
            try
            {
                // Passes the default display's height and width in pixels as the decode bounds.
                bitmap = BitmapUtils.decodeOriented(attachment.getImageData(), metrics.heightPixels,
                        metrics.widthPixels);
            }
            catch (OutOfMemoryError e)
            {
                // An OutOfMemoryError during decoding is logged and reported as a decode error
                // instead of ending the app.
                Log.e(AttachmentViewerFragment.class.getSimpleName(),
                        "OOME while decoding displaying bitma " + e);
                if (listener != null)
                {
                    listener.onError(getString(StringIds.imageDecodeError));
                }
                return;
            }
            // A null result from decodeOriented is reported as a load failure, and the image view
            // stays as it was.
            if (bitmap == null)
            {
                if (listener != null)
                {
                    listener.onError(getString(StringIds.attachmentLoadFailed));
                }
                return;
            }
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
            commentView.setText(attachment.getComment());
            showContent();
        }
    }

    public void loadMedia()
    {
        showProgressBar();
        // Requests the media by the attachment's name, with empty flags.
        Attachment.MediaRequest request = new Attachment.MediaRequest(attachment.getName(),"");

        Command<Attachment.MediaRequest, Attachment.MediaResponse> imageLoadCommand =
                        new FacadeCommand<Attachment.MediaRequest, Attachment.MediaResponse>(
                        getEpicConnection(), Attachment.FACADE_NAME, request, Attachment.MediaResponse.class);

        imageLoadCommand.setOptions(CommandOption.SuppressConnectionErrors);
        // The fragment itself is the event target that receives the result.
        imageLoadCommand.beginExecuteWithEvents(this);
    }
}
