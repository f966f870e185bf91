package com.pelvoria.vidcon.util.receiver;

import android.Manifest;
import android.content.Intent;
import android.provider.Telephony;
import android.widget.EditText;

import com.android.internal.telephony.cdma.sms.BearerData;
import com.android.internal.telephony.cdma.sms.UserData;
import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.AppHost;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.screen.activity.SignUpActivity;
import com.pelvoria.vidcon.screen.dialog.OTPDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {
    private static final String NUMBER = "081299999999";
    private BackendServer backend;
    private EditText codeField;

    @Before
    public void setUp() {
        backend = AppHost.startBackend();
        SignUpActivity screen = AppHost.launch(SignUpActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.txtEmail)).setText(NUMBER);
        ((EditText) screen.findViewById(R.id.txtFirstName)).setText("Ann");
        ((EditText) screen.findViewById(R.id.txtLastName)).setText("Lee");
        ((EditText) screen.findViewById(R.id.txtPass)).setText("secret");
        screen.findViewById(R.id.btnSignUp).performClick();
        AppHost.settle();
        codeField = ((OTPDialog) screen.getSupportFragmentManager().findFragmentByTag("otp_dialog"))
                .getDialog().findViewById(R.id.txtOTP);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Delivers an SMS as the radio does: a CDMA (3gpp2) deliver PDU in an SMS_RECEIVED broadcast. */
    private void receive(String body) throws Exception {
        UserData text = new UserData();
        text.msgEncoding = UserData.ENCODING_7BIT_ASCII;
        text.msgEncodingSet = true;
        text.payloadStr = body;
        BearerData bearer = new BearerData();
        bearer.messageType = BearerData.MESSAGE_TYPE_DELIVER;
        bearer.userData = text;
        byte[] data = BearerData.encode(bearer);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(pdu);
        // Envelope: point-to-point, teleservice WMT, no category; sender as 8-bit text; no reply; bearer data.
        out.writeInt(0);
        out.writeInt(4098);
        out.writeInt(0);
        out.write(new byte[] {1, 0, 0, 0, 8});
        out.writeBytes("PelvoRia");
        out.writeInt(0);
        out.write(new byte[3]);
        out.writeInt(data.length);
        out.write(data);
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] {pdu.toByteArray()})
                .putExtra("format", "3gpp2");
        RuntimeEnvironment.getApplication().sendBroadcast(sms, Manifest.permission.RECEIVE_SMS);
        AppHost.settle();
    }

    @Test
    public void activationSmsFillsTheOpenDialogWhichSendsTheCode() throws Exception {
        String code = backend.lastCode(NUMBER);
        receive("Your PelvoRia Activation Code is " + code);
        assertEquals(code, codeField.getText().toString());
        assertEquals(true, Hawk.get("key_flag_login"));
    }

    @Test
    public void otherSmsAreIgnored() throws Exception {
        receive("Your bank code is 1234");
        receive("Your PelvoRia Activation Code is 12");
        assertEquals("", codeField.getText().toString());
        assertFalse(Hawk.get("key_flag_login", false));
    }
}
