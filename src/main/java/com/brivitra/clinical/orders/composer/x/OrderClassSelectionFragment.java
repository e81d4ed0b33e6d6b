/*
 * A dialog that lets the user pick one order class from a spinner and hands the choice back
 * through the base composer fragment. createArguments packs the current value and the candidate
 * list, and onCreateSecure unpacks them and resolves the starting selectedCategory. onCreateDialog
 * builds the spinner and the two buttons around that selection, and onStart attaches the listener
 * that keeps selectedCategory in step with the spinner. selectedCategory is the shared state: the
 * positive button returns it, and onSaveInstanceState stores its value so a recreated dialog
 * restores it.
 */
package com.brivitra.clinical.orders.composer.x;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Layout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.composer.BaseComposerFragment;
import com.brivitra.clinical.orders.model.OCItemType;
import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.util.GenericCategoryMapper;

import java.util.ArrayList;

public class OrderClassSelectionFragment extends BaseComposerFragment
{
	/**
	 * The candidate order classes shown in the spinner; onCreateSecure substitutes an empty list
	 * when the argument is absent, so this is not null afterwards.
	 */
	private ArrayList<GenericCategory> categories;
	private Spinner spinner;
	protected GenericCategory selectedCategory;

	/**
	 * These are the keys onCreateSecure reads; the saved state uses the same selection key, so a
	 * restored value takes the same lookup path.
	 */
	public static Bundle createArguments(String selectedOrderClass, ArrayList<GenericCategory> orderClassList)
    {
    	Bundle args = new Bundle();
    	args.putString("SelectedOrderClass", selectedOrderClass);
    	args.putSerializable("OrderClassList", orderClassList);
		return args;
    }

	@Override
    protected OCItemType getItemType()
    {
    	return OCItemType.OrderClass;
    }

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setPositiveButton(getString(OrderResourceIds.positiveButton), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						finishWithItem(selectedCategory);
						dialog.dismiss();
					}
				})
				.setNegativeButton(getString(OrderResourceIds.negativeButton), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						cancelWithResult();
						dialog.dismiss();
					}
				});

		builder.setTitle(OrderResourceIds.orderClassDialogTitle);

		View view = getActivity().getLayoutInflater().inflate(LayoutIds2.orderClassDialog, null);

		spinner = view.findViewById(OrderViewIds.orderClassSpinner);
		ArrayAdapter<GenericCategory> spinnerAdapter = new ArrayAdapter<>(
				getActivity(),
				ResourceIds2.spinnerItem,
				categories);
		spinnerAdapter.setDropDownViewResource(LayoutIds2.spinnerDropdownItem);
		spinner.setAdapter(spinnerAdapter);
		// indexOf relies on GenericCategory equality; when the selection is not in the list, for
		// example the fallback default, the spinner starts on the first entry.
		int index = categories.indexOf(selectedCategory);
		boolean noIndex = index < 0 || index >= categories.size();
		spinner.setSelection(noIndex ? 0 : index);
		view.clearFocus();

		builder.setView(view);
		Dialog result = builder.create();
		// Outside touches do not dismiss the dialog, which leaves the two buttons as the way to
		// answer.
		result.setCanceledOnTouchOutside(false);
		return result;
	}

	@Override
    public void onCreateSecure(Bundle savedInstanceState)
    {
		categories = (ArrayList<GenericCategory>)getArguments().getSerializable("OrderClassList");
		if (categories == null)
		{
			categories = new ArrayList<>();
		}

		String selectedOrderClass;
		// A value saved by a recreated dialog takes priority over the original argument.
		if (savedInstanceState != null)
		{
			selectedOrderClass = savedInstanceState.getString("SelectedOrderClass");
		}
		else
		{
			selectedOrderClass = getArguments().getString("SelectedOrderClass");
		}

		// The fallback for the lookup, built with an empty value and the default order class label
		// as its second and third arguments.
		GenericCategory defaultCategory = new GenericCategory(
				"",
				getString(OrderResourceIds.defaultOrderClass),
				getString(OrderResourceIds.defaultOrderClass));

		selectedCategory = GenericCategoryMapper.findCategoryByValue(
				categories,
				selectedOrderClass,
				defaultCategory);
    }

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Only the value string is stored; onCreateSecure maps it back to a category from the
		// list.
		outState.putString("SelectedOrderClass", selectedCategory.getValue());
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// spinner is assigned in onCreateDialog, so this relies on that method having run before
		// onStart.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Long order class names are ellipsized in the spinner, so the user can't see the full name.
				// Show the full name in a toast instead.
				if (view != null)
				{
					TextView textView = (TextView) view;
					String text = textView.getText().toString();
					// getLayout can be null before the text view has been laid out, and no toast
					// is shown in that case.
					Layout layout = textView.getLayout();
					if (layout != null)
					{
						int linesCount = layout.getLineCount();
						if (linesCount > 0)
						{
							int lastLineNumber = linesCount- 1;
							int ellipsisCount = layout.getEllipsisCount(lastLineNumber);
							boolean hasEllipsis = ellipsisCount > 0;
							if (hasEllipsis)
							{
								Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
				// Each selection event replaces selectedCategory with the list entry at that
				// position, and that entry is what the positive button returns.
				selectedCategory = categories.get(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});
	}
}
