/*
 * Shows a form field made of a label, one chip per recipient, a free-text field and an add button,
 * flowing across fixed-height horizontal rows that wrap by measured width. setRecipients and width
 * changes both go through layoutRecipients, which tears down every row, rebuilds the chips and
 * puts the reused label, text field and button back. Focus moves between chips and the text field
 * through the key and focus listeners. When the text field loses focus with text in it, that text
 * goes to the callback to open a search. Removal is also sent to the callback; the list shown
 * changes only when setRecipients is called again.
 */
package com.brivitra.haiku.android.inbasket;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.util.DisplayUtils;
import com.brivitra.haiku.android.utils.StringUtils;
import com.brivitra.haiku.android.utils.ToolTip;

import java.util.ArrayList;

public class ComposeRecipientView extends LinearLayout
{
	/**
	 * Both widths are converted from dp once, when the class loads; the wrap arithmetic in
	 * layoutRecipients works in these pixel values.
	 */
	private static final int ADD_BUTTON_WIDTH = DisplayUtils.dpToPixels(40);
	private static final int MIN_EDIT_FIELD_WIDTH = DisplayUtils.dpToPixels(140);
	
	/**
	 * Order matters: chips are laid out in this order, and arrow-key navigation and focus
	 * restoration work by index into this list.
	 */
	private ArrayList <ComposeRecipientObject> recipients;
	private TextView textLabel;
	private EditText editText;
	private ImageButton addButton;
	/**
	 * Every row currently attached to this view, first to last; clearRecipients relies on the
	 * first holding the label and the last holding the text field and add button.
	 */
	private ArrayList <LinearLayout> rows;
	/**
	 * Identifies this field to the callback in openSearch and removeRecipient.
	 */
	private int fieldTag;
	
	/**
	 * One listener for the text field and one for chips; only the chip listener moves the cursor
	 * to the start on a focus change.
	 */
	private focusListener focus = new focusListener(false);
	private focusListener focusEditButton = new focusListener(true);
	private editButtonLeftRightListener keyEditButton = new editButtonLeftRightListener();
	
	public IComposeRecipientViewCallback callback = null;
	private boolean enabledField = true;
	/**
	 * -1 means no limit; otherwise layoutRecipients hides input once the list reaches this size.
	 */
	private int maxRecipients = -1;
	
	public ComposeRecipientView(Context context) 
	{
		super(context);

		setBackgroundResource(R.drawable.compose_recipient_background);
		setPadding(getPaddingLeft(), getPaddingTop() + DisplayUtils.dpToPixels(4), getPaddingRight(), getPaddingBottom() + DisplayUtils.dpToPixels(4));
		
		rows = new ArrayList<LinearLayout>();
		recipients = new ArrayList<ComposeRecipientObject>();
		setOrientation(LinearLayout.VERTICAL);
	
		setClickable(true);
		setFocusable(true);
		setFocusableInTouchMode(true);

		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.weight = 0;
		lp.gravity = Gravity.CENTER_VERTICAL;
		lp.setMargins(0, 0, DisplayUtils.dpToPixels(3), 0);
		
		// The label, add button and text field are created once here and moved between rows on
		// every relayout rather than rebuilt.
		textLabel = new TextView(getContext());
		textLabel.setTextColor(context.getResources().getColor(R.color.ib_compose_label_color));
		textLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		textLabel.setLayoutParams(lp);
		
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.weight = 0;
		lp.gravity = Gravity.CENTER_VERTICAL;
		
		addButton = new ImageButton(getContext());
		addButton.setImageResource(R.drawable.ib_add_button);
		addButton.setFocusable(false);
		addButton.setBackgroundDrawable(null);
		addButton.setPadding(0, 0, 0, 0);
		addButton.setLayoutParams(lp);
		addButton.setFocusable(false);
		
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		lp.gravity = Gravity.CENTER_VERTICAL;
		editText = new EditText(getContext());
		editText.setLines(1);
		editText.setMaxLines(1);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		editText.setHorizontallyScrolling(true);
		editText.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		editText.setLayoutParams(lp);
		editText.setOnFocusChangeListener(focus);
		editText.setBackgroundDrawable(null);
		editText.setPadding(0, 0, 0, 0);
		editText.setOnKeyListener(new View.OnKeyListener() 
		{
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
		        if (event.getAction() == KeyEvent.ACTION_DOWN)
		        {
		            // Backspace or left-arrow with the cursor at the very start jumps to the last
		            // chip; the chip is found by its tag, which findViewWithTag matches with
		            // equals.
		            if (((keyCode == KeyEvent.KEYCODE_DEL) || (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) && (editText.getSelectionStart() == 0))
		            {
		            	if (recipients.size() > 0)
		            	{
		            		ComposeRecipientObject finalRecipient = recipients.get(recipients.size()-1);
		            		EditText mostRecentRecipient = (EditText)findViewWithTag(finalRecipient);
		            		mostRecentRecipient.requestFocus();
		            		
		            		return true;
		            	}
		            }
		        }
		        
		        return false;
			}
		});
	}
	
