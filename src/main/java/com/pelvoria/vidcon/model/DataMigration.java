/*
 * Upgrades the stored Realm schema step by step: migrate checks each version block in turn, and
 * each block raises oldVersion so the next block also runs in the same call, ending at the schema
 * for DB_VERSION.
 */
package com.pelvoria.vidcon.model;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class DataMigration implements RealmMigration {
    /**
     * Schema version the stored data reaches after the last block, which handles 7 to 8.
     */
    public static final int DB_VERSION = 8;

    @Override
    public void migrate(final DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();

        // Chained ifs rather than else-if, so an old version of 5, for example, runs the 5, 6 and
        // 7 blocks in order and ends with call_status, both bank account fields and
        // bank_company_name added to User.
        if(oldVersion == 0){
            schema.create("GiftModel")
                    .addField("id",String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("url",String.class)
                    .addField("price",long.class);

            oldVersion++;
        }

        if(oldVersion == 1){
            schema.get("PointStore")
                    .addField("sku_name",String.class);
            schema.get("User")
                    .removeField("freeCall")
                    .addField("user_type",String.class);

            oldVersion++;
        }

        if(oldVersion == 2){
            schema.get("User")
                    .addField("payloadToken",String.class);

            oldVersion++;
        }

        if(oldVersion == 3){
            schema.get("User")
                    .addField("show",boolean.class);

            oldVersion++;
        }

        if(oldVersion == 4){
            schema.get("User")
                    .addField("ordering",int.class)
                    .addField("opentokTokenLogger",String.class);

            oldVersion++;
        }

        if(oldVersion == 5){
            schema.get("User")
                    .addField("call_status",String.class);

            oldVersion++;
        }

        if(oldVersion == 6){
            schema.get("User")
                    .addField("bank_name_acc",String.class)
                    .addField("bank_no_acc",String.class);

            oldVersion++;
        }

        // Last step; it does not raise oldVersion since no later block reads it.
        if(oldVersion == 7){
            schema.get("User")
                    .addField("bank_company_name",String.class);
        }
    }
}
