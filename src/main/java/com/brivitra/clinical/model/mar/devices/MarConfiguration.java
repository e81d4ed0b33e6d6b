/*
 * Holds MAR settings as string key/value pairs and decodes the subsequent-infusion-scan setting
 * into an enum. The nested Request and Response records carry a load of these settings for a
 * patient. The constructor copies the given map into its own HashMap, so later changes to the
 * caller's map don't reach this object. A null map makes putAll throw.
 */
package com.brivitra.clinical.model.mar.devices;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.ValueHolder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MarConfiguration implements Serializable
{
	private static final String REQ_SUBSEQUENT_INFUSION_SCAN_KEY = "REQ_SUBSEQUENT_INFUSION_SCAN";
	
	@RecordClass(name = "Epic.Mobile.MAR.LoadMARConfiguration.Response")
	public static class Response
	{
		private Map<String, String> _settings;
		
		public Map<String, String> getSettings()
		{
			return _settings;
		}
		public void setSettings(final Map<String, String> settings)
		{
			_settings = settings;
		}
	}
	
	@RecordClass(name = "Epic.Mobile.MAR.LoadMARConfiguration.Request")
	public static class Request
	{
		private String _patientDAT;
		private String _patientID;
		
		public String getPatientDAT()
		{
			return _patientDAT;
		}

		public String getPatientID()
		{
			return _patientID;
		}

		public void setPatientDAT(final String patientDAT)
		{
			_patientDAT = patientDAT;
		}

		public void setPatientID(final String patientID)
		{
			_patientID = patientID;
		}

		
	}
	
	public enum InfusionSubsequentScanRequirement implements ValueHolder<Integer>{
		Never(0),
		OnlyIfMoreThanOne(1),
		Always(2);
		
		/**
		 * This overloads the generated valueOf(String). It looks the integer up in the static map
		 * and returns null for an unmapped value such as 3.
		 */
		public static InfusionSubsequentScanRequirement valueOf(int value) 
		{
			return map.get(value);
		}
		
		private int _value;
		InfusionSubsequentScanRequirement(int value) { _value = value; }

		@Override
		public Integer getValue() { return _value; }
		
		private static Map<Integer, InfusionSubsequentScanRequirement> map = new HashMap<Integer, InfusionSubsequentScanRequirement>();
		static{for (InfusionSubsequentScanRequirement pageEnum : InfusionSubsequentScanRequirement.values()) map.put(pageEnum.getValue(), pageEnum);}
	}

	private Map<String, String> _settings = new HashMap<>();
	
	public MarConfiguration(Map<String, String> settings)
	{
		_settings.putAll(settings);
	}

	public InfusionSubsequentScanRequirement getSubsequentInfusionScanRequirement()
	{
		// A missing key returns null. A present value must parse as an integer, or parseInt throws
		// NumberFormatException. For example, "1" gives OnlyIfMoreThanOne and "7" gives null.
		if(_settings.containsKey(REQ_SUBSEQUENT_INFUSION_SCAN_KEY))
		{
			return InfusionSubsequentScanRequirement.valueOf(Integer.parseInt(_settings.get(REQ_SUBSEQUENT_INFUSION_SCAN_KEY)));
		}
		else
		{
			return null;
		}
	}
}
