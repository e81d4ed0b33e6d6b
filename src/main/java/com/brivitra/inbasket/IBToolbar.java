/*
 * Horizontal command bar that shows as many commands as its measured width allows and sends the
 * rest to an overflow dialog. setCommandsWithDisabled stores the commands. layoutCommands then
 * sorts them by measured width into icon, text and overflow lists, and populateViews rebuilds the
 * child buttons from those lists. This runs at once if the toolbar has already been laid out, and
 * otherwise after the next global layout. Every tap, on a button or an overflow item, goes to the
 * one CommandListener. The icon variant depends on saveToChartEnabled.
 */
package com.brivitra.inbasket;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.brivitra.inbasket.model.IBCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class IBToolbar extends LinearLayout
{
    private boolean saveToChartEnabled;

    private CommandListener toolbarListener;

    /**
     * Commands in this set never become buttons, because layoutCommands always sends them to
     * overflow.
     */
    private Set<InBasketCommand> disabledCommands = EnumSet.noneOf(InBasketCommand.class);

    /**
     * True between onLayout and detachment. It tells setCommandsWithDisabled whether the width is
     * known yet.
     */
    private boolean laidOut;

    /**
     * All commands in caller order. The three lists below are rebuilt from it on every layout
     * pass.
     */
    private final ArrayList<IBCommand> commands = new ArrayList<>();
    private final ArrayList<IBCommand> overflowCommands = new ArrayList<>();

    /**
     * Text commands are stored newest first (see addCommand), while icon commands keep caller
     * order.
     */
    private final ArrayList<IBCommand> textCommands = new ArrayList<>();
    private final ArrayList<IBCommand> iconCommands = new ArrayList<>();

    private final LinearLayout iconContainer;
    private final LinearLayout textContainer;
    private final ImageButton overflowButton;
    private final TextView emptyText;

    public IBToolbar(final Context context, final AttributeSet attributeSet)
    {
        super(context, attributeSet);

        // Inflates the toolbar layout into this view so that the findViewById calls below can find
        // its children.
        inflate(context, LayoutIds2.ibToolbar, this);

        iconContainer = findViewById(ViewIds.toolbarIconContainer);
        textContainer = findViewById(ViewIds.toolbarTextContainer);
        overflowButton = findViewById(ViewIds.toolbarOverflowButton);
        emptyText = findViewById(ViewIds.toolbarEmptyText);

        setPadding(
                getResources().getDimensionPixelSize(DimenRes.toolbarPaddingLeft),
                0,
                getResources().getDimensionPixelSize(DimenRes.toolbarPaddingRight),
                0);
    }

    /**
     * Builds new buttons from the lists that layoutCommands filled, and discards the buttons that
     * were created there only for measuring. Each click lambda captures its own command.
     */
    private void populateViews()
    {
        iconContainer.removeAllViews();
        for (final IBCommand command : iconCommands)
        {
            final View iconButton = createIconButton(getContext(), command, saveToChartEnabled);

            iconButton.setOnClickListener(view -> this.onIconClicked(command, view));

            iconContainer.addView(iconButton);
        }

        textContainer.removeAllViews();
        // Reversed on a copy. addCommand inserts text commands at index 0, so this restores command
        // order: A then B is stored as [B, A] and shown as [A, B].
        final List<IBCommand> orderedTextCommands = new ArrayList<>(textCommands);
        Collections.reverse(orderedTextCommands);
        for (final IBCommand command : orderedTextCommands)
        {
            final View textButton = createTextButton(getContext(), command);

            textButton.setOnClickListener(view -> this.onTextClicked(command, view));

            textContainer.addView(textButton);
        }

        // With nothing in overflow the overflow button is hidden. Otherwise it stays visible from
        // layoutCommands, and only its click handler is bound here.
        if (overflowCommands.isEmpty())
        {
            overflowButton.setVisibility(View.GONE);
        }
        else
        {
            bindOverflowButton();
        }
    }

    /**
     * Puts a command that fits into the icon list or the text list, depending on whether it has an
     * icon.
     */
    private void addCommand(final IBCommand command)
    {
        if (hasIcon(command))
        {
            iconCommands.add(command);
        }
        else
        {
            textCommands.add(0, command);
        }
    }

    private void bindOverflowButton()
    {
        overflowButton.setOnClickListener(this::showOverflowMenu);
    }

    /**
     * Returns early while the measured width is 0 and keeps the lists from the last pass. A
     * command goes to overflow if it is disabled, if the width is exactly used up, or if its
     * button would not fit. The first command sent to overflow also reserves the overflow button's
     * width. Example: width 400, padding 16+16, overflow button 48, seven 56-wide icon commands.
     * Five fit (total 312). The sixth would leave no room for the overflow button, so it goes to
     * overflow (total 360), and the seventh no longer fits. With only six commands, the sixth is
     * the last one and is shown.
     */
    private void layoutCommands()
    {
        if (getMeasuredWidth() == 0)
        {
            return;
        }

        overflowCommands.clear();
        textCommands.clear();
        iconCommands.clear();

        // Undoes any earlier showEmptyState before the new layout.
        textContainer.setVisibility(View.VISIBLE);
        iconContainer.setVisibility(View.VISIBLE);
        overflowButton.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);

        final int toolbarWidth = getMeasuredWidth();

        int totalWidth = getPaddingLeft() + getPaddingRight();
        final int overflowButtonWidth = overflowButton.getMeasuredWidth();

        for (int i = 0; i < commands.size(); i++)
        {
            final IBCommand command = commands.get(i);

            if (disabledCommands.contains(command.getEpicCommand()) || totalWidth  == toolbarWidth)
            {
                overflowCommands.add(command);
                if (overflowCommands.size() == 1)
                {
                    totalWidth += overflowButton.getMeasuredWidth();
                }
                continue;
            }

            final View view;
            if (hasIcon(command))
            {
                view = createIconButton(getContext(), command, saveToChartEnabled);
            }
            else
            {
                view = createTextButton(getContext(), command);
            }

            // A measure spec of 0 is unspecified on both axes, so the width measured is the
            // button's natural size.
            view.measure(0,0);
            int viewWidth = view.getMeasuredWidth();
            // Text buttons have side margins from createTextButton, and the measured width does
            // not include them. Icon buttons have no margins.
            if (!hasIcon(command))
            {
                final LayoutParams params = (LayoutParams) view.getLayoutParams();
                viewWidth += params.leftMargin + params.rightMargin;
            }

            if (toolbarWidth < totalWidth + viewWidth)
            {
                overflowCommands.add(command);
                if (overflowCommands.size() == 1)
                {
                    totalWidth += overflowButton.getMeasuredWidth();
                }
                continue;
            }

            // The overflow button's width is already reserved, so any command that fits is shown.
            if (overflowCommands.size() > 0)
            {
                addCommand(command);
                totalWidth += viewWidth;
                continue;
            }

            // Keep room for the overflow button unless this is the last command
            if (totalWidth + viewWidth + overflowButtonWidth > toolbarWidth &&
                    i != commands.size() - 1)
            {
                overflowCommands.add(command);
                totalWidth += overflowButton.getMeasuredWidth();
                continue;
            }

            addCommand(command);
            totalWidth += viewWidth;
        }
    }

    /**
     * Builds a fixed-size icon button. The command title serves as the content description, and a
     * long press shows it as a toast.
     */
    protected static View createIconButton(
            final Context context,
            final IBCommand command,
            final boolean saveToChartEnabled)
    {
        final ImageButton button = new ImageButton(context);
        final LayoutParams params = new LayoutParams(
                context.getResources().getDimensionPixelSize(DimenRes.iconButtonWidth),
                context.getResources().getDimensionPixelSize(DimenRes.iconButtonHeight));
        button.setLayoutParams(params);

        button.setContentDescription(command.getTitle());
        // The icon drawn can depend on saveToChartEnabled, but hasIcon always checks the true
        // variant.
        button.setImageDrawable(ContextCompat.getDrawable(context, command.getEpicCommand().getIcon(saveToChartEnabled)));
        button.setBackground(ContextCompat.getDrawable(context, DrawableRes.toolbarButtonBackground));
        button.setOnLongClickListener(view ->
        {
            Toast.makeText(context, command.getTitle(), Toast.LENGTH_LONG).show();
            return true;
        });

        return button;
    }

    /**
     * The text button takes the width of its title and the full toolbar height, and the title is
     * cut off with an ellipsis at the end if space is short.
     */
    protected static View createTextButton(final Context context, final IBCommand command)
    {
        final Button button = new Button(context);
        final LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        params.setMargins(context.getResources().getDimensionPixelSize(DimenRes.textButtonMargin), 0,
                context.getResources().getDimensionPixelSize(DimenRes.textButtonMargin), 0);
        button.setLayoutParams(params);

        button.setGravity(Gravity.CENTER);

        button.setEllipsize(TextUtils.TruncateAt.END);
        button.setText(command.getTitle());
        button.setTextColor(ContextCompat.getColor(context, ColorRes.toolbarTextButtonText));
        button.setBackground(ContextCompat.getDrawable(context, DrawableRes.toolbarButtonBackground));
        return button;
    }

    /**
     * A resource id of zero means the command has no icon, so such commands become text buttons.
     */
    protected static boolean hasIcon(final IBCommand command)
    {
        return command.getEpicCommand().getIcon(true) != 0;
    }

    /**
     * Taps are ignored until a listener has been set.
     */
    private void onIconClicked(final IBCommand item, final View view)
    {
        if (toolbarListener == null)
        {
            return;
        }

        toolbarListener.onCommand(item);
    }

    private void onTextClicked(final IBCommand item, final View view)
    {
        if (toolbarListener == null)
        {
            return;
        }

        toolbarListener.onCommand(item);
    }

    /**
     * Overflow titles are listed in overflowCommands order, so the dialog's which index maps
     * straight back into that list.
     */
    private void showOverflowMenu(final View view)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(StringIds.overflowMenuTitle);
        final String[] items = new String[overflowCommands.size()];
        for (int i = 0; i < overflowCommands.size(); i++)
        {
            items[i] = overflowCommands.get(i).getTitle();
        }
        builder.setItems(items, this::onOverflowItemClicked);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void onOverflowItemClicked(final DialogInterface dialog, final int which)
    {
        if (toolbarListener == null)
        {
            return;
        }

        toolbarListener.onCommand(overflowCommands.get(which));
    }

    /**
     * The order matters: populateViews reads the lists that layoutCommands has just filled.
     */
    private void refreshLayout()
    {
        layoutCommands();
        populateViews();
        invalidate();
        forceLayout();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Reset here so that commands set while detached wait for the next layout, when the width
        // is known again.
        laidOut = false;
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b)
    {
        super.onLayout(changed, l, t, r, b);
        laidOut = true;
    }

    /**
     * The set passed in is stored without a copy and is read on every later layout pass.
     */
    public void setCommandsWithDisabled(final List<IBCommand> commands, final Set<InBasketCommand> disabledCommands)
    {
        this.commands.clear();
        this.commands.addAll(commands);
        this.disabledCommands = disabledCommands;

        if (laidOut)
        {
            refreshLayout();
        }
        else
        {
            // Before the first layout the measured width is 0, so the refresh waits for the global
            // layout, and the listener removes itself after one run. Calling this twice before
            // layout registers two listeners, and each one refreshes with the latest commands.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    refreshLayout();

                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * Same as setCommandsWithDisabled with an empty set of disabled commands.
     */
    public void setCommands(final List<IBCommand> commands)
    {
        setCommandsWithDisabled(commands, EnumSet.noneOf(InBasketCommand.class));
    }

    /**
     * Read only when buttons are built, so it takes effect on the next setCommands call.
     */
    public void setSaveToChartEnabled(final boolean enabled)
    {
        this.saveToChartEnabled = enabled;
    }

    public void setToolbarListener(final CommandListener listener)
    {
        this.toolbarListener = listener;
    }

    /**
     * Hides every command view. The next layoutCommands pass makes them visible again.
     */
    public void showEmptyState()
    {
        textContainer.setVisibility(View.GONE);
        iconContainer.setVisibility(View.GONE);
        overflowButton.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
    }
}
