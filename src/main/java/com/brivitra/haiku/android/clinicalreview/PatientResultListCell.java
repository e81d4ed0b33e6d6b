/*
 * List row for one result, filled by setData from a map of string fields. It shows an icon chosen
 * from the order status and the New flag, then the name, a collected time and the status text.
 */
package com.brivitra.haiku.android.clinicalreview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivitra.haiku.android.R;
import com.brivitra.util.DateSerialUtil;

import java.util.HashMap;

public class PatientResultListCell extends RelativeLayout implements
		IClincialReviewListViewCell {

	private TextView nameLabel = null;
	private TextView collectedLabel = null;
	private TextView statusLabel = null;
	private ImageView abnormalImage = null;

	public PatientResultListCell(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.patientresultlistcellcontent, this);
		
		collectedLabel = (TextView)findViewById(R.id.collectedLabel);
		nameLabel = (TextView)findViewById(R.id.nameLabel);
		statusLabel = (TextView)findViewById(R.id.statusLabel);
		abnormalImage = (ImageView)findViewById(R.id.abnormalImage);

	}

	public void setData(HashMap<String, String> values) {

		String status = values.get("OrderStatus");
		// New defaults to false, so a row without the flag gets the non-new icon set.
		boolean isNew = DateSerialUtil.parseBoolean(values.get("New"), false);

		// Statuses "1", "2" and "3" map to their own icons in both sets, and "3" uses the same
		// icon whether new or not. Any other status shows the new-normal icon when new and no icon
		// otherwise. For example, New=true with status "5" gives results_newnormal, while
		// New=false with status "5" clears the image.
		if (isNew) {
			if (status.equals("1"))
				abnormalImage.setImageResource(R.drawable.results_newpanic);
			else if (status.equals("2"))
				abnormalImage.setImageResource(R.drawable.results_newabnormal);
			else if (status.equals("3"))
				abnormalImage.setImageResource(R.drawable.results_other);
			else
				abnormalImage.setImageResource(R.drawable.results_newnormal);
		} else {
			if (status.equals("1"))
				abnormalImage.setImageResource(R.drawable.results_panic);
			else if (status.equals("2"))
				abnormalImage.setImageResource(R.drawable.results_abnormal);
			else if (status.equals("3"))
				abnormalImage.setImageResource(R.drawable.results_other);
			else
				abnormalImage.setImageDrawable(null);
		}

		nameLabel.setText(values.get("Name"));

		String priDateTime = values.get("PrioritizedDateTime");
		String priDate = values.get("PrioritizedDate");
		String priTime = values.get("PrioritizedTime");

		// When the combined field is absent, the separate date and time are joined with a single
		// space; a present PrioritizedDateTime is shown as is.
		if (priDateTime == null)
			collectedLabel.setText(String.format("%s %s", priDate, priTime));
		else
			collectedLabel.setText(priDateTime);

		statusLabel.setText(values.get("StatusText"));
	}
}
