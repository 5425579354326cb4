/*
 * Scans an identity document with the card engine, lets the user correct the recognized name and
 * number, and returns them along with a saved photo to the calling activity. afterView starts the
 * engine and opens TRCardScan at once; onActivityResult reads the recognized fields (NAME/NUM, or
 * DL_NAME/DL_NUM when the "idcard" extra is false) and the captured bitmap from TRCardScan's
 * static fields. Tapping a field opens EditTextActivity, and its answer is routed back by request
 * code. submit saves TRCardScan.TakeBitmap to a timestamped file and finishes with name, number
 * and path. The generated subclass IDCardResultFrg_ finds the views and calls afterView.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.idcard.CardInfo;
import com.idcard.TFieldID;
import com.idcard.TRECAPIImpl;
import com.idcard.TStatus;
import com.idcard.TengineID;
import com.ui.card.TRCardScan;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.main.activity.EditTextActivity;
import com.example.flutter_sjbdriver.util.BitmapUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Carries no annotations; IDCardResultFrg_ looks up the views, attaches the click handlers and
 * calls afterView once the views exist.
 */
public class IDCardResultFrg extends BaseFragment {

    /**
     * Request code for the scan activity. It must differ from 100 and 101, which onActivityResult
     * uses for the two edit screens.
     */
    public int RESULT_GET_CARD_OK = 2;
    TextView nameText, idCardText, tipText;
    ImageView idcardImg;
    File file;
    /**
     * One engine instance per fragment: it is started in startEngine, handed to the scanner
     * through the intent and cleared in onDestroy.
     */
    TRECAPIImpl engineDemo = new TRECAPIImpl();
    /**
     * Chooses both the engine type passed to TRCardScan and which CardInfo fields fill the name
     * and number.
     */
    boolean isIdcard = false;

    public static IDCardResultFrg build() {
        return new IDCardResultFrg_();
    }

