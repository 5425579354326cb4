/*
 * Shows the fleet's pending vehicle-and-driver list in a RecyclerView, loads it from a server-side
 * cache on start, and saves it back before moving on or leaving. afterView sets up the list, shows
 * a notice the user cannot dismiss except by its button, and queries the cache. The search screen
 * (request 100) returns a replacement list, and returning from the last step screen (request 110)
 * triggers a new query. The load and edit paths then refresh the adapter, the count label, the
 * container visibility and the next button. saveCarList serialises the whole list with Gson, then
 * either opens the last step or finishes the activity, depending on its flag.
 */
package com.telrazo.ixlebex.me.frg;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.error.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.ListResponse;
import com.telrazo.ixlebex.community.animation.RecycleAnimation;
import com.telrazo.ixlebex.dialog.MyCustomDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.me.activity.CarGroupAddLastStepActivity;
import com.telrazo.ixlebex.me.activity.CarGroupAddSearchActivity;
import com.telrazo.ixlebex.me.bean.DriverBean;
import com.telrazo.ixlebex.me.request.QueryCarListCacheRequest;
import com.telrazo.ixlebex.me.request.SaveCarListCacheRequest;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
/**
 * @description: 选择车辆
 **/
@EFragment(R.layout.frg_car_group_select_car)
public class CarGroupSelectCarFrg extends BaseFragment {

    /**
     * Wraps the count label and the list. It is shown only while driverBeanList has entries and is
     * set to GONE when a load yields a null or empty list.
     */
    @ViewById
    LinearLayout listLv;

    @ViewById
    RecyclerView recyclerView;

    @ViewById
    TextView nextTv;

    @ViewById
    TextView countTv;

    /**
     * Created on the first non-empty list and reused afterwards; later list replacements only call
     * notifyDataSetChanged on it.
     */
    SelectAdapter selectAdapter;

    /**
     * Single list shared by the adapter, the count label, nextEnable and both network calls. Query
     * results or the search screen's result replace it whole, and the delete button edits it in
     * place. It stays null until a load succeeds.
     */
    List<DriverBean> driverBeanList;

    public static CarGroupSelectCarFrg build() {
        return new CarGroupSelectCarFrg_();
    }

    @AfterViews
    public void afterView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        RecycleAnimation recycleAnimation = new RecycleAnimation();
        // Rows inserted through the adapter animate for 500 ms.
        recycleAnimation.setAddDuration(500);
        recyclerView.setItemAnimator(recycleAnimation);

