/*
 * Models the reply to a point deduction: a data list whose entries carry the latest point value as
 * a string.
 */
package com.pelvoria.vidcon.http.model;

import java.util.List;

public class PointDeductionResponse extends BaseResponse {
    private List<PointDeduct> data;

    public List<PointDeduct> getData() {
        return data;
    }

    public void setData(List<PointDeduct> data) {
        this.data = data;
    }

    /**
     * Inner, not static, so each PointDeduct needs an enclosing response instance.
     */
    public class PointDeduct {
        private String latest_point;

        public String getLatest_point() {
            return latest_point;
        }

        public void setLatest_point(String latest_point) {
            this.latest_point = latest_point;
        }
    }
}