    /**
     * The scan starts as soon as the views exist, so the user sees the scanner before this form.
     */
    public void afterView() {
        isIdcard = getActivity().getIntent().getBooleanExtra("idcard", false);
        startEngine();

        String str = "注意：受实物清晰度和光源影响，识别结果可能不准确，请核对或修改后使用";
        SpannableString spannableString = new SpannableString(str);
        // highlight the leading label and the trailing instruction
        spannableString.setSpan(new ForegroundColorSpan(0xFFFF9900), 0, 3, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        // Span offsets are UTF-16 indices into str: the first span covers characters 0 to 3, the
        // second runs from 25 to the end. Any change to the text needs both offsets updated.
        spannableString.setSpan(new ForegroundColorSpan(0xFFFF9900), 25, str.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        tipText.setText(spannableString);
    }

    /**
     * Runs the same startup again and opens a new scan; a result from it overwrites the fields and
     * the image.
     */
    public void restart() {
        startEngine();
    }

    /**
     * Checks run in the order name, number, photo, and only the first failing check shows its
     * toast.
     */
    public void submit() {
        String name = nameText.getText().toString().trim();
        String idCard = idCardText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            toastInfo("姓名不能为空");
            return;
        } else if (TextUtils.isEmpty(idCard)) {
            toastInfo("号码不能为空");
            return;
        } else if (TRCardScan.TakeBitmap == null) {
            toastInfo("拍照图片不能为空");
            return;
        }

        // Each submit makes a new timestamped file; the captured bitmap is written there before
        // its path goes into the result.
        file = getPhotoPath();
        BitmapUtil.saveBitmap(TRCardScan.TakeBitmap, file.getAbsolutePath(), 90);
        Intent data = new Intent();
        data.putExtra("name", name);
        data.putExtra("idcard", idCard);
        data.putExtra("url", file.getAbsolutePath());
        // Uses EditTextActivity.ETIT_OK as this screen's success code and returns extras "name",
        // "idcard" and "url".
        getActivity().setResult(EditTextActivity.ETIT_OK, data);
        getActivity().finish();
    }

    public void idCardLayout() {
        // Request code 101 sends the edited text back to the number field in onActivityResult;
        // nameLayout uses 100 for the name field.
        startActivityForResult(EditTextActivity.intentBuilder(getBaseActivity(), "身份证号", idCardText.getText().toString().trim()), 101);
    }

    public void nameLayout() {
        startActivityForResult(EditTextActivity.intentBuilder(getBaseActivity(), "真实姓名", nameText.getText().toString().trim()), 100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the engine that startEngine brought up with TR_StartUP.
        engineDemo.TR_ClearUP();
        super.onDestroy();
    }

    protected File getPhotoPath() {
        File dir = getPhotoDirectory();
        // mkdirs() also returns false when the folder already exists, so isDirectory() tells an
        // existing folder apart from a failure; only a real failure falls back to the cache
        // folder.
        if (!dir.mkdirs() && !dir.isDirectory()) {
            dir = new File(getActivity().getCacheDir() + "/ixlebex");
            dir.mkdirs();
        }
        return new File(dir, getPhotoFilename());
    }

    /**
     * Falls back to the app cache directory when external storage is not mounted. Both choices end
     * in a ixlebex subfolder.
     */
    protected File getPhotoDirectory() {
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            return new File(externalStorageDirectory + "/" + "ixlebex");
        }
        File cacheDirectory = getActivity().getCacheDir();
        return new File(cacheDirectory + "/" + "ixlebex");
    }

    protected String getPhotoFilename() {
        // Locale.US keeps the digits ASCII whatever the device locale. The name has one-second
        // resolution in the form yyyyMMdd_HHmmss.jpg, so two saves within the same second use the
        // same file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return timeStamp + ".jpg";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String name = "", idCard = "";
        // A scan result is handled whatever its resultCode. Edit results are handled only with
        // ETIT_OK. Any other case closes the screen: for example, backing out of the name editor
        // returns requestCode 100 with a code other than ETIT_OK and finishes the activity.
        if (requestCode == RESULT_GET_CARD_OK) {
            final Bitmap bmpHead = TRCardScan.HeadImgBitmap;
            final Bitmap bmpCard = TRCardScan.TakeBitmap;
            idcardImg.setImageBitmap(bmpCard);
            // A missing intent or a missing "cardinfo" extra both give null, which leaves name and
            // number empty.
            CardInfo cardInfo = data != null ? (CardInfo) data.getSerializableExtra("cardinfo") : null;

            if (cardInfo == null) {
                // nothing recognized, so name and number stay empty
            } else if (isIdcard) {
                name = cardInfo.getFieldString(TFieldID.NAME);
                idCard = cardInfo.getFieldString(TFieldID.NUM);
            } else {
                name = cardInfo.getFieldString(TFieldID.DL_NAME);
                idCard = cardInfo.getFieldString(TFieldID.DL_NUM);
            }

            nameText.setText(name);
            idCardText.setText(idCard);

            // The screen closes only when there is no photo and neither field was recognized; a
            // photo on its own keeps the form open for manual entry.
            if (bmpCard == null && TextUtils.isEmpty(name) && TextUtils.isEmpty(idCard)) {
                getActivity().finish();
            }
        } else if (resultCode == EditTextActivity.ETIT_OK) {
            if (requestCode == 100) {
                String newName = data.getStringExtra("content");
                nameText.setText(newName);
            }

            if (requestCode == 101) {
                String newIdCard = data.getStringExtra("content");
                idCardText.setText(newIdCard);
            }
        } else {
            getActivity().finish();
        }
    }

    public void startEngine() {
        String time_key = engineDemo.TR_GetEngineTimeKey();
        TStatus tr_startup = engineDemo.TR_StartUP(getActivity(),
                engineDemo.TR_GetEngineTimeKey());
        // If the engine has timed out or failed to start, a toast is shown and no scan is
        // launched, so the form stays empty.
        if (tr_startup == TStatus.TR_TIME_OUT) {
            Toast.makeText(getBaseActivity(), "引擎过期", Toast.LENGTH_SHORT).show();
            return;
        } else if (tr_startup == TStatus.TR_FAIL) {
            Toast.makeText(getBaseActivity(), "引擎初始化失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // These are static settings on TRCardScan and must be in place before the activity starts;
        // they also apply to any later scan.
        TRCardScan.isOpenProgress = true;
        TRCardScan.ShowCopyRightTxt = "由图睿信息提供技术";

        Intent myIntent = new Intent(getBaseActivity(), TRCardScan.class);
        if (isIdcard) {
            TRCardScan.SetEngineType(TengineID.TIDCARD2);
        } else {
            TRCardScan.SetEngineType(TengineID.TIDJSZCARD);
        }

        // The started engine goes to the scanner inside the intent, together with the engine type
        // chosen just above.
        myIntent.putExtra("engine", engineDemo);
        startActivityForResult(myIntent, RESULT_GET_CARD_OK);
    }

}
