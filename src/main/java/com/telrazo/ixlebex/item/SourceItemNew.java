/*
 * Renders one freight listing into a row of text views: the route, price, cargo kind and unit,
 * load date, creation time, and a set of tag views that are shown or hidden. The three update
 * overloads fill the same views from a ChannelStock, a GoodsInfoResultZhong or a bare GoodsInfo,
 * but they differ in how far they truncate names and in which tags they touch. The views are only
 * bound once the SourceItemNew_ subclass has inflated its layout, so rows must come from builder
 * rather than the plain constructor. hideMoney, agentShowMoney and setCarLeaderGoods adjust a row
 * that has already been filled, so they belong after an update call, and agentShowMoney reads the
 * ChannelStock kept by the first overload.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.bean.ChannelStock;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.GoodsInfoResultZhong;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.ixlebex.wallet.bean.Wallet;

public class SourceItemNew extends LinearLayout {
    /**
     * All view fields stay null until SourceItemNew_.onViewChanged assigns them from the inflated
     * layout, so calling any update before that would throw.
     */
    TextView etcImage;
    TextView oilImage;
    TextView taskOrderImage;
    TextView infoImage;
    TextView stockStartText;
    TextView stockEndText;
    TextView moneyText;
    TextView requestText;
    TextView timeText;
    TextView memoText;
    TextView isAgentText;
    TextView carLeaderTv;
    TextView yuyueTv;
    TextView loadTimeTv;
    TextView goodsPriceTv;

    public SourceItemNew(Context context) {
        super(context);
    }

    /**
     * Returns the subclass instance with its layout already inflated and its views bound; new
     * SourceItemNew(context) alone has no children.
     */
    public static SourceItemNew builder(Context context) {
        return SourceItemNew_.build(context);
    }

    /**
     * channelStock is assigned only by update(ChannelStock, int), and only when both it and its
     * stock are non-null; the other overloads never clear it, so agentShowMoney can still see a
     * stock from an earlier bind.
     */
    ChannelStock channelStock;
    GoodsInfoResultZhong goodsInfoResultZhong;
    GoodsInfo goodsInfo;

    /**
     * Runs from SourceItemNew_.onViewChanged once every field is bound, adding a 10dp bottom
     * padding below each row.
     */
    public void afterView() {

        setPadding(0, 0, 0, DimenTool.dip2px(getContext(), 10.0F));
    }

    /**
     * type is stored before the null checks, so even an early return records it; on that early
     * return every view keeps the text of whatever was shown before.
     */
    public void update(ChannelStock channelStock, int type) {
        this.type = type;
        if (channelStock == null) {
            return;
        }
        if (channelStock.stock == null) {
            return;
        }

        this.channelStock = channelStock;


        // The agent tag needs an agentdriver whose userCode is non-empty; an agentdriver with an
        // empty code counts as no agent.
        if (channelStock.agentdriver != null && !TextUtils.isEmpty(channelStock.agentdriver.userCode)) {
            isAgentText.setVisibility(View.VISIBLE);
        } else {
            isAgentText.setVisibility(View.GONE);
        }
        // The info tag appears only for a strictly positive offlineserverfees; zero or negative
        // fees hide it.
        if (channelStock.orderagentextend != null && channelStock.orderagentextend.offlineserverfees>0) {
            infoImage.setVisibility(View.VISIBLE);
        } else {
            infoImage.setVisibility(View.GONE);
        }
        goodsInfo = channelStock.stock;

        if (goodsInfo.isetc) {
            etcImage.setVisibility(View.VISIBLE);
        } else {
            etcImage.setVisibility(View.GONE);
        }

        if (goodsInfo.isoil) {
            oilImage.setVisibility(View.VISIBLE);
        } else {
            oilImage.setVisibility(View.GONE);
        }
        // The captain tag is shown when either the goods flag or the agent extension's
        // agentCaptainStcok is set, so it appears if at least one of the two sources marks it.
        if (goodsInfo.captainFlag || (channelStock.orderagentextend != null && channelStock.orderagentextend.agentCaptainStcok)) {
            carLeaderTv.setVisibility(View.VISIBLE);
        } else {
            carLeaderTv.setVisibility(GONE);
        }

        // Addresses attached to the ChannelStock take precedence over the names stored on the
        // goods, and each end is checked separately.
        String sourcename = channelStock.loadAddress != null ? channelStock.loadAddress.addressName : goodsInfo.sourcename;
        String targetName = channelStock.unloadAddress != null ? channelStock.unloadAddress.addressName : goodsInfo.targetname;

        // Names of 8 or more characters keep their first 8 and get ".." appended: a 10-character
        // name shows as 8 characters plus "..", and a name of exactly 8 still gains the "..".
        if (sourcename.length() >= 8) {
            sourcename = sourcename.substring(0, 8) + "..";
        }
        if (targetName.length() >= 8) {
            targetName = targetName.substring(0, 8) + "..";
        }

        // The memo shows stockdesc only when holdercode is also non-empty; a description without a
        // holder stays hidden.
        if (!TextUtils.isEmpty(goodsInfo.holdercode) && !TextUtils.isEmpty(goodsInfo.stockdesc)) {
            memoText.setVisibility(View.VISIBLE);
            memoText.setText(goodsInfo.stockdesc);
        } else {
            memoText.setVisibility(View.GONE);
        }
        stockStartText.setText(sourcename);
        stockEndText.setText(targetName);
        // Making the price visible here undoes an earlier hideMoney or agentShowMoney on a reused
        // row.
        moneyText.setVisibility(View.VISIBLE);
        // An empty price and the literal 面议 both display as 面议; any other price string is shown
        // unchanged.
        if (TextUtils.isEmpty(goodsInfo.price) || goodsInfo.price.equals("面议")) {
            moneyText.setText("面议");
        } else {
            moneyText.setText(goodsInfo.price);
        }

        // The request line is stockkind, then a tab-pipe-tab separator, then unit: kind "A" and
        // unit "B" give "A\t|\tB", kind alone leaves the separator trailing, and unit alone shows
        // just the unit.
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(goodsInfo.stockkind)) {
            stringBuilder.append(goodsInfo.stockkind);
            stringBuilder.append("\t|\t");
        }

        if (!TextUtils.isEmpty(goodsInfo.unit)) {
            stringBuilder.append(goodsInfo.unit);
        }

        if (goodsInfo.allowAppointment) {
            yuyueTv.setVisibility(VISIBLE);
            if (goodsInfo.appointFull) {
                yuyueTv.setText("已约满");
                yuyueTv.setTextColor(Color.parseColor("#f35856"));
            } else {
                yuyueTv.setText("预约");
                yuyueTv.setTextColor(Color.parseColor("#ff9900"));
            }
        } else {
            yuyueTv.setVisibility(GONE);
        }


        // loadData stays empty when dispatchdate is null or not numeric, because Long.parseLong
        // throws and the catch skips both branches, which then hides loadTimeTv.
        String loadData = "";

        try {
            long dispatchdateTime = Long.parseLong(goodsInfo.dispatchdate);
            TimeStamp loadTimeTimeStamp = TimeStamp.newInstanceHaomiao(dispatchdateTime);

            // this dispatch date marks goods that stay valid indefinitely
            if (dispatchdateTime != 4689417599999l) {

                // Any other parseable date shows as its month-day text followed by 装货.
                loadData = loadTimeTimeStamp.toStringMD();
                loadData += "装货";
            } else {
                loadData = "长期有效";
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!TextUtils.isEmpty(loadData)) {
            loadTimeTv.setText(loadData);
            loadTimeTv.setVisibility(VISIBLE);
        } else {
            loadTimeTv.setVisibility(GONE);
        }


        requestText.setText(stringBuilder.toString());

        // A createdate that fails to parse leaves timeStamp null, which later blanks the time text
        // instead of leaving the old value.
        TimeStamp timeStamp = null;

        try {
            timeStamp = TimeStamp.newInstanceHaomiao(Long.parseLong(channelStock.stock.createdate));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A latest-order stock replaces the creation time with a fixed label and a blue colour;
        // otherwise the colour is reset to grey so a reused row does not stay blue.
        if (channelStock.latestStockOrder) {
            timeText.setText("·最近接单");
            timeText.setTextColor(Color.parseColor("#869DC9"));
        } else {
            timeText.setTextColor(Color.parseColor("#aaaaaa"));

            if (timeStamp != null) {
                timeText.setText(timeStamp.toStringBySimple4());
            } else {
                timeText.setText("");
            }
        }

        if (goodsInfo.workstock) {
            taskOrderImage.setVisibility(View.VISIBLE);
        } else {
            taskOrderImage.setVisibility(View.GONE);
        }

        // The unit-price line is shown only for a non-empty unitprice, prefixed with 运费单价：.
        if (!TextUtils.isEmpty(goodsInfo.unitprice)) {
            goodsPriceTv.setVisibility(VISIBLE);
            goodsPriceTv.setText("运费单价：" + goodsInfo.unitprice);
        } else {
            goodsPriceTv.setVisibility(GONE);
        }
    }

    /**
     * Target of the click listener that SourceItemNew_ attaches to the moreOprate2 view.
     */
    public void share() {
    }

    int type;

    /**
     * Unlike the ChannelStock overload, this leaves the agent and info tags and the price
     * visibility untouched, truncates names at 6 characters, reads names only from goodsInfo and
     * takes the captain tag from the result's own flag; it does not touch channelStock.
     */
    public void update(GoodsInfoResultZhong goodsInfoResultZhong, int type) {
        this.type = type;

        if (goodsInfoResultZhong == null) {
            return;
        }

        if (goodsInfoResultZhong.goodsInfo == null) {
            return;
        }
        this.goodsInfoResultZhong = goodsInfoResultZhong;

        goodsInfo = goodsInfoResultZhong.goodsInfo;

        if (goodsInfo.isetc) {
            etcImage.setVisibility(View.VISIBLE);
        } else {
            etcImage.setVisibility(View.GONE);
        }

        if (goodsInfo.isoil) {
            oilImage.setVisibility(View.VISIBLE);
        } else {
            oilImage.setVisibility(View.GONE);
        }
        if (goodsInfoResultZhong.captainFlag) {
            carLeaderTv.setVisibility(View.VISIBLE);
        } else {
            carLeaderTv.setVisibility(GONE);
        }
        String sourcename = goodsInfo.sourcename;
        // Names of 6 or more characters become their first 6 plus "..", so a 6-character name also
        // gains the "..".
        if (goodsInfo.sourcename.length() >= 6) {
            sourcename = goodsInfoResultZhong.goodsInfo.sourcename.substring(0, 6) + "..";
        }

        String targetName = goodsInfo.targetname;
        if (goodsInfo.targetname.length() >= 6) {
            targetName = goodsInfoResultZhong.goodsInfo.targetname.substring(0, 6) + "..";
        }

        if (!TextUtils.isEmpty(goodsInfo.holdercode) && !TextUtils.isEmpty(goodsInfo.stockdesc)) {
            memoText.setVisibility(View.VISIBLE);
            memoText.setText(goodsInfo.stockdesc);
        } else {
            memoText.setVisibility(View.GONE);
        }

        stockStartText.setText(sourcename);
        stockEndText.setText(targetName);

        if (TextUtils.isEmpty(goodsInfo.price) || goodsInfo.price.equals("面议")) {
            moneyText.setText("面议");
        } else {
            moneyText.setText(goodsInfo.price);
        }

        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(goodsInfo.stockkind)) {
            stringBuilder.append(goodsInfo.stockkind);
            stringBuilder.append("\t|\t");
        }

        if (!TextUtils.isEmpty(goodsInfo.unit)) {
            stringBuilder.append(goodsInfo.unit);
        }

        String loadData = "";

        try {
            long dispatchdateTime = Long.parseLong(goodsInfo.dispatchdate);
            TimeStamp loadTimeTimeStamp = TimeStamp.newInstanceHaomiao(dispatchdateTime);
            // this dispatch date marks goods that stay valid indefinitely
            if (dispatchdateTime != 4689417599999l) {
                loadData = loadTimeTimeStamp.toStringMD();
                loadData += "装货";
            } else {
                loadData = "长期有效";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!TextUtils.isEmpty(loadData)) {
            loadTimeTv.setText(loadData);
            loadTimeTv.setVisibility(VISIBLE);
        } else {
            loadTimeTv.setVisibility(GONE);
        }

        requestText.setText(stringBuilder.toString());

        TimeStamp timeStamp = null;

        try {
            timeStamp = TimeStamp.newInstanceHaomiao(Long.parseLong(goodsInfoResultZhong.goodsInfo.createdate));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The time text never gets the latest-order label here, and its colour is left as whatever
        // was set before.
        if (timeStamp != null) {
            timeText.setText(timeStamp.toStringBySimple4());
        } else {
            timeText.setText("");
        }

        if (goodsInfo.workstock) {
            taskOrderImage.setVisibility(View.VISIBLE);
        } else {
            taskOrderImage.setVisibility(View.GONE);
        }

        if (goodsInfo.allowAppointment) {
            yuyueTv.setVisibility(VISIBLE);
            if (goodsInfo.appointFull) {
                yuyueTv.setText("已约满");
                yuyueTv.setTextColor(Color.parseColor("#f35856"));
            } else {
                yuyueTv.setText("预约");
                yuyueTv.setTextColor(Color.parseColor("#ff9900"));
            }
        } else {
            yuyueTv.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(goodsInfo.unitprice)) {
            goodsPriceTv.setVisibility(VISIBLE);
            goodsPriceTv.setText("运费单价：" + goodsInfo.unitprice);
        } else {
            goodsPriceTv.setVisibility(GONE);
        }
    }

    /**
     * update(ChannelStock, int) shows the price again, so a reused row hides it only for its own
     * goods. Each update does re-show the ETC and oil tags according to their flags.
     */
    public void hideMoney() {
        moneyText.setVisibility(View.GONE);
        etcImage.setVisibility(View.GONE);
        oilImage.setVisibility(View.GONE);
    }

    /**
     * Shows the agent's share as freightrates minus agentmoney formatted by Wallet.format, so a
     * freightrates of 1000 with agentmoney 150 displays Wallet.format(850); with no agent
     * extension the price is hidden instead.
     */
    public void agentShowMoney() {

        // Without a prior update(ChannelStock, int) there is nothing to compute from, and the
        // price view is left as it was.
        if (channelStock == null) {

            return;
        }

        moneyText.setVisibility(VISIBLE);

        if (channelStock.orderagentextend != null) {
            moneyText.setVisibility(VISIBLE);
            moneyText.setText(Wallet.format(channelStock.orderagentextend.freightrates - channelStock.orderagentextend.agentmoney));
        } else {
            moneyText.setVisibility(GONE);
        }

    }

    /**
     * Also leaves the captain, agent and info tags and the price visibility alone, and stores
     * neither type nor the goodsInfo field, so agentShowMoney and the stored fields still reflect
     * an earlier bind.
     */
    public void update(GoodsInfo goodsInfo) {
        if (goodsInfo == null)
            return;

        if (goodsInfo.isetc) {
            etcImage.setVisibility(View.VISIBLE);
        } else {
            etcImage.setVisibility(View.GONE);
        }

        if (goodsInfo.isoil) {
            oilImage.setVisibility(View.VISIBLE);
        } else {
            oilImage.setVisibility(View.GONE);
        }

        String sourcename = goodsInfo.sourcename;
        if (goodsInfo.sourcename.length() >= 6) {
            sourcename = goodsInfo.sourcename.substring(0, 6) + "..";
        }

        String targetName = goodsInfo.targetname;
        if (goodsInfo.targetname.length() >= 6) {
            targetName = goodsInfo.targetname.substring(0, 6) + "..";
        }

        if (!TextUtils.isEmpty(goodsInfo.holdercode) && !TextUtils.isEmpty(goodsInfo.stockdesc)) {
            memoText.setVisibility(View.VISIBLE);
            memoText.setText(goodsInfo.stockdesc);
        } else {
            memoText.setVisibility(View.GONE);
        }

        stockStartText.setText(sourcename);
        stockEndText.setText(targetName);

        if (TextUtils.isEmpty(goodsInfo.price) || goodsInfo.price.equals("面议")) {
            moneyText.setText("面议");
        } else {
            moneyText.setText(goodsInfo.price);
        }

        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(goodsInfo.stockkind)) {
            stringBuilder.append(goodsInfo.stockkind);
            stringBuilder.append("\t|\t");
        }

        if (!TextUtils.isEmpty(goodsInfo.unit)) {
            stringBuilder.append(goodsInfo.unit);
        }

        String loadData = "";

        try {
            long dispatchdateTime = Long.parseLong(goodsInfo.dispatchdate);
            TimeStamp loadTimeTimeStamp = TimeStamp.newInstanceHaomiao(dispatchdateTime);
            // this dispatch date marks goods that stay valid indefinitely
            if (dispatchdateTime != 4689417599999l) {
                loadData = loadTimeTimeStamp.toStringMD();
                loadData += "装货";
            } else {
                loadData = "长期有效";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!TextUtils.isEmpty(loadData)) {
            loadTimeTv.setText(loadData);
            loadTimeTv.setVisibility(VISIBLE);
        } else {
            loadTimeTv.setVisibility(GONE);
        }

        requestText.setText(stringBuilder.toString());

        TimeStamp timeStamp = null;

        try {
            timeStamp = TimeStamp.newInstanceHaomiao(Long.parseLong(goodsInfo.createdate));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (timeStamp != null) {
            timeText.setText(timeStamp.toStringBySimple4());
        } else {
            timeText.setText("");
        }

        if (goodsInfo.workstock) {
            taskOrderImage.setVisibility(View.VISIBLE);
        } else {
            taskOrderImage.setVisibility(View.GONE);
        }

        if (goodsInfo.allowAppointment) {
            yuyueTv.setVisibility(VISIBLE);
            if (goodsInfo.appointFull) {
                yuyueTv.setText("已约满");
                yuyueTv.setTextColor(Color.parseColor("#f35856"));
            } else {
                yuyueTv.setText("预约");
                yuyueTv.setTextColor(Color.parseColor("#ff9900"));
            }
        } else {
            yuyueTv.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(goodsInfo.unitprice)) {
            goodsPriceTv.setVisibility(VISIBLE);
            goodsPriceTv.setText("运费单价：" + goodsInfo.unitprice);
        } else {
            goodsPriceTv.setVisibility(GONE);
        }
    }

    /**
     * Overrides the captain tag chosen by the first two update overloads, so it must run after
     * them to take effect.
     */
    public void setCarLeaderGoods(boolean carLeader) {
        if (carLeader) {
            carLeaderTv.setVisibility(View.VISIBLE);
        } else {
            carLeaderTv.setVisibility(GONE);
        }
    }
}
