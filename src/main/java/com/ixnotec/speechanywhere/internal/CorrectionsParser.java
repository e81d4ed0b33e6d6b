/*
 * Turns a corrections XML string into a list of Correction records using an Android pull parser.
 * parse sets up the parser and hands it, sitting on the root start tag, to readCorrections, which
 * walks the root's children and passes each item element to readItem. readItem reads its id, text
 * and writtenform children through small readers that share readTextContent. Each reader starts on
 * its element's start tag and returns with the parser on that element's end tag, so every loop can
 * treat the next END_TAG as its own closing tag.
 */
package com.ixnotec.speechanywhere.internal;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CorrectionsParser {
	/**
	 * A null namespace is passed to require and getAttributeValue, so names match only without any
	 * namespace.
	 */
	private static final String noNamespace = null;

	/**
	 * One parsed item: type and enabled come from attributes and the rest from child elements. A
	 * field stays null, or writtenForms stays empty, when its element is absent.
	 */
	public class Correction {
		public String type;
		public String id;
		public boolean enabled;
		public String text;
		public List<String> writtenForms = new ArrayList<String>();
	}

	private List<Correction> readCorrections(final XmlPullParser parser)
			throws IOException, XmlPullParserException {
		List<Correction> correctionList = new ArrayList<Correction>();

		// The root must be named corrections and carry selectionstart and selectionlength as
		// integers. If either is missing or not numeric, parseInt throws and parse returns null.
		// The parsed values are not kept.
		parser.require(XmlPullParser.START_TAG, noNamespace, "corrections");
		parser.getAttributeValue(noNamespace, "node");
		Integer.parseInt(parser.getAttributeValue(
				noNamespace, "selectionstart"));
		Integer.parseInt(parser.getAttributeValue(
				noNamespace, "selectionlength"));

		while (true) {
			// Each child is consumed up to its own end tag, so the first END_TAG met here is the
			// closing corrections tag.
			if (parser.next() == XmlPullParser.END_TAG) {
				break;
			}

			// Text, whitespace and any other non-tag events between children are passed over.
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();

			if (name.equalsIgnoreCase("item")) {
				correctionList.add(readItem(parser));
			} else {
				skipElement(parser);
			}
		}

		parser.require(XmlPullParser.END_TAG, noNamespace, "corrections");

		return correctionList;
	}

	private String readId(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, noNamespace, "id");
		String id = readTextContent(parser);
		parser.require(XmlPullParser.END_TAG, noNamespace, "id");
		return id;
	}

	private Correction readItem(final XmlPullParser parser)
			throws IOException, XmlPullParserException {
		Correction correction = new Correction();

		parser.require(XmlPullParser.START_TAG, noNamespace, "item");

		correction.type = parser.getAttributeValue(noNamespace, "type");
		String enabledAttr = parser.getAttributeValue(noNamespace, "enabled");
		// An absent or empty enabled attribute counts as true. Otherwise Boolean.valueOf ignores
		// case, so "TRUE" gives true and "yes" gives false.
		correction.enabled = enabledAttr == null || enabledAttr.isEmpty() ? true
				: Boolean.valueOf(enabledAttr);
		parser.getAttributeValue(noNamespace, "source");

		while (true) {
			if (parser.next() == XmlPullParser.END_TAG) {
				break;
			}

			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();

			if (name.equalsIgnoreCase("id")) {
				correction.id = readId(parser);

			} else if (name.equalsIgnoreCase("text")) {
				correction.text = readText(parser);

			} else if (name.equalsIgnoreCase("writtenform")) {
				// Each writtenform child adds one entry, so repeated forms are all kept in
				// document order.
				correction.writtenForms.add(readWrittenForm(parser));

			} else {
				skipElement(parser);
			}
		}

		parser.require(XmlPullParser.END_TAG, noNamespace, "item");

		return correction;
	}

	private String readText(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, noNamespace, "text");
		String text = readTextContent(parser);
		parser.require(XmlPullParser.END_TAG, noNamespace, "text");
		return text;
	}

	private String readTextContent(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		String result = "";
		// For an empty element such as <id/> the next event is already the END_TAG, so "" is
		// returned with the parser left on it. When there is text, nextTag moves on to the end tag
		// that the callers then require.
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			parser.nextTag();
		}
		return result;
	}

	private String readWrittenForm(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, noNamespace, "writtenform");
		String writtenform = readTextContent(parser);
		parser.require(XmlPullParser.END_TAG, noNamespace, "writtenform");
		return writtenform;
	}

	private void skipElement(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		// Counts nesting from the current start tag. For <a><b/></a> depth goes 1, 2, 1, 0, and
		// the loop stops on the end tag of a.
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.START_TAG:
				depth++;
				break;
			}
		}
	}

	/**
	 * Parses common corrections XML text.
	 * 
	 * Returns a list of corrections on success, or null on failure.
	 */
	public List<Correction> parse(String correctionsXml) {
		try {
			// Any failure, including malformed XML or bad root attributes, is caught below,
			// printed and reported as null instead of being thrown.
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(correctionsXml));
			parser.nextTag();
			return readCorrections(parser);
		} catch (Exception re) {
			re.printStackTrace();
			return null;
		}
	}
}
