/*
 * Checks the store migration. Each test registers a schema as made at an old version and then
 * opens the default instance, which brings that schema up to version eight in place. From version
 * zero every step runs; from version seven only the last one does.
 */
package com.pelvoria.vidcon.model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

import io.realm.FieldAttribute;
import io.realm.Realm;
import io.realm.RealmSchema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataMigrationTest {

    @Test
    public void aStoreFromVersionZeroRunsEveryStepUpToEight() {
        RealmSchema old = new RealmSchema();
        old.create("User").addField("uid", String.class).addField("freeCall", boolean.class);
        old.create("PointStore").addField("sku", String.class);
        Realm.storeMadeAt(0, old);

        // Opening the instance applies the migration to the registered schema. It is closed at
        // once because only the schema is checked.
        Realm.getDefaultInstance().close();

        assertEquals("id", old.get("GiftModel").getPrimaryKey());
        assertTrue(old.get("PointStore").getFieldNames().contains("sku_name"));
        Set<String> user = old.get("User").getFieldNames();
        assertFalse(user.contains("freeCall"));
        assertTrue(user.containsAll(Set.of("user_type", "payloadToken", "show", "ordering", "opentokTokenLogger",
                "call_status", "bank_name_acc", "bank_no_acc", "bank_company_name")));
    }

    @Test
    public void aStoreFromALaterVersionRunsOnlyTheStepsAfterIt() {
        RealmSchema old = new RealmSchema();
        old.create("GiftModel").addField("id", String.class, FieldAttribute.PRIMARY_KEY);
        old.create("User").addField("uid", String.class).addField("call_status", String.class)
                .addField("bank_name_acc", String.class).addField("bank_no_acc", String.class);
        Realm.storeMadeAt(7, old);

        Realm.getDefaultInstance().close();

        // The field set is compared exactly, so bank_company_name must be the only addition and
        // earlier steps, such as adding user_type, must not have run again.
        assertEquals(Set.of("uid", "call_status", "bank_name_acc", "bank_no_acc", "bank_company_name"),
                old.get("User").getFieldNames());
    }
}
