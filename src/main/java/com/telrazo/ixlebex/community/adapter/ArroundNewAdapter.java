/*
 * Feeds a RecyclerView with a list of posts. When the list is null or empty it shows a single
 * placeholder row with an image and hint text; otherwise it shows one row per post. Each row shows
 * the author, time, text, place, distance, counts and images. Tapping a row opens a detail screen
 * for the post's themeID unless the post's status is 4. The up and down icons call oprate, which
 * posts the session and themeID as JSON to one of three endpoints; after a successful reply it
 * changes upOrDown and the counts on that same LiuYanInfo object and redraws the list.
 */
package com.telrazo.ixlebex.community.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;
import com.makeramen.RoundedImageView;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.LiuYanInfo;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.main.activity.ArroundNewDetailActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.DistanceUtil;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * 周边列表适配器
 */
public class ArroundNewAdapter extends RecyclerView.Adapter {

    /**
     * Host activity of the fragment, read once in the constructor, so the adapter must be built
     * while the fragment is attached; it serves for inflation, dp conversion, image loading,
     * requests and toasts.
     */
    Activity context;
    Fragment fragment;
    /**
     * Pixel width of the image when a post has exactly one, from 215dp; the same value bounds the
     * decoded bitmap in addImage.
     */
    int signleImageWidth;
    /**
     * Side in pixels of each square image when a post has two or more: screen width minus 60dp,
     * divided by three; if the screen is 1080 px and dip2px gives 180 for 60dp, each side is (1080
     * - 180) / 3 = 300.
     */
    int duplicateImageWidth;
    /**
     * May be null; null and empty are treated alike and give the single placeholder row.
     */
    List<LiuYanInfo> liuYanInfoList;

