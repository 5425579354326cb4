/*
 * A drop-down menu for a group chat screen with three entries: comment, complain and clear chat
 * history. Instances come from build, which creates GroupDetailMenuPop_ and then stores
 * holderCode. GroupDetailMenuPop_ inflates the layout and fills the view fields before build
 * returns, so setVisible can be called straight after build. The comment and complain entries only
 * post events on the BusProvider bus. Clear asks for confirmation first, then deletes the stored
 * messages and the chat entry for holderCode, and then posts ClearChartDataEvent.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.push.db.MessageDBHelper;
import com.telrazo.ixlebex.push.db.TalkDBHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;

public class GroupDetailMenuPop extends LinearLayout {
    /**
     * Identifies the group whose history clear() deletes; only build sets it.
     */
    String holderCode;

    int relation;
    LinearLayout commentLayout;
    LinearLayout complainLayout;
    LinearLayout clearLayout;
    TextView lineText;
    TextView lineText2;

    public GroupDetailMenuPop(Context context) {
        super(context);
    }

    /**
     * Runs as the last step of view binding, so every view field is set when it runs; it resets
     * the comment entry's selected state.
     */
    public void afterView(){
        commentLayout.setSelected(false);
    }

    /**
     * A relation of 2 shows all three entries and both separators. Any other value leaves only the
     * comment entry, restyled as a single item with 10/0/10/3 dp padding and vertical centring.
     * The restyling is not undone when a later call passes 2.
     */
    public void setVisible(int relation){
        this.relation = relation;
        if(relation == 2){
            commentLayout.setVisibility(View.VISIBLE);
            complainLayout.setVisibility(View.VISIBLE);
            clearLayout.setVisibility(View.VISIBLE);
            lineText.setVisibility(View.VISIBLE);
            lineText2.setVisibility(View.VISIBLE);

        }else {
            commentLayout.setBackgroundResource(R.drawable.g_detail_menu_single);
            commentLayout.setPadding(
                    DimenTool.dip2px(getContext(),10),
                    DimenTool.dip2px(getContext(),0),
                    DimenTool.dip2px(getContext(),10),
                    DimenTool.dip2px(getContext(),3)
            );
            commentLayout.setVisibility(View.VISIBLE);
            commentLayout.setGravity(Gravity.CENTER_VERTICAL);
            complainLayout.setVisibility(View.GONE);
            clearLayout.setVisibility(View.GONE);
            lineText.setVisibility(View.GONE);
            lineText2.setVisibility(View.GONE);

        }
    }


    /**
     * Use this instead of the constructor: the plain constructor leaves every view field null, and
     * holderCode stays unset unless it is passed here.
     */
    public static GroupDetailMenuPop build(Context context,String holderCode) {
        GroupDetailMenuPop instance = GroupDetailMenuPop_.build(context);
        instance.holderCode = holderCode;
        return instance;
    }

    /**
     * Declared static so it can be created without a menu instance; subscribers match on this
     * type.
     */
    static public class GoToComment{

    }

    public void comment() {
        BusProvider.getInstance().post(new GoToComment());
    }

    /**
     * This event type is an inner class, so each instance keeps a reference to the menu that
     * posted it.
     */
    public class GoToComplain{}
    public void complainLayout(){
        BusProvider.getInstance().post(new GoToComplain());
    }

    public class ClearChartDataEvent{}
    public void clear(){
        final TwoBtnDialog dialog = new TwoBtnDialog(getContext());
        dialog.setMessage("确定要清空所有聊天记录吗？");
        dialog.setPositiveBtn("清空", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialogInterface) {
                // Requires UserInfoDao.userInfo to be loaded; the current user's code is passed
                // for both user arguments. Messages are deleted first, then the GROUP_TYPE chat
                // entry is cleared.
                MessageDBHelper.getDaoSession(getContext()).getMessageDao().deleteList(holderCode, UserInfoDao.userInfo.userCode, UserInfoDao.userInfo.userCode);
                TalkDBHelper.getDaoSession(getContext()).getTalkDao().clearChat(holderCode, UserInfoDao.userInfo.userCode, Talk.GROUP_TYPE);
                dialogInterface.dismiss();
                // Posted only after both deletions and the dismiss, so subscribers that reload see
                // data that is already empty.
                BusProvider.getInstance().post(new ClearChartDataEvent());
            }
        });
        dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
        dialog.show();
    }
}
