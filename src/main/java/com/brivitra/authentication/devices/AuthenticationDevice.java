/*
 * Serializable record pairing a device ID string with an AuthenticationDeviceType, exchanged under
 * the record name given in its annotation. Equality and hashing use both fields together, so two
 * instances are equal only when both ID and type match. Null fields are handled by Objects.equals
 * and Objects.hash.
 */
package com.brivitra.authentication.devices;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.Objects;

@RecordClass(name = "Epic.Mobile.Core.Authentication.AuthenticationDevice")
public class AuthenticationDevice implements Serializable
{
	private String _deviceID;
	private AuthenticationDeviceType _deviceType;

	public String getDeviceID() {
		return this._deviceID;
	}

	public void setDeviceID(String id) {
		this._deviceID = id;
	}

	public AuthenticationDeviceType getDeviceType() {
		return this._deviceType;
	}

	public void setDeviceType(AuthenticationDeviceType type) {
		this._deviceType =  type;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		AuthenticationDevice that = (AuthenticationDevice)o;
		return Objects.equals(_deviceID, that._deviceID) &&
				_deviceType == that._deviceType;
	}

	@Override
	public int hashCode() {
		return Objects.hash(_deviceID, _deviceType);
	}
}
