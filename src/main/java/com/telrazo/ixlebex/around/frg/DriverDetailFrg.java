/*
 * Shows a driver's profile: afterView reads the userCode and userNick extras, then getDetail posts
 * a JSON body to user/info_driverInfo through Volley, and the success listener parses a
 * Result<DriverDetailResult>, keeps it in the data field and passes it to writeData to fill the
 * avatar, name, signature, rating, latest message card and vehicle line. The kept data and
 * userInfo fields feed the click handlers: lookBigImage opens the avatar full screen, and
 * gotoDriverLiuYan opens the message list with request code 110. When that screen returns
 * isRefresh true the details are fetched again, and backEvent hands the flag back to the hosting
 * activity before finishing it. A successful load also posts a GetDetailResultEvent with the
 * driver's nick on the bus.
 */
package com.telrazo.ixlebex.around.frg;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.makeramen.RoundedImageView;
import com.squareup.otto.Subscribe;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.Grade;
import com.telrazo.ixlebex.bean.LiuYanInfo;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.bean.Vehicle;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.item.CustomizeRatingView;
import com.telrazo.ixlebex.main.activity.DriverDetailActivity;
import com.telrazo.ixlebex.main.activity.DriverLiuYanActivity;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.DistanceUtil;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DriverDetailFrg extends BaseFragment {

  RelativeLayout liuyanLayout;
  LinearLayout liuYanCountLayout;
  RoundedImageView touXiangImage;
  TextView countText;
  TextView contentText;
  TextView otherInfoText;
  TextView userSignText;
  TextView carInfoText;
  TextView nameText;
  TextView zanText;
  RelativeLayout imageLyaout;
  TextView lineView;
  ImageView authImage;
  TextView dayText;
  CustomizeRatingView ratingView;
  TextView hintText;

  String userCode;
  String userNick;

  LoadingDialog dialog;

  /**
   * Last successful response; it stays null until the first load succeeds, which is why
   * gotoDriverLiuYan checks it and each of its parts.
   */
  DriverDetailResult data;

  /**
   * Set by writeData from the response; while it is null, lookBigImage sends an empty URL.
   */
  UserInfo userInfo;

  /**
   * Image count shown in the caption; writeData resets it to 0 and sets it only when there is more
   * than one image, so a single image adds no count line.
   */
  int imageCount = 0;

  /**
   * Returns the generated subclass, because that subclass binds the view fields and then calls
   * afterView.
   */
  public static DriverDetailFrg build() {
    return new DriverDetailFrg_();
  }

  /**
   * Runs after the views are bound; the dialog must exist before getDetail runs, because getDetail
   * calls show on it.
   */
  public void afterView() {
    userCode = getActivity().getIntent().getStringExtra("userCode");
    userNick = getActivity().getIntent().getStringExtra("userNick");
    dialog = new LoadingDialog(getActivity());
    dialog.setMessage("正在加载，请稍后...");

    getDetail();
  }

  /**
   * Sends a one-element list that opens at index 0.
   */
  public void lookBigImage() {
    Intent intent = PhotoViewActivity.intentBuilder(getActivity());
    ImageBean imageBean = new ImageBean();
    imageBean.index = 0;
    imageBean.isLocal = false;
    if (userInfo != null && userInfo.userLogo != null) {
      imageBean.url = userInfo.userLogo;
    } else {
      imageBean.url = "";
    }
    List<ImageBean> list = new ArrayList<>();
    list.add(imageBean);
    // The cast compiles because the extra takes an ArrayList, and it holds at runtime because list
    // was created as one.
    intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends Parcelable>) list);
    intent.putExtra("index", 0);
    startActivity(intent);
  }

  /**
   * Each extra is added only when its part of the response is present, so before the first
   * successful load the message screen gets only userCode and userNick.
   */
  public void gotoDriverLiuYan() {
    Intent intent = DriverLiuYanActivity.intentBuilder(getActivity());
    intent.putExtra("userCode", userCode);
    intent.putExtra("userNick", userNick);
    if (data != null) {
      if (data.vehicleInfo != null) {
        intent.putExtra("Vehicle", data.vehicleInfo);
      }
      if (data.theme != null) {
        intent.putExtra("upCount", data.theme.totalUpCount);
      }
      if (data.userInfo != null) {
        intent.putExtra("days", data.userInfo.activeDays);
        intent.putExtra("isAuth", data.userInfo.idCardIsPass);
      }
      if (data.commentGrade != null) {
        intent.putExtra("grade", data.commentGrade.grade);
      }
    }
    // onActivityResult checks this request code to decide whether to reload.
    startActivityForResult(intent, 110);
  }

  /**
   * Set from the message screen's result; backEvent returns it as the refresh extra, and it keeps
   * its value until a later non-null result overwrites it.
   */
  public boolean isRefresh;

  /**
   * The data parameter hides the field of the same name; here it is the returned Intent.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 110) {
      if (data != null) {
        isRefresh = data.getBooleanExtra("isRefresh", false);

        if (isRefresh) {
          getDetail();
        }
      }
    }
  }

  @Subscribe
  public void backEvent(DriverDetailActivity.BackEvent event) {
    Intent intent = new Intent();
    intent.putExtra("refresh", isRefresh);
    getActivity().setResult(110, intent);
    getActivity().finish();
  }

  /**
   * Shows the loading dialog and queues a POST whose body is built in getBody; both listeners
   * dismiss the dialog. Tagging the request with this fragment lets the queue cancel it by tag.
   */
  public void getDetail() {
    dialog.show();
    RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
    String url = HttpTool.URL + "user/info_driverInfo";
    StringRequest myReq = new StringRequest(Request.Method.POST, url, RequestOkListener(),
        RequestErrorListener(), ClientInfo.build(getActivity())) {

      // The body is the JSON form of DriverDetailCondition, encoded as UTF-8 to match the content
      // type declared below.
      @Override public byte[] getBody() throws AuthFailureError {
        DriverDetailCondition condition = new DriverDetailCondition();
        condition.usercode = userCode;
        // The session is read when the body is built, not when the request is created.
        condition.session = updateUserSession();
        Gson gson = new Gson();
        String json = gson.toJson(condition);
        byte[] data = null;
        try {
          data = json.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        return data;
      }

      @Override public String updateUserSession() {
        return getUserInfo().sessionID;
      }

      @Override public String getBodyContentType() {
        return "application/json;charset=utf-8";
      }
    };
    myReq.setTag(this);
    mQueue.add(myReq);
  }

  /**
   * A network error dismisses the dialog and shows a toast; the request is not retried.
   */
  private Response.ErrorListener RequestErrorListener() {
    return new Response.ErrorListener() {
      @Override public void onErrorResponse(VolleyError error) {
        dialog.dismiss();
        toastInfo("网络异常获取信息失败");
      }
    };
  }

  private StringRequest.MyListener<String> RequestOkListener() {
    return new StringRequest.MyListener<String>() {
      @Override public void onResponse(String response, Request<String> request) {
        // The dialog is dismissed before parsing, so it also closes when the JSON is malformed and
        // the exception is caught below.
        dialog.dismiss();
        try {
          Gson gson = new Gson();
          Type type = new TypeToken<Result<DriverDetailResult>>() {
          }.getType();
          Result<DriverDetailResult> result = gson.fromJson(response, type);
          // Status 0 stores and renders the data, status 20 or 21 passes the original request to
          // SessionHelper, and any other status shows the server's message.
          if (result.resultStatus == 0) {
            data = result.data;
            writeData(result.data);
            if (data != null && data.userInfo != null) {
              // The nick is posted only when user info came back.
              getBus().post(new GetDetailResultEvent(data.userInfo.userNick));
            }
          } else if (result.resultStatus == 20 || result.resultStatus == 21) {
            SessionHelper.init(getActivity()).updateSession(request);
          } else {
            toastInfo(result.message);
          }
        } catch (JsonSyntaxException e) {
          e.printStackTrace();
        }
      }
    };
  }

  /**
   * Fills the screen from one response, and data itself must not be null. Each part is checked on
   * its own: a missing userInfo leaves those views unchanged, a missing grade shows 0, and the
   * vehicle line and like count are written only inside the theme block.
   */
  public void writeData(DriverDetailResult data) {
    userInfo = data.userInfo;
    if (userInfo != null) {
      String url = userInfo.userLogo;
      // An empty or missing logo shows the default driver image without a request; otherwise the
      // small variant is loaded at 60dp square, showing the default while loading and a failure
      // image on error.
      if (url != null && !url.equals("")) {
        ImageLoader.ImageListener listener =
            ImageLoader.getImageListener(touXiangImage, R.drawable.driver_logo, R.drawable.image_fail);
        BaseVolley.getImageLoader(getActivity())
            .get(Rop.getSmallUrl(getActivity(), url), listener, DimenTool.dip2px(getActivity(), 60),
                DimenTool.dip2px(getActivity(), 60));
      } else {
        touXiangImage.setImageResource(R.drawable.driver_logo);
      }

      // Compares the driver's code with the logged-in user's code to choose between the hint for
      // one's own messages and the hint for someone else's.
      if (userInfo.userCode.equals(getUserInfo().userCode)) {
        hintText.setText("我的留言");
      } else {
        hintText.setText("他的留言");
      }

      String userNick = userInfo.userNick;
      if (userNick != null && !userNick.equals("")) {
        nameText.setText(userNick);
      } else {
        nameText.setText("匿名用户");
      }

      String sign = userInfo.usersign;
      if (sign != null && !sign.equals("")) {
        userSignText.setText(sign);
        userSignText.setTextColor(getResources().getColor(R.color.black));
      } else {
        userSignText.setText("还未填写个性签名");
        userSignText.setTextColor(getResources().getColor(R.color.gray_two));
      }
      if (userInfo.idCardIsPass) {
        authImage.setVisibility(View.VISIBLE);
      } else {
        authImage.setVisibility(View.GONE);
      }
      int activeDays = userInfo.activeDays;
      // Adding an empty string turns the int into text; setText(int) would treat it as a resource
      // id.
      dayText.setText(activeDays + "");
    }
    Grade grade = data.commentGrade;

    ratingView.setDefalutWidthAndHeight(DimenTool.dip2px(getActivity(), 15),
        DimenTool.dip2px(getActivity(), 15));

    if (grade != null) {
      ratingView.setIndex(grade.grade);
    } else {
      ratingView.setIndex(0);
    }

    LiuYanInfo theme = data.theme;
    if (theme != null) {
      countText.setText(theme.totalThemeCount + "");
      imageCount = 0;
      // With images, the count block is aligned to the top and bottom of the image area and the
      // divider is hidden; with no images, the image area is hidden and the divider is shown.
      if (theme.themeImage != null && theme.themeImage.size() > 0) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.imageLayout);
        params.addRule(RelativeLayout.ALIGN_TOP, R.id.imageLayout);
        liuYanCountLayout.setLayoutParams(params);

        imageLyaout.setVisibility(View.VISIBLE);
        lineView.setVisibility(View.GONE);
        // Clearing first means a reload after the message screen does not stack a second set of
        // thumbnails.
        imageLyaout.removeAllViews();
        String url = theme.themeImage.get(0).url;
        // With several images, an 82dp background tile sits behind a 78dp thumbnail pinned to the
        // bottom left, so 4dp of the tile shows along the top and right edges. A single image gets
        // one centred 82dp thumbnail instead.
        if (theme.themeImage.size() > 1) {
          imageCount = theme.themeImage.size();
          ImageView blackView = new ImageView(getActivity());
          blackView.setScaleType(ImageView.ScaleType.CENTER_CROP);
          RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
              DimenTool.dip2px(getActivity(), 82), DimenTool.dip2px(getActivity(), 82));
          blackView.setLayoutParams(layoutParams);
          blackView.setImageResource(R.drawable.image_background);
          imageLyaout.addView(blackView);
          ImageView imageView = new ImageView(getActivity());
          imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
          RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
              DimenTool.dip2px(getActivity(), 78), DimenTool.dip2px(getActivity(), 78));
          params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
          params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

          ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView,
              R.drawable.driver_detail_image_loading, R.drawable.image_fail);
          // Status 4 skips the download and shows the small check-fail image.
          if (theme.status != 4) {
            BaseVolley.getImageLoader(getActivity())
                .get(Rop.getSmallUrl(getActivity(), url), listener,
                    DimenTool.dip2px(getActivity(), 78), DimenTool.dip2px(getActivity(), 78));
          } else {
            imageView.setImageResource(R.drawable.check_fail_image_small);
          }
          imageLyaout.addView(imageView, params1);
        } else {
          ImageView imageView = new ImageView(getActivity());
          imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
          RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
              DimenTool.dip2px(getActivity(), 82), DimenTool.dip2px(getActivity(), 82));
          params1.addRule(RelativeLayout.CENTER_IN_PARENT);
          imageView.setLayoutParams(params1);
          ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView,
              R.drawable.driver_detail_image_loading, R.drawable.driver_detail_image_fail);

          if (theme.status != 4) {
            BaseVolley.getImageLoader(getActivity())
                .get(Rop.getSmallUrl(getActivity(), url), listener,
                    DimenTool.dip2px(getActivity(), 82), DimenTool.dip2px(getActivity(), 82));
          } else {
            imageView.setImageResource(R.drawable.check_fail_image_small);
          }

          imageLyaout.addView(imageView);
        }
      } else {
        imageLyaout.setVisibility(View.GONE);
        lineView.setVisibility(View.VISIBLE);
      }

      String content = theme.wordContent;

      // status 4 marks a blocked message
      if (theme.status != 4) {
        if (content != null && !content.equals("")) {
          contentText.setText(content);
          contentText.setVisibility(View.VISIBLE);
        } else {
          contentText.setVisibility(View.GONE);
        }
      } else {

        contentText.setText("该留言已被屏蔽");
      }

      // Caption order: the count line, then the date and two tabs, then the distance. For example,
      // 3 images, a time and a distance give all three parts.
      StringBuffer distanceText = new StringBuffer();
      if (imageCount >= 1) {
        distanceText.append("共" + imageCount + "张" + "\n");
      }
      String time = theme.time;
      if (time != null && !time.equals("")) {
        long date;
        try {
          date = Long.parseLong(time);
          // The parsed time is divided by 1000 before TimeStamp, so 1500000000000 becomes
          // 1500000000; a time or distance that cannot be parsed is skipped and the rest of the
          // caption still shows.
          date = date / 1000;
          TimeStamp stamp = new TimeStamp(date);
          distanceText.append(stamp.toStringBySimple() + "\t\t");
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
      }

      String d = theme.distance;
      if (d != null && !d.equals("")) {
        try {
          double dis = Double.parseDouble(d);
          String disString = DistanceUtil.distance(dis);
          distanceText.append(disString);
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
      }
      otherInfoText.setText(distanceText.toString());

      Vehicle vehicle = data.vehicleInfo;

      // Model, plate and length are joined with two tabs each, and the length gets a unit suffix;
      // if every part is empty, a gray placeholder is shown instead.
      StringBuffer vehicleInfo = new StringBuffer();

      if (vehicle != null) {
        String vehicleTypeName = vehicle.construct;
        if (vehicleTypeName != null && !vehicleTypeName.equals("")) {
          vehicleInfo.append(vehicleTypeName + "\t\t");
        }
        String licenceno = vehicle.plateCode;
        if (licenceno != null && !licenceno.equals("")) {
          vehicleInfo.append(licenceno + "\t\t");
        }
        String length = vehicle.truckLength;
        if (length != null && !length.equals("")) {
          vehicleInfo.append(length + "米");
        }
      }
      String vehicleString = vehicleInfo.toString();

      if (vehicleString != null && !vehicleString.equals("")) {
        carInfoText.setText(vehicleString);
        carInfoText.setTextColor(getResources().getColor(R.color.black));
      } else {
        carInfoText.setText("未填写车辆信息");
        carInfoText.setTextColor(getResources().getColor(R.color.gray_two));
      }

      // theme is non-null inside this block, so its like count can be read directly.
      zanText.setText(data.theme.totalUpCount + "");
    }
  }

  /**
   * Gson fills this from the response's data field by field name, so the names must match the JSON
   * keys.
   */
  class DriverDetailResult {
    UserInfo userInfo;
    LiuYanInfo theme;
    Vehicle vehicleInfo;
    Grade commentGrade;
  }

  /**
   * usercode is serialized under this exact name, next to the session field inherited from
   * BaseRequestCondition.
   */
  class DriverDetailCondition extends BaseRequestCondition {
    String usercode;
  }

  /**
   * Inner class, so each event holds a reference to the fragment that posted it.
   */
  public class GetDetailResultEvent {
    public GetDetailResultEvent(String title) {
      super();
      this.title = title;
    }

    public String title;
  }
}
