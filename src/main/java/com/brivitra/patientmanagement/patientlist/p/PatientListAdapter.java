package com.brivitra.patientmanagement.patientlist.p;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.view.DonutView;
import com.brivitra.haiku.android.profile.ContactHelper;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.patientmanagement.ColorIds;
import com.brivitra.patientmanagement.DrawableIds;
import com.brivitra.patientmanagement.LayoutIds;
import com.brivitra.patientmanagement.StringIds;
import com.brivitra.patientmanagement.ViewIds;
import com.brivitra.patientmanagement.patientlist.model.PLPatient;
import com.brivitra.patientmanagement.patientlist.model.PLPatientListModel;

import design.branding.themes.ColorCompat;

import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * An adapter that provides the data for a list of patients.
 */
public class PatientListAdapter extends PatientListFooter
{
    /**
     * A set of actions supported by the underlying adapter data.
     */
    public interface PatientListHost extends HeaderActions
    {
        Bitmap getPhoto(PLPatient patient);
    }

    private Context context;
    private LocaleFormatting formatter;

    /**
     * Creates a new instance of PatientListAdapter.
     * @param actions A set of actions supported by the unerlying adapter data.
     * @param model The data to use in the adapter.
     * @param formatter An object which can provide formatted strings.
     * @param readOnly True if the selection inforamtion is read only.
     */
    public PatientListAdapter(PatientListHost actions, PLPatientListModel model, LocaleFormatting formatter, boolean readOnly)
    {
        super(actions, model, readOnly, OpenPatientSource.PatientList);
        this.formatter = formatter;
        this.context = actions.getContext();

        // RecyclerView then relies on getItemId returning the same id for the same patient across
        // updates.
        setHasStableIds(true);
    }

