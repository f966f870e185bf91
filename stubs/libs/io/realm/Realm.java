// Stand-in for Realm: opening the default store (running its migration), transactions and callbacks.
package io.realm;

import android.os.Handler;
import android.os.Looper;

public class Realm extends p {
    private static RealmConfiguration defaultConfiguration;
    // The schema version the store was made at (-1: no store yet) and its schema model.
    private static long storeVersion = -1;
    private static RealmSchema storeSchema = new RealmSchema();

    Realm() {
    }

    public interface Transaction extends p.a {
        void execute(Realm realm);

        @Override
        default void a(p realm) {
            execute((Realm) realm);
        }

        interface OnSuccess extends p.a.b {
            void onSuccess();

            @Override
            default void a() {
                onSuccess();
            }
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    // Host side (tests): says a store made at schema version `version` exists, with the given
    // schema. The next open at a higher version runs the migration on that schema object.
    public static synchronized void storeMadeAt(long version, RealmSchema schema) {
        storeVersion = version;
        storeSchema = schema;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.setDefaultConfiguration first");
        }
        long version = defaultConfiguration.schemaVersion;
        if (storeVersion > version) {
            throw new IllegalArgumentException("Store schema version " + storeVersion + " is newer than " + version);
        }
        if (storeVersion >= 0 && storeVersion < version) {
            if (defaultConfiguration.migration == null) {
                throw new IllegalStateException("Migration needed from schema version " + storeVersion);
            }
            defaultConfiguration.migration.migrate(new DynamicRealm(storeSchema), storeVersion, version);
        }
        storeVersion = version;
        return new Realm();
    }

    public static Realm m() {
        return getDefaultInstance();
    }

    public void executeTransaction(Transaction transaction) {
        a(transaction);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess,
                                       Transaction.OnError onError) {
        a(transaction, onSuccess, onError);
    }

    // executeTransactionAsync: the transaction runs at once on its own Realm; the callback is
    // posted to the main looper.
    public void a(p.a transaction, p.a.b onSuccess, Transaction.OnError onError) {
        Handler main = new Handler(Looper.getMainLooper());
        Realm realm = new Realm();
        try {
            realm.a(transaction);
            main.post(onSuccess::a);
        } catch (RuntimeException e) {
            main.post(() -> onError.onError(e));
        } finally {
            realm.close();
        }
    }
}
