package com.telrazo.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.net.Rop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.BackendServer;

/** A picture named relative to the file site is fetched in its small size by the shared image loader. */
@RunWith(RobolectricTestRunner.class)
public class BaseVolleyTest {

    @After
    public void tearDown() {
        Rop.BASE_URL = null;
        BackendServer.stop();
    }

    @Test
    public void smallPictureOfRelativeNameIsLoaded() throws Exception {
        LoggedIn.driver();
        Application app = RuntimeEnvironment.getApplication();
        // The file site the start screen keeps (site.url.query), read afresh as in a new process.
        app.getSharedPreferences(Rop.BASE_FILE_NAME, 0).edit().putString("siteurl", BackendServer.get().url()).commit();
        Rop.BASE_URL = null;
        Bitmap[] loaded = new Bitmap[1];

        String url = Rop.getSmallUrl(app, "/img/logo.jpg");
        BaseVolley.getImageLoader(app).get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) loaded[0] = response.getBitmap();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        assertEquals(BackendServer.get().url() + "/img/logo-s.jpg", url);
        assertTrue(LoggedIn.until(() -> loaded[0] != null));
        assertNotNull(BackendServer.lastReceived("/img/logo-s.jpg"));
    }
}
