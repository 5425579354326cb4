/*
 * Fills one comment row, with author name, text, time, avatar and verified badge, from three kinds
 * of data: a reply (LiuYanInfo.Sons), a comment notice (CommentMessage) or a discussion tree node.
 * Missing names fall back to 匿名用户, and replies read "author回复target", coloured by setTextStyle.
 * Times arrive as millisecond strings and are divided by 1000 before going to TimeStamp. Only the
 * tree variant stores activity, userCode and userNick, so an avatar tap opens DriverDetailActivity
 * only after that variant has run with a non-empty userCode.
 */
package com.telrazo.ixlebex.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.CommentMessage;
import com.telrazo.ixlebex.bean.Constant;
import com.telrazo.ixlebex.bean.LiuYanInfo;
import com.telrazo.ixlebex.main.activity.DriverDetailActivity;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_comment)
public class CommentItem extends LinearLayout{

    String s="";
    /**
     * Name sent to the detail screen; written only by the DiscussTree update.
     */
    String userNick;

    @ViewById(R.id.name)
    TextView nameText;

    @ViewById(R.id.content)
    TextView contentText;

    @ViewById(R.id.headImage)
    RoundedNetWorkImageView imageView;

    @ViewById(R.id.time)
    TextView timeText;

    @ViewById(R.id.isChatImg)
    ImageView authImage;

    /**
     * Author's code from the last DiscussTree update; the other update methods never reset it, so
     * a reused row keeps the value from its last tree update.
     */
    String userCode;

    /**
     * Used to start the detail screen; stays null for rows only ever filled by the other two
     * update methods.
     */
    Activity activity;

    public CommentItem(Context context) {
        super(context);
    }
    public static CommentItem build(Context context){
        return CommentItem_.build(context);
    }

    /**
     * Shows the author, or 匿名用户 when the nick is null or empty; a non-null fatherNick turns the
     * line into "name回复fatherNick", e.g. name "ab" and fatherNick "cd" give "ab回复cd" with the
     * first two characters in the name colour.
     */
    public void update(LiuYanInfo.Sons item) {
         String name=item.user.userNick;
         String pername=item.fatherNick;

         if (name!=null&&!name.equals("")) {
             // Only null counts as no target here; an empty fatherNick still produces "name回复".
             if (pername==null) {
                 nameText.setText(name);
             }else{
                 String s=name+"回复"+pername;
                 nameText.setText(s);
                 setTextStyle(s, nameText, name.length());
             }
         }else{
             if (pername==null) {
                 nameText.setText("匿名用户");
             }else {
                 String s="匿名用户回复"+pername;
                 nameText.setText(s);
                 setTextStyle(s, nameText, "匿名用户".length());
             }
         }

         String content=item.content;

         if (content!=null&&!content.equals("")) {
             contentText.setText(content);
         }else {
             contentText.setText("暂无数据");
         }

         String time=item.time;
         if (time!=null&&!time.equals("")) {
             // The string holds milliseconds, e.g. "90000" becomes 90 seconds; a non-numeric value
             // makes Long.parseLong throw NumberFormatException.
             TimeStamp stamp=new TimeStamp(Long.parseLong(time)/1000);
             timeText.setText(stamp.toStringBySimple());
         }else {
             timeText.setText("");
         }


        String headUrl=item.user.userLogo;

        // The default image is set before branching so it applies in both cases; with a URL, the
        // avatar is loaded through BaseVolley's image loader from the address Rop.getSmallUrl
        // returns for headUrl, and the error image shows if that load fails.
        imageView.setDefaultImageResId(R.drawable.driver_logo);
        if (headUrl!=null&&!headUrl.equals("")) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setErrorImageResId(R.drawable.image_fail);
            imageView.setImageUrl(Rop.getSmallUrl(getContext(), headUrl), BaseVolley.getImageLoader(getContext()));
        }else{
            imageView.setImageResource(R.drawable.driver_logo);
        }
        // Visibility is set on every call, so a reused row never keeps the previous author's
        // badge.
        if (item.user.idCardIsPass) {
            authImage.setVisibility(View.VISIBLE);
        }else{
            authImage.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the commenter, time, content and avatar of a notice; when the content is empty, a
     * notice whose type equals Constant.Companion.getZAN() reads as a like on the user's topic,
     * and any other type shows 无记录.
     */
    public void update(CommentMessage item) {
        String name=item.commentUserNick;


        if (name!=null&&!name.equals("")) {
            nameText.setText(name);
        }else{
            nameText.setText("匿名用户");
        }

        if(item != null) {
            String time = item.commentDiscussTime;
            if (time != null && !time.equals("")) {
                TimeStamp stamp = new TimeStamp(Long.parseLong(time) / 1000);
                timeText.setText(stamp.toStringBySimple());
            } else {
                timeText.setText("");
            }

            String content = item.commentDiscussContent;
            if (content != null && !content.equals("")) {
                contentText.setText(content);
            }else if(item.type == Constant.Companion.getZAN()){
                contentText.setText("对您的主题点了一个赞");
            }else {
                contentText.setText("无记录");
            }
        }else{
            timeText.setText("");
            if(item.type == Constant.Companion.getZAN()){
                contentText.setText("对您的主题点了一个赞");
            }else {
                contentText.setText("");
            }
        }



        String headUrl = item.commentUserLogo;

        imageView.setDefaultImageResId(R.drawable.driver_logo);
        if (headUrl != null && !headUrl.equals("")) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setErrorImageResId(R.drawable.image_fail);
            imageView.setImageUrl(Rop.getSmallUrl(getContext(), headUrl), BaseVolley.getImageLoader(getContext()));
        } else {
            imageView.setImageResource(R.drawable.driver_logo);
        }
        if (item.commentUserIdCardIsPass) {
            authImage.setVisibility(View.VISIBLE);
        } else {
            authImage.setVisibility(View.GONE);
        }


    }

