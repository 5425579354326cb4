/*
 * Shows the push log entries held in PushLog's shared queue as text, one entry per line, and
 * appends each entry delivered to add through an Otto subscription. A long press asks for
 * confirmation and then clears both the text view and the shared queue, so the next visit starts
 * empty.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.bean.PushLog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;

import java.util.Queue;

public class LogActivity extends BaseActivity {

    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        textView=(TextView)findViewById(R.id.logText);
        Queue<PushLog> pushLogQueue= PushLog.getPushLogs();
        textView.setText(getInfo(pushLogQueue));
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TwoBtnDialog twoBtnDialog=new TwoBtnDialog(getActivity());
                twoBtnDialog.setMessage("清空日志");
                twoBtnDialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
                    @Override
                    public void OnBtnClick(DialogInterface dialogInterface) {
                        textView.setText("");
                        PushLog.getPushLogs().clear();
                    }
                });
                twoBtnDialog.show();
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
    }

    /**
     * Joins each entry's toString with a trailing newline, in the queue's iteration order; an
     * empty queue gives an empty string.
     */
    public String getInfo(Queue<PushLog> pushLogQueue){
        StringBuilder stringBuilder=new StringBuilder();
        for(PushLog pushLog:pushLogQueue){
            stringBuilder.append(pushLog.toString()).append("\n");
        }
        return stringBuilder.toString();
    }

    @Subscribe
    public void  add(PushLog pushLog){
        // Uses the same one-line format as getInfo, so live entries look like the initial list.
        textView.append(pushLog.toString()+"\n");
    }


}
