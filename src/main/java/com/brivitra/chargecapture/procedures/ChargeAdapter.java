/*
 * Turns an array of charges into RecyclerView rows, each showing a title, details and a variable
 * list of icon-and-text info rows, and passes a tap on a row to a ProcedureChargeListener. The
 * caller supplies the array through setCharges, which replaces it and redraws every row; until
 * then the list reports zero items. All row text is computed from the charge with the row's
 * context each time a row is bound.
 */
package com.brivitra.chargecapture.procedures;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.chargecapture.R;
import com.brivitra.chargecapture.model.Charge;
import com.brivitra.haiku.android.cart.CartItemInfo;

public class ChargeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private final ProcedureChargeListener listener;
    /**
     * Null until setCharges is first called; getItemCount treats null as an empty list, so binding
     * never reads it while null.
     */
    private Charge[] charges;

    /**
     * Looks up the row's subviews once per inflated row, so rebinding a recycled row only updates
     * their contents.
     */
    private class ChargeViewHolder extends RecyclerView.ViewHolder
    {
        private TextView titleView, detailsView;
        private LinearLayout additionalInfoLayout;
        private View rowView;

        ChargeViewHolder(@NonNull View v)
        {
            super(v);

            titleView = (TextView)v.findViewById(R.id.title);
            detailsView = (TextView)v.findViewById(R.id.details);
            additionalInfoLayout = (LinearLayout)v.findViewById(R.id.additionalInfo);
            rowView = v.findViewById(R.id.row);
        }

        void bind(final Charge charge)
        {
            Context content = itemView.getContext();
            titleView.setText(charge.fileableCartItemText(content));
            detailsView.setText(charge.fileableCartItemDetailsText(content));

            // A recycled row still holds the info children of its previous charge, which is why
            // the layout is cleared before this loop refills it.
            CartItemInfo[] info = charge.fileableCartItemAdditionalInfo(content);

            //Add all additional info for this charge item.
            additionalInfoLayout.removeAllViews();
            for(CartItemInfo i : info)
            {
                // Inflated with no parent and then added, so the child takes the layout's default
                // params rather than those of its root element.
                View child = LayoutInflater.from(content).inflate(R.layout.charge_additional_info_item, null);
                additionalInfoLayout.addView(child);

                ImageView image = (ImageView)child.findViewById(R.id.icon);
                image.setImageResource(i.getIconRes());

                TextView tView = (TextView)child.findViewById(R.id.text);
                tView.setText(i.getText());
            }

            // The listener is set again on every bind so the captured charge matches the row's
            // current position; a recycled row would otherwise report its old charge.
            rowView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    listener.onProcedureChosen(charge);
                }
            });
        }
    }

    public ChargeAdapter(ProcedureChargeListener listener)
    {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        Context c = parent.getContext();
        View v = LayoutInflater.from(c).inflate(R.layout.charge_row, parent, false);
        return new ChargeViewHolder(v);
    }

    /**
     * The cast holds because onCreateViewHolder creates only ChargeViewHolder rows.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        ((ChargeViewHolder)holder).bind(charges[position]);
    }

    @Override
    public int getItemCount() { return charges != null ? charges.length : 0; }

    /**
     * Swaps the whole array and redraws every row; no per-item change notices are sent.
     */
    public void setCharges(Charge[] charges)
    {
        this.charges = charges;
        notifyDataSetChanged();
    }

    public interface ProcedureChargeListener
    {
        void onProcedureChosen(Charge charge);
    }
}
