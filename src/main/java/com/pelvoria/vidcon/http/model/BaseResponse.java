package com.pelvoria.vidcon.http.model;

/**
 * Common part of the server's answers: status tells success, reason and msg say why.
 */
public class BaseResponse {
    /**
     * False means failure; screens then show reason, as MainActivity does after adding points.
     */
    private boolean status;
    private String reason;
    private String msg;

    public boolean isSuccess() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public String getMsg() {
        return msg;
    }
}
