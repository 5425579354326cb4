/*
 * A chat input bar for one conversation, with a text field, a send button, a voice panel and an
 * "add" panel whose child fragments return results through onActivityResult. Text, voice, picture,
 * location and address messages are built as SendParm and passed to MessageSendHelper with the
 * conversation in the talk field, which afterView sets from the arguments. A bill photo takes its
 * own path: danJuTrans stores and broadcasts a pending Message, uplaodImage uploads the file,
 * sendDanJu posts a signed Volley request, and each outcome updates, re-stores and re-broadcasts
 * that same Message. Bus subscriptions handle finished recordings, requests to hide the panels and
 * bill resends.
 */
package com.telrazo.ixlebex.group.frg;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.net.FileUpload;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.DanJuLocation;
import com.telrazo.ixlebex.bean.DanJuResponse;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.MsgLocation;
import com.telrazo.ixlebex.bean.SendParm;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.event.MessageEvent;
import com.telrazo.ixlebex.main.activity.GroupTalkActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.push.db.MessageDBHelper;
import com.telrazo.ixlebex.push.db.TalkDBHelper;
import com.telrazo.ixlebex.util.SessionHelper;
import com.example.flutter_sjbdriver.util.BitmapUtil;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.util.List;
import java.util.Map;

@EFragment(R.layout.frg_edit)
public class EditFrg extends BaseFragment {

    /**
     * Set from the "isDanju" extra on request 110 and reset to false on requests 111 and 112.
     */
    private boolean isDanju = false;

