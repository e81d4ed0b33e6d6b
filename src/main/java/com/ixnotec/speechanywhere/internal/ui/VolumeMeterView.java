/*
 * Draws a ten-segment horizontal volume meter as one TableRow of cells. Each cell stacks four
 * images (grey, green, yellow and red) in a RelativeLayout. Each segment is sized from the grey
 * drawable, multiplied by the scale. setLevel resets every cell to grey. It then colours the first
 * level/10 segments in the single colour that the audio quality selects. assignViewIds gives each
 * of the forty images its own resource id, so each segment can be found by id.
 */
package com.ixnotec.speechanywhere.internal.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.ixnotec.speechanywhere.internal.SDKResources;
import com.ixnotec.speechanywhere.internal.core.AudioQuality;

public class VolumeMeterView extends TableLayout {
	/**
	 * Ten images per colour, in row order; the same index in each of the four arrays shares one
	 * cell, with grey as the base and the three colours over it.
	 */
	ImageView[] segmentsGrey;
	ImageView[] segmentsGreen;
	ImageView[] segmentsYellow;
	ImageView[] segmentsRed;

	/**
	 * scale multiplies the segment bitmap size; verticalOffset is passed unchanged to
	 * DisplayMetricsHelper.a for every image.
	 */
	public VolumeMeterView(Context activityContext, double scale, int verticalOffset) {

		super(activityContext);
		// Columns keep their own width instead of being stretched across the table.
		setStretchAllColumns(false);

		LayoutParams layout = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(layout);

		TableRow innerRow = new TableRow(activityContext);
		innerRow.setVerticalGravity(Gravity.CENTER);
		innerRow.setHorizontalGravity(Gravity.CENTER);

		segmentsGrey = new ImageView[10];
		segmentsGreen = new ImageView[10];
		segmentsYellow = new ImageView[10];
		segmentsRed = new ImageView[10];

		// Builds ten cells, 0 through 9, matching the array length of 10; a different segment
		// count must change both the arrays and these bounds.
		for (int index = 0; index <= 9; index++) {
			RelativeLayout rel = new RelativeLayout(activityContext);
			// The four drawables are fetched again on each pass, so each cell gets its own
			// drawable objects.
			BitmapDrawable idGreySegment = (BitmapDrawable) activityContext.getResources().getDrawable(
					SDKResources.getInstance(activityContext).drawable.com_ixnotec_speechanywhere_volumesegment);
			BitmapDrawable idGreenSegment = (BitmapDrawable) activityContext.getResources().getDrawable(
					SDKResources.getInstance(activityContext).drawable.com_ixnotec_speechanywhere_volumesegment_green);
			BitmapDrawable idYellowSegment = (BitmapDrawable) activityContext.getResources().getDrawable(
					SDKResources.getInstance(activityContext).drawable.com_ixnotec_speechanywhere_volumesegment_yellow);
			BitmapDrawable idRedSegment = (BitmapDrawable) activityContext.getResources().getDrawable(
					SDKResources.getInstance(activityContext).drawable.com_ixnotec_speechanywhere_volumesegment_red);

			// All four colours use the grey bitmap's size: with scale 1.5 and a 20 by 40 pixel
			// bitmap, each image gets 30 by 60; the int cast drops fractions, so 13.5 becomes 13.
			int width = (int) (idGreySegment.getIntrinsicWidth() * scale);
			int height = (int) (idGreySegment.getIntrinsicHeight() * scale);

			segmentsGrey[index] = new ImageView(activityContext);
			segmentsGrey[index].setImageDrawable(idGreySegment);
			// One pixel of padding on left and right leaves a small gap between neighbouring
			// segments.
			segmentsGrey[index].setPadding(1, 0, 1, 0);
			rel.addView(DisplayMetricsHelper.a(activityContext, segmentsGrey[index], width, height, width, verticalOffset));

			// Coloured images are added after the grey one, so they draw above it wherever they
			// overlap.
			segmentsGreen[index] = new ImageView(activityContext);
			segmentsGreen[index].setImageDrawable(idGreenSegment);
			segmentsGreen[index].setPadding(1, 0, 1, 0);
			rel.addView(DisplayMetricsHelper.a(activityContext, segmentsGreen[index], width, height, width, verticalOffset));

			segmentsYellow[index] = new ImageView(activityContext);
			segmentsYellow[index].setImageDrawable(idYellowSegment);
			segmentsYellow[index].setPadding(1, 0, 1, 0);
			rel.addView(DisplayMetricsHelper.a(activityContext, segmentsYellow[index], width, height, width, verticalOffset));

			segmentsRed[index] = new ImageView(activityContext);
			segmentsRed[index].setImageDrawable(idRedSegment);
			segmentsRed[index].setPadding(1, 0, 1, 0);
			rel.addView(DisplayMetricsHelper.a(activityContext, segmentsRed[index], width, height, width, verticalOffset));

			// Inserting at index keeps cell order equal to array index, which setLevel relies on
			// when it fills from index 0.
			innerRow.addView(rel, index);

		}
		// Must run after the loop, since it reads every slot of all four arrays; run earlier, it
		// would hit null entries.
		assignViewIds(activityContext);

		this.addView(innerRow);
	}

