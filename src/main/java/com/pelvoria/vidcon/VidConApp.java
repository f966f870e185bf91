package com.pelvoria.vidcon;

import android.app.Application;

import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.model.DataMigration;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Sets up the key-value store and the database, whose schema DataMigration brings up to date.
 */
public class VidConApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Both stores are set up here, before any screen reads Hawk or opens the default Realm.
        Hawk.init(this).build();
        // Realm runs DataMigration when a stored database has a lower schema version than
        // DB_VERSION.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .schemaVersion(DataMigration.DB_VERSION)
                .migration(new DataMigration())
                .build());
    }
}
