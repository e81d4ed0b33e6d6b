/*
 * Fragment that previews an image waiting to be attached, under a title and subtitle taken from
 * its arguments. The image is either camera bytes decoded by a PreviewDecodeTask that calls back
 * into this fragment, or a document thumbnail read from a shared cache. buildArguments and
 * buildDocumentArguments produce the bundle that onCreateView reads. Its cancelBehavior value
 * decides whether the link below the image offers a take-photo action or a retake action. Until an
 * image arrives, setPlaceholderVisible(true) hides the content and shows the status view and dim
 * overlay; showThumbnail reverses this.
 */
package com.brivitra.clinical.securechat.messageentry;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivitra.android.TitleValue;
import com.brivitra.clinical.securechat.LayoutIds;
import com.brivitra.clinical.securechat.LayoutRes;
import com.brivitra.clinical.securechat.SecureChatStrings;
import com.brivitra.clinical.securechat.ViewIds;
import com.brivitra.clinical.securechat.core.views.ChatButton;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.mediacapture.CameraImageCache;
import com.brivitra.haiku.android.mediacapture.InteractiveImageView;
import com.brivitra.haiku.android.mediacapture.PreviewDecodeTask;
import com.brivitra.haiku.android.mediaviewer.DocumentThumbnailCache;
import com.brivitra.haiku.android.util.StringUtilsKt;

import design.branding.themes.ColorCompat;

/**
 * Shows a captured photo or document thumbnail with a confirm button and a take/retake link.
 * Actions reach the object returned by getActivity() only when it implements PhotoAttachmentDialogHost.
 */
public class PhotoAttachmentDialog extends HaikuFragment implements PreviewDecodeTask.PreviewCallback<String>
{
    /**
     * Any value other than Retake falls into the switch's default branch, which gives the
     * take-photo link that calls onCancel.
     */
    public enum PhotoAttachmentAction
    {
        Cancel,
        Retake
    }

    /**
     * Called on the activity only; a host that does not implement this receives no callbacks.
     */
    public interface PhotoAttachmentDialogHost
    {
        void onCancel();
        boolean isSubmitting();
        void onRetake();
        void onConfirm();
    }

    private InteractiveImageView imageView;
    private ChatButton actionButton;
    private TextView actionLinkView;
    private View imageContentView;
    private View dimmedOverlayView;
    private View imageStatusView;

    private PreviewDecodeTask<String> thumbnailTask;
    private PhotoAttachmentAction selectedAction;

    /**
     * Keys shared by buildArguments and onCreateView. Changing one side breaks the other.
     */
    private static String titleKey = "title";
    private static String subtitleKey = "subtitle";
    private static String buttonTitleKey = "buttonTitle";
    private static String cancelBehaviorKey = "cancelBehavior";

    /**
     * Reads from the DocumentThumbnailCache shared through getEpicSettings, so settings must be
     * available when this runs.
     */
    private Bitmap loadDocumentThumbnail(String docuemntID)
    {
        return getEpicSettings().sharedObject(DocumentThumbnailCache.class).getDocumentThumbnail(docuemntID);
    }

    /**
     * Needs the views bound in onCreateView.
     */
    private void showThumbnail(Bitmap bitmap)
    {
        imageView.setImageBitmap(bitmap);

        //This method shows the image and takes away the text and default background
        setPlaceholderVisible(false);
    }

    public static Bundle buildArguments(String title, String subtitle, String buttonTitle, PhotoAttachmentAction cancelBehavior)
    {
        Bundle args = new Bundle();

        args.putString(titleKey, title);
        args.putString(subtitleKey, subtitle);
        args.putString(buttonTitleKey, buttonTitle);
        args.putSerializable(cancelBehaviorKey, cancelBehavior);

        return args;
    }

    /**
     * Adds "documentid" to the base arguments. onCreateView shows that thumbnail when the id is
     * not blank.
     */
    public static Bundle buildDocumentArguments(String title, String subtitle, String buttonTitle, String documentID, PhotoAttachmentAction cancelBehavior)
    {
        Bundle args = buildArguments(title,subtitle,buttonTitle,cancelBehavior);
        args.putString("documentid", documentID);
        return args;
    }

    /**
     * Both callbacks ignore the key and the final flag and show whatever bitmap arrives, so a
     * later preview replaces an earlier one.
     */
    @Override
    public void onPreviewDecoded (String key, Bitmap bitmap, boolean isFinal)
    {
        showThumbnail(bitmap);
    }

    @Override
    public void onPreviewPrepared(String key, Bitmap bitmap)
    {
        showThumbnail(bitmap);
    }

