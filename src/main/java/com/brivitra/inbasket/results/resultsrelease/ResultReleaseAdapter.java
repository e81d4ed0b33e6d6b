/*
 * Supplies the rows of a results-release list, pairing each order with the comment entry at the
 * same position in a parallel array. getView reuses recycled rows through a view holder kept in
 * each row's tag. It then fills in the criticality icon, order name and comment text, hiding the
 * icon or the comment section when there is nothing to show. The updatedIcons flag picks which
 * icon set a criticality maps to.
 */
package com.brivitra.inbasket.results.resultsrelease;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.ViewIds;
import com.brivitra.inbasket.results.resultsrelease.model.LoadMultipleResultComments.CommentDetails;
import com.brivitra.inbasket.results.resultsrelease.model.ResultReleaseOrder;

public class ResultReleaseAdapter extends BaseAdapter {
    private Context context;
    /**
     * Parallel to commentDetails: row i shows orders[i] with commentDetails[i], so commentDetails
     * must have at least as many entries as orders; a null entry means the row has no comments.
     */
    private ResultReleaseOrder [] orders;
    private CommentDetails[] commentDetails;
    private boolean updatedIcons;

    public ResultReleaseAdapter(Context context,
                                ResultReleaseOrder[] orders, CommentDetails[] commentDetails, boolean updatedIcons) {
        this.context = context;
        this.orders = orders;
        this.commentDetails = commentDetails;
        this.updatedIcons = updatedIcons;
    }

    @Override
    public ResultReleaseOrder getItem(int position) {
        return orders[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return orders.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResultViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are looked up once and cached in the holder; otherwise the holder comes back
        // from the tag set here.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutIds2.resultReleaseListItem, parent, false);
            holder = new ResultViewHolder();

            holder.criticalityIcon = (ImageView) convertView.findViewById(ViewIds.resultIcon);
            holder.orderNameView = (TextView) convertView.findViewById(ViewIds.orderName);
            holder.commentsContainer = convertView.findViewById(ViewIds.commentsSection);
            holder.commentsView = (TextView) convertView.findViewById(ViewIds.commentsText);

            convertView.setTag(holder);
        } else
            holder = (ResultViewHolder) convertView.getTag();

        ResultReleaseOrder order = orders[position];

        // A resource id of 0 means the criticality has no icon in the chosen set, so the icon view
        // is hidden rather than left blank.
        int imageID = ResultReleaseOrder.getCriticality(order).getImageIconResource(updatedIcons);

            holder.criticalityIcon.setImageResource(imageID);
            holder.criticalityIcon.setVisibility(imageID == 0 ? View.GONE : View.VISIBLE);


        holder.orderNameView.setText(order.getOrderName());
        // Cleared first because a recycled row may still show the previous order's comments; it
        // stays empty when the entry or its comments are null.
        holder.commentsView.setText("");
        if(commentDetails[position] != null) {
            if(commentDetails[position].getComments() != null)
                holder.commentsView.setText(commentDetails[position].getComments());
        }

        // The section visibility follows the text just set, so a row with no comments collapses
        // its comment area.
        if(holder.commentsView.getText().equals(""))
            holder.commentsContainer.setVisibility(View.GONE);
        else
            holder.commentsContainer.setVisibility(View.VISIBLE);
        return convertView;
    }

    private class ResultViewHolder {
        ImageView criticalityIcon;
        TextView orderNameView;
        View commentsContainer;
        TextView commentsView;
    }
}
