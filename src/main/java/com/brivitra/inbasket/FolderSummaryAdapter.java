/*
 * Shows a list of message folders in a RecyclerView, with one header row ahead of them when the
 * list is non-empty. Position 0 is the header and any position p of 1 or more shows folders.get(p
 * - 1), so the item count, the view-type choice and binding all rely on this one-place shift.
 * Folder rows show the folder name and its new-message count, color the count when there are
 * unread high-priority messages, and carry a tooltip and content description built from four
 * folder counts. The row for the last folder also gets an extra bottom margin.
 */
package com.brivitra.inbasket;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.util.ValueHolder;

import java.util.List;

public class FolderSummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Kept by reference as passed in; the adapter reads it on every count and bind call.
     */
    private final List<MessageFolder> folders;
    private final LocaleFormatting messageFormatter;

    FolderSummaryAdapter( List<MessageFolder> folders, LocaleFormatting messageFormatter )
    {
        this.messageFormatter = messageFormatter;
        this.folders = folders;
    }

    /**
     * Rows are recycled, so the margin is set on every bind and not only for the last row: a view
     * that once showed the last folder goes back to 0 when reused elsewhere. The dp value is
     * converted with the system display density, so a density of 2.0 gives 144 px.
     */
    private void bindFolderViewHolder( FolderViewHolder holder, MessageFolder folder, boolean isLast )
    {
        holder.bindFolder( folder, messageFormatter );
        // The last cell gets a 72dp bottom margin.
        setBottomMargin( holder.itemView, isLast ? (int) ( 72.0F * Resources.getSystem().getDisplayMetrics().density ) : 0 );
    }

    /**
     * Only views whose layout params already carry margins are changed; for any other params type
     * nothing is set and no layout is requested. The left, top and right margins keep their
     * current values.
     */
    private static void setBottomMargin( View view, int bottomMargin )
    {
        if( view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams )
        {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins( params.leftMargin, params.topMargin, params.rightMargin, bottomMargin );
            view.requestLayout();
        }
    }

    @Override
    public int getItemCount()
    {
        // The header is added only when there is at least one folder: 3 folders give 4 items,
        // while an empty list gives 0 items, so no header appears.
        return folders.size() > 0 ? folders.size() + 1 : folders.size();
    }

    @Override
    public int getItemViewType( int position )
    {
        // Only position 0 is the header; every other position is a folder cell.
        if( position == 0 )
        {
            return ViewType.HEADER_VIEW_TYPE.getValue();
        }

        return ViewType.WORKSTATION_FOLDER_CELL_VIEW_TYPE.getValue();
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position )
    {
        if( position == 0 )
        {
            bindHeaderViewHolder( (HeaderViewHolder) holder );
        }
        else
        {
            // Because of the header shift, the last folder sits at position folders.size(); with 3
            // folders, position 3 binds folders.get(2) and is marked last.
            boolean isLast = ( position == folders.size() );
            bindFolderViewHolder( (FolderViewHolder) holder, folders.get( position - 1 ), isLast );
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
    {
        // The incoming int is used as an index into values(). This works because each ViewType's
        // value equals its ordinal (cell 0, header 1).
        if( ViewType.values()[viewType] == ViewType.HEADER_VIEW_TYPE )
        {
            return new HeaderViewHolder( LayoutInflater.from( parent.getContext() )
                    .inflate( LayoutIds2.folder_list_header, parent, false ) );
        }

        return new FolderViewHolder( LayoutInflater.from( parent.getContext() )
                .inflate( LayoutIds2.folder_list_cell, parent, false ) );
    }

    void bindHeaderViewHolder( HeaderViewHolder holder )
    {
        holder.bindHeader();
    }

    /**
     * Looks up the name and count views once per inflated cell, so binding only has to set their
     * contents.
     */
    private static class FolderViewHolder extends RecyclerView.ViewHolder
    {
        private TextView countView;
        private TextView nameView;

        FolderViewHolder( View itemView )
        {
            super( itemView );
            nameView = itemView.findViewById( ViewIds2.folder_name );
            countView = itemView.findViewById( ViewIds2.folder_count );
        }

        @SuppressWarnings( "deprecation" )
        void bindFolder( MessageFolder folder, LocaleFormatting messageFormatter )
        {
            // The count shown is the new-message count, run through the locale formatter before
            // display.
            int unreadMessageCount = folder.getFolderSummary().getNewMessageCount();
            countView.setVisibility( View.VISIBLE );
            nameView.setText( folder.getFolderSummary().getName() );
            countView.setVisibility( View.VISIBLE );
            countView.setText( String.format( messageFormatter.formatInteger( unreadMessageCount, null ) ) );
            // Each bind sets the name style and the count color outright, so nothing from an
            // earlier folder shown in this recycled cell carries over.
            nameView.setTypeface( null, Typeface.NORMAL );
            nameView.setTextColor( Color.BLACK );

            int unreadHighPriorityMessages = folder.getFolderSummary().getHighPriorityNewMessageCount();
            // The count turns the high-priority color as soon as any new message is high priority;
            // for example, 5 new with 1 high priority is colored, and 5 new with 0 stays black.
            if( unreadHighPriorityMessages > 0 )
            {
                countView.setTextColor( countView.getContext().getResources().getColor( ColorRes.high_priority_count ) );
            }
            else
            {
                countView.setTextColor( Color.BLACK );
            }

            // The same builder output serves as both the content description and the tooltip. It
            // lists the total, new, high-priority and high-priority-new counts under a header with
            // the folder name.
            TooltipStringBuilder tooltip = new TooltipStringBuilder( itemView.getContext() );
            tooltip.prependHeader( folder.getFolderSummary().getName() );
            tooltip.appendResourceLabeled( StringIds.folder_total_count_label, String.valueOf( folder.getFolderSummary().getTotalMessageCount() ) );
            tooltip.appendResourceLabeled( StringIds.folder_new_count_label, String.valueOf( folder.getFolderSummary().getNewMessageCount() ) );
            tooltip.appendResourceLabeled( StringIds.folder_high_priority_count_label, String.valueOf( folder.getFolderSummary().getHighPriorityMessageCount() ) );
            tooltip.appendResourceLabeled( StringIds.folder_high_priority_new_count_label, String.valueOf( folder.getFolderSummary().getHighPriorityNewMessageCount() ) );

            itemView.setContentDescription( tooltip );
            AccessibilityUtils.applyTooltip( itemView, tooltip );
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView iconView;
        private TextView titleView;

        HeaderViewHolder( View itemView )
        {
            super( itemView );
            iconView = itemView.findViewById( ViewIds2.header_icon );
            titleView = itemView.findViewById( ViewIds2.header_title );
        }

        void bindHeader()
        {
            iconView.setImageResource( DrawableRes.ic_folder_list_header );
            titleView.setText( StringIds.folder_list_header_title );
        }
    }

    /**
     * Row kinds; getValue gives the int that RecyclerView receives as the view type.
     */
    private enum ViewType implements ValueHolder<Integer>
    {
        WORKSTATION_FOLDER_CELL_VIEW_TYPE( 0 ),
        HEADER_VIEW_TYPE( 1 );

        private final int _value;

        ViewType( int value )
        {
            _value = value;
        }

        @Override
        public Integer getValue()
        {
            return _value;
        }
    }
}
