/*
 * Login answer whose data carries the matching user records as a list.
 */
package com.pelvoria.vidcon.http.model;

import java.util.List;

public class LoginResponse extends BaseResponse {
    private List<UserData> data;

    public List<UserData> getData() {
        return data;
    }
}
