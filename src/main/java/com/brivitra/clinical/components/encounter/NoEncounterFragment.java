package com.brivitra.clinical.components.encounter;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivitra.haiku.android.StringIds;

/**
 * Shown in place of an encounter's page when the open patient has no encounter.
 */
public class NoEncounterFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView message = new TextView(inflater.getContext());
        message.setGravity(Gravity.CENTER);
        message.setText(StringIds.noEncounterWarning);
        return message;
    }
}
