package com.pelvoria.vidcon.http.model;

/**
 * Answer of the operator check: data holds the operator offered instead of a busy one, if any.
 */
public class CheckStatusResponse extends BaseResponse {
    private UserData data;

    public UserData getData() {
        return data;
    }
}
