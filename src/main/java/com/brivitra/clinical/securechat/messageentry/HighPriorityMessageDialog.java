/*
 * Bottom sheet that lets the user pick a message priority and reports the choice to a
 * HighPriorityDialogHost. showHighPriorityDialog looks up an existing instance under a fixed tag
 * in the parent's child fragment manager, or creates one, and shows it only if it is not already
 * added. onCreateView gives each priority button its own click listener. It hides Important and
 * Urgent unless the capability cache allows them, and swaps in description text from that cache.
 * Whether the Normal button shows is held in showNormal, which is saved to and restored from the
 * instance-state bundle.
 */
package com.brivitra.clinical.securechat.messageentry;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.clinical.securechat.LayoutIds;
import com.brivitra.clinical.securechat.LayoutRes;
import com.brivitra.clinical.securechat.StyleIds;
import com.brivitra.clinical.securechat.ViewIds;
import com.brivitra.clinical.securechat.core.ChatFeaturesAndCapabilityCache;
import com.brivitra.clinical.securechat.services.MessagePriority;
import com.brivitra.haiku.android.infrastructure.fragments.BottomSheetFragment;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.util.StringUtilsKt;

import design.branding.themes.ColorCompat;

public class HighPriorityMessageDialog extends BottomSheetFragment<HighPriorityMessageDialog.HighPriorityDialogHost>
{
    public interface HighPriorityDialogHost
    {
        void onPrioritySelected(HighPriorityMessageDialog dialog, MessagePriority priority);

        void onHighPriorityDismissed(HighPriorityMessageDialog dialog);
    }

    /**
     * Returns the fragment already registered under the tag when there is one, so repeated calls
     * share one instance. Returns null only for a null startingPoint.
     */
    private static HighPriorityMessageDialog findOrCreateDialog(HaikuFragment startingPoint)
    {
        if(startingPoint == null)
            return null;

        String dialogTag = "high_priority_message_dialog";

        HighPriorityMessageDialog dialog = (HighPriorityMessageDialog)startingPoint.getChildFragmentManager().findFragmentByTag(dialogTag);

        if(dialog == null)
        {
            dialog = new HighPriorityMessageDialog();
        }

        // Makes the fragment display as a dialog rather than only supplying a view.
        dialog.setShowsDialog(true);

        return dialog;
    }

    private ImageView iconView;
    private View urgentButton;
    private View importantButton;
    private View normalButton;
    /**
     * Defaults to true. Set through setNormalButtonVisible, saved under "shownormal", and read
     * back in onCreate.
     */
    private boolean showNormal = true;

