/*
 * Shows the user's bound bank cards and returns the chosen one to the calling activity. Each
 * onResume opens a loading dialog and posts bankcard.bound.query; the response's list replaces
 * bankcards, and the adapter reads that field directly. Each row shows the bank name with the
 * card's last four digits and its logo, and a check mark appears on the card that matches the
 * "bankCardNum" intent extra. A footer row opens AddBankCardActivity, and the card list is queried
 * again through onResume when the user comes back. Tapping a card sets result code 10 with the
 * card as "return_bankcard" and finishes the activity.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.telrazo.net.Rop;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyAppLike;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.wallet.activity.AddBankCardActivity;
import com.telrazo.ixlebex.wallet.bean.BankCard;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.List;
import java.util.Map;

@EFragment(R.layout.frg_choice_bankcard)
public class ChoiceBankCardFrg extends BaseFragment {

    // 列表显示的银行卡
    private List<BankCard> bankcards = null;
    /**
     * Created in afterView, so the response handler normally only calls notifyDataSetChanged.
     */
    private CardAdapter adapter;
    private LoadingDialog loadDialog = null;
    @ViewById
    ListView lvCard;
    TextView addTv;
    /**
     * Card number of the current selection, passed in by the caller; when it is null or empty, no
     * row is marked.
     */
    String bankCardNum;

    private View footview;

    @AfterViews
    public void afterView() {

        bankCardNum = getBaseActivity().getIntent().getStringExtra("bankCardNum");
        adapter = new CardAdapter(getBaseActivity());
        footview = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_add_bank, null);
        addTv = (TextView) footview.findViewById(R.id.addTv);
        // The footer is added before setAdapter, the order that older ListView versions require.
        // Its position equals the number of cards.
        lvCard.addFooterView(footview);
        lvCard.setAdapter(adapter);
        initlisteners();
    }

    public static ChoiceBankCardFrg build() {
        return new ChoiceBankCardFrg_();
    }

    private void initlisteners() {
        lvCard.setOnItemClickListener(myOnItemClickListener);

        addTv.setOnClickListener(v -> {
            // Stores the calling activity's class name in MyAppLike before the add-card screen
            // opens.
            MyAppLike.Companion.setClassName(getBaseActivity().getIntent().getComponent().getClassName());
            startActivity(AddBankCardActivity.intentBuilder(getBaseActivity()));
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The query runs on every resume rather than once, so a card added in AddBankCardActivity
        // shows up when the user returns.
        showLoadingDialog();
        banklistquery();
    }

    private void banklistquery() {
        RequestQueue mRequestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST,
                HttpTool.FINANCE_URL, RequestOkListener(), RequestErrorListener(),
                ClientInfo.build(getActivity())) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("bankcard.bound.query",
                        "1.0", HttpTool.APP_CODE);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        request.setTag(this);
        mRequestQueue.add(request);
    }

    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request request) {
                dismissLoadingDialog();
                Data rst = new Gson().fromJson(s, Data.class);
                if (rst.isSuccess()) {
                    // The list is replaced as a whole. A null list leaves getCount at 0 and shows
                    // only the footer.
                    bankcards = rst.list;
                    if (adapter == null) {
                        adapter = new CardAdapter(getBaseActivity());
                        lvCard.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else if (rst.needToast()) {
                    toastInfo(rst.getErrorMsg());
                } else if (rst.isValidateSession()) {
                    SessionHelper
                            .init(getBaseActivity())
                            .updateSession(request);
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) {
                    return;
                }
                dismissLoadingDialog();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    public class CardAdapter extends BaseAdapter {
        private Context context;

        public CardAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list counts as empty rather than throwing.
            return bankcards == null ? 0 : bankcards.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId are placeholders; the click listener reads bankcards by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_choice_bankcard,
                        null);
                // Row height is a fixed 52dp converted to pixels for this device.
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        DimenTool.dip2px(getActivity(), 52)));
                holder.tvBankName = (TextView) convertView.findViewById(R.id.tvBankName);
                holder.selectIv = (ImageView) convertView.findViewById(R.id.selectIv);
                holder.iconIv = (ImageView) convertView.findViewById(R.id.iconIv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BankCard bean = bankcards.get(position);
            // Shows only the last four characters of the card number; for example, bank "X" with
            // number "...1234" is shown as "X(1234)".
            holder.tvBankName.setText(bean.bankName + "(" + bean.bankcardNum.substring(bean.bankcardNum.length() - 4) + ")");

            Glide.with(ChoiceBankCardFrg.this).load(Rop.getUrl(getActivity(), bean.bankLogo)).into(holder.iconIv);
            // The Volley listener shows ico_yhmr while the logo loads and when loading fails.
            BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), bean.bankLogo),
                    ImageLoader.getImageListener(holder.iconIv, R.drawable.ico_yhmr,
                            R.drawable.ico_yhmr));

            // Marks the row whose number equals bankCardNum exactly.
            if (!TextUtils.isEmpty(bankCardNum) && bankCardNum.equals(bean.bankcardNum)) {
                holder.selectIv.setVisibility(View.VISIBLE);
            } else {
                holder.selectIv.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder {
            TextView tvBankName;
            ImageView iconIv;
            ImageView selectIv;
        }
    }

    public class Data extends RopResult {
        public List<BankCard> list;
    }

    private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A position equal to bankcards.size() is the footer, so tapping it returns no card;
            // its TextView handles adding a card.
            if (bankcards != null && position != bankcards.size()) {
                Intent intent = new Intent();
                // The card is passed as a Parcelable, so BankCard must implement Parcelable or
                // this cast fails.
                intent.putExtra("return_bankcard", (Parcelable) bankcards.get(position));
                getBaseActivity().setResult(10, intent);
                getBaseActivity().finish();
            }

        }
    };

    /**
     * The dialog is created once and reused on later resumes.
     */
    private void showLoadingDialog() {
        if (loadDialog == null) {
            loadDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
        }
        loadDialog.show();
    }

    private void dismissLoadingDialog() {
        // Dismisses only a dialog that is showing, so it can be called on any response.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }
}
