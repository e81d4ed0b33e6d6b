package com.brivitra.haiku.android.infrastructure.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.haiku.android.R;

/**
 * Custom UI element used to display a cell that displays "Show More" on it to load more content on list views.
 */
public class ShowMoreCell extends FrameLayout {
	
	/**
	 * The view that displays that message in the cell when the cell is not loading.
	 */
	private LinearLayout layoutMessage;
	
	/**
	 * The view that displays that message in the cell when the cell is loading.
	 */
	private LinearLayout layoutLoading;

	/**
	 * The text view that display's the cell's main message. This text view is displayed when the cell is not loading.
	 */
	private TextView textMessage;

	/**
	 * The text vew that diaply's the cell's sub message. This text view is displayed when the cell is not loading.
	 */
	private TextView textSubMessage;

	/**
	 * The text view that displays loading status. This text view is displayed when the cell is loading.
	 */
	private TextView textLoading;

	/*
	 * (non-Javadoc)
	 * @see android.view.View#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled) {
		// The disabled state uses 0x000000, whose alpha is zero, so the background is fully
		// transparent rather than black.
		if(enabled) {
			setBackgroundResource(R.drawable.default_cell_background);

		} else {
			setBackgroundColor(0x000000);

		}
		// Called after the background change so the view's enabled state matches its background.
		super.setEnabled(enabled);
	}

	/**
	 * @param context The context within which this view is being instantiated. 
	 */
	public ShowMoreCell(Context context) {
		super(context);
		// Every constructor runs init so the child views exist whichever constructor the framework
		// uses.
		init(context);
		
	}

	/**
	 * @param context The context within which this view is being instantiated.
	 * @param attrs An attribute set used to configure this view.
	 */
	public ShowMoreCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		
	}

	/**
	 * @param context The context within which this view is being instantiated.
	 * @param attrs An attribute set used to configure this view.
	 * @param defStyle The default style information to apply to this view.
	 */
	public ShowMoreCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		
	}

	/**
	 * Initializes this view.
	 *
	 * @param context The context within which the view is being instantiated.
	 */
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout's views directly to this cell.
		inflater.inflate(R.layout.showmore, this);
		
		// Applies the enabled background at creation.
		setEnabled(true);
		
		// These lookups depend on the layout inflated above; every setter assumes they are
		// non-null.
		textMessage = (TextView)findViewById(R.id.textMessage);
		textSubMessage = (TextView)findViewById(R.id.textSubMessage);
		textLoading = (TextView)findViewById(R.id.textLoading);
		layoutMessage = (LinearLayout)findViewById(R.id.layoutMessage);
		layoutLoading = (LinearLayout)findViewById(R.id.layoutLoading);
		
	}
	
	/**
	 * Shows this view in the "loading" state if needed, or shows the normal "show more" state if needed.
	 *
	 * @param loading <i>True</i> to display the "loading" state. <i>False</i> to display the normal "show more" state.
	 */
	public void setIsLoading(boolean loading) {
		// Exactly one of the two layouts is shown; GONE also removes the hidden one from layout.
		if(loading) {
			layoutMessage.setVisibility(View.GONE);
			layoutLoading.setVisibility(View.VISIBLE);
			
		} else {
			layoutMessage.setVisibility(View.VISIBLE);
			layoutLoading.setVisibility(View.GONE);
			
		}
	}
	
	/**
	 * Sets the text that the cell should display indicating the amount of content that has already been loaded.
	 *
	 * @param message The message to displays in the cell.
	 */
	public void setMessage(String message) {
		textMessage.setText(message);
		
	}
	
	/**
	 * Sets the text that the cell should display indicating how much additional content will be loaded if the cell is
	 * tapped.
	 * @param message The message to display in the cell.
	 */
	public void setSubMessage(String message) {
		// A null message hides the sub-message line, but its previous text is kept.
		if(message != null) {
			textSubMessage.setText(message);
			textSubMessage.setVisibility(View.VISIBLE);
			
		} else {
			textSubMessage.setVisibility(View.GONE);
			
		}
	}
	
	/**
	 * Sets the text that the cell should display while it is in the loading state.
	 * @param message The message to display in the cell.
	 */
	public void setLoadingMessage(String message) {
		textLoading.setText(message);
		
	}

}
