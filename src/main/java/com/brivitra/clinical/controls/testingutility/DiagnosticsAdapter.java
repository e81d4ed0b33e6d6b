/*
 * Binds a list of DebugListItem entries into RecyclerView rows, each showing a label, an optional
 * value and an optional hint. onCreateViewHolder inflates a row layout and wraps it in a
 * DiagnosticViewHolder, which looks up its three text views once. onBindViewHolder then fills
 * those views from the item at the bound position. RecyclerView reuses holders, so binding first
 * resets visibility, typeface and colour before applying the current item, and no styling from an
 * earlier item carries over.
 */
package com.brivitra.clinical.controls.testingutility;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.controls.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class DiagnosticsAdapter extends RecyclerView.Adapter<DiagnosticsAdapter.DiagnosticViewHolder> {
    /**
     * Items are read from this list on every getItemCount and bind call; the adapter keeps the
     * list it was given and holds no copy of its own.
     */
    private final List<DebugListItem> diagnostics;
    private final Context context;

    public DiagnosticsAdapter(Context context, List<DebugListItem> diagnostics) {
        // Both arguments must be non-null; a null throws here, before either field is set.
        Intrinsics.checkParameterIsNotNull(context, "_context");
        Intrinsics.checkParameterIsNotNull(diagnostics, "_diagnostics");
        this.context = context;
        this.diagnostics = diagnostics;
    }

    public static final class DiagnosticViewHolder extends RecyclerView.ViewHolder {
        public DiagnosticViewHolder(View diagnosticView) {
            super(diagnosticView);
            Intrinsics.checkParameterIsNotNull(diagnosticView, "diagnosticView");
            View labelTextView = diagnosticView.findViewById(R.id.diagnostic_label);
            Intrinsics.checkExpressionValueIsNotNull(labelTextView, "diagnosticView.findViewById(R.id.diagnostic_label)");
            labelView = (TextView) labelTextView;
            View valueTextView = diagnosticView.findViewById(R.id.diagnostic_value);
            Intrinsics.checkExpressionValueIsNotNull(valueTextView, "diagnosticView.findViewById(R.id.diagnostic_value)");
            TextView textView = (TextView) valueTextView;
            valueView = textView;
            // Captured from the inflated layout before any bind changes it, so a holder that
            // earlier showed a positive or negative result can have its normal value colour
            // restored.
            defaultValueColors = textView.getTextColors();
            View errorTextView = diagnosticView.findViewById(R.id.error_info);
            Intrinsics.checkExpressionValueIsNotNull(errorTextView, "diagnosticView.findViewById(R.id.error_info)");
            errorView = (TextView) errorTextView;
        }

        private TextView labelView;
        private TextView valueView;
        private TextView errorView;
        private final ColorStateList defaultValueColors;

        public final TextView getLabelView() {
            return labelView;
        }

        public final TextView getValueView() {
            return valueView;
        }

        public final TextView getErrorView() {
            return errorView;
        }
    }

    @Override
    public int getItemCount() {
        return diagnostics.size();
    }

    @Override
    public void onBindViewHolder(DiagnosticViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // The label gets a trailing separator, so a label "Status" is shown as "Status: ".
        DebugListItem diagnostic = diagnostics.get(position);
        StringBuilder sb = new StringBuilder();
        sb.append(diagnostic.getLabel());
        sb.append(": ");
        holder.getLabelView().setText(sb.toString());

        // A recycled holder may still show an earlier item's value or hint, so both start hidden
        // and become visible below only when this item has text for them.
        holder.getValueView().setVisibility(View.GONE);
        holder.getErrorView().setVisibility(View.GONE);

        // Section headers get only a bold label; their value and hint views stay hidden.
        if (diagnostic.getItemType() == DebugListItem.ItemType.SectionHeader) {
            holder.getLabelView().setTypeface(holder.getLabelView().getTypeface(), Typeface.BOLD);
        } else {
            // Typeface.create with NORMAL derives a non-bold face, whereas setTypeface(face,
            // NORMAL) would keep a face that an earlier header bind made bold.
            holder.getLabelView().setTypeface(Typeface.create(holder.getLabelView().getTypeface(), Typeface.NORMAL));
            String value = diagnostic.getValue();
            // A null or empty value leaves the value view hidden.
            if (value != null && value.length() > 0) {
                holder.getValueView().setVisibility(View.VISIBLE);
                holder.getValueView().setText(diagnostic.getValue());
                // Colour and weight are reset before the status is applied, so a holder reused
                // from a Negative row does not stay red and bold.
                holder.getValueView().setTextColor(holder.defaultValueColors);
                holder.getValueView().setTypeface(Typeface.create(holder.getValueView().getTypeface(), Typeface.NORMAL));
                // Only Positive and Negative change colour and weight; Negative is also bold so
                // failures stand out. Any other status keeps the default colour and weight.
                if (diagnostic.getStatus() == DebugListItem.ResultStatus.Positive) {
                    holder.getValueView().setTextColor(context.getResources().getColor(R.color.positive_result));
                    holder.getValueView().setTypeface(holder.getValueView().getTypeface(), Typeface.NORMAL);
                } else if (diagnostic.getStatus() == DebugListItem.ResultStatus.Negative) {
                    holder.getValueView().setTextColor(context.getResources().getColor(R.color.negative_result));
                    holder.getValueView().setTypeface(holder.getValueView().getTypeface(), Typeface.BOLD);
                }
            }

            // The hint is shown in the error view, again only when it is non-null and non-empty.
            String hint = diagnostic.getHint();
            if (hint != null && hint.length() > 0) {
                holder.getErrorView().setVisibility(View.VISIBLE);
                holder.getErrorView().setText(diagnostic.getHint());
            }
        }

            }

    @Override
    public DiagnosticViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        View diagnosticView = LayoutInflater.from(context).inflate(R.layout.diagnostic_item, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(diagnosticView, "view");
        return new DiagnosticViewHolder(diagnosticView);
    }
}
