/*
 * Holds a single int constant, defaultXml, kept as a fixed literal.
 */
package com.brivitra.clinical.admininfo;

/**
 * XML constants
 */
public final class XmlRes {

    public static final int defaultXml = 2131623936;

}
