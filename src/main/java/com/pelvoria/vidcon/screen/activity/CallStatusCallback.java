/*
 * Handles the server's answer to the caller's status check for the callee and decides how the
 * outgoing call goes on. A success with reason "NOT AVAILABLE" and data saves the returned user
 * asynchronously, then applies it. Any other success pushes the call as is, and every failure
 * closes the screen.
 */
package com.pelvoria.vidcon.screen.activity;

import android.widget.Toast;

import com.pelvoria.vidcon.http.model.CheckStatusResponse;
import com.pelvoria.vidcon.listener.ResultListener;

class CallStatusCallback implements ResultListener<CheckStatusResponse> {
    final InitiateCallActivity activity;

    CallStatusCallback(InitiateCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(CheckStatusResponse response) {
        if (response.isSuccess()) {
            if (response.getReason().equals("NOT AVAILABLE")) {
                if (response.getData() != null) {
                    activity.realm.executeTransactionAsync(new SaveUserTransaction(this, response), new ApplyStatusTransaction(this, response), new TransactionError(this));
                } else {
                    onStringResult(null);
                }

            } else {
                // Any successful reason other than "NOT AVAILABLE" keeps the ids that came in the
                // launch intent.
                activity.sendCallPush();
            }
        } else {
            onStringResult(null);
        }
    }

    @Override
    public void onStringResult(String resultString) {
        // Shared failure exit, also reached from TransactionError; the result string is ignored.
        Toast.makeText(activity, "Call Failed", Toast.LENGTH_LONG).show();
        activity.finish();
    }
}
