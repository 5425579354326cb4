/*
 * Shows a certification profile that is loaded from the server and then filled in read-only.
 * afterView reads the isRevise and isRegister intent flags, puts a document item into each ID card
 * frame, restricts ID input, and sends a signed "driver.query.certify" request. The success
 * listener parses the reply with Gson into driverCertifyUser and hands it to certify. certify
 * branches on certifystate: it fills fields with setData, locks inputs with setEditable, posts an
 * IsEditableEvent on the bus and sets the state hint. setData fills idCard and the image paths
 * that setEditable reads, so it must run first. titleEvent reacts to the "修改" title button only
 * after data has loaded.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.AfterViews;
/**
 * 车队长认证
 */
@EFragment(R.layout.frg_car_leader_certify_view)
public class CarLeaderCertifyFrg extends BaseFragment {

    /**
     * View fields are bound by id after the view is created and are null before then.
     */
    @ViewById
    LinearLayout hintLayout;
    @ViewById
    RoundedImageView touxiangImage;
    @ViewById
    EditText nameText;
    @ViewById
    TextView nameHeadText;
    @ViewById
    EditText idCardText;
    @ViewById
    TextView idCardHeadText;
    @ViewById
    FrameLayout idCardFrontLayout;
    @ViewById
    FrameLayout idCardBackLayout;
    @ViewById
    TextView stateContentText;

    LoadingDialog loadingDialog;
    /**
     * Created in afterView, shown by getCertifyNew, and dismissed by whichever request listener
     * runs.
     */
    LoadingDialog dialog;

    /**
     * Replaced by every parsed reply and null until one parses. titleEvent and setEditable branch
     * on it.
     */
    DriverCertifyUser driverCertifyUser;

    // 上传的图片
    String touxiangPath;
    String idCardFrontPath;
    String idCardBackPath;
    /**
     * The full ID number from setData. setEditable shows it masked only for certifystate 4.
     */
    String idCard;
    /**
     * Filled from the comma-separated otherUrl with empty pieces skipped, e.g. "a,,b" gives [a,
     * b].
     */
    List<String> otherImageList; // 其它图片

    // 已经上传的图片
    String uploadedTouxiangPath;
    /**
     * Copies of the paths as loaded, so they match the current paths right after setData.
     */
    String uploadedIdCardFrontPath;
    String uploadedIdCardBackPath;

    PopupWindow photoPop;

    boolean isRevise;
    boolean isRegister;

    /**
     * Returns the subclass so views and click handlers get bound.
     */
    public static CarLeaderCertifyFrg build() {
        return new CarLeaderCertifyFrg_();
    }

