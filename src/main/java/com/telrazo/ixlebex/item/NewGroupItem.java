/*
 * Shows one entry in a list of new friend or group contacts and lets the user act on it. update
 * picks, from isGroup, relation and type, whether the row shows an action button (through
 * updateAdd) or a fixed status label, and it fills the name, the info line and the avatar. Tapping
 * the button either starts DriverOprateDDService for a group or, for a person, sends a signed POST
 * through oprate. The contact handed to updateAdd is kept in the contacts field, which oprate's
 * success listener reads when the request is built; on success that listener sets the relation to
 * 1, writes it to the contacts database and posts an event on the bus.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.net.Rop;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.Constant;
import com.telrazo.ixlebex.bean.Contacts;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.db2.ContactsDBHelper;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.sevice.DriverOprateDDService;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

public class NewGroupItem extends LinearLayout {
    RelativeLayout imgRL;
    TextView tianjiaTV, nameText, yiyaoqingTV;
    TextView infoText;
    RoundedNetWorkImageView touXiangImage;
    ImageView authIMG;
    Contacts contacts;

    public NewGroupItem(Context context) {
        super(context);
    }

    public static NewGroupItem builder(Context context) {
        return NewGroupItem_.build(context);
    }

    /**
     * touXiangImage must already be bound when this runs, which NewGroupItem_ ensures by calling
     * it after the lookups.
     */
    public void afterView() {
        touXiangImage.setOval(true);
    }

    public void update(final Contacts contact) {
        // For groups with relation 0 the type decides: 11, 12 and 13 offer the apply button, 14
        // and 15 show an added label, 16 and 17 show a refused or removed label, and any other
        // type hides both the button and the label.
        if (contact.isGroup) {
            if (contact.relation == 0) {
                switch (contact.type) {
                    case 11:
                        updateAdd(contact, "申请");
                        break;
                    case 12:
                        updateAdd(contact, "申请");
                        break;
                    case 13:
                        updateAdd(contact, "申请");
                        break;
                    case 14:
                        yiyaoqingTV.setText("已添加");
                        tianjiaTV.setVisibility(View.GONE);
                        yiyaoqingTV.setVisibility(View.VISIBLE);
                        break;
                    case 15:
                        yiyaoqingTV.setText("已添加");
                        tianjiaTV.setVisibility(View.GONE);
                        yiyaoqingTV.setVisibility(View.VISIBLE);
                        break;
                    case 16:
                        yiyaoqingTV.setText("已拒绝");
                        tianjiaTV.setVisibility(View.GONE);
                        yiyaoqingTV.setVisibility(View.VISIBLE);
                        break;
                    case 17:
                        yiyaoqingTV.setText("已移除");
                        tianjiaTV.setVisibility(View.GONE);
                        yiyaoqingTV.setVisibility(View.VISIBLE);
                        break;
                    default:
                        tianjiaTV.setVisibility(View.GONE);
                        yiyaoqingTV.setVisibility(View.GONE);
                        break;
                }
            } else if (contact.relation == 12) {
                // Relation 12 offers the accept button and 9 the apply button; every other
                // non-zero relation shows the text from getRelationString, which is empty for
                // codes it does not list.
                updateAdd(contact, "接受");
            } else if (contact.relation == 9) {
                updateAdd(contact, "申请");
            } else {
                tianjiaTV.setVisibility(View.GONE);
                yiyaoqingTV.setVisibility(View.VISIBLE);
                yiyaoqingTV.setText(getRelationString(contact.relation));
            }
            // The info line prefers attachMemo, falls back to source, and ends as empty text when
            // both are missing.
            if (TextUtils.isEmpty(contact.attachMemo)) {
                if (contact.source != null) {
                    infoText.setText(contact.source);
                } else {
                    infoText.setText("");
                }
            } else {
                infoText.setText(contact.attachMemo);
            }
            nameText.setText(contact.targetName);
            touXiangImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            touXiangImage.setDefaultImageResId(R.drawable.driver_logo);
            touXiangImage.setErrorImageResId(R.drawable.image_fail);
            String targetLogo = contact.targetLogo;
            // A null or empty logo shows the bundled default image directly; otherwise Rop.getUrl
            // turns the logo value into a URL that is loaded through the shared image loader.
            if (targetLogo == null || targetLogo.equals("")) {
                touXiangImage.setImageResource(R.drawable.driver_logo);
            } else {
                touXiangImage.setImageUrl(Rop.getUrl(getContext(), targetLogo), BaseVolley.getImageLoader(getContext()));
            }
        } else {
            nameText.setText(contact.targetName);
            touXiangImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            touXiangImage.setDefaultImageResId(R.drawable.driver_logo);
            touXiangImage.setErrorImageResId(R.drawable.image_fail);
            String targetLogo = contact.targetLogo;
            if (targetLogo == null || targetLogo.equals("")) {
                touXiangImage.setImageResource(R.drawable.driver_logo);
            } else {
                touXiangImage.setImageUrl(Rop.getUrl(getContext(), targetLogo), BaseVolley.getImageLoader(getContext()));
            }
            // For single contacts, relation 0 offers accept and relation 1 shows the added label;
            // any other relation hides both views and clears the label.
            if (contact.relation == 0) {
                updateAdd(contact, "接受");
            } else if (contact.relation == 1) {
                yiyaoqingTV.setText("已添加");
                tianjiaTV.setVisibility(View.GONE);
                yiyaoqingTV.setVisibility(View.VISIBLE);
            } else {
                yiyaoqingTV.setText("");
                tianjiaTV.setVisibility(View.GONE);
                yiyaoqingTV.setVisibility(View.GONE);
            }
            infoText.setText(contact.source);
        }
    }

    /**
     * Stores the contact in the contacts field before wiring the click, because the success
     * listener created in oprate reads that field; the row then shows the button with the given
     * text and hides the status label.
     */
    private void updateAdd(final Contacts contact, String text) {
        contacts = contact;
        final Contacts finalContacts = contact;
        tianjiaTV.setText(text);
        tianjiaTV.setVisibility(VISIBLE);
        yiyaoqingTV.setVisibility(GONE);
        tianjiaTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (finalContacts.isGroup) {
                    Intent intent = new Intent(getContext(), DriverOprateDDService.class);
                    intent.putExtra("type", 1);
                    // The operation is chosen from the button's text at click time: "接受" sends
                    // AGREE and "申请" sends APPLY; the service also gets type 1, the group code and
                    // the company code.
                    if (tianjiaTV.getText().toString().equals("接受")) {
                        intent.putExtra("oprateType", Constant.Companion.getAGREE());
                    } else if (tianjiaTV.getText().toString().equals("申请")) {
                        intent.putExtra("oprateType", Constant.Companion.getAPPLY());
                    }
                    intent.putExtra("groupCode", finalContacts.targetCode);
                    intent.putExtra("companyCode", finalContacts.cmpnyCode);
                    getContext().startService(intent);
                } else {
                    oprate(finalContacts.targetCode);
                }
            }
        });
    }

    public void oprate(String targetCode) {
        final String code = targetCode;
        Response.Listener<String> okListener = RequestOkListener();
        Response.ErrorListener errorListener = RequestErrorListener();
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getContext());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST,
                HttpTool.OTHER_URL, okListener, errorListener, ClientInfo.build(getContext())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body, so the session is read
                // at send time; the in-memory user is used first and the database copy only when
                // that is null.
                UserInfo userInfo = UserInfoDao.userInfo;
                if (userInfo == null) {
                    userInfo = UserInfoDB.getDaoSession(NewGroupItem.this.getContext()).getUserInfoDao().getUserInfo();
                }
                Map<String, String> params = getSysParams("driver.agent.friend.action",
                        "1.0",
                        HttpTool.APP_CODE);
                params.put("agentcode", code);
                params.put("action", "1");
                params.put("session", userInfo.sessionID);
                // Signing runs after every parameter is in the map, so it sees the full set.
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };

        // Ten-second timeout with zero retries, so a timed-out POST is not sent a second time; the
        // tag is this view, which lets the queue cancel this row's requests by tag.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1.0f));
        stringRequest.setTag(this);

        requestQueue.add(stringRequest);
    }

    private Response.Listener<String> RequestOkListener() {
        final Contacts target = contacts;
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                Log.i("agent.friend", response);
                if (response == null)
                    return;

                Gson gson = new Gson();
                RopStatusResult state = gson.fromJson(response, RopStatusResult.class);
                // Success needs both isSuccess() and the state field to be true; any other parsed
                // result only shows the failure toast.
                if (state.isSuccess() && state.state) {
                    Toast.makeText(getContext(), "添加成功", Toast.LENGTH_LONG).show();
                    // Uses the contact that was bound when the request was sent, not the code
                    // passed to oprate().
                    target.relation = 1;
                    // On success the new relation 1 goes three ways: into the in-memory contact,
                    // into the contacts database for the current user with the "已处理" text, and
                    // into a bus event keyed by the target code; this row itself is not rebound
                    // here.
                    UserInfo userInfo = UserInfoDao.userInfo;
                    if (userInfo == null) {
                        userInfo = UserInfoDB.getDaoSession(getContext()).getUserInfoDao().getUserInfo();
                    }
                    ContactsDBHelper.getDaoSession(getContext()).getContactsDao()
                            .updateRelation(userInfo.userCode, target.targetCode, 1, "已处理", true);
                    DriverOprateDDService.DriverOprateDDEvent event = new DriverOprateDDService.DriverOprateDDEvent();
                    event.groupCode = target.targetCode;
                    event.isSuceess = true;
                    event.relation = 1;
                    BusProvider.getInstance().post(event);
                } else {
                    Toast.makeText(getContext(), "操作失败", Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // VolleyErrorHelper turns the error into the text of the toast; the row's state is
                // left as it was.
                String message = VolleyErrorHelper.getMessage(error, getContext());
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            }
        };
    }

    /**
     * Maps a group relation code to its label: 2, 11, 22, 21, 1 and 3 each have one, and any other
     * code gives "", which update shows as an empty label.
     */
    public String getRelationString(int r) {
        String relation;
        if (r == 2) {
            relation = "已加入";
        } else if (r == 11) {
            relation = "等待验证";
        } else if (r == 22) {
            relation = "已拒绝";
        } else if (r == 21) {
            relation = "被拒绝";
        } else if (r == 1) {
            relation = "已退出";
        } else if (r == 3) {
            relation = "被剔除";
        } else
            relation = "";
        return relation;
    }
}
