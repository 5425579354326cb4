/*
 * Shows a driver's certification record fetched from the server and adjusts the screen to its
 * review state. afterView adds one document item to each of three layouts, sets up the name and ID
 * fields, then calls getCertifyNew, whose success listener parses the reply into driverCertifyUser
 * and passes it to certify. certify picks a branch by certifystate, fills the fields through
 * setData, sets input state and colors through setEditable, and posts an IsEditableEvent on the
 * bus. The title "修改" button handler reads the same driverCertifyUser to choose the next screen,
 * so it does nothing until a reply has been parsed.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.makeramen.RoundedImageView;
import com.squareup.otto.Subscribe;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.DriverCertify;
import com.telrazo.ixlebex.bean.DriverCertifyUser;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.item.DriveriCertifyDocumentItem;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.me.activity.ChoiceRoleActivity;
import com.telrazo.ixlebex.me.activity.DriverCertifyEditActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@EFragment(R.layout.frg_driver_certify)
public class DriverCertifyFrg extends BaseFragment {

    public static DriverCertifyFrg build() {
        return new DriverCertifyFrg_();
    }

    @ViewById
    FrameLayout idCardFrontLayout;
    @ViewById
    FrameLayout idCardBackLayout;
    @ViewById
    LinearLayout zhengjianLayout;
    @ViewById
    RoundedImageView touxiangImage;
    @ViewById
    EditText nameText;
    @ViewById
    EditText idCardText;
    @ViewById
    TextView stateContentText;
    @ViewById
    LinearLayout hintLayout;
    @ViewById
    TextView nameHeadText;
    @ViewById
    TextView idCardHeadText;

    /**
     * Server-relative paths of the head portrait, licence and both ID card sides as last loaded by
     * setData; empty means that document has no image yet.
     */
    String touxiangPath;
    String jiaShiZhengPath;
    String idCardFrontPath;
    String idCardBackPath;
    /**
     * Copies of the loaded paths kept apart from the working paths above, so later code can tell
     * what the server already holds.
     */
    String uploadedTouxiangPath;
    String uploadedJiaShiZhengPath;
    String uploadedIdCardFrontPath;
    String uploadedIdCardBackPath;
    SparseArray<String> uploadedOtherImageMap;
    List<String> otherImageList;
    DriverCertifyUser driverCertifyUser;
    boolean isRevise;
    boolean isRegister;
    /**
     * Unmasked ID number from the server; the field on screen may show only its first and last
     * characters.
     */
    String idCard;
    PopupWindow photoPop;
    LoadingDialog dialog;
    LoadingDialog loadingDialog;

    @AfterViews
    public void afterView() {
        otherImageList = new ArrayList<>();

        // Both flags come from the hosting activity's intent and default to false; isRegister is
        // forwarded to the edit screen in titleEvent.
        isRevise = getActivity().getIntent().getBooleanExtra("isRevise", false);
        isRegister = getActivity().getIntent().getBooleanExtra("isRegister", false);

        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("加载数据中...");
        // Must run before any reply arrives: setData and setEditable cast getChildAt(0) of these
        // three layouts to DriveriCertifyDocumentItem and would fail on an empty layout.
        addImageItem();
        uploadedOtherImageMap = new SparseArray<>(4);

        otherImageList = new ArrayList<>();

        // Starts the request only after the dialog exists, because getCertifyNew shows it and the
        // listeners dismiss it.
        getCertifyNew();

        idCardText.setKeyListener(DigitsKeyListener.getInstance("0123456789xX"));//设置只输入数字0~9以及X
        idCardText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});//输入长度18

        nameText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Strips a trailing newline so the name stays on one line. setText fires this
                // callback again, but the shorter text no longer ends in "\n", so the re-entry
                // stops; "ab\n" becomes "ab" with the cursor at the end.
                String str = s.toString();

                if (str.endsWith("\n")) {
                    String newStr = str.substring(0, str.length() - 1);
                    nameText.setText(newStr);
                    nameText.setSelection(newStr.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

    }

    @Subscribe
    public void titleEvent(final TitleFragment.TitleButton button) {
        if (driverCertifyUser == null) {
            return;
        }
        if (button.name.equals("修改")) {
            // State 4 goes to DriverCertifyEditActivity with the isRegister flag; every other
            // state goes to ChoiceRoleActivity. Both paths close this activity afterwards.
            if (driverCertifyUser.certifystate == 4) {
                Intent intent = DriverCertifyEditActivity.intentBuilder(getActivity());
                intent.putExtra("isRegister", isRegister);
                intent.putExtra("driverCertifyUser", driverCertifyUser);
                getActivity().startActivity(intent);
                getActivity().finish();
            } else {
                Intent intent = ChoiceRoleActivity.intentBuilder(getActivity());
                intent.putExtra("driverCertifyUser", driverCertifyUser);
                startActivityForResult(intent, 120);
                getActivity().finish();
            }
        }
    }

    /**
     * Chooses the display by certifystate: 1, 2, 3, 8 and 4 each have a branch, while null or any
     * other state changes nothing on screen. Each branch calls setData before setEditable, because
     * setEditable reads idCard and the document paths that setData stores.
     */
    public void certify(DriverCertifyUser driverCertifyUser) {

        if (driverCertifyUser != null && driverCertifyUser.certifystate == 1) {
            setData(driverCertifyUser.toDriverCertify());
            setEditable();
            // The event tells bus subscribers whether editing is allowed: true for states 1, 3 and
            // 8, false for 2, and for 4 it depends on updatestate.
            getBus().post(new IsEditableEvent(true));
            hintLayout.setVisibility(View.GONE);
        } else if (driverCertifyUser != null && driverCertifyUser.certifystate == 2) {
            //审核中
            setData(driverCertifyUser.toDriverCertify());
            setEditable();
            getBus().post(new IsEditableEvent(false));
            stateContentText.setText("审核中，预计处理时间：5分钟内完成");
            stateContentText.setTextColor(Color.WHITE);
            hintLayout.setVisibility(View.VISIBLE);
        }else if (driverCertifyUser != null && driverCertifyUser.certifystate == 3) {
            //未通过审核
            setData(driverCertifyUser.toDriverCertify());
            setEditable();
            getBus().post(new IsEditableEvent(true));
            hintLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(driverCertifyUser.memo)) {
                stateContentText.setVisibility(View.VISIBLE);
                stateContentText.setText("未通过审核");
                stateContentText.setTextColor(Color.parseColor("#f35856"));
            } else {
                stateContentText.setVisibility(View.VISIBLE);
                stateContentText.setText("");
                String str = "未通过审核，原因：" + driverCertifyUser.memo;
                SpannableString sp = new SpannableString(str);
                // The span covers characters 0 to 5, which is exactly the five-character prefix
                // "未通过审核", so only the status words turn red and the reason keeps the default
                // color.
                sp.setSpan(new ForegroundColorSpan(Color.parseColor("#f35856")), 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                stateContentText.setText(sp);
            }
        }else if (driverCertifyUser != null && driverCertifyUser.certifystate == 8) {
            //取消认证
            setData(driverCertifyUser.toDriverCertify());
            setEditable();
            getBus().post(new IsEditableEvent(true));
            hintLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(driverCertifyUser.memo)) {
                stateContentText.setVisibility(View.VISIBLE);
                stateContentText.setText("取消认证");
                stateContentText.setTextColor(Color.parseColor("#f35856"));
            } else {
                stateContentText.setVisibility(View.VISIBLE);
                stateContentText.setText("");
                String str = "取消认证，原因：" + driverCertifyUser.memo;
                SpannableString sp = new SpannableString(str);
                // Here the range is 0 to 4 because "取消认证" is four characters long; the reason
                // after it keeps the default color.
                sp.setSpan(new ForegroundColorSpan(Color.parseColor("#f35856")), 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                stateContentText.setText(sp);
            }
        }else if (driverCertifyUser != null && driverCertifyUser.certifystate == 4) {
            // In state 4 the hint bar appears only when an update note exists and updatestate is
            // not 1; then the note replaces the status text.
            if (!TextUtils.isEmpty(driverCertifyUser.updatestatememo) && driverCertifyUser.updatestate != 1) {
                hintLayout.setVisibility(View.VISIBLE);
                stateContentText.setText(driverCertifyUser.updatestatememo);
            } else {
                hintLayout.setVisibility(View.GONE);
            }
            // updatestate 5 blocks editing; any other updatestate allows it.
            if (driverCertifyUser.updatestate == 5) {
                getBus().post(new IsEditableEvent(false));
            } else {
                getBus().post(new IsEditableEvent(true));
            }
            setData(driverCertifyUser.toDriverCertify());
            setEditable();
        }

    }

    //设置是否可编辑状态
    public void setEditable() {
        // Both text fields are disabled in every branch; the branches differ only in colors and in
        // how the ID is shown. State 4 uses grey #aaaaaa and masks the ID, while all other states,
        // and a null record, show the full ID in darker text.
        if (driverCertifyUser != null) {
            if (driverCertifyUser.certifystate == 4) {
                nameText.setEnabled(false);
                idCardText.setEnabled(false);
                nameText.setTextColor(Color.parseColor("#aaaaaa"));
                idCardText.setTextColor(Color.parseColor("#aaaaaa"));
                nameHeadText.setTextColor(Color.parseColor("#aaaaaa"));
                idCardHeadText.setTextColor(Color.parseColor("#aaaaaa"));
                if (!TextUtils.isEmpty(idCard)) {
                    // Keeps the first and last characters with 16 asterisks between them, so an
                    // 18-character ID stays 18 characters long; the isEmpty check prevents
                    // substring failing on an empty value.
                    idCardText.setText(idCard.substring(0, 1) + "****************" + idCard.substring(idCard.length() - 1, idCard.length()));
                }
            } else {
                nameText.setEnabled(false);
                idCardText.setEnabled(false);
                nameText.setTextColor(Color.parseColor("#333333"));
                idCardText.setTextColor(Color.parseColor("#333333"));
                nameHeadText.setTextColor(Color.parseColor("#666666"));
                idCardHeadText.setTextColor(Color.parseColor("#666666"));
                if (!TextUtils.isEmpty(idCard)) {
                    idCardText.setText(idCard);
                }
            }
        } else {
            nameText.setEnabled(false);
            idCardText.setEnabled(false);
            nameText.setTextColor(Color.parseColor("#333333"));
            idCardText.setTextColor(Color.parseColor("#333333"));
            nameHeadText.setTextColor(Color.parseColor("#666666"));
            idCardHeadText.setTextColor(Color.parseColor("#666666"));
            if (!TextUtils.isEmpty(idCard)) {
                idCardText.setText(idCard);
            }
        }

        // Document items whose image exists are switched with setModel(false); items with no path
        // are left as they are.
        if (!TextUtils.isEmpty(jiaShiZhengPath)) {
            DriveriCertifyDocumentItem documentItem = (DriveriCertifyDocumentItem) zhengjianLayout.getChildAt(0);
            documentItem.setModel(false);
        }

        if (!TextUtils.isEmpty(idCardFrontPath)) {
            DriveriCertifyDocumentItem frontItem = (DriveriCertifyDocumentItem) idCardFrontLayout.getChildAt(0);
            frontItem.setModel(false);
        }
        if (!TextUtils.isEmpty(idCardBackPath)) {
            DriveriCertifyDocumentItem backItem = (DriveriCertifyDocumentItem) idCardBackLayout.getChildAt(0);
            backItem.setModel(false);
        }
    }

    public void setData(DriverCertify data) {
        // A null record is ignored, leaving the current fields and paths in place.
        if (data == null) {
            return;
        }

        String name = data.userName;
        if (!TextUtils.isEmpty(name)) {
            nameText.setText(name);
        }

        // idCard keeps the full value while the field shows the masked form, so setEditable can
        // later show the full ID for states other than 4.
        idCard = data.idCode;
        if (!TextUtils.isEmpty(idCard)) {
            idCardText.setText(idCard.substring(0, 1) + "****************" + idCard.substring(idCard.length() - 1, idCard.length()));
        }

        touxiangPath = data.headPortrait;
        jiaShiZhengPath = data.drivingLicence;
        idCardFrontPath = data.idcardFrontPhoto;
        idCardBackPath = data.idcardBackPhoto;

        // Splits the comma-separated list and skips empty parts, so "a,,b" yields two entries;
        // when otherUrl is null the old list is kept rather than cleared.
        if (data.otherUrl != null) {
            String[] images = data.otherUrl.split(",");
            otherImageList.clear();

            for (int i = 0; i < images.length; i++) {
                if (!TextUtils.isEmpty(images[i])) {
                    otherImageList.add(images[i]);
                }
            }
        }

        //保存已经上传的地址
        uploadedTouxiangPath = touxiangPath;
        uploadedJiaShiZhengPath = jiaShiZhengPath;
        uploadedIdCardFrontPath = idCardFrontPath;
        uploadedIdCardBackPath = idCardBackPath;

        if (!TextUtils.isEmpty(touxiangPath)) {
            // Loads the head portrait through Volley's ImageLoader, turning the stored path into a
            // full address with Rop.getUrl and limiting the decoded size to 200dp on each side; 0
            // means no placeholder or error image.
            BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), touxiangPath), ImageLoader.getImageListener(touxiangImage, 0, 0), DimenTool.dip2px(getActivity(), 200), DimenTool.dip2px(getActivity(), 200));
        }

        // Each document item only gets its sample drawable when the server has a path for it;
        // items without a path keep whatever they showed before.
        if (!TextUtils.isEmpty(jiaShiZhengPath)) {
            DriveriCertifyDocumentItem documentItem = (DriveriCertifyDocumentItem) zhengjianLayout.getChildAt(0);
            documentItem.setDefaultImage(R.drawable.pic_jsz_zb);
        }

        if (!TextUtils.isEmpty(idCardFrontPath)) {
            DriveriCertifyDocumentItem frontItem = (DriveriCertifyDocumentItem) idCardFrontLayout.getChildAt(0);
            frontItem.setDefaultImage(R.drawable.pic_idcard_zm);
        }
        if (!TextUtils.isEmpty(idCardBackPath)) {
            DriveriCertifyDocumentItem backItem = (DriveriCertifyDocumentItem) idCardBackLayout.getChildAt(0);
            backItem.setDefaultImage(R.drawable.pic_idcard_bm);
        }
    }

    /**
     * Puts exactly one document item in each of the three layouts; the rest of the class reaches
     * them with getChildAt(0), so adding more views before them would break those casts.
     */
    public void addImageItem() {
        DriveriCertifyDocumentItem documentItem = DriveriCertifyDocumentItem.build(getActivity());
        zhengjianLayout.addView(documentItem);

        DriveriCertifyDocumentItem frontItem = DriveriCertifyDocumentItem.build(getActivity());
        idCardFrontLayout.addView(frontItem);

        DriveriCertifyDocumentItem backItem = DriveriCertifyDocumentItem.build(getActivity());
        idCardBackLayout.addView(backItem);
    }

    /**
     * Opens a full-screen viewer for one remote image, marked with isLocal false so the url is
     * treated as a server path; an empty path does nothing.
     */
    public void lookBigImage(String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            Intent intent = PhotoViewActivity.intentBuilder(getActivity());
            List<ImageBean> imageBeans = new ArrayList<ImageBean>();
            ImageBean imageBean = new ImageBean();
            imageBean.isLocal = false;
            imageBean.url = imagePath;
            imageBeans.add(imageBean);
            intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends Parcelable>) imageBeans);
            startActivity(intent);
        }
    }

    /**
     * Posts a signed "driver.query.certify" call, version 3.0, and shows the loading dialog until
     * one of the two listeners dismisses it.
     */
    public void getCertifyNew() {
        dialog.show();
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest otherDetailRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, GetUserInfoRequestOkListener(), GetUserInfoRequestErrorListener(), ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = getSysParams("driver.query.certify", "3.0", HttpTool.APP_CODE);
                // The session id is added before sign, so the signature covers it; adding
                // parameters after sign would leave them out of the signature.
                map.put("session", DriverCertifyFrg.this.getUserInfo().sessionID);

                sign(map, HttpTool.APP_SECRET);
                return map;
            }

        };
        //超时时间4s，不重试
        otherDetailRequest.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 1f));
        // Tagging the request with this fragment lets the queue cancel it by tag.
        otherDetailRequest.setTag(this);
        requestQueue.add(otherDetailRequest);
    }

    private Response.ErrorListener GetUserInfoRequestErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Stops when isNull() is true, leaving the dialog and toast untouched.
                if (isNull()) {
                    return;
                }

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Turns the Volley error into a readable message and shows it; no retry follows,
                // as the policy allows none.
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }

        };
    }

    private StringRequest.MyListener<String> GetUserInfoRequestOkListener() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String jsonString, Request<String> request) {
                if (isNull()) {
                    return;
                }

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // Logs the raw reply before parsing, so malformed JSON can still be inspected.
                Log.i("getCertifyNew", jsonString);

                try {
                    Gson gson = new Gson();
                    // The field is assigned before the success check, so even a failed reply is
                    // stored and titleEvent will act on it.
                    driverCertifyUser = gson.fromJson(jsonString, DriverCertifyUser.class);
                    if (driverCertifyUser == null) {
                        return;
                    }

                    if (driverCertifyUser.isSuccess()) {
                        if (driverCertifyUser != null) {
                            certify(driverCertifyUser);
                        }
                    } else if (driverCertifyUser.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (driverCertifyUser.needToast()) {
                        toastInfo(driverCertifyUser.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

        };
    }

    /**
     * Posted on the bus by certify; isEdit is true when the record may be changed from this state.
     */
    public class IsEditableEvent {
        public boolean isEdit;

        public IsEditableEvent(boolean isEdit) {
            this.isEdit = isEdit;
        }

    }

}
