/*
 * Runs after SaveUserTransaction has committed the callee record returned by the status check, and
 * finishes setting up the outgoing call. It stores the OpenTok values on the current user, copies
 * the callee's push id, session, token, uid and picture into the activity, then refreshes the
 * header and sends the STATE_CALLING push.
 */
package com.pelvoria.vidcon.screen.activity;

import com.pelvoria.vidcon.http.model.CheckStatusResponse;
import com.pelvoria.vidcon.model.User;

import io.realm.Realm;

class ApplyStatusTransaction implements Realm.Transaction.OnSuccess {
    final CallStatusCallback callback;
    final CheckStatusResponse response;

    ApplyStatusTransaction(CallStatusCallback callback, CheckStatusResponse response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void onSuccess() {
        if (callback.activity.startAction != null) {
            callback.activity.sendEvent2(callback.activity.callMode == 2 ? "VIDEOCALL" : "VOICECALL", "SUCCESS", String.format("FAILED CALLING FROM UID: %s TO %s", callback.activity.currentUser.getUid(), callback.activity.userId));
        }
        // A new synchronous transaction is opened because the async write that saved the callee
        // has already committed by the time this runs.
        callback.activity.realm.beginTransaction();
        User currentUser = User.getCurrent();
        currentUser.setOpentokApiKey(response.getData().getOpentokApiKey());
        currentUser.setOpentokSessionId(response.getData().getOpentokSessionId());
        currentUser.setOpentokToken(response.getData().getOpentokTokenLogger());
        callback.activity.realm.commitTransaction();

        // These fields must be set before showCalleeDetails and sendCallPush, which read userId,
        // toImageUrl, firebaseId, sessionId and openTokToken.
        callback.activity.firebaseId = response.getData().getFirebaseId();
        callback.activity.sessionId = response.getData().getOpentokSessionId();
        callback.activity.openTokToken = response.getData().getOpentokToken();
        callback.activity.userId = response.getData().getUid();
        callback.activity.toImageUrl = response.getData().getPicname();
        callback.activity.showCalleeDetails();
        callback.activity.sendCallPush();
    }
}
