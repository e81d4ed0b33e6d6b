/*
 * Builds four groups of axis value labels as child TextViews of a ChartView: major labels on the
 * left and right edges, plus minor labels on each side, one fewer, sitting halfway between
 * neighbouring majors. The constructor creates the labels, adds them to the chart and positions
 * them from the chart's current size and vertical inset, in that order. populateLabelSet later
 * fills one group with values spread evenly between a chart's minIndex and maxIndex. Index 0 of
 * every group is placed lowest, so it receives the smallest value. clearLabelText blanks every
 * label and removeLabelsFromView detaches them.
 */
package com.brivitra.haiku.android.chartview;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.utils.Misc;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Given a ChartView, add text labels on it to make axis labels
 */
public class ChartLabelGenerator {

	private static final float LBL_FONT_SIZE = 12.0f;
	/**
	 * Screen density scales every size below, so the 40dp label width becomes 80 px at density 2.
	 */
	private static final float DENSITY = HaikuApplication.getSharedApplication().getResources().getDisplayMetrics().density;
	/**
	 * Each label is laid out in a box of this width and LBL_HEIGHT; longer values are cut with an
	 * ellipsis, as set up in labelMake.
	 */
	private static final float LBL_WIDTH = 40 * DENSITY;
	private static final float LBL_HEIGHT = 20 * DENSITY;
	/**
	 * Left labels use x = 50dp from the chart's left edge and right labels use the chart width
	 * minus 26dp; minor labels move a further 10dp inward on either side.
	 */
	private static final float DEFAULT_LEFT_CENTERPOINT = 50 * DENSITY;
	private static final float DEFAULT_RIGHT_OFFSET = 26 * DENSITY;
	private static final float DEFAULT_MINOR_OFFSET = 10 * DENSITY;
	private static final int DEFAULT_AXIS_LABELS = 5;
	
	private ChartView targetView;
	private ChartDataSource dataSource;
	
	private ArrayList<TextView> leftMajor;
	private ArrayList<TextView> rightMajor;
	private ArrayList<TextView> leftMinor;
	private ArrayList<TextView> rightMinor;
	private int majorAxisLabels;
	
	public ChartLabelGenerator(ChartView chartView, int labelcount) {
		targetView = chartView;
		dataSource = chartView.dataSource;
		// A count of 1 or less would make the spacing in moveLabelsToCenterPoint and
		// populateLabelSet divide by zero or go negative, so it falls back to 5.
		if (labelcount > 1) {
			majorAxisLabels = labelcount;
		} else {
			majorAxisLabels = DEFAULT_AXIS_LABELS;
		}
		
		// Labels must exist before they are added, and positioning reads the chart's getWidth and
		// getHeight at this moment, so positions reflect the chart's size at construction time.
		initializeLabelSets();
		addLabelsToView();
		moveLabelsToCenterPoint();
	}
	
	private void addLabelsToView(){
		for (TextView temp : leftMajor){
			addLabelToView(temp);
		}
		for (TextView temp : rightMajor){
			addLabelToView(temp);
		}
		for (TextView temp : leftMinor){
			addLabelToView(temp);
		}
		for (TextView temp : rightMinor){
			addLabelToView(temp);
		}
	}
	
	private void addLabelToView(TextView label){
		targetView.addView(label);
	}
	
	public void removeLabelsFromView(){
		for (TextView temp : leftMajor){
			removeLabelFromView(temp);
		}
		for (TextView temp : rightMajor){
			removeLabelFromView(temp);
		}
		for (TextView temp : leftMinor){
			removeLabelFromView(temp);
		}
		for (TextView temp : rightMinor){
			removeLabelFromView(temp);
		}
	}
	
	private void removeLabelFromView(TextView label){
		targetView.removeView(label);
	}
	
