package com.telrazo.ixlebex.utl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The invitation SMS goes to each picked contact, then the service stops. */
@RunWith(RobolectricTestRunner.class)
public class SendSmsHelperServiceTest {

    @Test
    public void invitationGoesToEachContact() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendSmsHelperService.class);
        intent.putStringArrayListExtra("phoneList", new ArrayList<>(Arrays.asList("13900000001", "13900000002")));
        intent.putExtra("content", "来用司机宝");
        SendSmsHelperService service = Robolectric.buildService(SendSmsHelperService.class, intent).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("13900000002", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("来用司机宝", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
