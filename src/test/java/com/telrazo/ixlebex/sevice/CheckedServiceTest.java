package com.telrazo.ixlebex.sevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.push.MsgProgress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;

import stub.server.BackendServer;

/** An order tip that carries a voice text is spoken aloud by the running service, then the engine is shut down. */
@RunWith(RobolectricTestRunner.class)
public class CheckedServiceTest {
    private ServiceController<CheckedService> service;

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
        service = Robolectric.buildService(CheckedService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        BackendServer.stop();
    }

    @Test
    public void voiceTipIsSpoken() {
        Application app = RuntimeEnvironment.getApplication();
        Message m = new Message();
        m.type = 24576;
        m.fromCode = "H2001";
        m.toCode = "U1001";
        m.content = "{\"type\":72,\"title\":\"新运单\",\"voice\":\"您有新的运单，请及时确认\",\"orderNumber\":\"D7007\"}";
        MsgProgress p = MsgProgress.Builder.newInstace(m, app);
        p.progressBody();
        p.sendByBus();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("您有新的运单，请及时确认", tts.getLastSpokenText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(tts.isShutdown());
    }
}
