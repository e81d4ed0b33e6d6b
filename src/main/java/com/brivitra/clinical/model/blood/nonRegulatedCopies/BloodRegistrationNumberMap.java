package com.brivitra.clinical.model.blood.nonRegulatedCopies;

import java.io.Serializable;
import java.util.Map;

/**
 * Looks up registration-number mappings in one of two maps, chosen by key length.
 */
public class BloodRegistrationNumberMap implements Serializable {

	private Map<String, String> _sevenKeys;
	private Map<String, String> _twoKeys;

	/**
	 * Gets the mapping for the key provided if it exists.
	 * @param key The key to look for a mapping
	 * @return The mapping for the key provided, or the empty string if none exists.
	 */
	public String getMapping(String key) {
		// The key must be non-null. A two-character key uses _twoKeys, a seven-character key uses
		// _sevenKeys, and any other length returns "". For example, "AB" is looked up in _twoKeys,
		// while a five-character key returns "".
		if (key.length() == 2 && _twoKeys != null) {
			String mapping = _twoKeys.get(key);
			// An empty mapping counts as no mapping, so callers cannot tell a missing key from one
			// mapped to "".
			if (mapping != null && mapping.length() > 0) {
				return mapping;
			} else {
				return "";
			}
		} else if (key.length() == 7 && _sevenKeys != null){
			String mapping = _sevenKeys.get(key);
			if (mapping != null && mapping.length() > 0) {
				return mapping;
			}
		}
		return "";
	}

	public Map<String, String> getSevenKeys() {
		return _sevenKeys;
	}

	public Map<String, String> getTwoKeys() {
		return _twoKeys;
	}

	public void setSevenKeys(Map<String, String> sevenKeys) {
		_sevenKeys = sevenKeys;
	}

	public void setTwoKeys(Map<String, String> twoKeys) {
		_twoKeys = twoKeys;
	}
}
