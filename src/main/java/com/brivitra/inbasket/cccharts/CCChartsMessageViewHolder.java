/*
 * Holds the views of one CC'd chart row and fills them from a summary. The constructor looks up
 * each view once by id. bind then sets the priority and status icons, the patient name in a
 * status-based typeface, the sent date and the sender. It also shows or hides the attachment icon,
 * the sent-from text and the routing comments. The Companion hands out one shared factory, which
 * the adapter uses to create holders.
 */
package com.brivitra.inbasket.cccharts;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.inbasket.InBasketTextUtils;
import com.brivitra.inbasket.MessageListAdapterSettings;
import com.brivitra.inbasket.SummaryViewHolder;
import com.brivitra.inbasket.ViewIds;

public final class CCChartsMessageViewHolder extends SummaryViewHolder<CCChartsMessageSummary> {
  private final ImageView priorityIcon;
  private final TextView patientName;
  private final TextView sentDate;
  private final ImageView statusIcon;
  private final TextView sentByText;
  private final ImageView unactionableIcon;
  private final TextView sentFromText;
  private final TextView routingCommentsText;
  public static final CCChartsMessageViewHolder.Companion Companion = new CCChartsMessageViewHolder.Companion();
  /**
   * Created once and shared by every caller of getCreator; each create call makes a new holder for
   * the given row view.
   */
  private static final SummaryViewHolder.Factory<CCChartsMessageSummary> CREATOR = new SummaryViewHolder.Factory<CCChartsMessageSummary>() {
    @Override
    public SummaryViewHolder<CCChartsMessageSummary> create(View itemView) {
      return new CCChartsMessageViewHolder(itemView);
    }
  };

  @Override
  public void bind(CCChartsMessageSummary summary, MessageListAdapterSettings settings) {
    ImageView icon = this.priorityIcon;
    icon.setImageResource(InBasketTextUtils.getPriorityDrawableId(summary.getPriority()));
    TextView text = this.patientName;
    text.setText(summary.getPatientName());
    // With the NORMAL style, the status alone picks the typeface.
    text.setTypeface(InBasketTextUtils.getStatusTypeface(summary.getRecipientStatus()), Typeface.NORMAL);
    text = this.sentDate;
    text.setText(summary.getSentInstant());
    icon = this.statusIcon;
    icon.setImageResource(InBasketTextUtils.getStatusIconId(summary.getRecipientStatus()));
    text = this.sentByText;
    text.setText(summary.getSentByLabel());
    int visibility;
    // The unactionable icon is shown only for messages flagged with unsupported attachments.
    if(summary.containsUnsupportedAttachments()) {
      // GONE, so a hidden icon takes no row space.
      visibility = View.VISIBLE;
    } else {
      visibility = View.GONE;
    }

    this.unactionableIcon.setVisibility(visibility);

    // Each branch sets visibility because the same holder may later be bound to a summary whose
    // text is empty. With CCChartsMessageSummaryImpl these getters throw if its extra fields were
    // never processed.
    if(summary.getSentFromLabel().length() == 0) {
      this.sentFromText.setVisibility(View.GONE);
    } else {
      this.sentFromText.setVisibility(View.VISIBLE);
      this.sentFromText.setText(summary.getSentFromLabel());
    }

    if(summary.getRoutingComments().length() == 0) {
      this.routingCommentsText.setVisibility(View.GONE);
    } else {
      this.routingCommentsText.setVisibility(View.VISIBLE);
      this.routingCommentsText.setText(summary.getRoutingComments());
    }

  }

  /**
   * The row layout must hold all eight ids with these view types; a view of another type fails
   * here with a ClassCastException.
   */
  public CCChartsMessageViewHolder(View view) {
    super(view);
    View found = view.findViewById(ViewIds.priorityIcon);
    this.priorityIcon = (ImageView)found;
    found = view.findViewById(ViewIds.textViewPatient);
    this.patientName = (TextView)found;
    found = view.findViewById(ViewIds.textViewDate);
    this.sentDate = (TextView)found;
    found = view.findViewById(ViewIds.statusIcon);
    this.statusIcon = (ImageView)found;
    found = view.findViewById(ViewIds.textViewSentBy);
    this.sentByText = (TextView)found;
    found = view.findViewById(ViewIds.unactionableIcon);
    this.unactionableIcon = (ImageView)found;
    found = view.findViewById(ViewIds.textViewSentFrom);
    this.sentFromText = (TextView)found;
    found = view.findViewById(ViewIds.textViewRoutingComments);
    this.routingCommentsText = (TextView)found;
  }

  /**
   * Gives Java callers the static factory through Companion.getCreator; the private constructor
   * keeps the only instance in the Companion field.
   */
  public static final class Companion {
    public final SummaryViewHolder.Factory<CCChartsMessageSummary> getCreator() {
      return CCChartsMessageViewHolder.CREATOR;
    }

    private Companion() {
    }
  }
}