    @AfterViews
    public void afterView() {
        otherImageList = new ArrayList<String>();
        isRevise = getActivity().getIntent().getBooleanExtra("isRevise", false);
        isRegister = getActivity().getIntent().getBooleanExtra("isRegister", false);

        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("加载数据中...");
        // Must run before any reply arrives, because setData and setEditable cast child 0 of both
        // ID card frames.
        addImageItem();
        otherImageList = new ArrayList<String>();
        getCertifyNew();
        // 数字键盘中实现数字键盘上包含字母X
        idCardText.setKeyListener(DigitsKeyListener.getInstance("0123456789xX"));
        // 限制身份证号的长度为18位
        InputFilter[] filters = {new InputFilter.LengthFilter(18)};
        // The key listener accepts only digits and x/X, and the length filter caps input at 18
        // characters.
        idCardText.setFilters(filters);
        // 输入姓名输入框不换行
        nameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Strips one trailing newline, e.g. "Li\n" becomes "Li" with the cursor at 2.
                // setText fires this watcher again, but the new text no longer ends in a newline,
                // so the loop stops.
                String text = s.toString();
                // 监听字符串是否以换行符结束
                if (text.endsWith("\n")) {
                    // 去掉后面的换行符
                    String trimmed = text.substring(0, text.length() - 1);
                    nameText.setText(trimmed);
                    // 更新光标的位置
                    nameText.setSelection(trimmed.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Subscribe
    public void titleEvent(TitleFragment.TitleButton titleButton) {
        // Taps are ignored until a reply has been parsed.
        if (driverCertifyUser == null) {
            return;
        }
        // Only the button named "修改" acts. It passes the loaded user to ChoiceRoleActivity and
        // then finishes the hosting activity.
        if (titleButton.name.equals("修改")) {
            Intent intent = ChoiceRoleActivity.intentBuilder(getActivity());
            intent.putExtra("driverCertifyUser", driverCertifyUser);
            startActivityForResult(intent, 120);
            getActivity().finish();
        }
    }

    /**
     * Posted on the bus so other listeners learn whether editing is allowed for the loaded state.
     */
    public class IsEditableEvent {
        public boolean isEdit;

        public IsEditableEvent(boolean isEdit) {
            this.isEdit = isEdit;
        }
    }

    /**
     * States 1, 3 and 8 allow editing; 2 forbids it; 4 depends on updatestate. A null user, or any
     * other state, changes nothing. States 3 and 8 differ only in the wording of the red hint.
     */
    public void certify(DriverCertifyUser driverCertifyUser) {
        if (driverCertifyUser != null && driverCertifyUser.certifystate == 1) {
            setData(driverCertifyUser.toDriverCertify());
            setEditable();
            getBus().post(new IsEditableEvent(true));
            hintLayout.setVisibility(View.GONE);
        } else if (driverCertifyUser != null && driverCertifyUser.certifystate == 2) {
            setData(driverCertifyUser.toDriverCertify());
            setEditable();
            getBus().post(new IsEditableEvent(false));
            stateContentText.setText("审核中，预计处理时间：5分钟内完成");
            stateContentText.setTextColor(Color.WHITE);
            hintLayout.setVisibility(View.VISIBLE);
        } else if (driverCertifyUser != null && driverCertifyUser.certifystate == 3) {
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
                SpannableString spannableString = new SpannableString(str);
                // The span covers characters 0–5, so only "未通过审核" turns red and the appended
                // reason keeps the default colour.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#f35856")), 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                stateContentText.setText(spannableString);
            }
        } else if (driverCertifyUser != null && driverCertifyUser.certifystate == 8) {
            setData(driverCertifyUser.toDriverCertify());
            setEditable();
            getBus().post(new IsEditableEvent(true));
            hintLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(driverCertifyUser.memo)) {
                stateContentText.setVisibility(View.VISIBLE);
                stateContentText.setText("已取消");
                stateContentText.setTextColor(Color.parseColor("#f35856"));
            } else {
                stateContentText.setVisibility(View.VISIBLE);
                stateContentText.setText("");
                String str = "已取消，原因：" + driverCertifyUser.memo;
                SpannableString spannableString = new SpannableString(str);
                // The span covers characters 0–3, colouring just "已取消" red.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#f35856")), 0, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                stateContentText.setText(spannableString);
            }
        } else if (driverCertifyUser != null && driverCertifyUser.certifystate == 4) {
            // The hint is hidden when there is no updatestatememo or when updatestate is 1.
            // Otherwise the memo text is shown.
            if (TextUtils.isEmpty(driverCertifyUser.updatestatememo) || driverCertifyUser.updatestate == 1) {
                hintLayout.setVisibility(View.GONE);
            } else {
                hintLayout.setVisibility(View.VISIBLE);
                stateContentText.setText(driverCertifyUser.updatestatememo);
            }

            // updatestate 5 forbids editing; any other value allows it.
            if (driverCertifyUser.updatestate == 5) {
                getBus().post(new IsEditableEvent(false));
            } else {
                getBus().post(new IsEditableEvent(true));
            }
            // Here the state hint is set before the data. setEditable still runs after setData,
            // because it reads the idCard that setData assigns.
            setData(driverCertifyUser.toDriverCertify());
            setEditable();
        }
    }

    /**
     * Every branch disables the name and ID inputs; they differ only in colours and masking. State
     * 4 greys them (#aaaaaa) and keeps the ID masked. Otherwise the full idCard replaces the
     * masked text that setData wrote.
     */
    public void setEditable() {
        if (driverCertifyUser != null) {
            if (driverCertifyUser.certifystate == 4) {
                // 编辑不可用
                nameText.setEnabled(false);
                idCardText.setEnabled(false);
                nameText.setTextColor(Color.parseColor("#aaaaaa"));
                idCardText.setTextColor(Color.parseColor("#aaaaaa"));
                nameHeadText.setTextColor(Color.parseColor("#aaaaaa"));
                idCardHeadText.setTextColor(Color.parseColor("#aaaaaa"));

                if (!TextUtils.isEmpty(idCard)) {
                    // Keeps the first and last characters around 16 stars, e.g.
                    // "123456789012345678" becomes "1****************8".
                    idCardText.setText(idCard.substring(0, 1) + "****************" +
                            idCard.substring(idCard.length() - 1, idCard.length()));
                }

            } else {
                // 编辑不可用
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
            // 编辑不可用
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
        // Relies on addImageItem having placed a document item at child 0. The item is switched
        // only when a front photo path exists.
        if (!TextUtils.isEmpty(idCardFrontPath)) {
            ((DriveriCertifyDocumentItem) idCardFrontLayout.getChildAt(0)).setModel(false);
        }

        if (!TextUtils.isEmpty(idCardBackPath)) {
            ((DriveriCertifyDocumentItem) idCardBackLayout.getChildAt(0)).setModel(false);
        }
    }

    public void setData(DriverCertify driverCertify) {
        // A null certify record returns before any field changes.
        if (driverCertify == null) return;
        String userName = driverCertify.userName;
        if (!TextUtils.isEmpty(userName)) {
            nameText.setText(userName);
        }
        // Assigned even when empty, so a previous ID does not survive into setEditable.
        idCard = driverCertify.idCode;
        if (!TextUtils.isEmpty(idCard)) {
            idCardText.setText(idCard.substring(0, 1) + "****************" +
                    idCard.substring(idCard.length() - 1, idCard.length()));
        }

        touxiangPath = driverCertify.headPortrait;
        idCardFrontPath = driverCertify.idcardFrontPhoto;
        idCardBackPath = driverCertify.idcardBackPhoto;
        // The list is cleared only when otherUrl is present; with a null otherUrl the earlier
        // entries remain.
        if (driverCertify.otherUrl != null) {
            String[] otherUrl = driverCertify.otherUrl.split(",");
            otherImageList.clear();
            for (int i = 0; i < otherUrl.length; i++) {
                if (!TextUtils.isEmpty(otherUrl[i])) {
                    otherImageList.add(otherUrl[i]);
                }
            }
        }
        uploadedTouxiangPath = touxiangPath;
        uploadedIdCardFrontPath = idCardFrontPath;
        uploadedIdCardBackPath = idCardBackPath;

        // 加载个人头像照片
        if (!TextUtils.isEmpty(touxiangPath)) {
            // Loads the avatar through Volley, capped at 200dp square converted to pixels. The
            // zeros mean no default or error image resource.
            BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), touxiangPath), ImageLoader.getImageListener(touxiangImage, 0, 0),
                    DimenTool.dip2px(getActivity(), 200), DimenTool.dip2px(getActivity(), 200));
        }

        // 身份证正面照
        if (!TextUtils.isEmpty(idCardFrontPath)) {
            ((DriveriCertifyDocumentItem) idCardFrontLayout.getChildAt(0)).setDefaultImage(R.drawable.pic_idcard_zm);
        }

        // 身份证背面照
        if (!TextUtils.isEmpty(idCardBackPath)) {
            ((DriveriCertifyDocumentItem) idCardBackLayout.getChildAt(0)).setDefaultImage(R.drawable.pic_idcard_bm);
        }
    }

