/*
 * Row views implement this to receive one string-keyed record from the list adapter.
 */
package com.brivitra.haiku.android.clinicalreview;

import java.util.HashMap;

public interface IClincialReviewListViewCell {
	public void setData(HashMap<String, String> value);
}