	public void setMaxRecipients(int max)
	{
		maxRecipients = max;
	}

	public void disableMe()
	{
		// This flag is also read on every relayout and focus loss, so chips built later stay
		// disabled, the add button stays hidden and no search starts.
		enabledField = false;
		this.setClickable(false);
		this.setFocusable(false);
		this.setFocusableInTouchMode(false);
		
		editText.setEnabled(false);
		editText.setFocusable(false);
		addButton.setVisibility(View.GONE);
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,	Rect previouslyFocusedRect) 
	{
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		
		if (gainFocus)
		{
			// Gaining focus on the container hands it on to the text field, or to the last chip if
			// the text field is hidden.
			focusEditText(false);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Row wrapping depends on getWidth, so a width change forces a rebuild; the current list
		// is passed as the old one so the focused chip's index is still found.
		if (oldw != w)
		{
			layoutRecipients(recipients);
		}
	}
	
	public void setLabelText(String labelText)
	{
		textLabel.setText(labelText);
	}
	
	public void setRecipients(ArrayList<ComposeRecipientObject> recipients)
	{
		// A null list is treated as empty; the given list object itself is kept, not copied.
		if (recipients == null) recipients = new ArrayList<ComposeRecipientObject>();
		
		ArrayList<ComposeRecipientObject> oldRecipients = this.recipients;
		this.recipients = recipients;

		// The previous list is passed so the focused chip's index can be looked up where it used
		// to be.
		layoutRecipients(oldRecipients);
	}
	
	private void layoutRecipients(ArrayList<ComposeRecipientObject> oldRecipients)
	{
		// Find the current focus item's position in the recipients list (if any)
		View focusView = getFocusedChild();
		ComposeRecipientObject focusRecipient = null;
		int focusRecipientIndex = 0;
		// The focused child of this view is a row, so the actual focused chip or text field is one
		// level further down.
		if (focusView != null) { focusView = ((ViewGroup)focusView).getFocusedChild(); }
		if (focusView != null)
		{
			Object focusTag = focusView.getTag();
			if ((focusTag != null) && (focusTag instanceof ComposeRecipientObject))
			{
				focusRecipient = (ComposeRecipientObject)focusTag;
				// Stays -1 if the focused recipient was not in the old list; the clamp further
				// down then turns that into index 0.
				focusRecipientIndex = oldRecipients.indexOf(focusRecipient);
			}
		}
		
		// Must come before adding rows: the reused label, text field and button still have a
		// parent, and Android refuses to add a view that already has one.
		clearRecipients();
		
		int displayWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int trackingWidth = 0;
		
		LinearLayout inner = addRow();
		
		inner.addView(textLabel);
		// The label is measured here, since its laid-out width is 0 before the first layout pass.
		// ADD_BUTTON_WIDTH is in scaled pixels, like MIN_EDIT_FIELD_WIDTH.
		textLabel.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		trackingWidth = textLabel.getMeasuredWidth() + ADD_BUTTON_WIDTH;
		
		for (ComposeRecipientObject recipient : recipients)
		{
			EditText editButton = new EditText(getContext());
			
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_VERTICAL;
			lp.weight = 0;
			editButton.setLayoutParams(lp);
			
			editButton.setBackgroundResource(R.drawable.ib_detailed_button);
			editButton.setEllipsize(TruncateAt.END);
			editButton.setGravity(Gravity.LEFT);
			editButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			editButton.setLines(1);
			editButton.setMaxLines(1);
			editButton.setSingleLine(true);
			editButton.setHorizontallyScrolling(true);
			editButton.setText(recipient.recordKey);
			
			// AT_MOST caps a chip at the row width. The height is unspecified.
			editButton.measure(MeasureSpec.makeMeasureSpec(displayWidth, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);

			// The text is cut to the measured width minus padding, so a long key ends in an
			// ellipsis instead of scrolling inside the chip.
			CharSequence displayText = TextUtils.ellipsize(recipient.recordKey, editButton.getPaint(), editButton.getMeasuredWidth() - (editButton.getPaddingLeft() + editButton.getPaddingRight()), TruncateAt.END);

			editButton.setText(displayText);
			editButton.setOnFocusChangeListener(focusEditButton);
			editButton.setFilters(new InputFilter[]{new RecipientTextFilter()});
			editButton.setHighlightColor(Color.TRANSPARENT);
			editButton.setCursorVisible(false);
			editButton.setOnKeyListener(keyEditButton);
			
			int buttonWidth = editButton.getMeasuredWidth();

			editButton.setTag(recipient);
			editButton.setEnabled(enabledField);
			
			String type;

			ArrayList<String> toolTipComponents = new ArrayList<String>();
			
			// parentType 2 gives the patient label and anything else the user label, but the
			// recordType checks below override both; for example parentType 2 with recordType "P"
			// shows the pool label.
			if (recipient.parentType == 2)
			{
				type = getContext().getString(R.string.ib_tooltip_patient);
			}
			else
			{
				type = getContext().getString(R.string.ib_tooltip_user);
			}
			
			if (recipient.recordType.equals("C"))
			{
				type = getContext().getString(R.string.ib_tooltip_class);
			}
			else if (recipient.recordType.equals("P"))
			{
				type = getContext().getString(R.string.ib_tooltip_pool);
			}
			else if (recipient.recordType.equals("A"))
			{
				type = getContext().getString(R.string.ib_tooltip_adhoc_recipient);
			}
			else if (recipient.recordType.equals("X"))
			{
				type = getContext().getString(R.string.ib_tooltip_exclude_recipient);
			}

			StringUtils.addToTooltipArray(toolTipComponents, getContext().getString(R.string.ib_tooltip_type), type);
			StringUtils.addToTooltipArray(toolTipComponents, "", recipient.recordKey + " [" + recipient.recordID + "]");
			
			String tooltip = StringUtils.makeTooltip(toolTipComponents);
			ToolTip.setToolTipHandlerForView(editButton, tooltip);

			// Wrap before a chip overflows, and start the new row at ADD_BUTTON_WIDTH. For
			// example, with width 600, tracking 520 and a chip of 100: 620 > 600, so the chip
			// opens a row and tracking becomes ADD_BUTTON_WIDTH + 100.
			if ((trackingWidth + buttonWidth) > displayWidth)
			{
				inner = addRow();
				trackingWidth = ADD_BUTTON_WIDTH;
			}

			inner.addView(editButton);
			trackingWidth += buttonWidth;
		}

		editText.setVisibility(View.VISIBLE);

		if (enabledField) { addButton.setVisibility(View.VISIBLE); }

		// At the maximum the text field is hidden and stays in the last chip row.
		if ((maxRecipients != -1) && (recipients.size() >= maxRecipients))
		{
			// If enforcing a maximum number of recipients and there is the maximum amount
			preventAddingRecipients();
		}
		else
		{
			// If we have less than min-field-width pixels remaining to type name of recipient, start a new line
			if ((displayWidth - trackingWidth) < MIN_EDIT_FIELD_WIDTH)
			{
				inner = addRow();
			}
		}
		
		inner.addView(editText);
		inner.addView(addButton);

		// If need to focus on a recipient, restore that focus
		if (focusRecipient != null)
		{
			final ComposeRecipientObject finalFocusRecipient = focusRecipient;
			final int finalFocusRecipientIndex = focusRecipientIndex;
			
			EditText editButton = (EditText)findViewWithTag(finalFocusRecipient);
			if (editButton != null)
			{
				// The focussed recipient still exists in the list -> put cursor into it
				editButton.requestFocus();
			}
			else
			{
				// The focussed recipient no longer exists in the list
				if (recipients.size() == 0)
				{
					// If no recipients left, just put focus into the compose recipient view container itself
					requestFocus();
				}
				else
				{
					// Put focus into the previous button, clamped to the list bounds
					int newIndex = Math.min(Math.max(0, finalFocusRecipientIndex - 1), recipients.size()-1);
					((EditText)findViewWithTag(recipients.get(newIndex))).requestFocus();
				}
			}
		}
	}
	
	/**
	 * Hide the edit field and add recipient button.  Normally used when an exact number of recipients is required.
	 */
	public void preventAddingRecipients()
	{
		// Completely eliminate possibility of adding any more items
		editText.setText("");
		editText.setVisibility(View.GONE);
		addButton.setVisibility(View.GONE);
	}
	
	public void allowAddingRecipients()
	{
		// Allow adding more items
		editText.setVisibility(View.VISIBLE);
		addButton.setVisibility(View.VISIBLE);
	}
	
	private LinearLayout addRow()
	{
		LinearLayout.LayoutParams params;
		LinearLayout retVal;
		
		// Every row has the same fixed height of 32 dp.
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPixels(32));
		
		retVal = new LinearLayout(getContext());
		retVal.setLayoutParams(params);
		retVal.setOrientation(HORIZONTAL);
		rows.add(retVal);
		
		addView(retVal);
		
		return retVal;
	}

	public void clearRecipients()
	{
		// The shared views are taken out of their rows before the rows are dropped, so the next
		// layout can add them again.
		if (rows != null && rows.size() != 0)
		{
			rows.get(0).removeView(textLabel);

			LinearLayout lastRow = rows.get(rows.size() - 1);
			lastRow.removeView(editText);
			lastRow.removeView(addButton);

			for (LinearLayout layout : rows)
			{
				this.removeView(layout);
			}
			
			rows.clear();
		}
	}
	
	public void setFieldTag(int tag)
	{
		fieldTag = tag;
		// The text field and add button carry the int tag, while chips carry their recipient
		// object; the two listeners tell the views apart by tag type.
		editText.setTag(tag);
		addButton.setTag(tag);
	}
	
	public void setEditTextListner(TextView.OnEditorActionListener editTextListener)
	{
		editText.setOnEditorActionListener(editTextListener);
	}
	
	public void setButtonListener(View.OnClickListener searchListener)
	{
		addButton.setOnClickListener(searchListener);
	}
	
	private void beginSearch()
	{
		// The text is read before the field is cleared, since clearing it first would send an
		// empty search.
		String text = getEditText();
		
		if (getEditText().length() > 0)
		{
			editText.setText("");
			
			callback.openSearch(fieldTag, text);
		}
	}	
	
	public void removeButton(ComposeRecipientObject recipient)
	{
		// Only reports the removal by unique ID; the chip stays until setRecipients is called with
		// a new list.
		callback.removeRecipient(fieldTag, recipient.recordUniqueID);
	}

	public void setEditText(String text)
	{
		editText.setText(text);	
	}
	public String getEditText()
	{
		return editText.getText().toString();
	}
	public void focusEditText(boolean forceKeyboard)
	{
		EditText theEditText = null;
		
		// The text field is hidden when the maximum is reached, and then the last chip takes focus
		// instead.
		if (editText.getVisibility() == View.VISIBLE)
		{
			theEditText = editText;
		}
		else if (recipients.size() > 0)
		{
			theEditText = (EditText)findViewWithTag(recipients.get(recipients.size()-1));
		}

		if (theEditText != null)
		{
			final EditText theFinalEditText = theEditText;
			
			theFinalEditText.requestFocus();
			if (forceKeyboard)
			{
				// Show the keyboard after 200ms
				theFinalEditText.postDelayed(new Runnable()
				{
			        public void run()
			        {
			        	InputMethodManager keyboard = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						keyboard.showSoftInput(theFinalEditText, 0);
			        }
			    }, 200);
			}
		}
	}
	
	private class RecipientTextFilter implements InputFilter
	{
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) 
		{
			// An empty source means a deletion, so returning the replaced slice of dest restores
			// it. Non-empty input is likewise replaced by the slice of dest it would overwrite.
			if ((source == null) || (source.length() == 0))
			{
				// Since every edit is undone this way, a chip's text never changes from typing,
				// but backspace still reaches the key listener that removes the chip.
				return dest.subSequence(dstart, dend);
			}
			else
			{
				return dest.subSequence(dstart, dend);
			}
		}
	}
	
