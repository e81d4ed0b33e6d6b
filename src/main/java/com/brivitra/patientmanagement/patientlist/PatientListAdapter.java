/*
 * An abstract RecyclerView adapter that shows the patients of a PLPatientListModel, one patientRow
 * per patient, held by a PatientViewHolder. Each bind fills the name, demographics, location,
 * custom row, provider and status icons from the PLPatient. Along the way, a TooltipStringBuilder
 * gathers the tooltip title, the search-match tooltip, the details and one text per status icon,
 * and the result becomes the row's tooltip and content description. Registered RowBinders run
 * after the built-in fields, and a click reaches the abstract onRowClicked with the row's current
 * position. Row ids are stable, derived from the patient ID and DAT through UniqueHashes.
 */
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

public abstract class PatientListAdapter
  extends RecyclerView.Adapter<RecyclerView.ViewHolder>
  implements PatientListHost, SectionAdapter.HeaderProvider
{
  protected Context context;
  /**
   * When true, addStatusIcons passes it to the ResultStatus lookups; other status styles ignore
   * it.
   */
  private final boolean highContrast;
  protected PLPatientListModel model;
  /**
   * Every binder runs on every bind in HashSet iteration order, which is not fixed, and adding an
   * equal binder twice keeps only one.
   */
  protected final Set<RowBinder> rowBinders = new HashSet<>();
  /**
   * Turns each patient's ID;DAT key into the long returned by getItemId.
   */
  private final UniqueHashes stableIds;
  
  public PatientListAdapter(Context context, PLPatientListModel listModel, boolean highContrast)
  {
    this.context = context;
    this.stableIds = new UniqueHashes();
    // setListModel calls the overridable onDataChanged while construction is still running, before
    // highContrast and any subclass fields are assigned.
    setListModel(listModel);
    // Stable ids let RecyclerView match rows across data changes by getItemId rather than by
    // position.
    setHasStableIds(true);
    this.highContrast = highContrast;
  }
  
  /**
   * Fills one row from the patient at position; the model must be non-null and the position within
   * getPatients.
   */
  private void bindPatient(final PatientViewHolder holder, int position)
  {
    PLPatient patient = this.model.getPatients().get(position);
    String displayName = patient.getName();
    String matchTooltip = null;
    // Typeface style bits for patients matching the current search
    int typefaceStyle = 0;
    // getMatchingIDs must be sorted in String natural order for binarySearch; a patient counts as
    // a search match only when its ID is found there.
    if ((this.model.getMatchInfo() != null) && (this.model.getMatchInfo().getMatchingIDs() != null) && (Collections.binarySearch(this.model.getMatchInfo().getMatchingIDs(), patient.getID()) >= 0))
    {
      if (this.model.getMatchInfo().isBold()) {
        // With both set typefaceStyle is BOLD_ITALIC.
        typefaceStyle |= Typeface.BOLD;
      }
      if (this.model.getMatchInfo().isItalics()) {
        typefaceStyle |= Typeface.ITALIC;
      }
      if (!TextUtils.isEmpty(this.model.getMatchInfo().getChars())) {
        // The match characters are appended to the name, so a name Smith with chars * displays
        // Smith*.
        displayName = displayName + this.model.getMatchInfo().getChars();
      }
      matchTooltip = this.model.getMatchInfo().getTooltip();
    }
    holder.nameView.setText(displayName);
    // Setting the style on every bind, including 0 for normal, clears bold or italic left on a
    // recycled row.
    holder.nameView.setTypeface(Typeface.DEFAULT, typefaceStyle);
    holder.demographicsView.setText(patient.getDemographics());
    // A leave-of-absence message wins over location, and it must be non-null while the patient is
    // on leave, since length() is called on it directly.
    if ((patient.getIsOnLeaveOfAbsence()) && (patient.getLeaveOfAbsenceMessage().length() > 0))
    {
      holder.locationView.setVisibility(View.VISIBLE);
      holder.locationView.setText(patient.getLeaveOfAbsenceMessage());
    }
    else if ((!TextUtils.isEmpty(patient.getLocation())) || (!TextUtils.isEmpty(patient.getServiceUnitName())))
    {
      holder.locationView.setVisibility(View.VISIBLE);
      if ((!TextUtils.isEmpty(patient.getLocation())) && (!TextUtils.isEmpty(patient.getServiceUnitName()))) {
        // A location 3W with unit Cardiology shows 3W - Cardiology; with only one of them, that
        // one value is shown alone.
        holder.locationView.setText(String.format("%s - %s", new Object[] { patient.getLocation(), patient.getServiceUnitName() }));
      } else if (!TextUtils.isEmpty(patient.getServiceUnitName())) {
        holder.locationView.setText(patient.getServiceUnitName());
      } else if (!TextUtils.isEmpty(patient.getLocation())) {
        holder.locationView.setText(patient.getLocation());
      }
    }
    else
    {
      holder.locationView.setVisibility(View.GONE);
    }
    if (TextUtils.isEmpty(patient.getCustomRow())) {
      holder.customRowView.setVisibility(View.GONE);
    } else {
      holder.customRowView.setVisibility(View.VISIBLE);
      holder.customRowView.setText(patient.getCustomRow());
    }
    
    final TooltipStringBuilder tooltipBuilder = new TooltipStringBuilder(this.context);
    tooltipBuilder.prependHeader(patient.getTooltipTitle());
    tooltipBuilder.appendText(matchTooltip);
    tooltipBuilder.appendText(patient.getTooltipDetails());
    // This must run before the check below, which reads the number of icons it left in
    // statusLayout.
    addStatusIcons(patient, holder.statusLayout, tooltipBuilder);
    // The provider container also stays visible with no provider title when at least one status
    // icon was added.
    if ((!TextUtils.isEmpty(patient.getAttendingProviderTitle())) || (holder.statusLayout.getChildCount() > 0))
    {
      holder.providerContainer.setVisibility(View.VISIBLE);
      holder.providerView.setText(patient.getAttendingProviderTitle());
    }
    else
    {
      holder.providerContainer.setVisibility(View.GONE);
    }
    // Binders run after the built-in fields, so they can overwrite anything set above.
    for (RowBinder rowBinder : this.rowBinders) {
      rowBinder.bind(holder, patient);
    }
    // Runs last, so the tooltip already holds the status texts that addStatusIcons appended.
    bindRowDetails(holder, tooltipBuilder);
  }
  
  public int getPatientPosition(RecyclerView.ViewHolder viewHolder)
  {
    // The adapter position is used directly as the index into getPatients; it is NO_POSITION while
    // the row is pending removal.
    return viewHolder.getAdapterPosition();
  }
  
  /**
   * Rebuilds the status strip: for each category in the patient's status map it adds a square icon
   * and appends an icon-prefixed status text to the tooltip. A category whose drawable resource is
   * 0 gets neither an icon nor tooltip text. Icons appear in the key iteration order of the status
   * map.
   */
  protected void addStatusIcons(PLPatient patient, LinearLayout statusLayout, TooltipStringBuilder tooltipBuilder)
  {
    // The layout belongs to a recycled row, so icons from the previous patient are removed first.
    statusLayout.removeAllViews();
    if (patient.hasStatus()) {
      for (PatientListCategory category : patient.getStatusMap().keySet())
      {
        PatientListCategory.StatusStyle statusStyle = patient.getStatusFromType(category);
        int drawableRes;
        int lowLightDrawableRes;
        // ResultStatus resolves its drawables through static lookups that take highContrast, while
        // other styles supply their own resources.
        if ((statusStyle instanceof PatientListCategory.ResultStatus))
        {
          drawableRes = PatientListCategory.ResultStatus.getDrawableRes((PatientListCategory.ResultStatus)statusStyle, this.highContrast);
          lowLightDrawableRes = PatientListCategory.ResultStatus.getLowLightDrawableRes((PatientListCategory.ResultStatus)statusStyle, this.highContrast);
        }
        else
        {
          drawableRes = statusStyle.getDrawableRes();
          lowLightDrawableRes = statusStyle.getLowLightDrawableRes();
        }
        if (drawableRes != 0)
        {
          // 24dp icon size
          int iconSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24.0F, this.context.getResources().getDisplayMetrics());
          // iconSize is 24dp in pixels, for example 48 px at density 2.0; icons are square.
          ImageView iconView = new ImageView(this.context);
          iconView.setImageResource(drawableRes);
          iconView.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
          
          ViewUtils.setPaddingRes(iconView, statusStyle.getPaddingRes());
          
          statusLayout.addView(iconView);
          int stringRes = patient.getStatusFromType(category).getStringRes();
          // The first of the two spaces (span 0 to 1) is drawn
          // as the low-light icon lowLightDrawableRes; the second separates it from the text.
          SpannableString statusText = new SpannableString(String.format("  %s", new Object[] { this.context.getString(stringRes) }));
          statusText.setSpan(new ImageSpan(this.context, lowLightDrawableRes), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
          
          tooltipBuilder.appendText(statusText);
        }
      }
    }
  }
  
  /**
   * Uses the finished tooltip for both the tooltip and the accessibility text, and installs a
   * click listener that captures the holder rather than an index, so the position is read at click
   * time.
   */
  protected void bindRowDetails(final RecyclerView.ViewHolder viewHolder, TooltipStringBuilder tooltipBuilder)
  {
    AccessibilityUtils.applyTooltip(viewHolder.itemView, tooltipBuilder);
    
    // Screen readers announce the same text that the tooltip shows.
    viewHolder.itemView.setContentDescription(tooltipBuilder);
    
    viewHolder.itemView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // A click on a row already removed but not yet laid out is ignored.
        if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
          PatientListAdapter.this.onRowClicked(PatientListAdapter.this.getPatientPosition(viewHolder));
        }
      }
    });
  }
  
  @Override
  public int getItemCount()
  {
    // A null model yields zero rows, so the list can be shown before a model is set.
    return this.model == null ? 0 : this.model.getPatients().size();
  }
  
  @Override
  public long getItemId(int position)
  {
    // Only called for positions below getItemCount, so a non-null model is assumed here.
    PLPatient patient = this.model.getPatients().get(position);
    String patientID = patient.getID();
    // A null or empty DAT becomes an empty string, so patient P1 with no DAT gives the key P1;
    // rather than P1;null.
    String patientDAT = TextUtils.isEmpty(patient.getDAT()) ? "" : patient.getDAT();
    // The same ID and DAT pair always maps to the same id, which keeps a patient's row identity
    // across rebinds.
    return this.stableIds.getUniqueHash(String.format("%s;%s", new Object[] { patientID, patientDAT }));
  }
  
  @Override
  public void clear()
  {
    // Only the row binders are dropped; the model and the stable id mapping stay as they are.
    this.rowBinders.clear();
  }
  
  @Override
  public final PLPatientListModel getListModel()
  {
    return this.model;
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
  {
    // The cast holds because onCreateViewHolder creates nothing but PatientViewHolder.
    bindPatient((PatientViewHolder)viewHolder, position);
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position)
  {
    View rowView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.patientRow, parent, false);
    return new PatientViewHolder(rowView);
  }
  
  @Override
  public final void setListModel(PLPatientListModel listModel)
  {
    // Replacing the model does not notify RecyclerView here; onDataChanged is the hook that
    // subclasses can use to react.
    this.model = listModel;
    onDataChanged();
  }
  
  public void addRowBinder(RowBinder rowBinder)
  {
    this.rowBinders.add(rowBinder);
  }
  
  protected Context getContext()
  {
    return this.context;
  }
  
  protected void onDataChanged() {}
  
  public abstract void onRowClicked(int position);
  
  @Override
  public void bindView(View view) {}
  
  @Override
  public int getLayoutResId()
  {
    return -9999;
  }
  
  /**
   * Selection is off unless a subclass overrides this.
   */
  public boolean isSelectionEnabled()
  {
    return false;
  }
  
  /**
   * Looks up each child view of the row once, when the holder is created, so a bind does no
   * further searches; the adapter reads the fields directly.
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
    
    public PatientViewHolder(View view)
    {
      super(view);
      this.checkBox = ((CheckBox)view.findViewById(ViewIds.selectCheckBox));
      this.nameView = ((TextView)view.findViewById(ViewIds.patientName));
      this.demographicsView = ((TextView)view.findViewById(ViewIds.demographics));
      this.providerContainer = ((ViewGroup)view.findViewById(ViewIds.providerContainer));
      this.locationView = ((TextView)view.findViewById(ViewIds.location));
      this.customRowView = ((TextView)view.findViewById(ViewIds.customRow));
      this.providerView = ((TextView)view.findViewById(ViewIds.attendingProvider));
      this.statusLayout = ((LinearLayout)view.findViewById(ViewIds.statusIcons));
    }
    
    public CheckBox getCheckBox()
    {
      return this.checkBox;
    }
  }
  
  /**
   * Extra per-row binding that runs on every bind after the built-in fields; implementations must
   * also be Serializable.
   */
  public static abstract interface RowBinder
    extends Serializable
  {
    public abstract void bind(PatientListAdapter.PatientViewHolder holder, PLPatient patient);
  }
}