    public ArroundNewAdapter(Fragment fragment, List<LiuYanInfo> liuYanInfoList) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
        signleImageWidth = DimenTool.dip2px(context, 215);
        int screenWidth = DimenTool.getWidthPx(context);
        duplicateImageWidth = (screenWidth - DimenTool.dip2px(context, 60)) / 3;
        this.liuYanInfoList = liuYanInfoList;
    }

    /**
     * Only swaps the reference; RecyclerView learns of the new data only when a notify method is
     * called afterwards.
     */
    public void setData(List<LiuYanInfo> liuYanInfoList) {
        this.liuYanInfoList = liuYanInfoList;
    }

    /**
     * Depends only on whether the list has entries, not on position: 1 means placeholder, 2 means
     * post. It must agree with getItemCount, which reports one row in the placeholder case.
     */
    @Override
    public int getItemViewType(int position) {

        if (liuYanInfoList == null || liuYanInfoList.size() == 0) {
            return 1;
        } else {
            return 2;
        }

    }

    /**
     * Type 2 gets a post row and any other type the placeholder; the post layout is inflated
     * without a parent, so its width is forced to match the parent by hand.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_arround_new, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ArroundItemViewHolder(view, context);
        } else {
            // The placeholder is filled here once because onBindViewHolder leaves it alone.
            View view = LayoutInflater.from(context).inflate(R.layout.arround_empty_view, parent, false);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView hintImage = view.findViewById(R.id.hintImage);
            TextView hintTv = view.findViewById(R.id.hintTv);
            hintImage.setImageResource(R.drawable.qy_default_page);
            hintTv.setText("暂无数据");

            holder = new EmptyAdapter(view);
        }
        return holder;
    }

    /**
     * Only post holders are bound; the placeholder holder passes through untouched, and the
     * listeners below capture this bind's post.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ArroundItemViewHolder) {
            final LiuYanInfo liuYanInfo = liuYanInfoList.get(position);
            ArroundItemViewHolder itemViewHolder = (ArroundItemViewHolder) holder;
            itemViewHolder.update(liuYanInfo);
            // A tap when upOrDown is 1 sends cancel, otherwise up, so a second tap on an active up
            // withdraws it.
            itemViewHolder.zanImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (liuYanInfo.upOrDown == 1) {
                        oprate(liuYanInfo, "cancel");
                    } else {
                        oprate(liuYanInfo, "up");
                    }
                }
            });
            // A tap when upOrDown is 0 sends cancel, otherwise down.
            itemViewHolder.caiImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (liuYanInfo.upOrDown == 0) {
                        oprate(liuYanInfo, "cancel");

                    } else {
                        oprate(liuYanInfo, "down");

                    }
                }
            });
            // A post with status 4 only shows a toast raised 20dp from the bottom. Otherwise the
            // detail screen gets the holder's position, read at click time, and the themeID, and
            // is started through the fragment so the fragment receives the result for request code
            // 911.
            itemViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (liuYanInfo.status == 4) {
                        ToastUtils.setGravity(Gravity.BOTTOM, 0, DimenTool.dip2px(context, 20));
                        ToastUtils.show("该留言已被屏蔽无法查看");
                        return;
                    }
                    Intent intent = ArroundNewDetailActivity.intentBuilder(context);
                    intent.putExtra("position", holder.getAdapterPosition());
                    intent.putExtra("themeID", liuYanInfo.themeID);
                    fragment.startActivityForResult(intent, 911);
                }
            });
        }
    }

    /**
     * Type 1 gives a single image signleImageWidth wide with wrapped height; any other type gives
     * a fixed square of duplicateImageWidth. Both ask the loader to decode within that square,
     * show a placeholder drawable while loading and on error, and crop to the centre. The stored
     * url goes through Rop.getUrl first.
     */
    public ImageView addImage(int type, String url) {

        ImageView imageView = new ImageView(context);

        if (type == 1) {
            BaseVolley.getImageLoader(context).get(Rop.getUrl(context, url), ImageLoader.getImageListener(imageView, R.drawable.pic_zb_loadding2, R.drawable.pic_zb_loadding2), signleImageWidth, signleImageWidth);
            imageView.setLayoutParams(new FlowLayout.LayoutParams(signleImageWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            BaseVolley.getImageLoader(context).get(Rop.getUrl(context, url), ImageLoader.getImageListener(imageView, R.drawable.pic_zb_loadding, R.drawable.pic_zb_loadding), duplicateImageWidth, duplicateImageWidth);
            imageView.setLayoutParams(new FlowLayout.LayoutParams(duplicateImageWidth, duplicateImageWidth));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        return imageView;
    }

    /**
     * Returns 1 rather than 0 for a null or empty list so the placeholder row is shown.
     */
    @Override
    public int getItemCount() {
        if (liuYanInfoList == null || liuYanInfoList.size() == 0) {
            return 1;
        } else {
            return liuYanInfoList.size();
        }
    }

    /**
     * Finds each view of a post row once; the time view's id is taken from a different R class
     * than the others.
     */
    public class ArroundViewHolder extends RecyclerView.ViewHolder {
        FlowLayout flowLayout;
        RoundedImageView touxiangImage;
        TextView nameTv;
        ImageView authImage;
        TextView timeTv;
        TextView contentTv;
        TextView addressTv;
        TextView distanceTv;
        TextView zanCountTv;
        TextView caiCountTv;
        TextView commentCountTv;
        RelativeLayout addressLayout;
        ImageView zanImage;
        ImageView caiImage;
        LinearLayout parentLayout;

        public ArroundViewHolder(View itemView) {
            super(itemView);
            flowLayout = itemView.findViewById(R.id.flowLayout);
            parentLayout = itemView.findViewById(R.id.parentLayout);
            touxiangImage = itemView.findViewById(R.id.touxiang);
            nameTv = itemView.findViewById(R.id.nameTv);
            authImage = itemView.findViewById(R.id.authImage);
            timeTv = itemView.findViewById(com.ixlebex.ewingswebview.R.id.timeTv);
            contentTv = itemView.findViewById(R.id.contentTv);
            addressTv = itemView.findViewById(R.id.addressTv);
            distanceTv = itemView.findViewById(R.id.distanceTv);
            zanCountTv = itemView.findViewById(R.id.zanCount);
            caiCountTv = itemView.findViewById(R.id.caiCount);
            commentCountTv = itemView.findViewById(R.id.commentCount);
            addressLayout = itemView.findViewById(R.id.addressLayout);
            zanImage = itemView.findViewById(R.id.zanImage);
            caiImage = itemView.findViewById(R.id.caiImage);
        }

        /**
         * Each optional field hides its view when empty and sets every value anew, because a
         * recycled row would otherwise keep the previous post's text, images and visibility.
         */
        public void update(final LiuYanInfo liuYanInfo) {

            // A post without a user shows the default avatar and name and no auth badge.
            if (liuYanInfo.user != null && !TextUtils.isEmpty(liuYanInfo.user.userLogo)) {
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(touxiangImage, R.drawable.driver_logo, R.drawable.driver_logo);
                BaseVolley.getImageLoader(context).get(Rop.getUrl(context, liuYanInfo.user.userLogo), listener, 0, 0);
            } else {
                touxiangImage.setImageResource(R.drawable.driver_logo);
            }

            if (liuYanInfo.user != null && !TextUtils.isEmpty(liuYanInfo.user.userNick)) {
                nameTv.setText(liuYanInfo.user.userNick);
            } else {
                nameTv.setText("司机宝用户");
            }

            if (liuYanInfo.user != null && liuYanInfo.user.idCardIsPass) {
                authImage.setVisibility(View.VISIBLE);
            } else {
                authImage.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(liuYanInfo.time)) {
                TimeStamp timeStamp = new TimeStamp();
                // The time string must hold a number; a non-numeric value makes Long.parseLong
                // throw NumberFormatException.
                timeTv.setText(timeStamp.toStringBySimple4(Long.parseLong(liuYanInfo.time)));
                timeTv.setVisibility(View.VISIBLE);
            } else {
                timeTv.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(liuYanInfo.wordContent)) {
                contentTv.setText(liuYanInfo.wordContent);
                contentTv.setVisibility(View.VISIBLE);
            } else {
                contentTv.setText("");
                contentTv.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(liuYanInfo.targetName)) {
                addressTv.setText(liuYanInfo.targetName);
                addressTv.setVisibility(View.VISIBLE);
                addressLayout.setVisibility(View.VISIBLE);
            } else {
                addressTv.setText("");
                addressTv.setVisibility(View.GONE);
                addressLayout.setVisibility(View.GONE);
            }

            // The distance string is parsed as a double before formatting, so it must be numeric;
            // the shown text is a fixed prefix plus DistanceUtil's result.
            if (!TextUtils.isEmpty(liuYanInfo.distance)) {
                distanceTv.setText("距您" + DistanceUtil.distanceGongLi(Double.parseDouble(liuYanInfo.distance)));
                distanceTv.setVisibility(View.VISIBLE);
            } else {
                distanceTv.setText("");
                distanceTv.setVisibility(View.GONE);
            }

            // Counts are joined with "" to make text, since setText with an int would be read as a
            // string resource id.
            zanCountTv.setText(liuYanInfo.upCount + "");
            caiCountTv.setText(liuYanInfo.downCount + "");
            commentCountTv.setText(liuYanInfo.discussCount + "");

            // upOrDown 1 marks the up icon active, 0 marks the down icon active, and any other
            // value leaves both inactive.
            if (liuYanInfo.upOrDown == 1) {
                zanImage.setImageResource(R.drawable.ico_zb_dz);
                caiImage.setImageResource(R.drawable.ico_zb_tc);
            } else if (liuYanInfo.upOrDown == 0) {
                zanImage.setImageResource(R.drawable.ico_zb_dzz);
                caiImage.setImageResource(R.drawable.ico_yj_tc);
            } else {
                zanImage.setImageResource(R.drawable.ico_zb_dzz);
                caiImage.setImageResource(R.drawable.ico_zb_tc);
            }

            // Same toggle rule as the listeners set in onBindViewHolder: cancel when already up,
            // otherwise up.
            zanImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (liuYanInfo.upOrDown == 1) {
                        oprate(liuYanInfo, "cancel");
                    } else {
                        oprate(liuYanInfo, "up");
                    }
                }
            });

            // Cancel when already down, otherwise down.
            caiImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (liuYanInfo.upOrDown == 0) {
                        oprate(liuYanInfo, "cancel");
                    } else {
                        oprate(liuYanInfo, "down");
                    }
                }
            });

            List<LiuYanInfo.Image> images = liuYanInfo.themeImage;
            // Images from the previous post bound to this row are cleared before new ones are
            // added.
            flowLayout.removeAllViews();
            flowLayout.setVisibility(View.VISIBLE);
            flowLayout.setHorizontalSpacing(DimenTool.dip2px(context, 5));
            flowLayout.setVerticalSpacing(DimenTool.dip2px(context, 5));

            if (images == null || images.size() == 0) {
                flowLayout.setVisibility(View.GONE);
            } else {
                flowLayout.setVisibility(View.VISIBLE);
                // One image gets the wide layout; with two or more, every image is a square and
                // FlowLayout wraps them with 5dp gaps.
                if (images.size() == 1) {
                    flowLayout.addView(addImage(1, images.get(0).url));
                } else {
                    for (int i = 0; i < images.size(); i++) {
                        flowLayout.addView(addImage(2, images.get(i).url));
                    }
                }
            }

            // This variant starts the detail screen from the activity, without the position extra,
            // so the activity rather than the fragment gets request 911.
            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (liuYanInfo.status == 4) {
                        ToastUtils.setGravity(Gravity.BOTTOM, 0, DimenTool.dip2px(context, 20));
                        ToastUtils.show("该留言已被屏蔽无法查看");
                        return;
                    }
                    Intent intent = ArroundNewDetailActivity.intentBuilder(context);
                    intent.putExtra("themeID", liuYanInfo.themeID);
                    context.startActivityForResult(intent, 911);
                }
            });
        }
    }

    /**
     * Holder for the placeholder row; it only keeps the root view.
     */
    public class EmptyAdapter extends RecyclerView.ViewHolder {

        View view;

        public EmptyAdapter(View itemView) {
            super(itemView);
            view = itemView;
        }
    }

    //赞、踩或取消
    public void oprate(final LiuYanInfo liuYanInfo, final String type) {
        // "up" and "down" pick their own endpoints; any other string, including "cancel", goes to
        // the cancel endpoint.
        RequestQueue queue = BaseVolley.getRequestQueue(context);
        String url = null;
        if (type.equals("up")) {
            url = HttpTool.URL + "blackboard/theme_up";
        } else if (type.equals("down")) {
            url = HttpTool.URL + "blackboard/theme_down";
        } else {
            url = HttpTool.URL + "blackboard/theme_cancelUpAndDown";
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, RequestOkListener(type, liuYanInfo), RequestErrorListener(), ClientInfo.build(context)) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                UpAndDownCondition condition = new UpAndDownCondition();
                condition.session = updateUserSession();
                condition.themeID = liuYanInfo.themeID;
                Gson gson = new Gson();
                String jsonContent = gson.toJson(condition);
                byte[] body = null;
                try {
                    body = jsonContent.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return body;
            }

            @Override
            public String updateUserSession() {
                UserInfo userInfo = UserInfoDao.userInfo;
                if (userInfo == null) {
                    userInfo = UserInfoDB.getDaoSession(context).getUserInfoDao().getUserInfo();
                }
                return userInfo.sessionID;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }
        };
        // Tagging with the adapter lets the queue cancel every pending vote from this adapter with
        // one cancelAll call.
        stringRequest.setTag(this);
        queue.add(stringRequest);
    }

    /**
     * On failure only a toast is shown; upOrDown and the counts stay as they were, so the row
     * keeps its old state.
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                String message = VolleyErrorHelper.getMessage(error, context);
                ToastUtl.showToast(message, context, R.drawable.toast_background);
            }
        };
    }

    /**
     * Local state changes only after the server answers with resultStatus 0, so the icons never
     * run ahead of the server.
     */
    private Response.Listener<String> RequestOkListener(final String type, final LiuYanInfo liuYanInfo) {
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // A reply that is not valid JSON raises JsonSyntaxException, which is caught with
                // no message, leaving the post unchanged.
                try {
                    Gson gson = new Gson();
                    Type type1 = new TypeToken<Result<Result<String>>>() {
                    }.getType();
                    Result result = gson.fromJson(response, type1);
                    // Each branch keeps the counts in step with the state. For example, with
                    // upOrDown 0, upCount 5 and downCount 2, an "up" reply gives upOrDown 1,
                    // upCount 6 and downCount 1; "up" again gives -1, 5 and 1. A cancel while
                    // upOrDown is already -1 changes nothing.
                    if (result.resultStatus == 0) {
                        if (type.equals("up")) {
                            if (liuYanInfo.upOrDown == 1) {
                                liuYanInfo.upOrDown = -1;
                                liuYanInfo.upCount--;
                            } else if (liuYanInfo.upOrDown == 0) {
                                liuYanInfo.upOrDown = 1;
                                liuYanInfo.upCount++;
                                liuYanInfo.downCount--;
                            } else {
                                liuYanInfo.upOrDown = 1;
                                liuYanInfo.upCount++;
                            }
                        } else if (type.equals("down")) {
                            if (liuYanInfo.upOrDown == 1) {
                                liuYanInfo.upOrDown = 0;
                                liuYanInfo.upCount--;
                                liuYanInfo.downCount++;
                            } else if (liuYanInfo.upOrDown == 0) {
                                liuYanInfo.upOrDown = -1;
                                liuYanInfo.downCount--;
                            } else {
                                liuYanInfo.upOrDown = 0;
                                liuYanInfo.downCount++;
                            }
                        } else {
                            if (liuYanInfo.upOrDown == 1) {
                                liuYanInfo.upOrDown = -1;
                                liuYanInfo.upCount--;
                            } else if (liuYanInfo.upOrDown == 0) {
                                liuYanInfo.upOrDown = -1;
                                liuYanInfo.downCount--;
                            }
                        }
                        // The changed post is the object held in the list, so redrawing all rows
                        // is enough to show the new icons and counts.
                        notifyDataSetChanged();
                    } else {
                        ToastUtl.showToast(result.message, context, R.drawable.toast_background);
                    }
                } catch (JsonSyntaxException e) {
                }

            }
        };
    }

    /**
     * Gson serializes this with the inherited fields; getBody fills session and themeID before
     * each send.
     */
    class UpAndDownCondition extends BaseRequestCondition {
        public String themeID;
    }
}
