/*
 * Bottom sheet that lists message templates as tappable rows and reports the chosen one to a
 * MessageTemplateDialogHost. showTemplateDialog reuses the instance under a fixed tag or creates
 * one, always hands it the new list, and shows it only if it is not already added.
 * rebuildTemplateViews draws the list into templateContainer. It runs both when the list is set
 * and when the view is created, so either order produces the rows. The list is saved to and
 * restored from instance state as a serializable ArrayList.
 */
package com.brivitra.clinical.securechat.messageentry;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivitra.clinical.securechat.LayoutIds;
import com.brivitra.clinical.securechat.LayoutRes;
import com.brivitra.clinical.securechat.DrawableRes;
import com.brivitra.clinical.securechat.StyleIds;
import com.brivitra.clinical.securechat.ViewIds;
import com.brivitra.clinical.securechat.services.ChatMessageTemplate;
import com.brivitra.haiku.android.infrastructure.fragments.BottomSheetFragment;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;

import design.branding.themes.ColorCompat;

import java.util.ArrayList;

public class MessageTemplateDialog extends BottomSheetFragment<MessageTemplateDialog.MessageTemplateDialogHost>
{
    public interface MessageTemplateDialogHost
    {
        void onTemplateSelected(MessageTemplateDialog dialog, ChatMessageTemplate template);

        void onTemplateDialogDismissed(MessageTemplateDialog dialog);
    }

    /**
     * Returns the fragment already under the tag when present, so repeated calls share one
     * instance. Returns null only for a null startingPoint.
     */
    private static MessageTemplateDialog findOrCreateDialog(HaikuFragment startingPoint)
    {
        if(startingPoint == null)
            return null;

        String dialogTag = "message_template_dialog";

        MessageTemplateDialog dialog = (MessageTemplateDialog)startingPoint.getChildFragmentManager().findFragmentByTag(dialogTag);

        if(dialog == null)
        {
            dialog = new MessageTemplateDialog();
        }

        // Makes the fragment display as a dialog rather than only supplying a view.
        dialog.setShowsDialog(true);

        return dialog;
    }

    private LinearLayout templateContainer;
    /**
     * May be set before the view exists; in that case it is drawn once onCreateView assigns the
     * container.
     */
    private ArrayList<ChatMessageTemplate> templates;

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

        // A cancel and a dismiss both report onTemplateDialogDismissed, guarded against a null
        // host.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialogInterface)
            {
                if(getFragmentHost() == null)
                    return;

                getFragmentHost().onTemplateDialogDismissed(MessageTemplateDialog.this);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {
                if(getFragmentHost() == null)
                    return;

                getFragmentHost().onTemplateDialogDismissed(MessageTemplateDialog.this);
            }
        });
    }


    /**
     * Each row's listener captures its own template. A null host returns early without dismissing;
     * otherwise the host is told and the sheet is dismissed.
     */
    private View.OnClickListener createTemplateClickListener(ChatMessageTemplate template)
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(getFragmentHost() == null)
                    return;

                if(getFragmentHost() instanceof MessageTemplateDialogHost)
                {
                    getFragmentHost().onTemplateSelected(MessageTemplateDialog.this, template);
                }

                dismiss();
            }
        };
    }

    /**
     * Returns null for a null template or a failed inflation, so the caller skips that row. A
     * default priority that reports high priority gets its priority icon and caption color. Any
     * other priority, including null, gets the plain drawable tinted with the theme tint
     * attribute.
     */
    private View createTemplateView(ChatMessageTemplate template)
    {
        if(template == null)
            return null;

        View result = LayoutInflater.from(getContext()).inflate(LayoutRes.templateItem, null);

        if(result == null)
            return null;

        Context context = getContext();

        ImageView icon = result.findViewById(ViewIds.templateIcon);
        TextView caption = result.findViewById(ViewIds.templateCaption);
        TextView description = result.findViewById(ViewIds.templatePreview);

        Drawable drawable;

        if(template.getDefaultPriority() != null && template.getDefaultPriority().isHighPriority())
        {
            // copy is true, so this row receives its own drawable and the instance cached in
            // PriorityDrawables is not changed.
            drawable = PriorityDrawables.getPriorityDrawable(context, template.getDefaultPriority(), false, true);
            caption.setTextColor(PriorityDrawables.getPriorityColor(context, template.getDefaultPriority(), false));
        }
        else
        {
            drawable = context.getDrawable(DrawableRes.drawablePlain);
            drawable.setColorFilter(ColorCompat.resolveColor(context, LayoutIds.tintColorAttr), PorterDuff.Mode.SRC_ATOP);
        }

        icon.setImageDrawable(drawable);
        caption.setText(template.getCaption());
        description.setText(template.getPreview());

        return result;
    }

    /**
     * Ignores a null parent or a null list. The list is set before the isAdded check, so calling
     * again while the sheet is showing refreshes its rows instead of opening a second sheet.
     */
    public static void showTemplateDialog(HaikuFragment parent, ArrayList<ChatMessageTemplate> templates)
    {
        if(parent == null || templates == null)
            return;

        MessageTemplateDialog dialog = MessageTemplateDialog.findOrCreateDialog(parent);

        if( dialog == null)
            return;

        dialog.setTemplates(templates);

        if(dialog.isAdded())
            return;

        dialog.show(parent.getChildFragmentManager(), "message_template_dialog");
    }

    /**
     * Clears the container before adding, so repeated calls never duplicate rows. Does nothing
     * until the container exists. Rows that cannot be built are skipped: a list of three with one
     * null entry shows two rows.
     */
    private void rebuildTemplateViews()
    {
        if(templateContainer == null)
            return;

        templateContainer.removeAllViews();

        if(templates != null)
        {
            for(ChatMessageTemplate template: templates)
            {
                View view = createTemplateView(template);
                if(view == null)
                    continue;

                view.setOnClickListener(createTemplateClickListener(template));
                templateContainer.addView(view);
            }
        }
    }

    public void setTemplates(ArrayList<ChatMessageTemplate> templates)
    {
        this.templates = templates;

        rebuildTemplateViews();
    }

    @Override
    public int getTheme()
    {
        return StyleIds.dialogTheme;
    }

    /**
     * Tells the host after the base class handles the cancel.
     */
    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);

        if(getFragmentHost() == null)
            return;

        getFragmentHost().onTemplateDialogDismissed(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);

        if(getFragmentHost() == null)
            return;

        getFragmentHost().onTemplateDialogDismissed(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, StyleIds.dialogStyle);

        if(savedInstanceState != null)
        {
            // The unchecked cast relies on onSaveInstanceState storing an ArrayList of templates
            // under this key. Without the key, templates keeps whatever the field already holds.
            if(savedInstanceState.containsKey("message_templates_key"))
                templates = (ArrayList<ChatMessageTemplate>)savedInstanceState.getSerializable("message_templates_key");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        setDialogListeners(dialog);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The root of the template layout must be a ConstraintLayout, or this cast throws.
        ConstraintLayout dialog = (ConstraintLayout)inflater.inflate(LayoutRes.templateDialog, container);

        templateContainer = dialog.findViewById(ViewIds.templateList);

        // Draws any list that was set or restored before the view existed.
        rebuildTemplateViews();

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // A null list is not saved, so after restore the sheet shows no rows until setTemplates is
        // called.
        if(templates != null)
        {
            outState.putSerializable("message_templates_key", templates);
        }
    }
}
