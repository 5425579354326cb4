/*
 * Shows a bottom dialog that lists bank cards from a caller-supplied list, with a new-card row and
 * a cancel row. Tapping a card posts an ItemEvent on the BusProvider bus and dismisses; the event
 * carries that card and passwordAlias. The new-card row dismisses, stores the class name of the
 * component in the intent given to setIntent, and starts CheckPayActivity. CardAdapter reads the
 * list directly, so after setData a caller calls notifyData to redraw rows.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.MyAppLike;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.wallet.activity.CheckPayActivity;
import com.telrazo.ixlebex.wallet.bean.BankCard;

import java.util.List;

public class BottomListDialog extends Dialog implements View.OnClickListener {
    private TextView tvNewCard;
    private TextView tvCancel;
    private ListView lvCard;
    /**
     * Created in initData during onCreate, so it stays null until the first show.
     */
    private CardAdapter adapter = null;
    /**
     * The adapter and the item-click handler index into this list directly, and null shows zero
     * rows.
     */
    private List<BankCard> data = null;
    private Context context;
    /**
     * Set through setIntent. Its component class name is read when the new-card row is tapped, so
     * it must be an intent that names a component and must be set before that tap.
     */
    private Intent intent;
    /**
     * Copied into each ItemEvent when the event is built. It is null when the two-argument list
     * constructor is used.
     */
    private String passwordAlias;

    public BottomListDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected BottomListDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list appear once
     * notifyData is called.
     */
    public BottomListDialog(Context context, List<BankCard> data, String passwordAlias) {
        this(context, R.style.MyDialog);
        this.context = context;
        this.data = data;
        this.passwordAlias = passwordAlias;
    }

    public BottomListDialog(Context context, List<BankCard> data) {
        this(context, R.style.MyDialog);
        this.context = context;
        this.data = data;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_list);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width comes from DimenTool.getWidthPx instead of MATCH_PARENT, while height follows the
        // content.
        attributes.width = DimenTool.getWidthPx(getContext());
        window.setAttributes(attributes);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initview();
        initData();
        initlisteners();
    }

    private void initview() {
        lvCard = (ListView) findViewById(R.id.lvCard);
        tvNewCard = (TextView) findViewById(R.id.tvNewCard);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
    }

    private void initlisteners() {
        tvCancel.setOnClickListener(this);
        tvNewCard.setOnClickListener(this);
        lvCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps straight into data, the same list getCount counts.
                BusProvider.getInstance().post(new ItemEvent(data.get(position)));
                dismiss();
            }
        });
    }

    private void initData() {
        adapter = new CardAdapter();
        lvCard.setAdapter(adapter);
    }

    /**
     * The adapter exists only after onCreate. Before the first show there are no rows to refresh,
     * and nothing is done.
     */
    public void notifyData() {
        if (adapter != null) adapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                dismiss();
                break;
            case R.id.tvNewCard:
                dismiss();
                // Dismisses first, then reads the stored intent's component; setIntent must have
                // been called beforehand.
                MyAppLike.Companion.setClassName(this.intent.getComponent().getClassName());
                Intent intent = CheckPayActivity.intentBuilder(getContext());
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Non-static inner class, so the constructor reads this dialog's passwordAlias at the moment
     * the event is created.
     */
    public class ItemEvent {
        public BankCard bankCard;

        public String alias;

        public ItemEvent(BankCard bankCard) {
            this.bankCard = bankCard;
            this.alias = passwordAlias;
        }
    }

    public class CardAdapter extends BaseAdapter {
        class ViewHolder {
            ImageView ivIcon;
            TextView tvBankName;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows instead of failing.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates and looks up the text view only for a new row. Recycled rows get their
            // ViewHolder back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_bankname_check, null);
                viewHolder.tvBankName = (TextView) convertView.findViewById(R.id.tvCardName);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Label is the bank name followed by the last four characters of the card number in
            // brackets; for example, name ABC and number 6222001234 give ABC(1234). The number is
            // assumed to have at least four characters.
            viewHolder.tvBankName.setText(data.get(position).bankName + "(" + data.get(position).bankcardNum.substring(data.get(position).bankcardNum.length() - 4) + ")");
            return convertView;
        }
    }

    /**
     * Only swaps the reference. For a dialog already shown, call notifyData afterwards.
     */
    public void setData(List<BankCard> data) {
        this.data = data;
    }
}