	private void moveLabelsToCenterPoint(){
		double tbOffset = targetView.indexOffsetVertical;
		// Spacing between major labels is the height minus the top and bottom inset, split into
		// majorAxisLabels - 1 gaps. For height 400, inset 20 and 5 labels, offset is (400 - 40) /
		// 4 = 90.
		double offset = (targetView.getHeight() - 2 * tbOffset) / (majorAxisLabels - 1);
		
		for (int i = 0; i < leftMajor.size(); i++) {
			TextView temp = leftMajor.get(i);
			// y runs from the bottom up: with the numbers above, index 0 gets 4 * 90 + 20 = 380
			// and index 4 gets 20. This matches populateLabelSet, where index 0 holds the minimum.
			Misc.layoutWithCenter(temp, LBL_WIDTH, LBL_HEIGHT, DEFAULT_LEFT_CENTERPOINT, (leftMajor.size() - i - 1) * offset + tbOffset);
			temp.setGravity(Gravity.LEFT);
		}
		for (int i = 0; i < rightMajor.size(); i++) {
			TextView temp = rightMajor.get(i);
			Misc.layoutWithCenter(temp, LBL_WIDTH, LBL_HEIGHT, targetView.getWidth() - DEFAULT_RIGHT_OFFSET, (rightMajor.size() - i - 1) * offset + tbOffset);
			temp.setGravity(Gravity.RIGHT);
		}
	    for (int i = 0; i < leftMinor.size(); i++) {
	    	TextView temp = leftMinor.get(i);
	    	// Minor labels sit half a gap above each major slot. With the numbers above, index 0
	    	// lands at 45 + 20 + 3 * 90 = 335, between the majors at 380 and 290.
	    	Misc.layoutWithCenter(temp, LBL_WIDTH, LBL_HEIGHT, DEFAULT_LEFT_CENTERPOINT + DEFAULT_MINOR_OFFSET, offset / 2 + tbOffset + (leftMinor.size() - i - 1) * offset);
	    	temp.setGravity(Gravity.LEFT);
		}
	    for (int i = 0; i < rightMinor.size(); i++) {
	    	TextView temp = rightMinor.get(i);
	    	Misc.layoutWithCenter(temp, LBL_WIDTH, LBL_HEIGHT, targetView.getWidth() - DEFAULT_RIGHT_OFFSET - DEFAULT_MINOR_OFFSET, offset / 2 + tbOffset + (rightMinor.size() - i - 1) * offset);
	    	temp.setGravity(Gravity.RIGHT);
		}
	}
	
	private void initializeLabelSets() {
		ArrayList<TextView> tempLeft = new ArrayList<TextView>(majorAxisLabels);
		ArrayList<TextView> tempRight = new ArrayList<TextView>(majorAxisLabels);
	    // Minor groups hold one fewer label because they fill only the gaps between majors.
	    ArrayList<TextView> tempLeftMinor = new ArrayList<TextView>(majorAxisLabels - 1);
		ArrayList<TextView> tempRightMinor = new ArrayList<TextView>(majorAxisLabels - 1);
	    
	    for (int i = 0; i < majorAxisLabels; i++) {
	    	tempLeft.add(0, labelMake());
	    	tempRight.add(0, labelMake());
	    }
	    
	    for (int i = 0; i < majorAxisLabels - 1; i++) {
	    	tempLeftMinor.add(0, labelMake());
	    	tempRightMinor.add(0, labelMake());
	    }
	    
		leftMajor = tempLeft;
		rightMajor = tempRight;
		leftMinor = tempLeftMinor;
		rightMinor = tempRightMinor;
	}
	
	private TextView labelMake(){
		TextView label = new TextView(targetView.getContext());
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LBL_FONT_SIZE);
		label.setMaxLines(1);
		label.setEllipsize(TextUtils.TruncateAt.END);
		return label;
	}
	
	public void clearLabelText(){
		for (TextView temp : leftMajor){
			clearOneLabel(temp);
		}
		for (TextView temp : rightMajor){
			clearOneLabel(temp);
		}
		for (TextView temp : leftMinor){
			clearOneLabel(temp);
		}
		for (TextView temp : rightMinor){
			clearOneLabel(temp);
		}
	}
	
	private void clearOneLabel(TextView label){
		label.setText("");
	}
	
	public void populateLabelSet(int bufIdx, int index, int color){
		ChartData cd = dataSource.chartAtIndex(index);
		Float min = cd.minIndex;
		Float max = cd.maxIndex;
		// Step between major values; for min 0, max 100 and 5 labels it is 25, giving majors 0,
		// 25, 50, 75, 100 and minors 12.5, 37.5, 62.5, 87.5.
		float indexScaleVertical = (max - min) / (majorAxisLabels - 1);
		
        Float value;
        // Locale number format fixed to exactly two decimals, so 12.5 shows as 12.50 with a point
        // decimal separator.
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(2);
        
        // bufIdx chooses the group: remainder 0 gives left major, 1 right major, 2 right minor and
        // 3 left minor. A negative bufIdx gives a negative remainder, matches no case and changes
        // nothing.
        switch (bufIdx % 4) {
		case 0:
		case 1:
		{
			ArrayList<TextView> labels;
			if (bufIdx % 4 == 0){
				labels = leftMajor;
			}else{
				labels = rightMajor;
			}
			for (int i = 0; i < labels.size(); i++) {
				TextView label = labels.get(i);
				value = min + i * indexScaleVertical;
		        label.setText(formatter.format(value));
		        label.setTextColor(color);
			}
		    break;
		}
        case 2:
        case 3: {
        	ArrayList<TextView> labels;
			if (bufIdx % 4 == 2){
				labels = rightMinor;
			}else{
				labels = leftMinor;
			}
        	for (int i = 0; i < labels.size(); i++) {
        		TextView label = labels.get(i);
        		// Minor values are shifted up by half a step, matching the half-gap placement in
        		// moveLabelsToCenterPoint.
        		value = min + indexScaleVertical / 2 + i * indexScaleVertical;
        		label.setText(formatter.format(value));
        		label.setTextColor(color);
        	}
        	break;
        }
		}
	}
}
