/*
 * Runs a goods search screen with a keyword box, a clear icon, a cancel button and a row of recent
 * searches. The recent searches are stored in the "searchGoodsHis" preferences under "goodsHis" as
 * one comma-joined string, newest first. onCreate reads the intent extras, wires the listeners and
 * calls getHis to draw the stored history. Pressing the keyboard search action or tapping a
 * history chip goes through search, which updates the stored list and the chips, then opens the
 * result screen. Clearing history through the confirm dialog blanks the stored string and hides
 * the history group.
 */
package com.telrazo.ixlebex.source

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.dialog.TwoBtnDialog
import com.telrazo.ixlebex.utl.DimenTool
import kotlinx.android.synthetic.main.act_search_car_leader_goods.*

class SearchCarLeaderGoodsAct : BaseActivity(), View.OnClickListener, TextView.OnEditorActionListener {

    // These extras come from the starting intent and are passed on unchanged to the result screen
    // in search.
    private var qrcodeContent:String? = ""
    private var carLeaderName:String?= null
    private  var type:Int? = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_search_car_leader_goods)
        setStatusBar()
        qrcodeContent = intent.getStringExtra("qrcodeContent")
        carLeaderName = intent.getStringExtra("carLeaderName")
        // When the extra is absent this yields 1, not the field's initial 0.
        type = intent.getIntExtra("type",1)
        searchEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val keyword = searchEt.text.toString()
                // The clear icon shows only when the text has a non-whitespace character, so "  "
                // keeps it hidden.
                if (TextUtils.isEmpty(keyword.trim())) {
                    deleteIv.visibility = View.GONE
                } else {
                    deleteIv.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        initListener()

        // Chip spacing is 8dp, converted to pixels for the current screen density.
        historyLv.setHorizontalSpacing(
            DimenTool.dip2px(
                this,
                8f
            )
        )
        historyLv.setVerticalSpacing(
            DimenTool.dip2px(
                this,
                8f
            )
        )

        // Must run after setContentView so that historyLv and hisGroup exist.
        getHis()
    }

    private fun initListener() {
        searchEt.setOnEditorActionListener(this)
        deleteIv.setOnClickListener(this)
        cancelTv.setOnClickListener(this)
        clearHisIv.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Comparing identity against the synthetic view references tells which control was
        // clicked.
        if (v === deleteIv) {
            searchEt.setText("")
        } else if (v === cancelTv) {
            finish()
        } else if (v === clearHisIv) {
            val dialog = TwoBtnDialog(this)
            dialog.setMessage("清空历史搜索记录?")
            dialog.setPositiveBtn(
                "确定",
                object : TwoBtnDialog.OnBtnClickLisenner {
                    override fun OnBtnClick(di: DialogInterface?) {
                        // Stores an empty string instead of removing the key; getHis and search
                        // both treat an empty string as no history.
                        getSharedPreferences(
                            "searchGoodsHis",
                            Context.MODE_PRIVATE
                        ).edit().putString(
                            "goodsHis",
                            ""
                        ).apply()
                        historyLv.removeAllViews()
                        hisGroup.visibility = View.GONE
                    }
                })
            dialog.setNegativeBtn(
                "取消",
                object : TwoBtnDialog.OnBtnClickLisenner {
                    override fun OnBtnClick(di: DialogInterface?) {
                    }
                })
            dialog.show()

        }
    }

    // Builds one chip; tapping it re-runs search with its text, which moves that entry to the
    // front of the history.
    private fun addHisItem(item: String?) {
        val textView = TextView(this)
        textView.text = item
        val padding12 = DimenTool.dip2px(
            this,
            12f
        )
        val padding8 = DimenTool.dip2px(
            this,
            8f
        )
        textView.setPadding(padding12, padding8, padding12, padding8)
        textView.setTextColor(resources.getColor(R.color.secondary_txt_color))
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            15f
        )
        textView.gravity = Gravity.CENTER
        // Ten ems on one line with an end ellipsis keeps a long keyword from widening the chip.
        textView.maxEms = 10
        textView.setSingleLine()
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                search(textView.text.toString())
            }

        })
        textView.background = resources.getDrawable(R.drawable.search_goods_his_item_bg)
        historyLv.addView(textView)
    }

    // Draws one chip per comma-separated stored entry; when nothing is stored, hisGroup keeps the
    // visibility the layout gives it.
    private fun getHis() {
        val shared =
            getSharedPreferences("searchGoodsHis", Context.MODE_PRIVATE)
        val his = shared.getString("goodsHis", "")
        if (his?.isNotEmpty() == true) {
            val hisList: List<String>? = his.split(",")
            if (hisList?.isNotEmpty()!!) {
                hisGroup.visibility = View.VISIBLE
                historyLv.removeAllViews()

                hisList.forEach {
                    addHisItem(it)
                }
            } else {
                hisGroup.visibility = View.GONE
            }
        }
    }

    private fun search(keyword: String) {

        // Removes every space, not only the ends, so "red apple" is both searched and stored as
        // "redapple".
        val save = keyword.replace(" ","")
        if (TextUtils.isEmpty(save)) {
            toastInfo("请输入搜索条件！")
            return
        }
        if (softKeyIsOpen()) {
            closeSoftKey()
        }
        //write his
        val shared =
            getSharedPreferences("searchGoodsHis", Context.MODE_PRIVATE)
        val his = shared.getString("goodsHis", "")
        // Commas separate stored entries, so a comma inside a keyword is kept as a full-width one.
        val hisItem = save.replace(",", "，")
        // With no stored history, the list becomes just this one item.
        if (TextUtils.isEmpty(his)) {
            hisGroup.visibility = View.VISIBLE
            historyLv.removeAllViews()
            addHisItem(hisItem)

            shared.edit().putString("goodsHis", hisItem).apply()
        } else {
            val hisList: MutableList<String> = his!!.split(",").toMutableList()
            // A repeated keyword is moved to the front instead of being added again, so the list
            // length stays the same.
            if (hisList.contains(hisItem)) {
                hisList.remove(hisItem)
                hisList.add(0, hisItem)
            } else {
                // keep at most 15 entries, dropping the oldest
                if (hisList.size >= 15) {
                    // New items go to index 0, so the last index holds the oldest; with 15
                    // entries, one is dropped and the new one brings the count back to 15.
                    hisList.removeAt(hisList.size - 1)
                }
                hisList.add(0, hisItem)
            }
            hisGroup.visibility = View.VISIBLE
            historyLv.removeAllViews()

            // Rebuilds the chips and the stored string in one pass so their order matches, for
            // example [b, a] becomes "b,a", with no trailing comma.
            val buff = StringBuilder()
            for (i in 0 until hisList.size) {
                addHisItem(hisList[i])

                buff.append(hisList[i])
                if (i != hisList.size - 1) {
                    buff.append(",")
                }
            }

            shared.edit().putString("goodsHis", buff.toString()).apply()
        }

        //start search
        val intent =
            Intent(this, SearchCarLeaderGoodsResultAct::class.java)
        // The keyword sent keeps any ASCII commas; only the stored copy uses full-width ones.
        intent.putExtra("keyWord", save)
        intent.putExtra("qrcodeContent", qrcodeContent)
        intent.putExtra("carLeaderName", carLeaderName)
        intent.putExtra("type",type)
        startActivity(intent)
    }


    // Returns true for every action, so the editor event is consumed even when it is not a search.
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            val keyword = searchEt.text.toString()
            search(keyword.trim())
        }
        return true
    }
}
