// Stand-in for the OpenTok SDK: an error told to a session, publisher or subscriber listener.
package com.opentok.android;

public class OpentokError {
    private final ErrorCode errorCode;
    private final String message;

    public enum ErrorCode {
        ConnectionFailed(1),
        NotConnected(2);

        private final int code;

        ErrorCode(int code) {
            this.code = code;
        }

        public int getErrorCode() {
            return code;
        }
    }

    OpentokError(ErrorCode errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
