package com.pelvoria.vidcon.util.billing;

/**
 * Represents the result of an in-app billing operation.
 * A result is basically a wrapper that contains a response code and a
 * message describing the outcome.  The message is generated from the response
 * code.
 */
public class IabResult {
    int responseCode;
    String message;

    public IabResult(int response, String message) {
        this.responseCode = response;
        // A null or blank message falls back to the description of the response code alone.
        // Otherwise the description is appended in parentheses after the given message.
        if (message == null || message.trim().length() == 0) {
            this.message = IabHelper.getResponseDesc(response);
        } else {
            this.message = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }
    public String getMessage() { return message; }
    /** A response code of 0 means the operation succeeded. */
    public boolean isSuccess() { return responseCode == 0; }
    /**
     * Any code other than 0 counts as a failure.
     */
    public boolean isFailure() { return !isSuccess(); }
    @Override
    public String toString() { return "IabResult: " + getMessage(); }
}