    /**
     * Stores the group under "group"; afterView makes this user's talk from it.
     */
    public static EditFrg build(Group group) {
        EditFrg_ frg = new EditFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("group", group);
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * afterView reads the "talk" argument before "group", so this variant uses the given talk
     * directly.
     */
    public static EditFrg build(Talk talk) {
        EditFrg_ frg = new EditFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("talk", talk);
        frg.setArguments(bundle);
        return frg;
    }


    /**
     * Runs on the bus when VoiceFrg finishes recording. The voice panel closes first, so it hides
     * even when no file was produced.
     */
    @Subscribe
    public void voiceComplet(VoiceFrg.RecordCompleteEvent event) {

        closeSound();

        if (event.file == null)
            return;

        SendParm parm = new SendParm();
        parm.path = event.file.getAbsolutePath();
        if (talk != null)
            parm.targetUserCode = talk.targetCode;
        String fileName = event.file.getName();
        // Takes the text after the last dot, e.g. "rec.amr" gives "amr". With no dot, lastIndexOf
        // returns -1 and the whole name becomes the suffix.
        String fileSuffix = fileName.substring(fileName.lastIndexOf('.') + 1);
        parm.type = Message.VOICE_TYPE;
        // A voice message carries the recording time as text rather than words.
        parm.message = event.time + "";
        parm.fileSize = event.file.length();
        parm.fileType = fileSuffix;
        new MessageSendHelper(getActivity(), getUserInfo()).sendMessage(parm, talk);

    }

    /**
     * These fields are bound by the generated subclass and are null until afterView.
     */
    @ViewById
    View editLayout, voiceFrame, addFrame, menu;

    @ViewById
    EditText msgEditText;

    @ViewById
    TextView sendButton;

    @ViewById
    View sound, addView;

    /**
     * The conversation target used by every send path. It is assigned in afterView, and the send
     * paths check it for null before reading targetCode.
     */
    Talk talk;

    @AfterViews
    void afterView() {

        msgEditText.requestFocus();

        talk = getArguments().getParcelable("talk");
        if (talk == null) // build(Group) passes the group instead, which makes this user's talk
            talk = ((Group) getArguments().getParcelable("group")).toTalk(getUserInfo().userCode);

        // The text watcher below shows this button only when the trimmed text is non-empty,
        // although this check uses the untrimmed length.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = msgEditText.getText().toString();
                if (msg.length() > 0) {
                    SendParm parm = new SendParm();
                    if (talk != null)
                        parm.targetUserCode = talk.targetCode;
                    parm.type = Message.TEXT_TYPE;
                    parm.message = msg;
                    new MessageSendHelper(getActivity(), getUserInfo()).sendMessage(parm, talk);

                    // Clearing the field fires the text watcher, which swaps the send button back
                    // to addView.
                    msgEditText.setText("");
                    getBus().post(new SendMessageEvent());
                }
            }
        });

        // EditStartEvent is posted before the toggle. Opening closes the add panel, pauses
        // SoundPlayer and only requests the microphone permission; setPermissionOprate shows the
        // panel when it is granted.
        sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBus().post(new EditStartEvent());

                closeSoftKey();
                if (voiceFrame.getVisibility() == View.GONE) {
                    closeAdd();
                    openSound();
                    SoundPlayer.newInstace().pause();
                } else
                    closeSound();
            }
        });


        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSoftKey();
                if (addFrame.getVisibility() == View.GONE) {
                    closeSound();
                    openAdd();
                } else
                    closeAdd();

                // Unlike the sound button, this posts EditStartEvent 300 ms after the panel toggle
                // rather than before it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getBus().post(new EditStartEvent());
                    }
                }, 300);
            }
        });

        // The target code of the talk is handed to AddFrg, so the add panel acts for the same
        // conversation.
        String name = talk.targetCode;

        getChildFragmentManager().beginTransaction()
                .replace(R.id.voiceFrame, VoiceFrg.build())
                .replace(R.id.addFrame, AddFrg.build(name))
                .commit();

        // The starting state matches an empty field: addView is shown and the send button is
        // hidden.
        addView.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);

        msgEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Because of the trim, whitespace-only text keeps the add button showing, e.g. "
                // " leaves sendButton hidden.
                String msg = s.toString().trim();
                if (msg.length() > 0) {
                    addView.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    addView.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.GONE);
                }
            }
        });

        // A tap on the field closes both panels. The focus listener below does the same on focus
        // gain, so one tap can trigger both.
        msgEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAdd();
                closeSound();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getBus().post(new EditStartEvent());
                    }
                }, 300);
            }
        });

        msgEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    closeAdd();
                    closeSound();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getBus().post(new EditStartEvent());
                        }
                    }, 300);
                }
            }
        });
    }

    /**
     * Lets GroupTalkActivity collapse both panels through the bus.
     */
    @Subscribe
    public void hideInput(GroupTalkActivity.HideInputEvent event) {
        closeAdd();
        closeSound();
    }

    /**
     * Dispatches on the request and result code pair: 110/110 is one picture or a bill photo,
     * 112/110 several pictures, 111/111 a location and 120/531 an address. Because the request
     * codes differ, at most one branch runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {

        if (requestCode == 110 && resultCode == 110) {
            closeAdd();
            // The assignment inside the condition stores the flag and also chooses the branch.
            if ((isDanju = data.getBooleanExtra("isDanju", false))) {
                sendDanju(data);
            } else {
                final String path = data.getStringExtra("url");
                // The path returned by BitmapUtil.getNewFile, not the picked one, is what gets
                // sent.
                String newpath = BitmapUtil.getNewFile(getActivity(), path, 0);
                sendImageFile(newpath, null);
            }
        }

        if (requestCode == 112 && resultCode == 110) {

            isDanju = false;
            closeAdd();
            final List<String> pathList = data.getStringArrayListExtra("pathList");
            final String typeString = data.getStringExtra("typeString");

            progress(pathList, typeString);

        } else if (requestCode == 111 && resultCode == 111) {

            isDanju = false;

            closeAdd();
            final String path = data.getStringExtra("path");
            final double lat = data.getDoubleExtra("lat", 0);
            final double lon = data.getDoubleExtra("lon", 0);
            final String address = data.getStringExtra("address");

            // MsgLocation takes longitude before latitude.
            final MsgLocation location = new MsgLocation(lon, lat, address);

            // The send is delayed by 100 ms, and the guard inside drops it if the fragment has
            // lost its activity by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Returns when either holds: there is no activity, or the fragment is
                    // detached.
                    if (getActivity() == null || isDetached())
                        return;

                    SendParm parm = new SendParm();
                    if (talk != null)
                        parm.targetUserCode = talk.targetCode;
                    parm.type = Message.LOCATION_TYPE;
                    // The location travels as JSON in the message text, with the picture attached
                    // through path.
                    parm.message = new Gson().toJson(location);
                    parm.path = path;
                    File file = new File(path);
                    String fileName = file.getName();
                    String fileSuffix = fileName.substring(fileName.lastIndexOf('.') + 1);
                    parm.fileSize = file.length();
                    parm.fileType = fileSuffix;
                    new MessageSendHelper(getActivity(), getUserInfo()).sendMessage(parm, talk);

                }
            }, 100);
        } else if (requestCode == 120 && resultCode == 531) {
            sendAddress(data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Schedules one picture per path on the main looper, spaced 100 ms apart. For three paths,
     * getNewFile gets index 0, 1 and 2, and the posts fire at 100, 200 and 300 ms. sendImageFile
     * then adds its own 100 ms, so the sends land at 200, 300 and 400 ms.
     */
    void progress(final List<String> pathList, final String typeString) {
        int k = 0;
        for (String s : pathList) {
            final String newpath = BitmapUtil.getNewFile(getActivity(), s, k);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendImageFile(newpath, "图片");
                }
            }, ++k * 100);
        }
    }

    /**
     * After a 100 ms delay, sends the "zoneBean" extra as JSON; nothing is sent when that extra is
     * absent.
     */
    public void sendAddress(final Intent data) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (getActivity() == null || isDetached())
                    return;

                DDZoneBean zoneBean = data.getParcelableExtra("zoneBean");
                if (zoneBean != null) {
                    SendParm parm = new SendParm();
                    if (talk != null)
                        parm.targetUserCode = talk.targetCode;
                    parm.type = Message.ADDRESS_TYPE;
                    parm.message = new Gson().toJson(zoneBean);
                    new MessageSendHelper(getActivity(), getUserInfo()).sendMessage(parm, talk);
                }
            }
        }, 100);
    }

    /**
     * Reads the bill photo, type and coordinates from the result after 100 ms and hands them to
     * danJuTrans. A missing lat or lon extra becomes 0.
     */
    public void sendDanju(final Intent data) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (getActivity() == null || isDetached())
                    return;

                String path = data.getStringExtra("url");
                String newpath = BitmapUtil.getNewFile(getActivity(), path, 0);
                String type = data.getStringExtra("typeString");
                double lon, lat;
                lat = data.getDoubleExtra("lat", 0);
                lon = data.getDoubleExtra("lon", 0);
                String address = data.getStringExtra("address");
                danJuTrans(newpath, lat, lon, address, type);
            }
        }, 100);
    }

    /**
     * Rebuilds the arguments from a stored bill message. remarks holds the DanJuLocation JSON
     * written by danJuTrans, and content holds the bill type. danJuTrans then creates a new
     * Message instead of reusing this one.
     */
    @Subscribe
    public void danJuSendAgainEvent(GroupTalkFrg.SendDanJuAgainEvent event) {
        Message message = event.message;
        DanJuLocation location = new Gson().fromJson(message.remarks, DanJuLocation.class);
        danJuTrans(message.path, location.lat, location.lon, location.address, message.content);
    }

    /**
     * Stores and broadcasts the message with STATUS_ING before the upload, so it shows at once. The
     * upload callbacks then update and re-store this same Message object.
     */
    public void danJuTrans(final String path, final double lat, final double lon, final String address, String type) {
        final Message message = new Message();
        message.type = Message.IMG_TYPE;
        message.fromCode = getUserInfo().userCode;
        message.toCode = talk.getTargetCode();
        message.content = type;
        // The description is the trimmed type in brackets, e.g. " X " gives "[X]". A null type
        // gets the default picture label.
        if (type != null)
            message.description = "[" + type.trim() + "]";
        else
            message.description = "[图片]";

        message.toCode = talk.getTargetCode();
        final DanJuLocation location = new DanJuLocation();
        location.address = address;

        //票据类型,1:路桥费 2:油气费 3:回单 4:其它 5:实时路况
        if ("路桥费".equals(type)) {
            location.billType = 1;
        } else if ("油气费".equals(type)) {
            location.billType = 2;
        } else if ("回单".equals(type)) {
            location.billType = 3;
        } else if ("其它".equals(type)) {
            location.billType = 4;
        } else if ("实时路况".equals(type)) {
            location.billType = 5;
        }
        // geoType 2 here matches the geoType passed to uplaodImage below.
        location.geoType = 2;
        location.lat = lat;
        location.lon = lon;
        location.memo = type;
        message.remarks = new Gson().toJson(location);
        message.path = path;

        message.content = type;
        message.status = Message.STATUS_ING;
        addMessgeToDB(message);
        //发送广播
        BusProvider.getInstance().post(new MessageEvent(message));

        //上传图片并提交票据
        uplaodImage(path, lat, lon, address, type, talk.getTargetCode(), type, 2, message);

    }

    /**
     * Uploads the file through FileUpload as "jpg" under the user code. On success with a non-null
     * path, it calls sendDanJu. A null path or a failure marks the message failed, stores it,
     * broadcasts it with the second MessageEvent argument set to true, and shows a toast.
     */
    public void uplaodImage(final String path, final double lat, final double lon, final String address, final String billType, final String holderCode, final String memo, final int geoType, final Message message) {

        final File image_upload = new File(path);
        // A missing file returns here, and the message keeps the STATUS_ING set by danJuTrans.
        if (!image_upload.exists()) {
            return;
        }
        FileUpload upload = new FileUpload(getUserInfo().userCode, "jpg", HttpTool.File_UP_NEW_URL);
        upload.uploadhttp(getActivity(), image_upload, false, new FileUpload.FileUploadListener2() {
            @Override
            public void success(String filepath) {
                if (filepath != null) {
                    // Every comma is removed from the returned path before it is submitted, e.g.
                    // "a,b.jpg" becomes "ab.jpg".
                    filepath = filepath.replace(",", "");
                    sendDanJu(filepath, lat, lon, address, billType, holderCode, memo, geoType, message);
                } else {
                    message.setFail();
                    addMessgeToDB(message);
                    //发送广播
                    BusProvider.getInstance().post(new MessageEvent(message, true));
                    toastInfo("上传图片异常！");
                }
            }

            @Override
            public void progress(int i) {
            }

            @Override
            public void fail(String s) {
                // The message is marked failed, re-stored and broadcast, then a toast is shown.
                message.setFail();
                addMessgeToDB(message);
                //发送广播
                BusProvider.getInstance().post(new MessageEvent(message, true));
                toastInfo(s);
            }
        });
    }

    /**
     * Posts the bill to HttpTool.OTHER_URL. getParams runs when Volley builds the request body, so
     * the condition is filled there from the captured arguments.
     */
    private void sendDanJu(final String filePath, final double lat, final double lon, final String address, final String billType, final String holderCode, final String memo, final int geoType, final Message message) {
        //创建请求队列
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, url, RequestOkListener(message, holderCode),
                RequestErrorListener(message), ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                SendDanjuCondition condition = new SendDanjuCondition();
                condition.address = address;
                // Same text-to-number mapping as danJuTrans. An unmatched text leaves the int
                // billType at 0.
                if ("路桥费".equals(billType)) {
                    condition.billType = 1;
                } else if ("油气费".equals(billType)) {
                    condition.billType = 2;
                } else if ("回单".equals(billType)) {
                    condition.billType = 3;
                } else if ("其它".equals(billType)) {
                    condition.billType = 4;
                } else if ("实时路况".equals(billType)) {
                    condition.billType = 5;
                }
                condition.geoType = geoType;
                condition.holdercode = holderCode;
                condition.lat = lat;
                condition.lon = lon;
                condition.memo = memo;
                condition.path = filePath;
                condition.session = getUserInfo().sessionID;

                // Method "user.bill.upload", version "1.0". sign runs after putAll, so it sees the
                // full parameter set, including the session.
                Map<String, String> params = getSysParams("user.bill.upload", "1.0", HttpTool.APP_CODE);
                params.putAll(condition.getValueMap(condition));
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // Tagging with this fragment lets the queue find this request by tag.
        stringRequest.setTag(this);
        mQueue.add(stringRequest);

    }

    /**
     * Parses the reply as DanJuResponse. On success, the message gets the returned file URL and
     * the server id as seq. An invalid session marks it failed and clears the stored session. Any
     * other result, or a parse exception, marks it failed, with a toast only when needToast
     * allows. The finally block stores and broadcasts the message in every case and refreshes the
     * talk summary for code with the message description.
     */
    private StringRequest.MyListener<String> RequestOkListener(final Message message, final String code) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                try {
                    DanJuResponse res = new Gson().fromJson(response, DanJuResponse.class);
                    if (res.isSuccess()) {
                        message.setNormalUrl(res.fileURL);
                        message.seq = res.id;
                    } else if (res.isValidateSession()) {
                        message.setFail();
                        SessionHelper.init(getActivity()).updateSession(null);
                    } else {
                        message.setFail();
                        if (res.needToast())
                            toastInfo(res.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    message.setFail();
                } catch (Exception e) {
                    message.setFail();
                } finally {
                    addMessgeToDB(message);
                    BusProvider.getInstance().post(new MessageEvent(message, true));
                    TalkDBHelper.getDaoSession(getActivity()).getTalkDao().updateNormalChat(code, getUserInfo().userCode, message.description, false);
                }
            }
        };
    }

    /**
     * A network or server error marks the message failed, stores it and broadcasts the change. The
     * null check skips all of this when no message was given.
     */
    private Response.ErrorListener RequestErrorListener(final Message message) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (message != null) {
                    message.setFail();
                    addMessgeToDB(message);
                    //发送广播
                    BusProvider.getInstance().post(new MessageEvent(message, true));
                }
            }
        };

    }

    /**
     * Each field becomes a request parameter through getValueMap in sendDanJu. As an inner class,
     * each instance holds a reference to the fragment.
     */
    public class SendDanjuCondition extends BaseRequestCondition {
        public String holdercode;     // 票据持有者
        public String memo;     // 备注
        public int billType;     // 票据类型,1:路桥费 2:油气费 3:回单 4:其它 5:实时路况
        public double lon;     // 经度
        public double lat;     // 纬度
        public String path;     // 图片上传返回的路径
        public String address;     // 地址
        public int geoType;
    }

    /**
     * Sends one picture after 100 ms if the fragment is still attached. A null typeString falls
     * back to the default picture label as the message text.
     */
    public void sendImageFile(final String url, final String typeString) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (getActivity() == null || isDetached())
                    return;

                SendParm parm = new SendParm();
                if (talk != null)
                    parm.targetUserCode = talk.targetCode;
                parm.path = url;
                File file = new File(url);
                String fileName = file.getName();
                String fileSuffix = fileName.substring(fileName.lastIndexOf('.') + 1);
                parm.type = Message.IMG_TYPE;
                if (typeString == null)
                    parm.message = "图片";
                else
                    parm.message = typeString;
                parm.fileSize = file.length();
                parm.fileType = fileSuffix;
                new MessageSendHelper(getActivity(), getUserInfo()).sendMessage(parm, talk);

            }
        }, 100);
    }

    /**
     * Only asks for the permission; setPermissionOprate shows the voice panel once it is granted,
     * or shows a toast when it is refused.
     */
    private void openSound() {
        requestPermission(new String[]{Manifest.permission.RECORD_AUDIO}, "该功能需要获取麦克风权限才可正常使用");
    }

    /**
     * Hides the panel and clears the selected state of the sound button, so the button matches the
     * panel.
     */
    private void closeSound() {
        voiceFrame.setVisibility(View.GONE);
        sound.setSelected(false);
    }

    private void openAdd() {
        addFrame.setVisibility(View.VISIBLE);
    }

    private void closeAdd() {
        addFrame.setVisibility(View.GONE);
    }

    /**
     * Handles the permission result for openSound: success opens the voice panel and selects the
     * sound button.
     */
    @Override
    public void setPermissionOprate(String[] permissions, boolean isSuccess) {
        super.setPermissionOprate(permissions, isSuccess);
        if (isSuccess) {
            voiceFrame.setVisibility(View.VISIBLE);
            sound.setSelected(true);
        } else {
            toastInfo("未获取到麦克风权限！");
        }
    }

    /**
     * Joins the name and the Base64 of data with SPERATOR, e.g. "v1" and bytes {1, 2, 3} give
     * "v1@AQID" followed by the newline that Base64.DEFAULT appends.
     */
    public String getMergeData(String voiceName, byte[] data) {
        return voiceName + SPERATOR + Base64.encodeToString(data, Base64.DEFAULT);
    }

    public static final char SPERATOR = '@';

    /**
     * Uses the cached UserInfoDao.userInfo, falling back to a database read when the cache is
     * null, so the message is stored under the current user's code.
     */
    void addMessgeToDB(Message message) {
        UserInfo info = UserInfoDao.userInfo;
        if (info == null)
            info = UserInfoDB.getDaoSession(getActivity()).getUserInfoDao().getUserInfo();
        MessageDBHelper.getDaoSession(getActivity()).getMessageDao().add(message, info.userCode);
    }

    /**
     * Posted when the sound button, the add button or the text field is used, so subscribers can
     * react to the input area changing.
     */
    public static class EditStartEvent {
    }

    /**
     * Posted after a text message is sent. It is not static, so each instance holds the fragment.
     */
    public class SendMessageEvent {
    }

}
