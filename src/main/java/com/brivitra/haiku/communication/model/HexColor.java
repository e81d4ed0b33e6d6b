package com.brivitra.haiku.communication.model;

import java.io.Serializable;

public class HexColor implements Serializable {
	private int rgb;

	public HexColor(int rgb) {
		this.rgb = rgb;
	}

	public static HexColor parse(String s) {
		String sansAlpha = s.trim();
		if (sansAlpha.charAt(0) == '#') { sansAlpha = sansAlpha.substring(1); }
		else if (sansAlpha.startsWith("0x")) { sansAlpha = sansAlpha.substring(2); }
		// If a 6-digit hex (assuming no alpha), we prefix with the alpha value FF
		if (sansAlpha.length() == 6) sansAlpha = "FF" + sansAlpha;
		return new HexColor((int)Long.parseLong(sansAlpha, 16));
	}

	public String toHexString() {
		return String.format("#%06X", rgb);
	}
	
	
}