    /**
     * Clears the bitmap and calls zoomAt with a factor of 1.0 anchored at 0,0.
     */
    public void resetImage()
    {
        imageView.setImageBitmap(null);
        imageView.zoomAt(1.0f, 0.0f, 0.0f);
    }

    /**
     * Content visibility is the inverse of the status and overlay views. true hides the content
     * and shows status and overlay; false does the opposite.
     */
    public void setPlaceholderVisible(boolean visible)
    {
        int visibility = visible?View.VISIBLE:View.GONE;

        imageContentView.setVisibility(visible?View.GONE:View.VISIBLE);

        imageStatusView.setVisibility(visibility);
        dimmedOverlayView.setVisibility(visibility);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(LayoutRes.photoAttachment, container, false);

        imageView = view.findViewById(ViewIds.attachmentImage);
        actionButton = view.findViewById(ViewIds.attachmentButton);
        actionLinkView = view.findViewById(ViewIds.attachmentLink);
        imageContentView = view.findViewById(ViewIds.attachmentContent);
        dimmedOverlayView = view.findViewById(ViewIds.attachmentOverlay);
        imageStatusView = view.findViewById(ViewIds.attachmentStatus);

        // A fresh view starts on the placeholder. On recreation the camera bytes stashed in
        // CameraImageCache are decoded again. If nothing is stashed, the views keep their layout
        // defaults.
        if(savedInstanceState == null)
        {
            setPlaceholderVisible(true);
        }
        else
        {
            if(getEpicSettings() != null)
            {
                byte[] cachedImage = getEpicSettings().sharedObject(CameraImageCache.class).getStashedImage();

                if(cachedImage != null)
                {
                    loadCapturedImage(cachedImage);
                }
            }
        }

        Bundle arguments = getArguments();

        if(arguments != null)
        {
            // Title, subtitle, button text and link behavior all come from the arguments built by
            // buildArguments.
            setTitle(new TitleValue.StringValue(arguments.getString(titleKey)));
            setSubtitle(new TitleValue.StringValue(arguments.getString(subtitleKey)));
            actionButton.setText(arguments.getString(buttonTitleKey));
            selectedAction = (PhotoAttachmentAction) arguments.getSerializable(cancelBehaviorKey);

            switch (selectedAction)
            {
                default:
                {
                    actionLinkView.setText(getResources().getString(SecureChatStrings.takePhotoText));

                    actionLinkView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            if(getActivity() instanceof PhotoAttachmentDialogHost)
                            {
                                ((PhotoAttachmentDialogHost)getActivity()).onCancel();
                            }
                        }
                    });

                    break;
                }
                case Retake:
                {
                    actionLinkView.setText(getResources().getString(SecureChatStrings.retakePhotoText));

                    actionLinkView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            if(getActivity() instanceof PhotoAttachmentDialogHost)
                            {
                                ((PhotoAttachmentDialogHost)getActivity()).onRetake();
                            }
                        }
                    });

                    break;
                }
            }

            String documentID = arguments.getString("documentid");

            // A non-blank id loads the thumbnail from the cache in this call and shows it
            // immediately, with no decode task.
            if(!StringUtilsKt.isBlankText(documentID, true))
            {
                Bitmap bitmap = loadDocumentThumbnail(documentID);
                showThumbnail(bitmap);
            }
        }

        // The button and link are styled on every view creation, whether or not arguments exist.
        actionButton.setButtonThemeColor(ChatButton.ButtonTheme.Accent);

        actionLinkView.setTextColor(ColorCompat.resolveColor(getContext(), LayoutIds.tintColorAttr));

        actionButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Only an activity implementing PhotoAttachmentDialogHost receives onConfirm; with
                // any other activity the tap does nothing.
                if(getActivity() instanceof PhotoAttachmentDialogHost)
                {
                    if(((PhotoAttachmentDialogHost)getActivity()).isSubmitting())
                    {
                        //Make sure nothing happens until the current operation finishes
                        return;
                    }

                    ((PhotoAttachmentDialogHost)getActivity()).onConfirm();
                }
            }
        });

        return view;
    }

    /**
     * Starts a decode sized to the screen width at scale 1.0, with this fragment as the callback.
     * The result reaches showThumbnail through onPreviewDecoded or onPreviewPrepared. Each call
     * replaces the reference held in thumbnailTask.
     */
    public void loadCapturedImage(byte[] imageData)
    {
        thumbnailTask = PreviewDecodeTask.createForScreenWidth(imageData, getResources().getDisplayMetrics(), 1.0, "" , this);
        thumbnailTask.execute();
    }
}
