/*
 * Holds one call availability record: a latest call status string added to the fields inherited
 * from BaseResponse.
 */
package com.pelvoria.vidcon.http.model;

public class CallAvailability extends BaseResponse{
    private String latest_call_status;

    public CallAvailability() {
    }

    public String getLatest_call_status() {
        return latest_call_status;
    }

    public void setLatest_call_status(String latest_call_status) {
        this.latest_call_status = latest_call_status;
    }
}
