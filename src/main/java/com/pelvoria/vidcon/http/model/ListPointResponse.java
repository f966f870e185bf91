/*
 * Models a point listing reply: the inherited BaseResponse fields plus a data list of PointData
 * entries, each pairing a point name and value with a sku name and item, all kept as strings.
 */
package com.pelvoria.vidcon.http.model;

import java.util.List;

public class ListPointResponse extends BaseResponse{
    private List<PointData> data;

    public List<PointData> getData() {
        return data;
    }

    public void setData(List<PointData> data) {
        this.data = data;
    }

    /**
     * Declared as an inner class, not static, so by Java rules each PointData instance belongs to
     * an enclosing ListPointResponse instance.
     */
    public class PointData {
        private String point_name;
        private String point_value;
        private String sku_name;
        private String sku_item;

        public String getPoint_name() {
            return point_name;
        }

        public void setPoint_name(String point_name) {
            this.point_name = point_name;
        }

        public String getPoint_value() {
            return point_value;
        }

        public void setPoint_value(String point_value) {
            this.point_value = point_value;
        }

        public String getSku_name() {
            return sku_name;
        }

        public void setSku_name(String sku_name) {
            this.sku_name = sku_name;
        }

        public String getSku_item() {
            return sku_item;
        }

        public void setSku_item(String sku_item) {
            this.sku_item = sku_item;
        }
    }
}
