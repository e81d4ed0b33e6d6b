package auth.flow;

/**
 * Represents an OAuth2 flow.
 */
public interface Flow {

    /**
     * Request this flow to run.
     * @param callback A callback for handling the event at the end of this flow.
     */
    void start(FlowCallback callback);

    /**
     * Represents the events of the OAuth2 flow
     */
    interface FlowCallback {

        /**
         * This function is called when the flow has been successful to the end.
         * @param authState A state that helps the authentication process.
         */
        void onComplete(AuthState authState);

        /**
         * This function is called when it gets an error at some step of the flow.
         * @param exception The error occurred.
         */
        void onError(Exception exception);
    }
}