        nextEnable();
        showDialog();
        queryCarList();
    }

    /**
     * The dialog ignores the back key and taps outside, so only its button closes it. Its text
     * asks the user to confirm that the added vehicles and drivers belong to their own fleet.
     */
    public void showDialog() {
        MyCustomDialog dialog = MyCustomDialogFactory.createDialogWithOneBtn(getBaseActivity(), "提示", "我确认添加的车辆及司机均属于本人车队，由本人车队统一管理。", "知道了");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Enables the next button only when the list has at least one vehicle.
     */
    public void nextEnable() {
        //可用
        if (driverBeanList != null && driverBeanList.size() != 0) {
            nextTv.setEnabled(true);
            nextTv.setTextColor(Color.parseColor("#333333"));
        } else {
            //不可用
            nextTv.setEnabled(false);
            // Same gray as the enabled state, with alpha 0x99, which is about 60% opacity.
            nextTv.setTextColor(Color.parseColor("#99333333"));
        }
    }

    @Click
    public void select() {
        Intent intent = CarGroupAddSearchActivity.intentBuilder(getActivity());
        // Passes the current list so the search screen starts from it. The cast relies on
        // driverBeanList being an ArrayList or null, as Gson and getParcelableArrayListExtra
        // produce.
        intent.putParcelableArrayListExtra("driverList", (ArrayList<? extends Parcelable>) driverBeanList);
        // onActivityResult matches request code 100 to take the returned list.
        startActivityForResult(intent, 100);
    }

    /**
     * Saves the list first; the last step screen opens only after the save succeeds.
     */
    @Click(R.id.nextTv)
    public void next() {
        saveCarList(true);

    }

    @Click
    public void back() {
        backPress();
    }

    /**
     * With a non-empty list, the user is asked before leaving: confirming saves and finishes once
     * the save succeeds, and cancelling stays on the screen. With a null or empty list, a save is
     * started and the activity finishes at once, without waiting for the reply.
     */
    public void backPress() {
        if (driverBeanList != null && driverBeanList.size() != 0) {

            TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
            dialog.setMessage("有未保存的车辆数据，下次进入可继续编辑");
            dialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    saveCarList(false);
                }
            });
            dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {

                }
            });
            dialog.show();


        } else {
            saveCarList(false);
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 replaces the list with the search screen's result. Code 110 reloads from the
        // server cache whatever the result code.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            driverBeanList = data.getParcelableArrayListExtra("driverList");
            if (driverBeanList != null && driverBeanList.size() != 0) {
                listLv.setVisibility(View.VISIBLE);
                // setCount can run before the adapter exists because it reads only driverBeanList.
                setCount(driverBeanList.size());
                if (selectAdapter == null) {
                    selectAdapter = new SelectAdapter();
                    recyclerView.setAdapter(selectAdapter);
                } else {
                    selectAdapter.notifyDataSetChanged();
                }
            } else {
                listLv.setVisibility(View.GONE);
            }
            nextEnable();
        } else if (requestCode == 110) {
            queryCarList();
        }
    }



    /**
     * Uploads the whole list as JSON, and a null list is sent as JSON null. On success, next=true
     * opens the last step screen with request code 110 and next=false finishes the activity. A
     * session-validation failure asks SessionHelper to refresh the session for this request. Other
     * failures show the server message when needToast allows.
     */
    public void saveCarList(boolean next) {
        frgShowLoadingDialog("请稍后...");
        final SaveCarListCacheRequest saveRequest = new SaveCarListCacheRequest(getActivity());
        String driverList = new Gson().toJson(driverBeanList);
        saveRequest.setParam(driverList);
        saveRequest.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String json, Request<String> request) {
                // Returns early when isNull() reports true, before any view or activity work.
                if (isNull())
                    return;
                frgDismissLoadingDialog();
                Gson gson = new Gson();
                try {
                    RopStatusResult baseResponse = gson.fromJson(json, RopStatusResult.class);
                    if (baseResponse.isSuccess()) {
                        if (next) {
                            Intent intent = CarGroupAddLastStepActivity.intentBuilder(getActivity());
                            // Guarantees that the last step screen gets a non-null list extra.
                            if (driverBeanList == null)
                                driverBeanList = new ArrayList<>();
                            intent.putParcelableArrayListExtra("driverList", (ArrayList<? extends Parcelable>) driverBeanList);
                            startActivityForResult(intent, 110);
                        } else {
                            getActivity().finish();
                        }

                    } else {
                        if (baseResponse.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else {
                            if (baseResponse.needToast())
                                toastInfo(baseResponse.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    toastInfo("查询账户信息失败");
                }
            }

            @Override
            public void onFail(VolleyError err) {
                frgDismissLoadingDialog();
                toastInfo("查询账户信息失败");
            }
        });

        saveRequest.fetchDataByNetwork();
    }

    /**
     * Replaces driverBeanList with the cache's dtoList. nextEnable runs before the empty check, so
     * the button follows the new list even when it is empty. Malformed JSON is ignored, which
     * leaves the previous list and views unchanged. A network failure only closes the loading
     * dialog.
     */
    public void queryCarList() {
        frgShowLoadingDialog("请稍后...");
        QueryCarListCacheRequest request = new QueryCarListCacheRequest(getActivity());
        request.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String json, Request<String> request) {
                if (isNull()) return;
                frgDismissLoadingDialog();
                try {
                    Gson gson = new Gson();
                    // The TypeToken keeps the DriverBean element type, so dtoList holds DriverBean
                    // objects rather than Gson maps.
                    ListResponse<DriverBean> baseResponse = gson.fromJson(json, new TypeToken<ListResponse<DriverBean>>() {
                    }.getType());
                    if (baseResponse.isSuccess()) {
                        driverBeanList= baseResponse.dtoList;
                        nextEnable();
                        if (driverBeanList != null && driverBeanList.size() != 0) {
                            listLv.setVisibility(View.VISIBLE);
                            if (selectAdapter == null) {
                                selectAdapter = new SelectAdapter();
                                recyclerView.setAdapter(selectAdapter);
                            } else {
                                selectAdapter.notifyDataSetChanged();
                            }
                            setCount(driverBeanList.size());
                        } else {
                            //暂无车辆，去添加
                            listLv.setVisibility(View.GONE);

                        }
                    } else {
                        if (baseResponse.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else {
                            if (baseResponse.needToast())
                                toastInfo(baseResponse.getErrorMsg());
                        }
                    }

                } catch (JsonSyntaxException e) {
                }
            }

            @Override
            public void onFail(VolleyError err) {
                if (isNull()) return;
                frgDismissLoadingDialog();
            }
        });


        request.fetchDataByNetwork();
    }

    /**
     * Colours only the number in the label. With 12 vehicles the text is 已选择12辆车, and the span
     * covers characters 3 to 5, which is "12". The number comes from driverBeanList.size(), while
     * count only decides whether to update; a count of 0 leaves the previous text.
     */
    public void setCount(int count) {
        //查询到有司机
        String countStr = "";
        if (count != 0) {
            countStr = countStr + driverBeanList.size();
            SpannableString spannableString = new SpannableString("已选择" + countStr + "辆车");
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#f35856"));
            spannableString.setSpan(foregroundColorSpan, "已选择".length(), "已选择".length() + countStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            countTv.setText(spannableString);
        }
    }

    /**
     * Binds driverBeanList directly, and getItemCount treats null as empty. Each row's delete
     * button edits the list and refreshes the fragment's count, list visibility and next button.
     */
    public class SelectAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated with a null parent, so its layout params are set by hand: full
            // width, wrapped height, at least 52dp tall.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_choice_car, null);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setMinimumHeight(DimenTool.dip2px(getActivity(), 52));
            view.setLayoutParams(layoutParams);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ItemViewHolder) {
                // A null entry returns early, which leaves the recycled row's previous texts and
                // click listener in place.
                final DriverBean driverBean = driverBeanList.get(position);
                if (driverBean == null)
                    return;
                // Each field is hidden when empty, so a blank plate, name or phone takes no space.
                if (!TextUtils.isEmpty(driverBean.getPlateNumber())) {
                    ((ItemViewHolder) holder).carNumTv.setText(driverBean.getPlateNumber());
                    ((ItemViewHolder) holder).carNumTv.setVisibility(View.VISIBLE);
                    // Plates containing 临 use a separate background drawable.
                    if (driverBean.getPlateNumber().contains("临")) {
                        ((ItemViewHolder) holder).carNumTv.setBackgroundResource(R.drawable.lin_car_number_bg);
                    } else {
                        ((ItemViewHolder) holder).carNumTv.setBackgroundResource(R.drawable.car_number_bg);
                    }
                } else {
                    ((ItemViewHolder) holder).carNumTv.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(driverBean.getDriverName())) {
                    ((ItemViewHolder) holder).nameTv.setText(driverBean.getDriverName());
                    ((ItemViewHolder) holder).nameTv.setVisibility(View.VISIBLE);
                } else {
                    ((ItemViewHolder) holder).nameTv.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(driverBean.getDriverMobile())) {
                    ((ItemViewHolder) holder).phoneTv.setText(driverBean.getDriverMobile());
                    ((ItemViewHolder) holder).phoneTv.setVisibility(View.VISIBLE);
                } else {
                    ((ItemViewHolder) holder).phoneTv.setVisibility(View.GONE);
                }
                ((ItemViewHolder) holder).deleteImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the holder's position at click time rather than the bound
                        // position, because earlier deletions shift the rows. NO_POSITION means
                        // the row is not currently in the adapter, so the click is ignored.
                        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        int removedPosition = holder.getAdapterPosition();
                        driverBeanList.remove(removedPosition);
                        notifyItemRemoved(removedPosition);
                        // Rebinds the rows from the removed index onward. For example, deleting
                        // index 1 of 5 leaves 4 items and passes (1, 4), which covers the shifted
                        // rows.
                        notifyItemRangeChanged(removedPosition, selectAdapter.getItemCount());

                        // The last deletion hides the list instead of calling setCount, which
                        // would do nothing for 0.
                        if (driverBeanList != null && driverBeanList.size() > 0) {
                            setCount(driverBeanList.size());
                        } else {
                            listLv.setVisibility(View.GONE);
                        }
                        nextEnable();
                    }
                });

            }
        }



        @Override
        public int getItemCount() {
            if (driverBeanList == null)
                return 0;
            return driverBeanList.size();
        }

        /**
         * Holds the row's views, looked up once per inflated row.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {

            TextView nameTv;

            TextView phoneTv;

            TextView carNumTv;

            ImageView deleteImage;

            public ItemViewHolder(View itemView) {
                super(itemView);
                nameTv = itemView.findViewById(R.id.tv_name);
                phoneTv = itemView.findViewById(R.id.tv_phone);
                carNumTv = itemView.findViewById(R.id.tv_carNumber);
                deleteImage = itemView.findViewById(R.id.iv_delete);
            }
        }
    }

}
