/*
 * Shows an empty placeholder screen: creation clears the inherited title and subtitle, and the
 * view is inflated from a fixed layout without attaching it to the container, which the fragment
 * manager does itself.
 */
package com.brivitra.haiku.android.infrastructure.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivitra.android.TitledFragment;
import com.brivitra.android.TitleValue;
import com.brivitra.haiku.android.LayoutIds;

public class BlankFragment extends TitledFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(TitleValue.EMPTY);
		setSubtitle(TitleValue.EMPTY);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(LayoutIds.blankFragment, container, false);
	}
}
