package com.brivitra.haiku.android.authentication.multifactor.pin.confirm;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.ResourceIds2;

public class PinKeypadAdapter extends RecyclerView.Adapter<PinKeypadAdapter.KeyViewHolder> {
    /**
     * VIEW_TYPE_KEY must stay 0, because PinPanelLayoutManager enables and disables only view type
     * 0.
     */
    private final static int VIEW_TYPE_KEY = 0;
    private final static int VIEW_TYPE_BACKSPACE = 1;

    //A fixed grid, where views may or may not be present in a given cell.
    private final static int HIDDEN_VIEW_ID = 9;

    //Abstract key view holder.  Takes care of allowing polymorphic key types
    //to share the common pattern of showing the appropriate view type based
    //on its key number, bind their control parameters, and assign click
    //listeners.
    static abstract class KeyViewHolder extends RecyclerView.ViewHolder {
        public KeyViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(int number);
    }

    static class DigitViewHolder extends KeyViewHolder {
        private final Button button;

        public DigitViewHolder(ViewGroup parent, PinKeyListener listener) {
            super(LayoutInflater.from(parent.getContext()).inflate(ResourceIds2.keypadDigitLayout, parent, false));
            this.button = (Button)itemView;
            this.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button label is the digit that gets reported, so the label and the value
                    // can never differ.
                    listener.onDigit(((Button)v).getText());
                }
            });
        }

        /**
         * Position 9 is hidden and never binds here. Position 10 takes the else branch and shows
         * 0.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void bind(int number) {
            //Show 1..9 and 0, in that order.
            if (number < 9) {
                this.button.setText(Integer.toString(number + 1));
            } else {
                this.button.setText("0");
            }
        }
    }

    static class BackspaceViewHolder extends KeyViewHolder {
        public BackspaceViewHolder(ViewGroup parent, final PinKeyListener listener) {
            super(LayoutInflater.from(parent.getContext()).inflate(ResourceIds2.keypadControlLayout, parent, false));
            this.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onBackspace();
                        }
                    }
            );
        }

        @Override
        public void bind(int number) {
        }
    }

    /**
     * Placeholder for position 9, so that 0 and backspace stay at positions 10 and 11.
     */
    static class HiddenKeyViewHolder extends KeyViewHolder {
        public HiddenKeyViewHolder(ViewGroup parent) {
            super(new View(parent.getContext()));
            this.itemView.setVisibility(View.GONE);
        }

        @Override
        public void bind(int number) {
        }
    }

    public interface PinKeyListener {
        void onDigit(CharSequence number);

        void onBackspace();
    }

    private final PinKeyListener listener;

    public PinKeypadAdapter(PinKeyListener keyListener) {
        this.listener = keyListener;
    }

    @Override
    public KeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_BACKSPACE:
                return new BackspaceViewHolder(parent, this.listener);
            // The literal 2 must match what getItemViewType returns for HIDDEN_VIEW_ID. Any
            // unknown type falls back to a digit key.
            case 2:
                return new HiddenKeyViewHolder(parent);
            default:
                return new DigitViewHolder(parent, this.listener);
        }
    }

    @Override
    public void onBindViewHolder(KeyViewHolder holder, int position) {
        // The holder receives its adapter position as the key number.
        holder.bind(position);
    }

    @Override
    public int getItemViewType(int position) {
        //The pad can display 3x4 keys.  Keys 0-8 are
        //the numbers 1-9, key 9 is displayed blank,
        //and key 10 is the number 0 (which is treated
        //as the 10th key).  Key 11 is the backspace
        //button.
        switch (position) {
            // HIDDEN_VIEW_ID is an adapter position, not a view type. It maps to type 2.
            case HIDDEN_VIEW_ID:
                return 2;
            case 11:
                return VIEW_TYPE_BACKSPACE;
            default:
                return VIEW_TYPE_KEY;
        }
    }

    @Override
    public int getItemCount() {
        // Twelve cells fill the 3-column grid from PinPadBaseFragment as 4 rows. Keep this count
        // in step with getItemViewType.
        return 12;
    }
}