    private void setDialogListeners(Dialog dialog)
    {
        if(dialog == null)
            return;

        // Expands the bottom sheet each time the dialog is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialogInterface)
            {
                expandBottomSheet(dialog);
            }
        });

        // A cancel and a dismiss both report onHighPriorityDismissed. The host is null-checked
        // because getFragmentHost can return null.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialogInterface)
            {
                if(getFragmentHost() == null)
                    return;

                getFragmentHost().onHighPriorityDismissed(HighPriorityMessageDialog.this);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {
                if(getFragmentHost() == null)
                    return;

                getFragmentHost().onHighPriorityDismissed(HighPriorityMessageDialog.this);
            }
        });
    }


    /**
     * The priority is captured by the listener, so each button reports its own value. When the
     * host is null the click returns early and the sheet stays open; otherwise the sheet is
     * dismissed after the host is told.
     */
    private View.OnClickListener createPriorityClickListener(MessagePriority priority)
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(getFragmentHost() == null)
                    return;

                if(getFragmentHost() instanceof HighPriorityDialogHost)
                {
                    getFragmentHost().onPrioritySelected(HighPriorityMessageDialog.this, priority);
                }

                dismiss();
            }
        };
    }

    /**
     * Does nothing for a null parent or when the tagged instance is already added, so two quick
     * calls still show only one sheet.
     */
    public static void showHighPriorityDialog(HaikuFragment parent)
    {
        if(parent == null)
            return;

        HighPriorityMessageDialog dialog = HighPriorityMessageDialog.findOrCreateDialog(parent);

        if( dialog == null || dialog.isAdded())
            return;

        dialog.show(parent.getChildFragmentManager(), "high_priority_message_dialog");
    }

    /**
     * Returns before touching any view when no capability cache is available, leaving the layout's
     * default texts. An empty important text also keeps the default.
     */
    public void bindDescriptionTexts(View view)
    {
        if(ChatFeaturesAndCapabilityCache.getCache(getEpicSettings()) == null)
            return;

        String importantText = ChatFeaturesAndCapabilityCache.getCache(getEpicSettings()).getImportantDescriptionText();

        if(!StringUtilsKt.isEmptyString(importantText))
        {
            ((TextView)view.findViewById(ViewIds.importantDescription)).setText(importantText);
        }

        String urgentText = ChatFeaturesAndCapabilityCache.getCache(getEpicSettings()).getUrgentDescriptionText();
        if(!StringUtilsKt.isEmptyString(urgentText))
        {
            ((TextView)view.findViewById(ViewIds.urgentDescription)).setText(urgentText);

            // Custom urgent text takes the place of the default description, detail and note, so
            // all three are hidden together.
            view.findViewById(ViewIds.urgentDescription).setVisibility(View.VISIBLE);
            view.findViewById(ViewIds.urgentDefaultDescription).setVisibility(View.GONE);
            view.findViewById(ViewIds.urgentDefaultDetail).setVisibility(View.GONE);
            view.findViewById(ViewIds.urgentDefaultNote).setVisibility(View.GONE);
        }
    }

    /**
     * Updates the view at once when it exists, and always records the flag. A call made before
     * onCreateView therefore takes effect when the view is built.
     */
    public void setNormalButtonVisible(boolean visible)
    {
        if(normalButton != null)
        {
            if(visible)
            {
                normalButton.setVisibility(View.VISIBLE);
            }
            else
            {
                normalButton.setVisibility(View.GONE);
            }
        }

        showNormal = visible;
    }

    @Override
    public int getTheme()
    {
        return StyleIds.dialogTheme;
    }

    /**
     * Also tells the host when the fragment itself receives the cancel, after the base class has
     * handled it.
     */
    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);

        if(getFragmentHost() == null)
            return;

        getFragmentHost().onHighPriorityDismissed(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);

        if(getFragmentHost() == null)
            return;

        getFragmentHost().onHighPriorityDismissed(this);
    }

    /**
     * A fresh fragment keeps the field default of true. Saved state without the key yields false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set here in onCreate because the style has to be in place before onCreateDialog builds
        // the dialog.
        setStyle(STYLE_NORMAL, StyleIds.dialogStyle);

        if(savedInstanceState != null)
        {
            showNormal = savedInstanceState.getBoolean("shownormal", false);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Listeners are attached to each newly created dialog, so a recreated dialog gets them
        // again.
        setDialogListeners(dialog);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View dialog = inflater.inflate(LayoutRes.highPriorityDialog, container);

        iconView = dialog.findViewById(ViewIds.priorityIcon);

        // The icon is tinted only while a context is available.
        if(getContext() != null)
        {
            ColorCompat.tintDrawable(iconView.getDrawable(), getContext(), LayoutIds.tintColorAttr);
        }

        normalButton = dialog.findViewById(ViewIds.normalPriorityButton);
        normalButton.setOnClickListener(createPriorityClickListener(MessagePriority.Normal));
        // Applies the flag that was restored in onCreate or set before the view existed.
        setNormalButtonVisible(showNormal);

        ChatFeaturesAndCapabilityCache capabilities = ChatFeaturesAndCapabilityCache.getCache(getEpicSettings());

        importantButton = dialog.findViewById(ViewIds.importantPriorityButton);
        importantButton.setOnClickListener(createPriorityClickListener(MessagePriority.Important));

        // A null cache hides Important, and likewise Urgent below, so only Normal can remain.
        if(capabilities == null || !capabilities.canSendImportantMessages())
        {
            importantButton.setVisibility(View.GONE);
        }

        urgentButton = dialog.findViewById(ViewIds.urgentPriorityButton);
        urgentButton.setOnClickListener(createPriorityClickListener(MessagePriority.Urgent));

        if(capabilities == null || !capabilities.canSendUrgentMessages())
        {
            urgentButton.setVisibility(View.GONE);
        }

        // Runs last so that the description views are already inflated.
        bindDescriptionTexts(dialog);

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Pairs with the read in onCreate; both use the "shownormal" key.
        outState.putBoolean("shownormal", showNormal);
    }
}
