/*
 * Reads incoming SMS broadcasts, rebuilds each message from its pdus, and for a message containing
 * the activation-code phrase takes a four-character code from its body and posts it as a String on
 * the default EventBus. Any exception while parsing is sent to Crashlytics instead of being
 * rethrown.
 */
package com.pelvoria.vidcon.util.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import org.greenrobot.eventbus.EventBus;

public class SmsReceiver extends BroadcastReceiver
{
    private static final String TAG = SmsReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle data  = intent.getExtras();
        if (data != null) {
            try {
                Object[] pdus = (Object[]) data.get("pdus");
                // A broadcast without a "pdus" extra carries no message to read.
                if (pdus == null) {
                    return;
                }
                for (Object pdu : pdus) {
                    SmsMessage message;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // On KitKat and later each pdu is read in the format the intent names.
                        message = SmsMessage.createFromPdu((byte[]) pdu, data.getString("format"));
                    } else {
                        message = SmsMessage.createFromPdu((byte[]) pdu);
                    }
                    String sender = message.getDisplayOriginatingAddress();
                    String messageBody = message.getDisplayMessageBody();
                    Log.e(TAG, "Received SMS, Sender: " + sender);
                    // The phrase check ignores case. A pdu whose body lacks the phrase ends the
                    // whole broadcast, so later pdus are not read.
                    if (!messageBody.toLowerCase().contains("Your PelvoRia Activation Code is ".toLowerCase())) {
                        return;
                    }
                    String otp = extractOtp(messageBody);
                    Log.e(TAG, "OTP received");
                    EventBus.getDefault().post(otp);
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Takes the four characters that begin three past the first "is": for "Your PelvoRia
     * Activation Code is 1234", index i of "is" gives substring(i + 3, i + 7), which is "1234".
     * Returns null when "is" is absent.
     */
    private String extractOtp(String messageBody) {
        int indexOfkeyword = messageBody.indexOf("is");
        if (indexOfkeyword != -1) {
            return messageBody.substring(indexOfkeyword + 3, indexOfkeyword + 3 + 4);
        }
        return null;
    }
}
