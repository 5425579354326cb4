/*
 * An Android row view that fills one child row of an expandable goods list from either a
 * GoodsInfoResultZhong or a TuijianGoods record. Instances should come from build, which hands
 * back the generated subclass so the layout is inflated and the @ViewById fields are bound before
 * any update call; a plain constructor instance still has null views. Each update overload first
 * switches which of the shared views are visible for its mode. It then writes the route,
 * description, company and creation time into the visible views.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.GoodsInfoResultZhong;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.bean.TuijianGoods;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The generated subclass inflates this same layout resource in onFinishInflate, and each field
 * below is bound by id from it.
 */
@EViewGroup(R.layout.item_source_expand_child)
public class SourceExpandListChildItem extends LinearLayout{
    
    /**
     * Container for the company name and certification icon; it is hidden whenever no company name
     * is available.
     */
    @ViewById(R.id.gonsiRL)
    RelativeLayout gonsiRL;
    @ViewById(R.id.route)
    TextView route;
    @ViewById(R.id.info)
    TextView info;
    @ViewById(R.id.time)
    TextView time;
    @ViewById(R.id.groupName)
    TextView groupName;
    @ViewById(R.id.typeName)
    TextView typeName;
    /**
     * Alternative time view used only in the type 3 mode of the GoodsInfoResultZhong overload,
     * where it replaces time; every mode makes exactly one of the two visible.
     */
    @ViewById(R.id.time2)
    TextView time2TV;
    @ViewById(R.id.searchVIMG)
    ImageView searchVIMG;
    /**
     * Shown only for unread TuijianGoods records.
     */
    @ViewById(R.id.new_tip)
    View newTipView;
    @ViewById(R.id.hui)
    ImageView huiText;
    @ViewById(R.id.bao)
    ImageView baoText;
    @ViewById(R.id.qiang)
    ImageView qiangText;
    /**
     * The divider and the order area are always shown or hidden together.
     */
    @ViewById(R.id.line)
    TextView lineText;
    @ViewById(R.id.orderLayout)
    RelativeLayout orderLayout;
    @ViewById(R.id.pay)
    ImageView payImage;
    

    /**
     * Only calls the LinearLayout constructor; nothing is inflated here, so the view fields stay
     * null until the subclass binds them.
     */
    public SourceExpandListChildItem(Context context) {
        super(context);
    }

    /**
     * Delegates to the generated class, whose build inflates the layout and binds all fields
     * before returning.
     */
    public static SourceExpandListChildItem build(Context context) {
        return SourceExpandListChildItem_.build(context);
    }
    
    /**
     * Runs at the end of the binding step, so any code placed here can rely on every view field
     * being set.
     */
    @AfterViews
    public void afterView() {
        
    }
    