    public void addImageItem() {
        // Each frame gets exactly one item at child index 0, which the later casts depend on.
        DriveriCertifyDocumentItem idCardFrontItem = DriveriCertifyDocumentItem.build(getActivity());
        idCardFrontLayout.addView(idCardFrontItem);

        DriveriCertifyDocumentItem idCardBackItem = DriveriCertifyDocumentItem.build(getActivity());
        idCardBackLayout.addView(idCardBackItem);
    }

    public void lookBigImage(String imageUrl) {
        // An empty URL does nothing; otherwise the photo viewer opens with a single remote
        // ImageBean.
        if (!TextUtils.isEmpty(imageUrl)) {
            Intent lookBigImageIntent = PhotoViewActivity.intentBuilder(getActivity());
            List<ImageBean> idCardImageBeanList = new ArrayList<ImageBean>();
            ImageBean imageBean = new ImageBean();
            imageBean.isLocal = false;
            imageBean.url = imageUrl;
            idCardImageBeanList.add(imageBean);
            lookBigImageIntent.putParcelableArrayListExtra("imageBean", (ArrayList) idCardImageBeanList);
            startActivity(lookBigImageIntent);
        }
    }

    public void getCertifyNew() {
        dialog.show();
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, GetUserInfoRequestOkListener(), GetUserInfoRequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // sign runs after the session is added, so the session is among the parameters it
                // signs.
                Map<String, String> params = getSysParams("driver.query.certify", "3.0", HttpTool.APP_CODE);
                params.put("session", CarLeaderCertifyFrg.this.getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // A 4000 ms timeout, no retries, and a backoff multiplier of 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(4000,
                0, 1.0f));
        // Tagging with this fragment lets requests be cancelled by tag.
        request.setTag(this);
        requestQueue.add(request);
    }

    private Response.ErrorListener GetUserInfoRequestErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Returns before touching the dialog or views when isNull() is true.
                if (isNull())
                    return;
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    private StringRequest.MyListener<String> GetUserInfoRequestOkListener() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, Request<String> request) {
                if (isNull())
                    return;
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                Log.i("getCertifyNew", response);
                try {
                    Gson gson = new Gson();
                    // Each reply overwrites driverCertifyUser, failed ones included. A null parse
                    // leaves it null and returns.
                    driverCertifyUser = gson.fromJson(response, DriverCertifyUser.class);
                    if (driverCertifyUser == null) {
                        return;
                    }

                    if (driverCertifyUser.isSuccess()) {
                        if (driverCertifyUser != null) {
                            certify(driverCertifyUser);
                        }
                    } else {
                        // A failed reply with an invalid session passes the request to
                        // SessionHelper. Other failures show a toast only when needToast says so.
                        if (driverCertifyUser.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else if (driverCertifyUser.needToast()) {
                            toastInfo(driverCertifyUser.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException ex) {
                    // On malformed JSON the assignment never completes, so driverCertifyUser keeps
                    // its previous value and a load-failed toast is shown.
                    ex.printStackTrace();
                    toastInfo("数据加载失败");
                }
            }
        };
    }
}
