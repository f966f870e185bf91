/*
 * Handles a failed async callee write: it logs the exception and ends the call screen through
 * CallStatusCallback's failure path.
 */
package com.pelvoria.vidcon.screen.activity;

import com.crashlytics.android.Crashlytics;

import io.realm.Realm;

class TransactionError implements Realm.Transaction.OnError {
    final CallStatusCallback callback;

    TransactionError(CallStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(Throwable error) {
        Crashlytics.logException(error);
        callback.onStringResult(null);
    }
}