    /**
     * Update the specified view holder ({@link PatientViewHolder}) with data from the given position in the adapter.
     * @param holder The view holder to use.
     * @param position The position of the data in the adapter to update the view holder with.
     */
    private void bindPatient(final PatientViewHolder holder, final int position)
    {
        PLPatient patient = this.model.getPatients().get(position);

        String patientName = patient.getName();
        int extraFormatting = 0;
        String tooltip = null;

        if(this.model.getMatchInfo() != null && this.model.getMatchInfo().getMatchingIDs() != null) {
            // binarySearch only works if the matching IDs are sorted ascending by the same
            // ordering as the IDs. An unsorted list can miss a real match.
            int index = Collections.binarySearch(this.model.getMatchInfo().getMatchingIDs(), patient.getID());

            if (index >= 0) {
                if (this.model.getMatchInfo().isBold()) {
                    // The style flags are bits, so both together give BOLD|ITALIC = 3, the
                    // bold-italic style.
                    extraFormatting |= Typeface.BOLD;
                }

                if (this.model.getMatchInfo().isItalics()) {
                    extraFormatting |= Typeface.ITALIC;
                }

                if (!TextUtils.isEmpty(this.model.getMatchInfo().getChars())) {
                    // The match marker characters are added to the end of the displayed name.
                    patientName += this.model.getMatchInfo().getChars();
                }

                tooltip = this.model.getMatchInfo().getTooltip();
            }
        }

        holder.setName(patientName, extraFormatting);

        holder.setDemographics(patient.getDemographics());

        int visibility = View.VISIBLE;
        String locationOrLOAText;
        // The leave message wins over the location only when the patient is on leave and the
        // message is non-empty.
        if (patient.getIsOnLeaveOfAbsence() && !patient.getLeaveOfAbsenceMessage().isEmpty())
        {
            //Show the user the leave of absence message that was stored for this patient
            locationOrLOAText = patient.getLeaveOfAbsenceMessage();
        }
        else if (TextUtils.isEmpty(patient.getLocation()))
        {
            //No leave of absence message and no location: hide the field
            visibility = View.GONE;
            // GONE rather than INVISIBLE, so the row collapses the empty field's space.
            locationOrLOAText = "";
        }
        else
        {
            //If no leave of absence message exists for this patient, show the location
            locationOrLOAText = patient.getLocation();
        }
        holder.setLocation(locationOrLOAText, visibility);

        if (patient.getQtProperties() == null)
            return;

        long frequency = patient.getQtProperties().getTaskFrequency();
        holder.setFrequency(context.getResources().getString(StringIds.taskFrequency, frequency));

        TooltipStringBuilder builder = new TooltipStringBuilder(context);

        builder.prependHeader(patient.getTooltipTitle());
        builder.appendText(tooltip);
        builder.appendText(patient.getTooltipDetails());
        builder.appendText(" ");

        if (patient.getQtProperties().getTimeLastFiled() != null)
        {
            String lastFiled = formatter.formatDateLong(patient.getQtProperties().getTimeLastFiled());
            builder.appendText(context.getResources().getString(StringIds.lastFiled, lastFiled));
        }

        builder.appendText(context.getResources().getString(StringIds.taskFrequencyTooltip, patient.getQtProperties().getTaskFrequency()));

        // The same builder text serves as the tooltip and as the row's spoken description.
        AccessibilityUtils.applyTooltip(holder.itemView, builder);
        holder.itemView.setContentDescription(builder);

        this.bindDueTime(patient, holder);
        this.bindPhoto(patient, holder);

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The position is read at click time, not captured at bind time, so it stays right
                // after rows move. NO_POSITION means the row is being removed or the data is
                // pending a layout pass, and the click is dropped.
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                    onRowClicked(getPatientPosition(holder));
            }
        });
    }

    /**
     * Update the specified view holder ({@link PatientViewHolder}) with information from the given {@link PLPatient} object.
     * @param patient The patient to update the view holder with.
     * @param holder The view holder to use.
     */
    private void bindPhoto(final PLPatient patient, PatientViewHolder holder)
    {
        Bitmap bitmap = getActions().getPhoto(patient);

        Drawable profileDrawable;

        // The default photo is used when the patient has no photo flag, even if the host returned
        // a bitmap, or when the host returned null.
        if (!patient.getHasPhoto() || bitmap == null)
        {
            bitmap = toBitmap(ContextCompat.getDrawable(context, DrawableIds.defaultPatientPhoto));
        }

        profileDrawable = toProfileDrawable(bitmap);

        holder.setPhoto(profileDrawable);
    }

    /**
     * Update the specified view holder ({@link PatientViewHolder}) with any due times for a patient.
     * @param patient The patient whose due times should be used to update the view holder.
     * @param holder The view holder to update.
     */
    private void bindDueTime(final PLPatient patient, PatientViewHolder holder)
    {
        Date now = new Date();

        // Both times are truncated to whole minutes before subtracting, so the result counts
        // minute boundaries. For example, now 10:02:59 and due 10:03:01 gives 1, though only 2
        // seconds apart.
        long now_m = TimeUnit.MILLISECONDS.toMinutes(now.getTime());
        long next_m = TimeUnit.MILLISECONDS.toMinutes(patient.getQtProperties().getTimeNextDue().getTime());

        long dueTime = next_m - now_m;
        String dueDisplay = Long.toString(dueTime);

        int backingColor = ColorCompat.getColor(context, ColorIds.dueBacking);
        int borderColor = ColorCompat.getColor(context, ColorIds.dueBorder);
        int fillColor = Color.TRANSPARENT;
        int textColor = Color.BLACK;
        int dueColor = Color.BLACK;

        // A due time of 0 or less gets a filled backing with white text. A due time of 1 gets the
        // "now" border only. A due time of 2–3 gets the "soon" colours. Later times keep the
        // defaults.
        if (dueTime <= 0)
        {
            backingColor = ColorCompat.getColor(context, ColorIds.dueBackingNow);
            fillColor = backingColor;
            dueColor = Color.WHITE;
            textColor = Color.WHITE;
        }
        else if (dueTime <= 1)
        {
            backingColor = ColorCompat.getColor(context, ColorIds.dueBackingNow);
            borderColor = ColorCompat.getColor(context, ColorIds.dueBorderNow);
        }
        else if (dueTime <= 3)
        {
            backingColor = ColorCompat.getColor(context, ColorIds.dueBackingSoon);
            borderColor = ColorCompat.getColor(context, ColorIds.dueBorderSoon);
        }

        float textSize = 20;
        // Values over 999 or under -999 are replaced by overflow strings. From -100 to -999 the
        // four characters, e.g. "-150", are drawn at 16 instead of 20.
        if (dueTime > 999)
        {
            textSize = 14;
            dueDisplay = context.getResources().getString(StringIds.dueTimeOverflow);
        }
        else if (dueTime < -999)
        {
            textSize = 12;
            dueDisplay = context.getResources().getString(StringIds.overdueOverflow);
        }
        else if(dueTime < -99)
        {
            textSize = 16;
        }

        holder.setDueLabel(dueDisplay, textSize, textColor);
        holder.setDueColor(dueColor);
        // dueTime is passed as completed with a period of 5. For example, 2 gives elapsed 3 and
        // both donuts show 3 of 5. Values of 0 or less, or above 5, leave c at 0.
        holder.setProgress(5, (int) dueTime, backingColor, fillColor, borderColor, Color.WHITE);
    }

    /**
     * Convert a {@link Drawable} to a {@link Bitmap}.
     * @param drawable The {@link Drawable} to be converted.
     * @return The new {@link Bitmap}.
     */
    private Bitmap toBitmap(Drawable drawable)
    {
        if (drawable instanceof BitmapDrawable)
        {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        else
        {
            // The drawable needs an intrinsic size; createBitmap rejects a width or height of 0 or
            // less.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);

            // Without bounds the drawable has an empty rectangle and draw() leaves the bitmap
            // blank.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());

            drawable.draw(canvas);

            return bitmap;
        }
    }

    /**
     * Convert a {@link Bitmap} to a round avatar {@link Drawable}.
     * @param bitmap The {@link Bitmap} that should become the center of the new avatar.
     * @return The avatar {@link Drawable}.
     */
    private Drawable toProfileDrawable(Bitmap bitmap)
    {
        return ContactHelper.createRoundAvatar(context, bitmap, false);
    }

    /**
     * Retrieve the index in the adapter for the patient with the given patient ID.
     *
     * @param patientID The patient ID to search with.
     * @return The index in the data model.
     */
    public int indexOfPatient(String patientID)
    {
        return model.indexOfPatient(patientID);
    }

    @Override
    protected PatientListHost getActions()
    {
        // The cast holds because this class's constructor only accepts a PatientListHost.
        return (PatientListHost) super.getActions();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindPatient((PatientViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.patientListItem, parent, false);
        return new PatientViewHolder(view);
    }

    protected static class PatientViewHolder extends RecyclerView.ViewHolder
    {
        private final ImageView photo;
        private final TextView name;
        private final TextView demographics;
        private final TextView location;
        private final TextView frequency;
        private final DonutView progressDonut;
        private final DonutView dueDonut;
        private final TextView dueLabel;
        private final TextView dueValue;

        PatientViewHolder(View itemView)
        {
            super(itemView);

            photo = itemView.findViewById(ViewIds.patientPhoto);
            name = itemView.findViewById(ViewIds.patientName);
            demographics = itemView.findViewById(ViewIds.patientDemographics);
            location = itemView.findViewById(ViewIds.patientLocation);
            frequency = itemView.findViewById(ViewIds.taskFrequency);
            progressDonut = itemView.findViewById(ViewIds.progressDonut);
            dueDonut = itemView.findViewById(ViewIds.dueDonut);
            dueLabel = itemView.findViewById(ViewIds.dueLabel);
            dueValue = itemView.findViewById(ViewIds.dueValue);
        }

        void setPhoto(Drawable graphic)
        {
            photo.setImageDrawable(graphic);
        }

        void setDemographics(String text)
        {
            demographics.setText(text);
        }

        void setProgress(int frequency, int completed, int progressArcColor, int progressAreaColor, int dueArcColor, int dueAreaColor)
        {
            // Only use the elapsed part when it lies within one frequency period.
            int elapsed = frequency - completed;
            int c = 0;
            // For example, frequency 5 and completed 2 give elapsed 3, so c = 3 and the remaining
            // arc is 2. Completed above 5 or 0 and below give c = 0.
            if (elapsed >= 0 && elapsed < frequency)
                c = elapsed;

            dueDonut.configure(c, frequency - c, frequency, dueArcColor, progressAreaColor, dueAreaColor, true);
            progressDonut.setProgress(c, frequency - c, frequency, progressArcColor, progressAreaColor);
        }

        void setFrequency(String text)
        {
            this.frequency.setText(text);
        }

        void setLocation(String text, int visibility)
        {
            this.location.setText(text);
            this.location.setVisibility(visibility);
        }

        void setDueColor(int color)
        {
            dueValue.setTextColor(color);
        }

        void setDueLabel(String label, float textSize, int textColor)
        {
            dueLabel.setText(label);
            dueLabel.setTextSize(textSize);
            dueLabel.setTextColor(textColor);
        }

        void setName(String text, int extraFormatting)
        {
            name.setText(text);
            // extraFormatting is a Typeface style bitmask; 0 means normal.
            name.setTypeface(Typeface.DEFAULT, extraFormatting);
        }
    }
}