    /**
     * Type 2 draws the full row with badges and the order area. Type 3 draws a compact row with
     * black route text and time2TV. Any other type leaves the row as it was.
     */
    public void update(GoodsInfoResultZhong data, int type) {
        if(type==2) {
            time2TV.setVisibility(View.GONE);
            groupName.setVisibility(View.VISIBLE);
            time.setVisibility(View.VISIBLE);
            //显示行程
            String sourceName = data.goodsInfo.sourcename;
            // Names longer than 6 characters keep their first 5 plus "...", so a 7-character name
            // becomes 8 characters, while a 6-character name is shown whole.
            if (sourceName.length() > 6) {
                sourceName = sourceName.substring(0, 5) + "...";
            }
            String targetName = data.goodsInfo.targetname;
            if (targetName.length() > 6) {
                targetName = targetName.substring(0, 5) + "...";
            }
            route.setText(sourceName + "-" + targetName);
            route.setTextColor(getResources().getColor(R.color.theme_color));
            //显示描述
            String desc = "无备注";
            // A null, empty or whitespace-only remark falls back to the placeholder text;
            // otherwise the trimmed remark is shown.
            if (data.goodsInfo.stockdesc != null && !data.goodsInfo.stockdesc.trim().equals("")) {
                desc = data.goodsInfo.stockdesc.trim();
            }
            info.setText(desc);
            info.setTextColor(getResources().getColor(R.color.black));
            // If cmpnyInfo is null, dereferencing it throws, and the catch below applies the same
            // hidden state as an empty company name.
            try {
                if (TextUtils.isEmpty(data.cmpnyInfo.companyName)) {
                    gonsiRL.setVisibility(View.GONE);
                    groupName.setText(" ");
                    searchVIMG.setVisibility(View.GONE);
                } else {
                    gonsiRL.setVisibility(View.VISIBLE);
                    groupName.setText(data.cmpnyInfo.companyName);
                    Group groupInfo = data.groupInfo;
                    // The certification icon needs both a non-null groupInfo and its certified
                    // flag.
                    if (groupInfo != null && groupInfo.certified) {
                        searchVIMG.setVisibility(View.VISIBLE);
                    } else {
                        searchVIMG.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {   //防止字段为NULL
                gonsiRL.setVisibility(View.GONE);
                groupName.setText(" ");
                searchVIMG.setVisibility(View.GONE);
            }
            // A null or non-numeric createdate makes parseLong throw. The exception is only
            // printed, createtime stays null and a blank is shown instead.
            TimeStamp createtime =null;
            try {
                createtime = TimeStamp.newInstanceHaomiao(Long.parseLong(data.goodsInfo.createdate));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(createtime !=null){
                time.setText(createtime.toStringBySimple4());
            }else{
                time.setText(" ");
            }
            int grab = data.goodsInfo.grabed;//货源抢到数量
            // Each badge image mirrors one boolean flag of goodsInfo.
            if(data.goodsInfo.isgrabed){//已抢
                qiangText.setVisibility(View.VISIBLE);
            }else{
                qiangText.setVisibility(View.GONE);
            }
            if(data.goodsInfo.isassured){
                baoText.setVisibility(View.VISIBLE);
            }else{
                baoText.setVisibility(View.GONE);
            }
            if(data.goodsInfo.isfavorabled){
                huiText.setVisibility(View.VISIBLE);
            }else{
                huiText.setVisibility(View.GONE);
            }
            if(data.goodsInfo.iscredit){
                payImage.setVisibility(View.VISIBLE);
            }else{
                payImage.setVisibility(View.GONE);
            }
            // Follows the same isgrabed flag as qiangText, so the grabbed badge, divider and order
            // area appear together.
            if(!data.goodsInfo.isgrabed){
                lineText.setVisibility(View.GONE);
                orderLayout.setVisibility(View.GONE);
            }else{
                lineText.setVisibility(View.VISIBLE);
                orderLayout.setVisibility(View.VISIBLE);
            }
        }else if(type==3){
            time2TV.setVisibility(View.VISIBLE);
            groupName.setVisibility(View.GONE);
            time.setVisibility(View.GONE);
            // With null data this branch returns after the visibility switch, leaving the previous
            // text in the views.
            if(data==null){
                return;
            }
            //显示行程
            route.setTextColor(getResources().getColor(R.color.black));
            // Unlike type 2, the names are not shortened here.
            route.setText(data.goodsInfo.sourcename+"-"+data.goodsInfo.targetname);
            //显示描述
            String desc = "无备注";
            if (data.goodsInfo.stockdesc != null && !data.goodsInfo.stockdesc.trim().equals("")) {
                desc = data.goodsInfo.stockdesc.trim();
            }
            info.setText(desc);
            info.setTextColor(getResources().getColor(R.color.gray_shen));
            try {
                if (TextUtils.isEmpty(data.cmpnyInfo.companyName)) {
                    groupName.setText(" ");
                } else {
                    groupName.setText(data.cmpnyInfo.companyName);
                }
            } catch (Exception e) {   //防止字段为NULL
                groupName.setText(" ");
            }
            TimeStamp createtime =null;
            try {
                createtime = TimeStamp.newInstanceHaomiao(Long.parseLong(data.goodsInfo.createdate));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Type 3 shows a fixed placeholder for an unknown time, where type 2 shows a blank.
            if(createtime !=null){
                time2TV.setText(createtime.toStringBySimple4());
            }else{
                time2TV.setText("时间未知");
            }

        }
    }
    
    /**
     * Type 1 shows a coloured tag whose label, colour and background depend on data.type: 1 gets
     * one style and any other value the second. Every other type hides the tag.
     */
    public void update(TuijianGoods data,int type) {
        if(type==1){
            typeName.setVisibility(View.VISIBLE);
            if (data.type == 1) {
                typeName.setText("周边");
                typeName.setTextColor(0xFF0583D3);
                typeName.setBackgroundResource(R.drawable.tuijian_type1_bg);
            }else {
                typeName.setText("订制");
                typeName.setTextColor(0xFFE7402F);
                typeName.setBackgroundResource(R.drawable.tuijian_type2_bg);
            }
            // Setting a background resource can replace the view's padding with the drawable's own
            // padding, so the 3dp horizontal and 1dp vertical padding is applied after it.
            typeName.setPadding(DimenTool.dip2px(getContext(),3),DimenTool.dip2px(getContext(),1),DimenTool.dip2px(getContext(),3),DimenTool.dip2px(getContext(),1));
        }else {
            typeName.setVisibility(View.GONE);
        }
        time2TV.setVisibility(View.GONE);
        groupName.setVisibility(View.VISIBLE);
        time.setVisibility(View.VISIBLE);
        //显示行程
        String sourceName = data.sourcename;
        // This overload cuts at 6 or more characters and keeps the first 6 plus "..". A
        // 6-character name becomes 8 characters here, while type 2 of the other overload would
        // show it whole.
        if (data.sourcename.length() >= 6) {
            sourceName = data.sourcename.substring(0, 6)+"..";
        }
        String targetName = data.targetname;
        if (data.targetname.length() >= 6) {
            targetName = data.targetname.substring(0, 6)+"..";
        }
        route.setText(sourceName + "-" + targetName);
        route.setTextColor(getResources().getColor(R.color.theme_color));
        //显示描述
        String desc = "无备注";
        if (data.stockdesc != null && !data.stockdesc.trim().equals("")) {
            desc = data.stockdesc.trim();
        }
        info.setText(desc);
        info.setTextColor(getResources().getColor(R.color.black));
        if (data.read) {
            newTipView.setVisibility(View.GONE);
        } else {
            newTipView.setVisibility(View.VISIBLE);
        }
        TimeStamp createtime =null;
        try {
            createtime = TimeStamp.newInstanceHaomiao(Long.parseLong(data.createdate));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(createtime !=null){
            time.setText(createtime.toStringBySimple4());
        }else{
            time.setText(" ");
        }
        // These recommendation rows never show the grabbed badge, the guarantee badge or the order
        // area. huiText and payImage are not changed by this overload.
        qiangText.setVisibility(View.GONE);
        baoText.setVisibility(View.GONE );
        lineText.setVisibility(View.GONE);
        orderLayout.setVisibility(View.GONE);
        
        if (!TextUtils.isEmpty(data.companyName)) {
            groupName.setText(data.companyName);
            gonsiRL.setVisibility(View.VISIBLE);
            if (data.certified) {
                searchVIMG.setVisibility(View.VISIBLE);
            } else {
                searchVIMG.setVisibility(View.GONE);
            }
        }else {
            gonsiRL.setVisibility(View.GONE);
        }
    }
}
