package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The album lists the phone's pictures by folder and returns the chosen ones (code 110). */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {
    @After
    public void closeActivities() {
        LoggedIn.closeOpened();
    }

    /** The phone's media store: rows for the pictures files the test puts on disk. */
    public static class Pictures extends ContentProvider {
        static final List<Object[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
            for (Object[] row : ROWS) c.addRow(row);
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private String older;
    private String newer;

    @Before
    public void setUp() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/Camera");
        dir.mkdirs();
        older = picture(dir, "a.jpg");
        newer = picture(dir, "b.jpg");
        Pictures.ROWS.clear();
        Pictures.ROWS.add(new Object[]{older, 100L, "Camera"});
        Pictures.ROWS.add(new Object[]{newer, 200L, "Camera"});
        Pictures.ROWS.add(new Object[]{picture(dir, "t.jpg"), 300L, ".thumbnails"});
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
    }

    private static String picture(File dir, String name) throws Exception {
        File f = new File(dir, name);
        f.createNewFile();
        return f.getPath();
    }

    private AlbumActivity_ open() {
        Intent intent = AlbumActivity.intentBuilder(RuntimeEnvironment.getApplication()).putExtra("maxCount", 9);
        AlbumActivity_ album = LoggedIn.opened(Robolectric.buildActivity(AlbumActivity_.class, intent)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return album;
    }

    private static void tick(AlbumActivity_ album, int position) {
        RecyclerView list = album.findViewById(R.id.albums_list);
        LoggedIn.tap(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.choiceImage));
    }

    @Test
    public void twoPicturesChosenGoBackNewestFirst() {
        AlbumActivity_ album = open();
        assertEquals("相册", ((TextView) album.findViewById(R.id.titleText)).getText().toString());

        tick(album, 0);
        tick(album, 1);
        assertEquals("确定(2/9)", ((TextView) album.findViewById(R.id.rightText)).getText().toString());
        LoggedIn.tap(album.findViewById(R.id.choice));

        assertEquals(110, shadowOf(album).getResultCode());
        assertEquals(Arrays.asList(newer, older), shadowOf(album).getResultIntent().getStringArrayListExtra("pathList"));
    }

    @Test
    public void onePictureGoesThroughRotateScreen() {
        AlbumActivity_ album = open();

        tick(album, 1);
        LoggedIn.tap(album.findViewById(R.id.choice));
        ShadowActivity.IntentForResult rotate = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(RotateImageAct.class.getName(), rotate.intent.getComponent().getClassName());
        assertEquals(older, rotate.intent.getStringExtra("filePath"));
        shadowOf(album).receiveResult(rotate.intent, Activity.RESULT_OK, new Intent().putExtra("filePath", "/rotated.jpg"));

        assertEquals(110, shadowOf(album).getResultCode());
        assertEquals(Arrays.asList("/rotated.jpg"), shadowOf(album).getResultIntent().getStringArrayListExtra("pathList"));
    }

    /** A media row without a file path is left out; the pictures still show. */
    @Test
    public void rowWithoutPathIsLeftOut() {
        Pictures.ROWS.add(0, new Object[]{null, 400L, "Camera"});
        RecyclerView list = open().findViewById(R.id.albums_list);

        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void nothingChosenAsksToChoose() {
        LoggedIn.tap(open().findViewById(R.id.choice));

        assertEquals("请选择图片", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }
}