	private class focusListener implements OnFocusChangeListener
	{
		private boolean forceSelection = false;
	
		public focusListener(boolean forceSelection)
		{
			this.forceSelection = forceSelection;
		}
		
		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
			if ((forceSelection) && (v instanceof EditText))
			{
				((EditText)v).setSelection(0);
			}
			
			if (hasFocus == false)
			{
				if ((enabledField) && (addButton.getVisibility() == View.VISIBLE))
				{
					// This runs whichever view lost focus, chip or text field, and always reads
					// the text field's contents.
					beginSearch();
				}
			}
			
			// Sets the selected state of the whole field, not of the view whose focus changed.
			setSelected(hasFocus);
		}
	}

	private class editButtonLeftRightListener implements View.OnKeyListener 
	{
		public boolean onKey(View v, int keyCode, KeyEvent event) 
		{
			ComposeRecipientObject recipient;
			
			boolean consumedKey = false;
			
			if (event.getAction() == KeyEvent.ACTION_DOWN)
			{ 
				if (v instanceof EditText)
				{
					Object objTemp = v.getTag();
					if (objTemp instanceof ComposeRecipientObject)
					{
						recipient = (ComposeRecipientObject)objTemp;
						int offset = 0;
						
						switch (keyCode)
						{
							case KeyEvent.KEYCODE_DPAD_LEFT:
								offset = -1;
								break;
							case KeyEvent.KEYCODE_DPAD_RIGHT:
								offset = 1;
								break;
							case KeyEvent.KEYCODE_DEL:
								// Delete keeps offset 0, so after the removal is reported focus
								// goes back to the chip at the same index if it is still in the
								// list.
								removeButton(recipient);
								break;
							default:
								return consumedKey;
						}
						
						int index = recipients.indexOf(recipient);
						if (index >= 0)
						{
							index += offset;
							// Right-arrow from the last chip moves into the text field; left-arrow
							// from the first chip gives index -1, which is not consumed.
							if (index == recipients.size())
							{
								focusEditText(false);
								consumedKey = true;
							}
							else if (index >= 0)
							{
								ComposeRecipientObject newRecipient = recipients.get(index);
								View newView = findViewWithTag(newRecipient);
								if (newView != null)
								{
									newView.requestFocus();
								}
								consumedKey = true;
							}
						}
					}
				}
			}
			
			return consumedKey;
		}
	}	
}
