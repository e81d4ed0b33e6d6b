/*
 * True when the response carries a non-empty refresh token; a null response throws.
 */
package com.brivitra.communication;

public final class RefreshTokenUtil
{
	public static boolean hasRefreshToken(LoginResponse response)
	{
		String refreshToken = response.getRefreshToken();
		return refreshToken != null && !refreshToken.isEmpty();
	}
}
