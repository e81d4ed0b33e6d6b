/*
 * Binds one EDTrackboardPatient to a row's views: a status bar colour, an acuity indicator drawn
 * either as a coloured circle or as a glyph icon, plain text fields, and status flag icons. The
 * constructor looks up the views once, and bind, which an adapter calls for each row, fills them
 * in. Nearly every view access is null-guarded so that layouts lacking a view still bind. Colours
 * arrive as decimal strings that are parsed to a long and reduced to opaque RGB. Two helpers
 * re-anchor the acuity row inside the row's ConstraintLayout.
 */
package com.brivitra.clinical.trackboard.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.trackboard.IdRes;
import com.brivitra.clinical.trackboard.TrackboardStrings;
import com.brivitra.clinical.trackboard.adapter.listeners.PatientRowClickListener;
import com.brivitra.clinical.trackboard.model.AcuityIconConfiguration;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;
import com.brivitra.clinical.trackboard.model.FilterType;
import com.brivitra.clinical.trackboard.model.StatusFlagUtils;
import com.brivitra.haiku.android.util.RoverCheck;

import java.util.EnumMap;

import kotlin.text.StringsKt;

/* This ViewHolder is used by the TrackboardAdapter class and represents an individual patient row.*/
public class PatientRowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Can be null; onClick then does nothing.
     */
    private PatientRowClickListener listener;
    private final TextView timeText;
    private final TextView ageSexText;
    private final TextView ccText;
    private TextView bedText;
    private TextView acuityText;
    private TextView nameText;
    private View statusBar;
    /**
     * Maps each filter type to the icon that StatusFlagUtils shows or hides; only the keys put in
     * the constructor are present.
     */
    private EnumMap<FilterType, ImageView> flagIcons;

    //set each variable in the viewholder
    public PatientRowViewHolder(View itemView, PatientRowClickListener listener) {
        super(itemView);
        this.listener = listener;

        statusBar = itemView.findViewById(IdRes.statusBar);
        bedText = itemView.findViewById(IdRes.bed);
        timeText = itemView.findViewById(IdRes.time);
        nameText = itemView.findViewById(IdRes.name);
        ageSexText = itemView.findViewById(IdRes.ageSex);
        ccText = itemView.findViewById(IdRes.cc);
        acuityText = itemView.findViewById(IdRes.acuity);

        flagIcons = new EnumMap<>(FilterType.class);

        // Under RoverCheck five flag icons are mapped; otherwise only the isolation and infection
        // flag is mapped, and it uses a different view id.
        if (RoverCheck.isRover()) {
            flagIcons.put(FilterType.IsolationAndInfection, itemView.findViewById(IdRes.isolationAndInfectionIcon));
            flagIcons.put(FilterType.MedicationsDue, itemView.findViewById(IdRes.medicationsDue));
            flagIcons.put(FilterType.UnacknowledgedOrders, itemView.findViewById(IdRes.unacknowledgedOrders));
            flagIcons.put(FilterType.DueTasks, itemView.findViewById(IdRes.dueTasks));
            flagIcons.put(FilterType.FYI, itemView.findViewById(IdRes.fyi));
        } else {
            flagIcons.put(FilterType.IsolationAndInfection, itemView.findViewById(IdRes.isolationIcon));
        }
    }

    private void bindAcuityCircle(EDTrackboardPatient patient) {
        // Both glyph-icon views are hidden here because the circle reuses the acuity text view
        // instead.
        TextView acuityForeground = itemView.findViewById(IdRes.foregroundIcon);
        if (acuityForeground != null) {
            acuityForeground.setVisibility(View.GONE);
        }

        TextView acuityBackground = itemView.findViewById(IdRes.backgroundIcon);
        if (acuityBackground != null) {
            acuityBackground.setVisibility(View.GONE);
        }

        ShapeDrawable acuityCircle = new ShapeDrawable(new OvalShape());
        // A null result, from text that is not a whole decimal number, leaves the acuity text
        // INVISIBLE, so it keeps its layout space.
        Long color = StringsKt.toLongOrNull(patient.getAcuityColor());
        if (color != null) {
            if (this.acuityText != null) {
                this.acuityText.setVisibility(View.VISIBLE);
            }
            // Only the low 24 bits are used and alpha is forced to 255; for example 16776960
            // (0xFFFF00) gives red 255, green 255, blue 0.
            int red = (int) ((color & 0xFF0000L) >> 16);
            int green = (int) ((color & 0x00FF00L) >> 8);
            int blue = (int) (color & 0x0000FFL);
            acuityCircle.getPaint().setColor(Color.argb(255, red, green, blue));

            if (this.acuityText != null) {
                this.acuityText.setBackground(acuityCircle);
            }

            // Calculate brightness
            float brightness = (red / 255.0F * 299 + green / 255.0F * 587 + blue / 255.0F * 114) / 1000.0F;
            if (brightness < 0.5) {
                if (this.acuityText != null) {
                    this.acuityText.setTextColor(Color.WHITE);
                }
            } else {
                if (this.acuityText != null) {
                    this.acuityText.setTextColor(Color.BLACK);
                }
            }
            if (this.acuityText != null) {
                this.acuityText.setText(patient.getAcuity());
            }

            // text size is set explicitly in dp
            if (this.acuityText != null) {
                // Setting the size after the text fixes the glyph at 12dp regardless of any size
                // in the layout.
                this.acuityText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            }
        } else {
            if (this.acuityText != null) {
                this.acuityText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Same RGB extraction as the acuity circle: bits 16 to 23 are red, 8 to 15 green and 0 to 7
     * blue, and any higher bits are discarded, so the result is always opaque.
     */
    private int toArgbColor(long staffColor) {
        return Color.argb(255, (int) ((staffColor & 0xFF0000L) >> 16), (int) ((staffColor & 0x00FF00L) >> 8), (int) (staffColor & 0x0000FFL));
    }

    /*Private function that takes in an AcuityIconConfiguration object and the acuity
    of the patient and shows the configured acuity icon with its accessibility description.*/
    private void bindAcuityIcon(AcuityIconConfiguration acuityIconConfig, String acuity) {
        TextView acuityForeground = itemView.findViewById(IdRes.foregroundIcon);
        // If either icon view is absent from the layout, nothing is set at all.
        if (acuityForeground != null) {
            TextView acuityBackground = itemView.findViewById(IdRes.backgroundIcon);
            if (acuityBackground != null) {
                //setting background and foreground icons
                acuityBackground.setText(StringsKt.isBlank(acuityIconConfig.getBackgroundCode())
                        ? ""
                        : "" + (char) Integer.parseInt(acuityIconConfig.getBackgroundCode(), 16));
                // A colour of 0 leaves the view's current text colour in place.
                if (acuityIconConfig.getBackgroundColor() != 0L) {
                    acuityBackground.setTextColor(toArgbColor(acuityIconConfig.getBackgroundColor()));
                }
                acuityForeground.setText("" + (char) Integer.parseInt(acuityIconConfig.getForegroundCode(), 16));
                if (acuityIconConfig.getForegroundColor() != 0L) {
                    acuityForeground.setTextColor(toArgbColor(acuityIconConfig.getForegroundColor()));
                }
                String acuityText;
                // An empty acuity is described with the noAcuity string, so the accessibility text
                // is never formatted with an empty value.
                if (acuity.length() == 0) {
                    acuityText = acuityForeground.getContext().getString(TrackboardStrings.noAcuity);
                } else {
                    acuityText = acuity;
                }

                acuityForeground.setContentDescription(
                        String.format(acuityForeground.getContext().getString(TrackboardStrings.acuityAccessibility), acuityText));
            }
        }
    }

    private void bindPatientName(EDTrackboardPatient patient) {
        if (this.nameText != null) {
            this.nameText.setText(patient.getPatientName());
        }

        // A non-empty match tooltip shows the name in bold italic; otherwise it is reset to
        // normal, because a recycled row may still carry the previous patient's style.
        CharSequence matchTooltip = patient.getMatchTooltip();
        if (matchTooltip != null && matchTooltip.length() > 0) {
            if (this.nameText != null) {
                this.nameText.setTypeface(null, Typeface.BOLD_ITALIC);
            }
        } else {
            if (this.nameText != null) {
                this.nameText.setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    /**
     * Works on a clone of the layout's current constraints, so only acuityRow changes. 3 and 4 are
     * ConstraintSet.TOP and BOTTOM: the row's top is pinned below the bed view with an 8 margin,
     * and its bottom constraint is cleared.
     */
    protected final void constrainBelowBed() {
        ConstraintLayout rowLayout = itemView.findViewById(IdRes.rowLayout);

        if (rowLayout != null) {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(rowLayout);

            constraintSet.connect(IdRes.acuityRow, 3, IdRes.bed, 4);
            constraintSet.setMargin(IdRes.acuityRow, 3, 8);
            constraintSet.clear(IdRes.acuityRow, 4);
            constraintSet.applyTo(rowLayout);
        }
    }

    /**
     * Resets the top margin to 0 and ties both the top and bottom of acuityRow to those of
     * rowCenter, which centres it vertically on that view.
     */
    protected final void constrainToRowCenter() {
        ConstraintLayout rowLayout = itemView.findViewById(IdRes.rowLayout);

        if (rowLayout != null) {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(rowLayout);

            constraintSet.setMargin(IdRes.acuityRow, 3, 0);
            constraintSet.connect(IdRes.acuityRow, 3, IdRes.rowCenter, 3);
            constraintSet.connect(IdRes.acuityRow, 4, IdRes.rowCenter, 4);
            constraintSet.applyTo(rowLayout);
        }
    }

    @Override
    public void onClick(View v) {
        // Reports the holder's current adapter position rather than a stored index, so the
        // position stays correct after items move.
        PatientRowClickListener listener = this.listener;
        if (listener != null) {
            listener.onRowClick(getAdapterPosition());
        }
    }

    //binds the patient's data to this row
    public void bind(EDTrackboardPatient patient, boolean highlight, boolean bindAcuityCircle) {
        // A status colour that cannot be parsed hides the bar but keeps its space, so the other
        // views do not shift.
        Long color = StringsKt.toLongOrNull(patient.getStatusColor());
        if (color != null) {
            if (this.statusBar != null) {
                this.statusBar.setVisibility(View.VISIBLE);
            }
            if (this.statusBar != null) {
                this.statusBar.setBackgroundColor(toArgbColor(color));
            }
        } else {
            if (this.statusBar != null) {
                this.statusBar.setVisibility(View.INVISIBLE);
            }
        }
        // The caller chooses the acuity style; the icon path needs a configuration from
        // getAcuityIconConfig, whose codes must parse.
        if (bindAcuityCircle) {
            bindAcuityCircle(patient);
        } else {
            AcuityIconConfiguration acuityIconConfig = patient.getAcuityIconConfig();
            bindAcuityIcon(acuityIconConfig, patient.getAcuity());
        }

        if (this.bedText != null) {
            this.bedText.setText(patient.getBedName());
        }
        if (this.timeText != null) {
            this.timeText.setText(patient.getTimeDisplay());
        }
        bindPatientName(patient);
        if (this.ageSexText != null) {
            this.ageSexText.setText(patient.getAgeSex());
        }
        if (this.ccText != null) {
            this.ccText.setText(patient.getCCDisplay());
        }

        // Delegates the show and hide decisions for each mapped flag icon to the patient's status
        // flags.
        StatusFlagUtils.instance.updateIcons(patient.getStatusFlags(), flagIcons);
    }
}
