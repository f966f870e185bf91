/*
 * Defines a gift stored in Realm, keyed by a string id, with a url string and a long price;
 * DataMigration creates the matching table at version 0.
 */
package com.pelvoria.vidcon.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class GiftModel extends RealmObject {
    /**
     * Set only through setId; unlike ChatModel there is no generated default.
     */
    @PrimaryKey
    private String id;
    private String url;
    private long price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }
}
