package com.brivitra.login;

/**
 * LoginDispatcher calls performLogin on implementations with LoginMode.Default. Other callers may
 * choose another mode.
 */
public interface LoginHandler
{
    /**
     * Returns the handler to a state where another login operation may be performed.
     */
    void reset();

    /**
     * Invoked when an operation produces a request.
     *
     * @param request Provides a snapshot of the details of the login operation.
     */
    void onLoginRequest(LoginRequest request);

    /**
     * Performs the login operation specified by the mode and request
     * parameters.
     *
     * @param request Details about the login operation that has been initiated.
     * @param mode The intended mode of operation.
     */
    void performLogin(LoginRequest request, LoginMode mode);
}
