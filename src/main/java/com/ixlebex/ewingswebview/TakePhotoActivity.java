/*
 * An activity that launches the system camera to write into a timestamped file, shows a preview on
 * success, and returns the file path to its caller when confirmed. onCreate reads intent flags,
 * then either restores the target file from saved state or starts the camera at once.
 * onActivityResult handles the camera reply, and sure() or refresh() then either finish with the
 * path or start another capture.
 */
package com.ixlebex.ewingswebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrazo.volley.BaseVolley;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TakePhotoActivity extends Activity {
    ImageView imageView;
    RelativeLayout buttomLayout;
    File file;

    /**
     * When true, a successful capture shows no preview and the activity stays open.
     */
    public boolean isNeedTailor = false;

    public boolean isUpload = true;

    boolean isFixed;

    /** Get camera file path */
    protected File getPhotoPath() {
        // Get image directory
        File photoDirectory = getPhotoDirectory();
        // The directory is created before the camera writes into it; the result of mkdirs is
        // ignored.
        photoDirectory.mkdirs();

        // Create file path
        File photoPath = new File(photoDirectory, getPhotoFilename());

        return photoPath;
    }

    /** Get camera directory */
    protected File getPhotoDirectory() {
        File photoDirectory = null;

        // External storage is used only when it is mounted; otherwise the subdirectory is placed
        // in the app's cache directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
             photoDirectory = new File(Environment.getExternalStorageDirectory(),"/ixlebex");
        else
            photoDirectory = new File(getBaseContext().getCacheDir(), "/ixlebex");

        return photoDirectory;
    }

    /** Get file name. Default radical is date. */
    protected String getPhotoFilename() {
        // File name
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        // Names have second resolution, so two captures within the same second target the same
        // file.
        final Date date = new Date(System.currentTimeMillis());
        final String timeStamp = simpleDateFormat.format(date);

        // return file name
        return timeStamp + ".jpg";
    }

    public static Intent intentBuilder(Context context) {
        return new Intent(context, TakePhotoActivity.class);
    }

    /**
     * Reads the caller's flags, and must run before any camera result arrives; isUpload defaults
     * to true and the other two default to false.
     */
    public void afterView() {
        isNeedTailor = getIntent().getBooleanExtra("isNeedTailor",false);
        isFixed = getIntent().getBooleanExtra("isFixed", false);
        isUpload = getIntent().getBooleanExtra("isUpload", true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ewingweb_frg_take_photo_new);
        afterView();
        imageView = (ImageView)findViewById(R.id.image);
        buttomLayout = (RelativeLayout)findViewById(R.id.buttomLayout);
        findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sure();
            }
        });
        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
            }
        });
        // On recreation the camera is not relaunched, and the pending file path comes back from
        // onSaveInstanceState.
        if (savedInstanceState != null){
            file = new File(savedInstanceState.getString("ImageFilePath"));
        }else{
            file = getPhotoPath();
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full image to this file, so success is checked by looking at
            // the file rather than the returned intent.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(cameraIntent, 110);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the path so a recreated activity can still find the photo the camera is writing.
        outState.putString("ImageFilePath",file.getAbsolutePath());
    }

    /**
     * Returns the captured file path under key "url" with result code 111.
     */
    public void sure(){
        Intent intent = new Intent();
        intent.putExtra("url",file.getAbsolutePath());
        setResult(111, intent);
        finish();
    }

    /**
     * Picks a new file, so a retake does not overwrite the previous capture unless it falls in the
     * same second.
     */
    public void refresh(){
        file = getPhotoPath();

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(cameraIntent, 110);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            // An OK result with a missing or empty file ends the activity without returning a
            // result.
            if (!file.exists() || file.length() <= 0) {
                finish();
                return;
            }
            if(!isNeedTailor){
                imageView.setVisibility(View.VISIBLE);
                buttomLayout.setVisibility(View.VISIBLE);
                // Shows the preview and the confirm/retake bar only after a valid capture.
                BaseVolley.getSDImageLoader(getBaseContext()).get(getBaseContext(),file.getAbsolutePath(),imageView);
            }
        }else if (requestCode == 110 && resultCode == Activity.RESULT_CANCELED) {
            finish();
        }else if (requestCode == 111 && resultCode == 111){
            if (data != null){
                if (data.getBooleanExtra("isBack",false)){
                    finish();
                }else if (data != null && data.getStringExtra("url") != null){
                    Intent intent = new Intent();
                    intent.putExtra("url",data.getStringExtra("url"));
                    setResult(111, intent);
                    finish();
                }
            }
        }
    }
}
