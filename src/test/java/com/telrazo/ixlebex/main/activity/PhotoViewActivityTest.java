package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.photoview.LoadImageFrg;
import com.telrazo.ixlebex.photoview.PhotoViewPagerFrg;
import com.telrazo.ixlebex.utl.BusProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stub.server.BackendServer;

/** The big-picture screen pages through the pictures it is given and forwards one to a group. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest {
    @After
    public void closeActivities() {
        LoggedIn.closeOpened();
    }

    private PhotoViewActivity_ photos;

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
        ArrayList<ImageBean> beans = new ArrayList<>();
        for (String name : new String[]{"/img/a.jpg", "/img/b.jpg", "/img/c.jpg"}) {
            ImageBean bean = new ImageBean();
            bean.url = BackendServer.get().url() + name;
            beans.add(bean);
        }
        Intent intent = PhotoViewActivity.intentBuilder(RuntimeEnvironment.getApplication())
                .putParcelableArrayListExtra("imageBean", beans).putExtra("index", 1);
        photos = LoggedIn.opened(Robolectric.buildActivity(PhotoViewActivity_.class, intent)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private String counter() {
        return ((TextView) photos.findViewById(R.id.titleTv)).getText().toString();
    }

    @Test
    public void counterFollowsThePages() {
        assertEquals("2/3", counter());

        ((ViewPager) photos.findViewById(R.id.view_pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("3/3", counter());
    }

    /** The pager built from a list of picture urls pages through them, from the given one. */
    @Test
    public void pagerBuiltFromUrlsShowsThem() {
        ArrayList<String> urls = new ArrayList<>();
        for (String name : new String[]{"/img/a.jpg", "/img/b.jpg", "/img/c.jpg"}) urls.add(BackendServer.get().url() + name);
        PhotoViewPagerFrg frg = PhotoViewPagerFrg.build(1, urls, true, null);
        photos.getSupportFragmentManager().beginTransaction().replace(R.id.content, frg).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = frg.getView().findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(frg.getChildFragmentManager().getFragments().stream().anyMatch(f -> urls.get(1).equals(((LoadImageFrg) f).imageBean.url)));
    }

    @Test
    public void forwardedPictureGoesToGroupChoice() {
        String url = BackendServer.get().url() + "/img/b.jpg";
        BusProvider.getInstance().post(new PhotoViewPagerFrg.PhotoTranspondEvent(url));

        Intent select = shadowOf(photos).getNextStartedActivity();
        assertEquals(SelectGroupActivity_.class.getName(), select.getComponent().getClassName());
        Message message = select.getParcelableExtra("message");
        assertEquals(12288, message.type);
        assertEquals(url, message.url);
    }
}
