package com.brivitra.clinical.adi.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A {@link TextView} that resizes its text dynamically to fit its layout.
 */
public class AutoResizeTextView extends TextView {
	
	/**
	 * Set when the text or the size changes so the next layout pass resizes the text.
	 */
	private boolean pendingResize = false;
	
	/**
	 * Pixel size last set by restoreTextSize. It stays 0 until the first restore, and until then
	 * autoResize starts from originalTextSize.
	 */
	private float appliedTextSize = 0f;

	/**
	 * The multiplier applied to the height of line-breaks.
	 * 
	 * 1.0 for spacing multiplier means plain old spacing.
	 */
	private float lineSpacingMultiplier = 1.0f;

	/**
	 * Additional spacing, in pixels, applied to introduce additional space between
	 * lines of text, for line breaks and breaks due to view-width wrapping. 
	 * 
	 * 0 means no additional spacing.
	 */
	private float lineSpacingExtra = 0.0f;

	/**
	 * The original size of the text, if known.
	 */
	private float originalTextSize;

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Measures on a copy of the paint so the view's own paint keeps its size. Uses the current
	 * line-spacing values with font padding included, matching the layout that will draw the text.
	 */
	private int measureHeight(CharSequence text, TextPaint textPaint, int layoutWidth, float textSize) {
		TextPaint paint = new TextPaint(textPaint);
		paint.setTextSize(textSize);
		StaticLayout layout = new StaticLayout(text, paint, layoutWidth, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true);
		return layout.getHeight(); 
	}

	/**
	 * Resets the text to its original size.
	 */
	private void restoreTextSize() {
		if (originalTextSize > 0) {  
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);  
			appliedTextSize = originalTextSize;  
		}  
	}

	/**
	 * Shrinks the text in 2 px steps, never below 20 px, until it fits the given height and no
	 * wrapped line is split inside a word. For example, 27 px tries 25, 23 and 21, then clamps to
	 * 20.
	 */
	private void autoResize(final int width, final int height) {
		CharSequence text = getText();
		// Do not resize if the view does not have dimensions or there is no text
		if (text == null || text.length() == 0 || height <= 0 || width <= 0 || originalTextSize == 0) { 
			return;  
		} 
		
		// Get the text view's paint object and store the original size.
		if (getTransformationMethod() != null) {
			// Measure the transformed text, such as all-caps, because that is what gets drawn.
			text = getTransformationMethod().getTransformation(text, this);  
		}

		final TextPaint textPaint = getPaint();  
		float oldTextSize = textPaint.getTextSize();  
		float targetTextSize = appliedTextSize > 0 ? Math.min(originalTextSize, appliedTextSize) : originalTextSize;  
		int textHeight = measureHeight(text, textPaint, width, targetTextSize);  
		boolean hasWhiteSpace = fitsLayout(text, textPaint, width, targetTextSize);
		
		while (((textHeight > height) || !hasWhiteSpace) && (targetTextSize > 20)) {
			targetTextSize = Math.max(targetTextSize - 2.0f, 20.0f);  
			textHeight = measureHeight(text, textPaint, width, targetTextSize);
			hasWhiteSpace = fitsLayout(text, textPaint, width, targetTextSize);
		}  

		// Ellipsize if necessary
		if (targetTextSize == 20.0f && textHeight > height) { 
			TextPaint paint = new TextPaint(textPaint);
			StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, false);
			if (layout.getLineCount() > 0) {
				// This is the line under the bottom edge. The line before it is the last one that
				// fits, and -1 means none fits, so the text is cleared.
				int lastLine = layout.getLineForVertical(height) - 1;
				if (lastLine < 0) {  
					setText("");
				} else {  
					int start = layout.getLineStart(lastLine);  
					int end = layout.getLineEnd(lastLine);  
					float lineWidth = layout.getLineWidth(lastLine);  
					float ellipseWidth = textPaint.measureText("...");  
					// Drop one character at a time from the end of that line until the line plus
					// "..." fits the width.
					while (width < lineWidth + ellipseWidth) {  
						lineWidth = textPaint.measureText(text.subSequence(start, --end + 1).toString());  
					}  
					setText(text.subSequence(0, end) + "...");  
				}  
			}  
		}
		
		// Apply the size
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);  
		setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);

		// Cleared last because setText above calls back into onTextChanged, which sets the flag
		// again.
		pendingResize = false;
	}

	private boolean fitsLayout(CharSequence text, TextPaint textPaint, int layoutWidth, float textSize) {
		TextPaint paint = new TextPaint(textPaint);
		paint.setTextSize(textSize);
		StaticLayout layout = new StaticLayout(text, paint, layoutWidth, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true);
		if (layout.getLineCount() == 1) {
			return true;
		}
		for (int i = 0; i < layout.getLineCount() - 1; i++) {
			if (!text.subSequence(layout.getLineStart(i), layout.getLineEnd(i)).toString().contains(" ") &&
				!text.subSequence(layout.getLineStart(i), layout.getLineEnd(i)).toString().contains("-")) {
				if (layout.getLineStart(i + 1) == layout.getLineEnd(i)) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if(changed || pendingResize) {
			// Compound padding is subtracted so drawables and padding don't count as text space.
			int widthLimit = (right - left) - getCompoundPaddingLeft() - getCompoundPaddingRight();
			final int height = (bottom - top) - getCompoundPaddingBottom() - getCompoundPaddingTop();
			autoResize(widthLimit, height);
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w != oldw || h != oldh) { 
			pendingResize = true;  
		}
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start,
			final int before, final int after) {
		// Go back to the stored size before the next fit so shorter text can grow again.
		pendingResize = true;
		restoreTextSize();
	}

	@Override
	public void setLineSpacing(float add, float mult) {
		super.setLineSpacing(add, mult);
	    // Kept because measureHeight and fitsLayout build their layouts from these values.
	    this.lineSpacingMultiplier = mult;
	    this.lineSpacingExtra = add;
	}

	@Override
	public void setTextSize(float size) {
		super.setTextSize(size);
		// Stored in pixels whatever unit the caller used.
		this.originalTextSize = getTextSize();
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		this.originalTextSize = getTextSize();
	}

	public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The inflated size in pixels becomes the starting size.
		originalTextSize = super.getTextSize(); 
	}
}
