package com.example.flutter_sjbdriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.util.Base64;

import com.telrazo.ixlebex.StartApp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The second program's start command (README): as StartApp, with MyApp as the application and its MainActivity
 * launched (or the one named by -Dactivity=...), the package signed as an installed APK is.
 */
@Config(application = MyApp.class)
public class StartSjbApp extends StartApp {

    /** A self-signed certificate of this build's own key, not the product's key that SignCheck expects. */
    private static final String CERT = "MIIB/DCCAWWgAwIBAgIUNlgfIuYT53dAN2jjq6/zUgsLmwUwDQYJKoZIhvcNAQELBQAwEDEOMAwGA1UEAwwFb3RoZXIwHhcNMjYxMjE1MTUzODUxWhcNMzYxMjEyMTUzODUxWjAQMQ4wDAYDVQQDDAVvdGhlcjCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAyRJipnhHgD4uMNbAo1XhCSxy5X5uccfek9puuqiK2a1855UaMML8/7NSgfX8HGH3jHz+auZTKcC7B7u1yfF8gRoFNPWEkeU3HxEFfgFIkpaCT0cMnnZkANcPsMAIwd4M514XqT286fvZ5UJC4KS1LjQgigLjfkmvn6F8TbJ47GECAwEAAaNTMFEwHQYDVR0OBBYEFDn/F0QdB6LwzymiTW32JFCJdUiEMB8GA1UdIwQYMBaAFDn/F0QdB6LwzymiTW32JFCJdUiEMA8GA1UdEwEB/wQFMAMBAf8wDQYJKoZIhvcNAQELBQADgYEAe9SBYYnBRh6tOnUx5KBu91vZ6HQE2rlPxx1lFLt3l1M5VPiFtv3Q2hbk1PZhSQ4SYZnZr9NTrW1pKs5G7pXCrrzKYIc8/3KCROJNFKo0wbt0xJNQgaxJT/8VScpJgIoargDPPHqyrJqwrAli5cSQlsj24fkYSNXM7vdd5O0pV6w=";

    /** Gives the package the signing certificate an installed APK carries. */
    static void sign() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(Base64.decode(CERT, Base64.DEFAULT))};
    }

    @Test
    @Override
    public void start() throws Exception {
        sign();
        if (System.getProperty("activity", "").isEmpty()) System.setProperty("activity", MainActivity.class.getName());
        super.start();
    }
}
