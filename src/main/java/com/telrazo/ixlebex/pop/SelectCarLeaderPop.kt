/*
 * A full-width popup, 470 tall after DimenTool.dip2px, that lists car leaders in a RecyclerView
 * and lets the user pick one. setData supplies the list; tapping a row stores its userCode in
 * selectCarLeaderCode and resets every isSelect flag so only that row shows as selected; the
 * confirm button hands the stored code to the SureListener given to setSureListener. The inner
 * adapter reads dataList, selectCarLeaderCode and context directly from the popup, so they share
 * that state. The close icon only dismisses the popup.
 */
package com.telrazo.ixlebex.pop

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hjq.toast.ToastUtils
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.bean.CarLeaderBean
import com.telrazo.ixlebex.utl.DimenTool

class SelectCarLeaderPop(context: Context) : PopupWindow() {

    private var closeIv: ImageView? = null;
    private var sureTv: TextView? = null;
    private var recyclerView: RecyclerView? = null;
    /**
     * Assigned in init; the adapter uses it to inflate rows.
     */
    private lateinit var context: Context;
    private var listener: SureListener? = null
    internal var dataList: List<CarLeaderBean>? = null;
    internal var adapter: CarLeaderAdapter? = null;
    /**
     * Empty means no row has been chosen; the confirm button checks this, not the isSelect flags.
     */
    internal var selectCarLeaderCode: String = "";

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_select_car_leader, null);
        this.width = ViewGroup.LayoutParams.MATCH_PARENT;
        this.height = DimenTool.dip2px(context, 470f);
        this.context = context;

        recyclerView = contentView.findViewById(R.id.recyclerView);
        closeIv = contentView.findViewById(R.id.closeIv);
        sureTv = contentView.findViewById(R.id.sureTv);

        closeIv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss();
            }
        })
        sureTv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With no code chosen a toast is shown instead of calling the listener; with no
                // listener set the tap does nothing.
                if (selectCarLeaderCode.isEmpty().not()) {
                    listener?.sure(selectCarLeaderCode);
                } else {
                    ToastUtils.show("请选择车队长");
                }
            }
        })
        recyclerView?.layoutManager = LinearLayoutManager(context)

    }

    public fun setSureListener(listener: SureListener) {
        this.listener = listener;
    }

    /**
     * The first call creates and attaches the adapter; later calls replace dataList and refresh,
     * which works because the adapter reads the field directly. selectCarLeaderCode is not cleared
     * here, so a code chosen from an earlier list stays until another row is tapped.
     */
    public fun setData(dataList: List<CarLeaderBean>) {
        this.dataList = dataList;
        if (adapter == null) {
            adapter = CarLeaderAdapter();
            recyclerView?.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged();
        }
    }

    interface SureListener {
        fun sure(selectCarLeaderCode: String);
    }

    inner class CarLeaderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var view =
                LayoutInflater.from(context).inflate(R.layout.item_select_car_leader, null);
            // The inflate above uses a null root, so the row gets no layout params from its
            // layout; these set full width and height DimenTool.dip2px(context, 50f).
            var layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                DimenTool.dip2px(context, 50f)
            )
            view.layoutParams = layoutParams;
            return CarLeaderViewHolder(view);
        }

        override fun getItemCount(): Int {
            // A null list shows no rows.
            return dataList?.size ?: 0;
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is CarLeaderViewHolder) {
                var bean: CarLeaderBean? = dataList?.get(position);
                if (holder.nameTv != null) {
                    holder.nameTv?.setText(bean?.userName ?: "");
                }
                if (holder.phoneTv != null) {
                    holder.phoneTv?.setText(bean?.userMobile ?: "");
                }
                // Highlight and check icon come from the bean's isSelect flag, so the selection
                // survives rebinding and scrolling.
                if (bean?.isSelect == true) {
                    holder.selectIv?.visibility = View.VISIBLE;
                    holder.view.setBackgroundColor(Color.parseColor("#FAFCFF"))
                } else {
                    holder.selectIv?.visibility = View.GONE;
                    holder.view.setBackgroundColor(Color.parseColor("#ffffff"))
                }


                // Selecting an item marks only it as selected and remembers its code
                holder.view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (dataList != null) {
                            // A tap on an already selected row does nothing. Otherwise, tapping
                            // position 2 of four rows sets the flags to false, false, true, false,
                            // stores that row's userCode (empty if null) and redraws every row.
                            if ((dataList as MutableList<CarLeaderBean?>?)?.get(position) != null && (dataList as MutableList<CarLeaderBean?>?)?.get(
                                    position
                                )?.isSelect == false
                            ) {

                                selectCarLeaderCode =
                                    (dataList as MutableList<CarLeaderBean?>?)?.get(position)
                                        ?.userCode ?: ""
                                (dataList as MutableList<CarLeaderBean?>?)?.forEachIndexed { index, carLeaderBean ->
                                    carLeaderBean?.isSelect = index == position;
                                }
                                adapter?.notifyDataSetChanged();
                            }
                        }
                    }
                })
            }
        }

        /**
         * Keeps the row view and its three children found once, so binding does not search the
         * view tree each time.
         */
        inner class CarLeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var nameTv: TextView? = null;
            var phoneTv: TextView? = null;
            var selectIv: ImageView? = null;
            var view: View = view;

            init {
                nameTv = view.findViewById(R.id.nameTv);
                phoneTv = view.findViewById(R.id.phoneTv);
                selectIv = view.findViewById(R.id.selectIv);
            }
        }
    }
}
