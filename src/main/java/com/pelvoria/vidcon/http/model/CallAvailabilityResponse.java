/*
 * Wraps a list of CallAvailability records under data, beside the inherited BaseResponse fields;
 * data stays null until set.
 */
package com.pelvoria.vidcon.http.model;

import java.util.List;

public class CallAvailabilityResponse extends BaseResponse{
    private List<CallAvailability> data;

    public CallAvailabilityResponse() {
    }

    public List<CallAvailability> getData() {
        return data;
    }

    public void setData(List<CallAvailability> data) {
        this.data = data;
    }
}
