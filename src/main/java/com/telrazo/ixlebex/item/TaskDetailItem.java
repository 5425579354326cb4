/*
 * Renders one AssureOrder as a detail row. update() fills a trip count, a coloured status with up
 * to two extra action labels, the load and unload times, an optional order number, and either a
 * price or a fleet-leader label. The package-private fields must be bound before update runs,
 * which TaskDetailItem_.build does by inflating and binding them. A null order leaves the row
 * unchanged.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.bean.AssureOrder;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.ixlebex.wallet.bean.Wallet;

public class TaskDetailItem extends LinearLayout {

    TextView countText;
    TextView stateText;
    TextView stateText1;
    TextView stateText2;
    TextView loadTimeText;
    TextView uploadTimeText;
    TextView orderNumerText;
    TextView priceText;

    public TaskDetailItem(Context context) {
        super(context);
    }

    /**
     * Returns the TaskDetailItem_ instance from its build, which has already inflated the layout
     * and bound the fields.
     */
    public static TaskDetailItem builder(Context context) {
        return TaskDetailItem_.build(context);
    }

    public void update(final AssureOrder assureOrder) {
        if (assureOrder == null) {
            return;
        }

        // For example, worktimes 3 gives "第3次".
        countText.setText("第" + assureOrder.worktimes + "次");
        // Both extra labels are hidden on every call so a reused row does not keep labels from the
        // previous order. Only the consult branch and cases 4, 6 and 7 show them again.
        stateText1.setVisibility(GONE);
        stateText2.setVisibility(GONE);

        // Any positive consultState overrides ordersimplestate, and the switch below is skipped.
        if (assureOrder.consultState > 0) {
            stateText.setVisibility(VISIBLE);
            stateText.setText("取消运单中");
            stateText.setTextColor(0xff11ab19);
            stateText2.setText("取消详情");
            stateText2.setVisibility(VISIBLE);
        } else {
            // A value with no case, such as 0 or 13, leaves stateText's text and colour as the
            // previous update set them.
            switch (assureOrder.ordersimplestate) {
                case 1:
                    stateText.setText("待确认");
                    stateText.setTextColor(0xff01d28e);//绿
                    break;
                case 2:
                    //已取消
                    stateText.setText("已取消");
                    stateText.setTextColor(0xffa8a8a8);
                    break;
                case 3:
                    stateText.setText("待确认");
                    stateText.setTextColor(0xff01d28e);//绿
                    break;
                case 4:
                    stateText1.setVisibility(GONE);
                    stateText2.setVisibility(VISIBLE);
                    stateText2.setText("装货签到");
                    stateText.setText("待装货");
                    stateText.setTextColor(0xff01d28e);//绿
                    break;
                case 5:
                    stateText.setText("装货待确认");
                    stateText.setTextColor(0xff01d28e);//绿
                    break;
                case 6:
                    stateText2.setVisibility(VISIBLE);
                    stateText2.setText("卸货签到");
                    // stateText1 appears only in this case, and only when loadurl is true.
                    if (assureOrder.loadurl == true) {
                        stateText1.setVisibility(VISIBLE);
                        stateText1.setText("补拍磅单");
                    } else {
                        stateText1.setVisibility(GONE);
                    }
                    stateText.setText("待卸货");
                    stateText.setTextColor(0xff01d28e);//绿
                    break;
                case 7:
                    stateText1.setVisibility(GONE);
                    // In case 7 the retake label goes on stateText2, in the slot that case 6 uses
                    // for its sign-in action.
                    if (assureOrder.uploadurl == true) {
                        stateText2.setVisibility(VISIBLE);
                        stateText2.setText("补拍磅单");
                    } else {
                        stateText2.setVisibility(GONE);
                    }
                    stateText.setText("待客户签收");
                    stateText.setTextColor(0xff01d28e);//绿
                    break;
                case 9:
                    stateText.setText("待完成");
                    stateText.setTextColor(0xff01d28e);//绿
                    break;
                case 10:
                    //已完成
                    stateText.setText("已完成");
                    stateText.setTextColor(0xff01d28e);//绿
                    break;
                case 11:
                    //已失效
                    stateText.setText("已失效");
                    stateText.setTextColor(0xffa8a8a8);
                    break;
                case 12:
                    //已取消
                    stateText.setText("已取消");
                    stateText.setTextColor(0xff01d28e);//绿
                    break;
                case 8:
                    stateText.setText("协商中");
                    stateText.setTextColor(0xff01d28e);//绿
                    break;
            }
        }

        //装货时间
        String loadtimeStr = "";
        // A zero time shows "--". Otherwise the value is divided by 1000 before TimeStamp formats
        // it, so 1500000 becomes 1500.
        if (assureOrder.loadtime != 0) {
            loadtimeStr = "装货时间：" + new TimeStamp(assureOrder.loadtime / 1000).toString();
        } else {
            loadtimeStr = "装货时间：--";
        }
        //卸货时间
        String uploadtimeStr = "";
        if (assureOrder.uploadtime != 0) {
            uploadtimeStr = "卸货时间：" + new TimeStamp(assureOrder.uploadtime / 1000).toString();
        } else {
            uploadtimeStr = "卸货时间：--";
        }
        loadTimeText.setText(loadtimeStr);
        uploadTimeText.setText(uploadtimeStr);

        // Hidden when orderNumber is null or empty, because TextUtils.isEmpty treats both as
        // empty.
        if (!TextUtils.isEmpty(assureOrder.orderNumber)) {
            orderNumerText.setText("运单号：" + assureOrder.orderNumber);
            orderNumerText.setVisibility(View.VISIBLE);
        } else {
            orderNumerText.setVisibility(View.GONE);
        }

        // A non-empty leaderdrivercode replaces the price with a fixed label, so freightRates is
        // not shown for such orders.
        if (TextUtils.isEmpty(assureOrder.leaderdrivercode)) {
            priceText.setText("运价：￥" + Wallet.format(assureOrder.freightRates));
        } else {
            priceText.setText("车队长货源");
        }
    }

}
