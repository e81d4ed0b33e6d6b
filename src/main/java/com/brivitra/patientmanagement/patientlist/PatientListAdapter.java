package com.brivitra.patientmanagement.patientlist;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.haiku.android.util.UniqueHashes;
import com.brivitra.haiku.android.util.ViewUtils;
import com.brivitra.patientmanagement.LayoutIds;
import com.brivitra.patientmanagement.ViewIds;
import com.brivitra.patientmanagement.patientlist.model.PLPatient;
import com.brivitra.patientmanagement.patientlist.model.PLPatientListModel;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * One row per patient in the current model, always bound as a PatientViewHolder; row IDs stay
 * stable while a patient's ID and DAT stay the same.
 */
public abstract class PatientListAdapter
  extends RecyclerView.Adapter<RecyclerView.ViewHolder>
  implements PatientListHost, SectionAdapter.HeaderProvider
{
  protected Context context;
  private final boolean highContrast;
  protected PLPatientListModel model;
  /**
   * A HashSet ignores a binder added twice and runs binders in no set order.
   */
  protected final Set<RowBinder> rowBinders = new HashSet<>();
  private final UniqueHashes stableIds;
  
  public PatientListAdapter(Context paramContext, PLPatientListModel paramPLPatientListModel, boolean highContrast)
  {
    this.context = paramContext;
    this.stableIds = new UniqueHashes();
    // setListModel calls the overridable onDataChanged before this constructor finishes, so an
    // override runs before highContrast and any subclass fields are set.
    setListModel(paramPLPatientListModel);
    // Stable IDs must be set before an observer is registered; doing it in the constructor
    // guarantees that.
    setHasStableIds(true);
    this.highContrast = highContrast;
  }
  
  private void bindPatient(final PatientViewHolder paramPatientViewHolder, int paramInt)
  {
    PLPatient localPLPatient = this.model.getPatients().get(paramInt);
    String displayName = localPLPatient.getName();
    String matchTooltip = null;
    // Typeface style bits for patients matching the current search
    int typefaceStyle = 0;
    // binarySearch needs getMatchingIDs sorted in natural String order; on an unsorted list,
    // matches can be missed.
    if ((this.model.getMatchInfo() != null) && (this.model.getMatchInfo().getMatchingIDs() != null) && (Collections.binarySearch(this.model.getMatchInfo().getMatchingIDs(), localPLPatient.getID()) >= 0))
    {
      if (this.model.getMatchInfo().isBold()) {
        // With both set typefaceStyle is BOLD_ITALIC.
        typefaceStyle |= Typeface.BOLD;
      }
      if (this.model.getMatchInfo().isItalics()) {
        typefaceStyle |= Typeface.ITALIC;
      }
      if (!TextUtils.isEmpty(this.model.getMatchInfo().getChars())) {
        // Example: name "Pat" with chars "+" shows "Pat+".
        displayName = displayName + this.model.getMatchInfo().getChars();
      }
      matchTooltip = this.model.getMatchInfo().getTooltip();
    }
    paramPatientViewHolder.nameView.setText(displayName);
    paramPatientViewHolder.nameView.setTypeface(Typeface.DEFAULT, typefaceStyle);
    paramPatientViewHolder.demographicsView.setText(localPLPatient.getDemographics());
    // The leave message wins over location; when the flag is set, the message must be non-null
    // because length() is called on it.
    if ((localPLPatient.getIsOnLeaveOfAbsence()) && (localPLPatient.getLeaveOfAbsenceMessage().length() > 0))
    {
      paramPatientViewHolder.locationView.setVisibility(View.VISIBLE);
      paramPatientViewHolder.locationView.setText(localPLPatient.getLeaveOfAbsenceMessage());
    }
    else if ((!TextUtils.isEmpty(localPLPatient.getLocation())) || (!TextUtils.isEmpty(localPLPatient.getServiceUnitName())))
    {
      paramPatientViewHolder.locationView.setVisibility(View.VISIBLE);
      if ((!TextUtils.isEmpty(localPLPatient.getLocation())) && (!TextUtils.isEmpty(localPLPatient.getServiceUnitName()))) {
        // Example: location "4N" with unit "Cardiology" shows "4N - Cardiology".
        paramPatientViewHolder.locationView.setText(String.format("%s - %s", new Object[] { localPLPatient.getLocation(), localPLPatient.getServiceUnitName() }));
      } else if (!TextUtils.isEmpty(localPLPatient.getServiceUnitName())) {
        paramPatientViewHolder.locationView.setText(localPLPatient.getServiceUnitName());
      } else if (!TextUtils.isEmpty(localPLPatient.getLocation())) {
        paramPatientViewHolder.locationView.setText(localPLPatient.getLocation());
      }
    }
    else
    {
      paramPatientViewHolder.locationView.setVisibility(View.GONE);
    }
    if (TextUtils.isEmpty(localPLPatient.getCustomRow())) {
      paramPatientViewHolder.customRowView.setVisibility(View.GONE);
    } else {
      paramPatientViewHolder.customRowView.setVisibility(View.VISIBLE);
      paramPatientViewHolder.customRowView.setText(localPLPatient.getCustomRow());
    }
    
    final TooltipStringBuilder localTooltipStringBuilder = new TooltipStringBuilder(this.context);
    localTooltipStringBuilder.prependHeader(localPLPatient.getTooltipTitle());
    localTooltipStringBuilder.appendText(matchTooltip);
    localTooltipStringBuilder.appendText(localPLPatient.getTooltipDetails());
    addStatusIcons(localPLPatient, paramPatientViewHolder.statusLayout, localTooltipStringBuilder);
    // addStatusIcons must run first: a row with status icons shows the provider container even
    // when the provider title is empty.
    if ((!TextUtils.isEmpty(localPLPatient.getAttendingProviderTitle())) || (paramPatientViewHolder.statusLayout.getChildCount() > 0))
    {
      paramPatientViewHolder.providerContainer.setVisibility(View.VISIBLE);
      paramPatientViewHolder.providerView.setText(localPLPatient.getAttendingProviderTitle());
    }
    else
    {
      paramPatientViewHolder.providerContainer.setVisibility(View.GONE);
    }
    // Binders run after the default fields are set, so they can override them on each bind.
    for (RowBinder localRowBinder : this.rowBinders) {
      localRowBinder.bind(paramPatientViewHolder, localPLPatient);
    }
    // Runs last so the tooltip already holds the match tooltip, details and every status line.
    bindRowDetails(paramPatientViewHolder, localTooltipStringBuilder);
  }
  
  /**
   * By default the adapter position is used directly as the patient index.
   */
  public int getPatientPosition(RecyclerView.ViewHolder paramViewHolder)
  {
    return paramViewHolder.getAdapterPosition();
  }
  
  protected void addStatusIcons(PLPatient paramPLPatient, LinearLayout paramLinearLayout, TooltipStringBuilder paramTooltipStringBuilder)
  {
    // A recycled row still holds the previous patient's icons, so they are cleared first.
    paramLinearLayout.removeAllViews();
    if (paramPLPatient.hasStatus()) {
      for (PatientListCategory localPatientListCategory : paramPLPatient.getStatusMap().keySet())
      {
        PatientListCategory.StatusStyle localStyleStyle = paramPLPatient.getStatusFromType(localPatientListCategory);
        int drawableRes;
        int lowLightDrawableRes;
        if ((localStyleStyle instanceof PatientListCategory.ResultStatus))
        {
          drawableRes = PatientListCategory.ResultStatus.getDrawableRes((PatientListCategory.ResultStatus)localStyleStyle, this.highContrast);
          lowLightDrawableRes = PatientListCategory.ResultStatus.getLowLightDrawableRes((PatientListCategory.ResultStatus)localStyleStyle, this.highContrast);
        }
        else
        {
          drawableRes = localStyleStyle.getDrawableRes();
          lowLightDrawableRes = localStyleStyle.getLowLightDrawableRes();
        }
        // A zero drawable means no icon, and that status is also left out of the tooltip.
        if (drawableRes != 0)
        {
          // 24dp icon size
          int iconSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24.0F, this.context.getResources().getDisplayMetrics());
          // iconSize is 24dp in pixels, for example 48 px at density 2.0; icons are square.
          ImageView localImageView = new ImageView(this.context);
          localImageView.setImageResource(drawableRes);
          localImageView.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
          
          ViewUtils.setPaddingRes(localImageView, localStyleStyle.getPaddingRes());
          
          paramLinearLayout.addView(localImageView);
          int stringRes = paramPLPatient.getStatusFromType(localPatientListCategory).getStringRes();
          // The first of the two spaces (span 0 to 1) is drawn
          // as the low-light icon lowLightDrawableRes; the second separates it from the text.
          SpannableString localSpannableString = new SpannableString(String.format("  %s", new Object[] { this.context.getString(stringRes) }));
          localSpannableString.setSpan(new ImageSpan(this.context, lowLightDrawableRes), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
          
          paramTooltipStringBuilder.appendText(localSpannableString);
        }
      }
    }
  }
  
  protected void bindRowDetails(final RecyclerView.ViewHolder paramViewHolder, TooltipStringBuilder paramTooltipStringBuilder)
  {
    AccessibilityUtils.applyTooltip(paramViewHolder.itemView, paramTooltipStringBuilder);
    
    // The same text is the content description, so accessibility services read what the tooltip
    // shows.
    paramViewHolder.itemView.setContentDescription(paramTooltipStringBuilder);
    
    paramViewHolder.itemView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        // A click on a row already removed but not yet laid out is ignored.
        if (paramViewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
          PatientListAdapter.this.onRowClicked(PatientListAdapter.this.getPatientPosition(paramViewHolder));
        }
      }
    });
  }
  
  @Override
  public int getItemCount()
  {
    // A null model shows an empty list instead of failing.
    return this.model == null ? 0 : this.model.getPatients().size();
  }
  
  @Override
  public long getItemId(int paramInt)
  {
    PLPatient localPLPatient = this.model.getPatients().get(paramInt);
    String patientID = localPLPatient.getID();
    String patientDAT = TextUtils.isEmpty(localPLPatient.getDAT()) ? "" : localPLPatient.getDAT();
    // Example: ID "123" with no DAT gives "123;", with DAT "5" gives "123;5"; the same patient
    // with different DAT values gets distinct IDs.
    return this.stableIds.getUniqueHash(String.format("%s;%s", new Object[] { patientID, patientDAT }));
  }
  
  @Override
  public void clear()
  {
    // Only the row binders are dropped; the model and stable IDs are kept.
    this.rowBinders.clear();
  }
  
  @Override
  public final PLPatientListModel getListModel()
  {
    return this.model;
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt)
  {
    // Every position is bound as a patient; onCreateViewHolder ignores the view type.
    bindPatient((PatientViewHolder)paramViewHolder, paramInt);
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
  {
    View localView = LayoutInflater.from(paramViewGroup.getContext()).inflate(LayoutIds.patientRow, paramViewGroup, false);
    return new PatientViewHolder(localView);
  }
  
  @Override
  public final void setListModel(PLPatientListModel paramPLPatientListModel)
  {
    this.model = paramPLPatientListModel;
    onDataChanged();
  }
  
  public void addRowBinder(RowBinder paramRowBinder)
  {
    this.rowBinders.add(paramRowBinder);
  }
  
  protected Context getContext()
  {
    return this.context;
  }
  
  protected void onDataChanged() {}
  
  public abstract void onRowClicked(int paramInt);
  
  @Override
  public void bindView(View paramView) {}
  
  @Override
  public int getLayoutResId()
  {
    return -9999;
  }
  
  public boolean isSelectionEnabled()
  {
    return false;
  }
  
  /**
   * Child views are looked up once per inflated row and reused on each bind.
   */
  public static class PatientViewHolder
    extends RecyclerView.ViewHolder
  {
    private final CheckBox checkBox;
    private final TextView customRowView;
    private final TextView demographicsView;
    private final TextView locationView;
    private final TextView nameView;
    private final ViewGroup providerContainer;
    private final TextView providerView;
    private final LinearLayout statusLayout;
    
    public PatientViewHolder(View paramView)
    {
      super(paramView);
      this.checkBox = ((CheckBox)paramView.findViewById(ViewIds.selectCheckBox));
      this.nameView = ((TextView)paramView.findViewById(ViewIds.patientName));
      this.demographicsView = ((TextView)paramView.findViewById(ViewIds.demographics));
      this.providerContainer = ((ViewGroup)paramView.findViewById(ViewIds.providerContainer));
      this.locationView = ((TextView)paramView.findViewById(ViewIds.location));
      this.customRowView = ((TextView)paramView.findViewById(ViewIds.customRow));
      this.providerView = ((TextView)paramView.findViewById(ViewIds.attendingProvider));
      this.statusLayout = ((LinearLayout)paramView.findViewById(ViewIds.statusIcons));
    }
    
    public CheckBox getCheckBox()
    {
      return this.checkBox;
    }
  }
  
  /**
   * Binders must be Serializable, so an anonymous binder that captures a non-serializable outer
   * object fails when serialized.
   */
  public static abstract interface RowBinder
    extends Serializable
  {
    public abstract void bind(PatientListAdapter.PatientViewHolder paramPatientViewHolder, PLPatient paramPLPatient);
  }
}
