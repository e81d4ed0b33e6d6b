/*
 * Bundles a login identifier with either a password or a CacheSetting barcode, all fixed at
 * construction; each constructor leaves whichever of the two it is not given null.
 */
package com.brivitra.communication;

public class LoginCredential {
	public enum CredentialType {
		USERNAME (0),
		BARCODE (1);
		
		private final int intValue;

		CredentialType(final int value) {
	        intValue = value;
	    }
		
	    /**
	     * Autoboxes the stored int, so USERNAME yields 0 and BARCODE yields 1.
	     */
	    public Integer getIntegerValue() {
	        return intValue;
	    }
	}

	private final String identifier;
	private final CredentialType type;
	private final CacheSetting barcode;
	private final String password;	

	public LoginCredential(final String identifier, final String password) {
		this(identifier, password, CredentialType.USERNAME);
	}

	public LoginCredential(final String identifier, 
						   final String password, 
						   final CredentialType type) {
		this.identifier = identifier;
		this.type = type;
		this.password = password;
		this.barcode = null;
	}
	
	/**
	 * The type stays USERNAME even though a barcode is supplied, and the password is null here.
	 */
	public LoginCredential(final String identifier, final CacheSetting barcode) {
		this.identifier = identifier;
		this.type = CredentialType.USERNAME;
		this.barcode = barcode;
		this.password = null;
	}
	
	public String getIdentifier() {
		return identifier;
	}
	
	public CredentialType getType() {
		return type;
	}
	
	public String getPassword() {
		return password;
	}
	
	public CacheSetting getBarcode() {
		return barcode;
	}
}
