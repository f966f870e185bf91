/*
 * Defines a Realm record pairing a store sku and its name with a point count held as a long and a
 * price held as a string; it declares no primary key.
 */
package com.pelvoria.vidcon.model;

import io.realm.RealmObject;

public class PointStore extends RealmObject {

    /**
     * Added to the stored schema by the version 1 step in DataMigration.
     */
    private String sku_name;
    private String sku;
    private long point;
    private String price;

    public String getSku_name() {
        return sku_name;
    }

    public void setSku_name(String sku_name) {
        this.sku_name = sku_name;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public long getPoint() {
        return point;
    }

    public void setPoint(long point) {
        this.point = point;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