    /**
     * Colours s in three spans. Characters [0,n) get the name colour, [n,n+2) are black for the
     * two-character 回复, and [n+2,end) get the name colour again, n being nameLength. For example,
     * "匿名用户回复ab" with nameLength=4 gives spans 0–4, 4–6 and 6–8.
     */
    public void setTextStyle(String s, TextView textView, int nameLength) {
        // Cleared first so that append leaves only the styled string in the view.
        textView.setText("");

        SpannableString spannableString = new SpannableString(s);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.liu_yan_ban_name));
        spannableString.setSpan(span, 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        span = new ForegroundColorSpan(getResources().getColor(R.color.black));
        spannableString.setSpan(span, nameLength, nameLength+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        span = new ForegroundColorSpan(getResources().getColor(R.color.liu_yan_ban_name));
        spannableString.setSpan(span, nameLength+2, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.append(spannableString);
    }

    /**
     * Keeps the activity and userCode for goToDetail. When reply is 0, only the author is shown
     * and stored as userNick. Otherwise both names fall back to 匿名用户 and userNick stores the
     * author's name.
     */
    public void update(Activity activity,LiuYanInfo.DiscussTree tree) {
        this.activity=activity;
        userCode=tree.fromUser.userCode;
        if (tree.reply==0) {
            String name=tree.fromUser.userNick;
            userNick=name;
            if (name!=null&&!name.equals("")) {
                nameText.setText(name);
            }else{
                nameText.setText("匿名用户");
                userNick="匿名用户";
            }
        }else{
            String name=tree.fromUser.userNick;
            String pername=tree.toUser.userNick;

            if (name==null||name.equals("")) {
                name="匿名用户";
            }
            userNick=name;
            if (pername==null||pername.equals("")) {
                pername="匿名用户";
            }
            // For example, an empty author nick and target "cd" give "匿名用户回复cd", styled with
            // nameLength 4.
            String s=name+"回复"+pername;
            nameText.setText(s);
            setTextStyle(s, nameText, name.length());
        }

        String content=tree.content;

        if (content!=null&&!content.equals("")) {
            contentText.setText(content);
        }else {
            contentText.setText("无记录");
        }

        String  headUrl=tree.fromUser.userLogo;

        imageView.setDefaultImageResId(R.drawable.driver_logo);
        if (headUrl!=null&&!headUrl.equals("")) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setErrorImageResId(R.drawable.image_fail);
            imageView.setImageUrl(Rop.getSmallUrl(getContext(), headUrl), BaseVolley.getImageLoader(getContext()));
        }else{
            imageView.setImageResource(R.drawable.driver_logo);
        }

        String time=tree.time;

        if (time!=null&&!time.equals("")) {
            TimeStamp stamp=new TimeStamp(Long.parseLong(time)/1000);
            timeText.setText(stamp.toStringBySimple());
        }else {
            timeText.setText("");
        }
        if (tree.fromUser.idCardIsPass) {
            authImage.setVisibility(View.VISIBLE);
        }else{
            authImage.setVisibility(View.GONE);
        }


    }

    /**
     * Bound to taps on headImage. Does nothing until the tree variant of update has set activity
     * and a non-empty userCode; the extras carry that code and userNick to DriverDetailActivity.
     */
    @Click(R.id.headImage)
    public void goToDetail() {
        if (activity!=null&&userCode!=null&&!userCode.equals("")) {
            Intent intent=DriverDetailActivity.intentBuilder(activity);
            intent.putExtra("userCode", userCode);
            intent.putExtra("userNick", userNick);
            activity.startActivity(intent);
        }
    }

}
