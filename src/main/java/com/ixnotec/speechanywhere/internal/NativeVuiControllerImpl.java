/*
 * Collects the supported focusable views under the controller's parent view, orders them, and
 * passes them to updateAdapters2 each time open or synchronize runs, before the base class handles
 * the call. The order is by window position, top to bottom then left to right. It is then
 * rearranged to follow explicit next-focus links, unless the parent's tag turns that off.
 * parseCustomAttributes reads that tag and sets language, topic, auto-open and the ignoreNextFocus
 * flag that getSortedViews reads, so the tag must be parsed before the next collection to take
 * effect. The opened flag lets activate call openIfAutoOpen only until the first open.
 */
package com.ixnotec.speechanywhere.internal;

import android.view.View;
import android.webkit.WebView;

import com.ixnotec.speechanywhere.internal.core.AndroidSdkCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class NativeVuiControllerImpl extends VuiControllerImplementation {
	/**
	 * Set by open and never reset here; once it is true, activate no longer calls openIfAutoOpen.
	 */
	private boolean opened;
	private boolean ignoreNextFocus = false;

	private ArrayList<View> getSortedViews(ViewTree tree) {
		Logger2.infoWithLocation("GUI", "getSortedViews enter", NativeVuiControllerImpl.class
				.getSimpleName(), "getSortedViews", 492);
		ArrayList<View> rawViews = tree.getFocusables(View.FOCUSABLES_ALL);
		Logger2.info("GUI", "getSortedViews: " + rawViews.size());
		// Unsupported views are removed in place through the iterator, so the sort and the link
		// pass see only views an adapter can wrap.
		for (Iterator<View> iter = rawViews.iterator(); iter.hasNext();) {
			View v = iter.next();
			if (!NativeViewAdapter.isSupported(v)) {
				Logger2.warn("GUI", "View " + v + " not supported");
				iter.remove();
			} else {
				Logger2.info("GUI", "View " + v + " is supported");
			}
		}

		Collections.sort(rawViews, new Comparator<View>() {
			public int compare(View v1, View v2) {
				int[] view1Loc = new int[2];
				int[] view2Loc = new int[2];

				v1.getLocationInWindow(view1Loc);
				v2.getLocationInWindow(view2Loc);

				// Compares y first and x only on a tie. Equal positions compare as 0, so the
				// stable sort keeps their reported order.
				if (view1Loc[1] == view2Loc[1]) {
					if (view1Loc[0] == view2Loc[0]) {
						return 0;
					}
					return view1Loc[0] < view2Loc[0] ? -1 : 1;
				}
				return view1Loc[1] < view2Loc[1] ? -1 : 1;
			}
		});

		// Unless ignore_nextfocus is set, reorder the views so that explicit
		// next-focus links (right first, then down) are followed.
		ArrayList<View> sortedViews = new ArrayList<View>();
		int nextFocusId;

		if (!ignoreNextFocus) {
			// Each pass walks the position-sorted list and appends views not yet placed; a jump
			// can skip views, so the while loop repeats until every view is placed. Example: A and
			// B share a row, C is below, and A's right link points to C. A is added, i jumps to C,
			// C is added, the pass ends, and the next pass adds B, giving A, C, B.
			while (sortedViews.size() < rawViews.size()) {
				for (int i = 0; i < rawViews.size(); i++) {
					if (!sortedViews.contains(rawViews.get(i))) {

						sortedViews.add(rawViews.get(i));
						if (rawViews.get(i).getNextFocusRightId() != View.NO_ID) {
							nextFocusId = rawViews.get(i).getNextFocusRightId();
						} else if (rawViews.get(i).getNextFocusDownId() != View.NO_ID) {
							nextFocusId = rawViews.get(i).getNextFocusDownId();
						} else {
							nextFocusId = View.NO_ID;
						}

						if (nextFocusId != View.NO_ID) {
							for (View v : rawViews) {
								if (v.getId() == nextFocusId && !sortedViews.contains(v)) {
									// Setting i to one before the target makes the loop increment
									// land on it next. Targets already placed are not jumped to,
									// and if several views share the id, the last one in the list
									// wins.
									i = rawViews.indexOf(v) - 1;
								}
							}
						}
					}
				}
			}
		} else {
			// Position order is used as is, and both variables refer to the same list.
			sortedViews = rawViews;
		}

		Logger2.infoWithLocation("GUI", "getSortedViews exit", NativeVuiControllerImpl.class
				.getSimpleName(), "getSortedViews", 558);
		return sortedViews;
	}

	NativeVuiControllerImpl(String id, ViewTree currentContext, AndroidSdkCore core, WebView webview) {
		super(id, currentContext, core, webview);
		Logger2.verbose("Android", "NativeVuiControllerImplementation " + toString() + "constructor enter");

		opened = false;

		Logger2.verbose("Android", "NativeVuiControllerImplementation " + toString() + "constructor exit");
	}

	@Override
	public void activate() {
		if (!opened) {
			openIfAutoOpen();
		}

		super.activate();
	}

	/**
	 * Reads the "name:value" pairs stored as the tag of the context's parent view
	 * and applies the supported VuiController attributes.
	 */
	@Override
	public void parseCustomAttributes() {
		// Check if there are any 'tags' defined on this VuiController's rootView
		VuiControllerImplementation.ContextInfo info = contextProvider.tryGet("fetchCustomAttrs", true);
		if (info == null) {
			return;
		}
		// The tag holds name:value pairs separated by semicolons, for example
		// language:x;autoOpen:true.
		String attrs = (String) info.parent.getTag();
		Logger2.info("Android", "VuiController attributes = [" + attrs + "]");
		if (attrs != null) {
			String serializedAttrs[] = attrs.split(";");
			for (int i = 0; i < serializedAttrs.length; i++) {
				String[] split = serializedAttrs[i].split(":");
				String errorMessage = null;
				// An entry needs exactly one colon. "topic:a:b" splits into three parts and is
				// logged as an error, and an empty entry between two semicolons gives one part.
				// Names match case-insensitively, and values are kept as written.
				if (split.length == 2) {
					if (split[0].equalsIgnoreCase("language")) {
						String language = split[1];
						Logger2.info("Android", "VuiController attributes: set language to [" + language + "]");
						setLanguage(language);
					} else if (split[0].equalsIgnoreCase("topic")) {
						String topic = split[1];
						Logger2.info("Android", "VuiController attributes: set topic to [" + topic + "]");
						setTopic(topic);
					} else if (split[0].equalsIgnoreCase("autoOpen")) {
						// Boolean.valueOf gives true only for "true" in any case, so a value such
						// as "yes" sets autoOpen to false without an error.
						boolean autoOpenOption = Boolean.valueOf(split[1]);
						Logger2.info("Android", "VuiController attributes: autoOpen is " + autoOpenOption
								+ " parsed from [" + split[1] + "]");
						setAutoOpen(autoOpenOption);
					} else if (split[0].equalsIgnoreCase("ignore_nextfocus")) {
						// Unlike autoOpen, only true or false is accepted here; any other value
						// leaves the flag unchanged and is logged.
						if (split[1].equalsIgnoreCase("true")) {
							ignoreNextFocus = true;
							Logger2.debugWithLocation("GUI", "VuiController attributes: set ignore_nextfocus to ["
									+ ignoreNextFocus + "]", "Serializer", "splitVuiControllerAttributes", 105);
						} else if (split[1].equalsIgnoreCase("false")) {
							ignoreNextFocus = false;
							Logger2.debugWithLocation("GUI", "VuiController attributes: set ignore_nextfocus to ["
									+ ignoreNextFocus + "]", "Serializer", "splitVuiControllerAttributes", 105);

						} else {
							errorMessage = "Error parsing ignore_nextfocus as boolean: [" + split[1] + "]";
						}
					} else {
						errorMessage = "Unknown name:value pair in VuiController attributes: name=[" + split[0]
								+ "], value=[" + split[1] + "]";
					}
				} else {
					errorMessage = "Error parsing VuiController attribute entry [" + serializedAttrs[i] + "]";
				}
				// A bad entry is logged and skipped, and parsing goes on with the next entry.
				if (errorMessage != null) {
					Logger2.errorWithLocation("GUI", errorMessage, "Serializer", "splitVuiControllerAttributes", 105);
				}
			}
		}
	}

	@Override
	public void open(final String prompt) {
		Logger2.info("Android", toString() + "open(docId=" + prompt + ")");
		// The flag is set before collecting views, so it is set even when there is no context.
		opened = true;

		VuiControllerImplementation.ContextInfo info = contextProvider.tryGet("open()", true);
		// With no context, view collection is skipped, but the base open still runs.
		if (info != null) {
			updateAdapters2(getSortedViews(info.parent));
		} else {
			Logger2.warn("Android",
					"open(): screen scraping not performed because we are in a detached state.");
		}

		super.open(prompt);
	}

	@Override
	public void synchronize() {
		Logger2.info("Android", toString() + "synchronize()");

		VuiControllerImplementation.ContextInfo info = contextProvider.tryGet("synchronize()", true);
		// Collects views the same way as open, so adapters are refreshed against the current
		// layout before the base synchronize runs.
		if (info != null) {
			updateAdapters2(getSortedViews(info.parent));
		} else {
			Logger2.warn("Android",
					"synchronize(): screen scraping not performed because we are in a detached state.");
		}

		super.synchronize();
	}
}
