package com.brivitra.communication;

/**
 * Enum representing the state of the authentication process
 */
public enum AuthenticationState {
	/**
	 * Ordinals follow declaration order, so reordering changes the ordinal() values.
	 */
	Unauthenticated,
	LoggingIn,
	Authenticated,
	LoggingOut
}
