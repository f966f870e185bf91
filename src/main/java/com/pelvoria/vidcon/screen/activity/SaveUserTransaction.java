/*
 * Async Realm write that saves the callee returned by the status check, run by CallStatusCallback
 * before ApplyStatusTransaction reads that row.
 */
package com.pelvoria.vidcon.screen.activity;

import com.pelvoria.vidcon.http.model.CheckStatusResponse;
import com.pelvoria.vidcon.model.User;

import io.realm.Realm;

class SaveUserTransaction implements Realm.Transaction {
    final CallStatusCallback callback;
    final CheckStatusResponse response;

    SaveUserTransaction(CallStatusCallback callback, CheckStatusResponse response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void execute(Realm realm) {
        // Inserts or updates the User built from the response data; showCalleeDetails later finds
        // it by uid.
        realm.copyToRealmOrUpdate(User.getUser(response.getData()));
    }
}
