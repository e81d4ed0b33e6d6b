/*
 * Compound view that inflates the reason-spinner layout and shows one of three states: two lines
 * for a reason's name and description, a single ellipsized line, or a requirement icon or
 * no-requirement text when no reason is set. Every update goes through updateView, which runs
 * after construction and after each setter. Click and long-click listeners go to the inner
 * clickable container rather than to this frame.
 */
package com.brivitra.haiku.android.infrastructure.btg;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivitra.haiku.android.DrawableResources;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.LayoutIds;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGReasonEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGRequirement;

public class BTGReasonSpinner extends FrameLayout
{

  private ViewGroup reasonContainer;
  private ImageView requirementIcon;
  private TextView nameText;
  private TextView descriptionText;
  private TextView noRequirementText;
  private TextView singleLineText;
  private FrameLayout clickableContainer;
  private BTGReasonEntity reasonEntity;
  private BTGRequirement requirement;

  public BTGReasonSpinner(Context context, AttributeSet attr)
  {
    super(context, attr);
    initViews(context);
  }

  private void initViews(Context context)
  {
    LayoutInflater.from(context).inflate(LayoutIds.btgReasonSpinner, this, true);
    reasonContainer = (ViewGroup) findViewById(ViewIds.btgReasonContainer);
    nameText = (TextView) findViewById(ViewIds.btgReasonName);
    descriptionText = (TextView) findViewById(ViewIds.btgReasonDescription);
    noRequirementText = (TextView) findViewById(ViewIds.btgNoRequirementText);
    requirementIcon = (ImageView) findViewById(ViewIds.btgRequirementIcon);
    singleLineText = (TextView) findViewById(ViewIds.btgSingleLineText);
    clickableContainer = (FrameLayout) findViewById(ViewIds.btgClickableContainer);

    // Converts dp to pixels with rounding: at density 2.0, 4dp gives (int)(8.5) = 8 px and 32dp
    // gives (int)(64.5) = 64 px. From Lollipop on, the end padding is wider and the bottom padding
    // is dropped.
    final float scale = getResources().getDisplayMetrics().density;
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
    {
      clickableContainer.setPadding((int)(4 * scale + 0.5f),0,(int)(32 * scale + 0.5f),0);
    }
    else{
      clickableContainer.setPadding((int)(4 * scale + 0.5f),0,(int)(12 * scale + 0.5f),(int)(6 * scale + 0.5f));
    }

    nameText.setSingleLine();
    nameText.setEllipsize(TextUtils.TruncateAt.END);
    descriptionText.setSingleLine();
    descriptionText.setEllipsize(TextUtils.TruncateAt.END);
    singleLineText.setSingleLine();
    singleLineText.setEllipsize(TextUtils.TruncateAt.END);

    // No reason or requirement is set yet, so the first render shows the no-requirement text.
    updateView();
  }

  private void showNoRequirementText()
  {
    noRequirementText.setVisibility(VISIBLE);
    requirementIcon.setVisibility(GONE);
  }

  private void showReasonLines(String name, String description)
  {
    reasonContainer.setVisibility(VISIBLE);
    singleLineText.setVisibility(GONE);
    requirementIcon.setVisibility(GONE);
    noRequirementText.setVisibility(GONE);
    nameText.setText(name);
    descriptionText.setText(description);
  }

  /**
   * Used only when no reason is set. The reason container is made INVISIBLE rather than GONE, so
   * it still takes up space and the view keeps its height. A null requirement, Unknown and None
   * all show the no-requirement text, while Required and Recommended show their own icon.
   */
  private void updateRequirementIcon()
  {
    singleLineText.setVisibility(GONE);
    reasonContainer.setVisibility(INVISIBLE);
    if (requirement == null)
    {
      showNoRequirementText();
    }
    else
    {
      switch (requirement)
      {
        case Required:
          setRequirement(ContextCompat.getDrawable(getContext(), DrawableResources.btgRequired));
          break;
        case Recommended:
          setRequirement(ContextCompat.getDrawable(getContext(), DrawableResources.btgRecommended));
          break;
        case Unknown:
        case None:
          showNoRequirementText();
          break;
      }
    }
  }

  /**
   * Chooses the display from the reason's name and description. If both are non-empty, both lines
   * are shown. If both are empty or null, the btgNoReason string is shown on one line. If only one
   * is present, that one is shown alone; for example, name "A" with an empty description shows
   * "A".
   */
  private void updateView()
  {
    if (reasonEntity == null)
    {
      updateRequirementIcon();
    }
    else
    {
      String name = reasonEntity.Name;
      String description = reasonEntity.Description;
      if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(description))
      {
        showReasonLines(name, description);
      }
      else if (TextUtils.isEmpty(name) && TextUtils.isEmpty(description))
      {
        setSingleLineView(getResources().getString(StringIds.btgNoReason));
      }
      else
      {
        setSingleLineView(TextUtils.isEmpty(name) ? description : name);
      }
    }
  }

  private void setRequirement(Drawable drawable)
  {
    noRequirementText.setVisibility(GONE);
    requirementIcon.setVisibility(VISIBLE);
    requirementIcon.setImageDrawable(drawable);
  }

  private void setSingleLineView(String text)
  {
    singleLineText.setVisibility(VISIBLE);
    reasonContainer.setVisibility(GONE);
    requirementIcon.setVisibility(GONE);
    noRequirementText.setVisibility(GONE);

    singleLineText.setText(text);
  }

  /**
   * Leaves the stored requirement unchanged, so it only matters again if the reason later becomes
   * null.
   */
  public void setReason(BTGReasonEntity reason) {
    reasonEntity = reason;
    updateView();
  }

  public void setReasonAndRequirement(BTGReasonEntity reason, BTGRequirement requirementArg) {
    reasonEntity = reason;
    requirement = requirementArg;
    updateView();
  }

  @Override
  public void setOnClickListener(OnClickListener l) {
    // Listeners go to the inner container instead of this view, so the padded clickable area
    // handles the touch.
    clickableContainer.setOnClickListener(l);
  }

  @Override
  public void setOnLongClickListener(OnLongClickListener l) {
    clickableContainer.setOnLongClickListener(l);
  }

}