	/**
	 * Gives each of the forty images its own resource id, keyed by position 0 to 9 and colour, so
	 * each one can be looked up by id.
	 */
	private void assignViewIds(Context context) {
		segmentsGrey[0].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_0_grey);
		segmentsGrey[1].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_1_grey);
		segmentsGrey[2].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_2_grey);
		segmentsGrey[3].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_3_grey);
		segmentsGrey[4].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_4_grey);
		segmentsGrey[5].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_5_grey);
		segmentsGrey[6].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_6_grey);
		segmentsGrey[7].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_7_grey);
		segmentsGrey[8].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_8_grey);
		segmentsGrey[9].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_9_grey);

		segmentsGreen[0].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_0_green);
		segmentsGreen[1].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_1_green);
		segmentsGreen[2].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_2_green);
		segmentsGreen[3].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_3_green);
		segmentsGreen[4].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_4_green);
		segmentsGreen[5].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_5_green);
		segmentsGreen[6].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_6_green);
		segmentsGreen[7].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_7_green);
		segmentsGreen[8].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_8_green);
		segmentsGreen[9].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_9_green);

		segmentsYellow[0].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_0_yellow);
		segmentsYellow[1].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_1_yellow);
		segmentsYellow[2].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_2_yellow);
		segmentsYellow[3].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_3_yellow);
		segmentsYellow[4].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_4_yellow);
		segmentsYellow[5].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_5_yellow);
		segmentsYellow[6].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_6_yellow);
		segmentsYellow[7].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_7_yellow);
		segmentsYellow[8].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_8_yellow);
		segmentsYellow[9].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_9_yellow);

		segmentsRed[0].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_0_red);
		segmentsRed[1].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_1_red);
		segmentsRed[2].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_2_red);
		segmentsRed[3].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_3_red);
		segmentsRed[4].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_4_red);
		segmentsRed[5].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_5_red);
		segmentsRed[6].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_6_red);
		segmentsRed[7].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_7_red);
		segmentsRed[8].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_8_red);
		segmentsRed[9].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_9_red);

	}

	/**
	 * Always resets first, so no colour from an earlier call stays shown. Then it colours the
	 * leading levelAmplitude/10 segments in the colour chosen by quality.
	 */
	public void setLevel(int levelAmplitude, AudioQuality quality) {
		int numGreySegments;

		for (int index = 0; index <= 9; index++) {
			// Grey is shown for every segment, and the colours are hidden, so any segment left
			// uncoloured below appears grey.
			segmentsGrey[index].setVisibility(View.VISIBLE);
			segmentsGreen[index].setVisibility(View.INVISIBLE);
			segmentsYellow[index].setVisibility(View.INVISIBLE);
			segmentsRed[index].setVisibility(View.INVISIBLE);
		}

		// Capping at 100 limits the count to 10 and keeps the index within the arrays; values
		// below 10, including negatives, colour nothing.
		if (levelAmplitude > 100) {
			levelAmplitude = 100;
		}
		// Integer division truncates: 47 gives 4, so segments 0 to 3 are coloured and 4 to 9 stay
		// grey; 100 gives all 10.
		numGreySegments = levelAmplitude / 10;

		// Only one of these branches can match. A quality value not named here, or null, leaves
		// the whole meter grey.
		if (quality == AudioQuality.OK) {
			for (int index = 0; index <= numGreySegments - 1; index++) {
				segmentsGreen[index].setVisibility(View.VISIBLE);
			}
		}
		if (quality == AudioQuality.tooSoft) {
			for (int index = 0; index <= numGreySegments - 1; index++) {
				segmentsYellow[index].setVisibility(View.VISIBLE);
			}
		}
		// Both too loud and too noisy use red.
		if (quality == AudioQuality.tooLoud || quality == AudioQuality.tooNoisy) {
			for (int index = 0; index <= numGreySegments - 1; index++) {
				segmentsRed[index].setVisibility(View.VISIBLE);
			}
		}
	}
}
