/*
 * Collects a vehicle plate number one character per box across eight EditText fields. The system
 * soft keyboard is suppressed, and characters come from key callbacks on kb instead. When a box
 * gains focus, onFocusChange makes it the current box and picks the layout kb gets. onKey then
 * writes the pressed character into that box, and the box's TextWatcher moves focus to the next
 * box, so typing advances left to right. The newCarIv toggle shows or hides the eighth box, and
 * isSure uses that visibility to decide which boxes must be filled before sureTv is enabled.
 * Pressing sureTv returns the joined boxes as the "carNumber" extra with RESULT_OK.
 */
package com.telrazo.ixlebex.me.activity

import android.app.Activity
import android.content.Intent
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText

import androidx.constraintlayout.widget.ConstraintLayout

import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.frg.TitleFragment
import com.telrazo.ixlebex.utl.DimenTool

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

import kotlinx.android.synthetic.main.act_car_number.*

class CarNumberAct : BaseActivity(), View.OnClickListener, KeyboardView.OnKeyboardActionListener, View.OnTouchListener, View.OnFocusChangeListener {

    private lateinit var titleFrg: TitleFragment
    // Holds number_0 through number_7 in that order once onCreate builds it. Every index used
    // below is a position in this list, and most uses force-unwrap it, so nothing may read it
    // before onCreate fills it.
    private var carItemViewList: ArrayList<EditText>? = null
    // The incoming "carNumber" extra, used only to prefill the boxes in onCreate.
    private var carNumber: String? = null
    // Given to kb for every box except box 0; provinceKeyboard is used for box 0 alone.
    private lateinit var fourKeyboard: Keyboard
    private lateinit var provinceKeyboard: Keyboard
    // The box that most recently gained focus; onKey inserts characters at its cursor.
    private var currentEdit: EditText? = null
    // Rebuilt from all eight boxes after each character key in onKey.
    private var code: String? = null
    // Index into carItemViewList of the current box, from 0 to 7. It is set by onFocusChange and
    // setSelect and read by onKey, onClick and onTouch.
    private var currentIndex = 0 //当前那个位置被选中

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.act_car_number)
        titleFrg = TitleFragment.build("输入车牌号", true)
        supportFragmentManager.beginTransaction().replace(R.id.topLayout, titleFrg).commit()
        newCarIv.setOnClickListener(this)
        // Box 0 starts on the province layout, matching onFocusChange, which pairs
        // provinceKeyboard only with index 0.
        provinceKeyboard = Keyboard(this, R.xml.keyboard_province)
        fourKeyboard = Keyboard(this, R.xml.keyboard_letter_number_g)
        kb.setKeyboard(provinceKeyboard)
        kb.setOnKeyboardActionListener(this)
        kb.isPreviewEnabled = false
        carNumber = intent.getStringExtra("carNumber")
        // All eight boxes share this activity as focus and touch listener. onFocusChange recovers
        // the index by an identity search in carItemViewList.
        number_0.onFocusChangeListener = this
        number_1.onFocusChangeListener = this
        number_2.onFocusChangeListener = this
        number_3.onFocusChangeListener = this
        number_4.onFocusChangeListener = this
        number_5.onFocusChangeListener = this
        number_6.onFocusChangeListener = this
        number_7.onFocusChangeListener = this
        number_0.setOnTouchListener(this)
        number_1.setOnTouchListener(this)
        number_2.setOnTouchListener(this)
        number_3.setOnTouchListener(this)
        number_4.setOnTouchListener(this)
        number_5.setOnTouchListener(this)
        number_6.setOnTouchListener(this)
        number_7.setOnTouchListener(this)

        carItemViewList = arrayListOf(number_0, number_1, number_2, number_3, number_4, number_5, number_6, number_7)
        for (i in 0 until carItemViewList?.size!!) {
            val editText = carItemViewList!![i]
            // Each box gets its own watcher, which captures that box's index i. temp holds the
            // box's full text after the change.
            editText?.addTextChangedListener(object : TextWatcher {
                private var temp: CharSequence? = null
                private var sStart: Int = 0
                private var sEnd: Int = 0
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    temp = s
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(s: Editable) {
                    sStart = carItemViewList!![i]?.selectionStart ?: 0
                    sEnd = carItemViewList!![i]?.selectionEnd ?: 0
                    // A length of exactly 1 means the box now holds one character, so focus moves
                    // to box i+1. There is no box after index 7, so the last box stays put.
                    if (temp?.length == 1) {
                        //如果长度等于1说明内容为我们本身输入的结果，刚好可以利用这里进行我们的界面跳动
                        if (i < carItemViewList!!.size - 1) {
                            carItemViewList!![i + 1].isFocusable = true
                            carItemViewList!![i + 1].isFocusableInTouchMode = true
                            carItemViewList!![i + 1].requestFocus()
                        }
                    }
                    // A longer text has its first character removed and is written back with the
                    // cursor restored, e.g. "AB" becomes "B".
                    if ((temp?.length ?: 0) > 1) {
                        //如果大于1说明为我们粘贴后的结果。 只需进行1的长度截取即可
                        s.delete(0, 1)
                        val tem = sStart
                        carItemViewList!![i].setText(s)
                        carItemViewList!![i].setSelection(tem)
                        carItemViewList!![i].isFocusable = true
                    }
                    // Runs after every text change, so coverView and sureTv always follow whether
                    // the required boxes are filled.
                    if (isSure()) {
                        coverView.visibility = View.GONE
                        sureTv.isEnabled = true
                    } else {
                        coverView.visibility = View.VISIBLE
                        sureTv.isEnabled = false
                    }
                }
            })
        }
        // sureTv starts disabled and is enabled only once isSure holds.
        sureTv.isEnabled = false
        number_0.isFocusable = true
        number_0.requestFocus()
        sureTv.setOnClickListener(this)
        // An 8-character number switches on newCarIv and shows the last box before filling. Each
        // character then goes into the box with the same index, and each insert fires that box's
        // watcher.
        if (carNumber != null && carNumber!!.isNotEmpty()) {
            if (carNumber?.length == 8) {
                newCarIv.isSelected = true
                if (carItemViewList != null) {
                    carItemViewList?.get(carItemViewList!!.size-1)?.visibility =View.VISIBLE
                }
            }
            val cs = carNumber!!.toCharArray()
            for (i in cs.indices) {
                carItemViewList?.get(i)?.text?.apply {
                    insert(carItemViewList?.get(i)?.selectionStart ?: 0, cs[i].toString())
                }
            }
        }
    }

    // Returns false as soon as a required box is empty. With number_7 visible all eight boxes
    // count; otherwise only indices 0–6 do. Example: number_7 gone and box 3 empty gives false.
    fun isSure(): Boolean {
        if (number_7.visibility == View.VISIBLE) {
            for (i in 0 until carItemViewList!!.size) {
                if (carItemViewList!![i]?.text.toString().isEmpty()) {
                    return false
                }
            }
        } else {
            for (i in 0 until carItemViewList!!.size - 1) {
                if (carItemViewList!![i]?.text.toString().isEmpty()) {
                    return false
                }
            }
        }
        return true
    }

    // Joins all eight boxes in order. number_7 adds nothing after the toggle is switched off,
    // because onClick clears it then.
    private fun getCarNumber(): String {
        var buffer = StringBuffer()
        for (i in 0 until carItemViewList!!.size) {
            buffer.append(carItemViewList!![i].text.toString())
        }
        return buffer.toString()
    }

    // Sees every touch before the views do. A press outside both regions tested below hides kb.
    // The event is still passed on, so the touched view handles it as usual.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            val x = ev.rawX.toInt()
            val y = ev.rawY.toInt()
            if (!(isClickEdit(x, y) || isClickEdit2(x, y))) {
                kb.visibility = View.GONE
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 点击位置是否落在屏幕底部的键盘区域
     */
    private fun isClickEdit(x: Int, y: Int): Boolean {
        // True when y lies between getHeightPx minus dip2px(226) and getScreenRealHeight, for any
        // x from 0 to getWidthPx.
        return (DimenTool.getHeightPx(this) - DimenTool.dip2px(this, 226f)) <= y &&
                (DimenTool.getScreenRealHeight(this)) >= y && x >= 0 &&
                x <= (DimenTool.getWidthPx(this) + 0)
    }

    /**
     * 点击位置是否落在车牌输入框区域
     */
    private fun isClickEdit2(x: Int, y: Int): Boolean {
        // Uses carNumberView's on-screen position so it can be compared with the raw event
        // coordinates, and its measured size for the right and bottom edges.
        val location = IntArray(2)
        carNumberView.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + carNumberView.measuredWidth
        val bottom = top + carNumberView.measuredHeight
        return top <= y && bottom >= y && x >= left && x <= right
    }

    override fun onClick(v: View?) {
        if (v == newCarIv) {
            // When the toggle is being switched off, focus is placed first. If the eighth box was
            // current, focus and kb move back to box 6; otherwise the current box is focused
            // again.
            if (newCarIv!!.isSelected) {
                if (currentIndex == 7) {
                    carItemViewList!![6].isFocusable = true
                    carItemViewList!![6].isFocusableInTouchMode = true
                    carItemViewList!![6].requestFocus()
                    kb?.setCarKeyBoard(fourKeyboard, 6, false)
                } else {
                    carItemViewList!![currentIndex].isFocusable = true
                    carItemViewList!![currentIndex].isFocusableInTouchMode = true
                    carItemViewList!![currentIndex].requestFocus()
                }
            }
            // The toggle state alone decides whether number_7 is shown. isSure and onKey read that
            // visibility as the seven- or eight-box mode.
            newCarIv.isSelected = !newCarIv.isSelected
            number_7.visibility = if (newCarIv.isSelected) View.VISIBLE else View.GONE
            if (number_7.visibility == View.VISIBLE) {
                // With eight boxes the row gets smaller side margins (28 and 23 dp) than with
                // seven (45 and 40 dp), keeping a 30 dp top margin in both cases.
                val newCar = carNumberView.layoutParams as ConstraintLayout.LayoutParams
                newCar.setMargins(DimenTool.dip2px(activity, 28f), DimenTool.dip2px(activity, 30f),
                        DimenTool.dip2px(activity, 23f), 0)
                carNumberView.layoutParams = newCar
                // Box 6 is cleared if it holds "挂" when switching to eight boxes.
                if (number_6.text.toString() == "挂")
                    number_6.setText("")
                // If box 6 is current, kb is reconfigured for it in the new mode. If box 6 already
                // has text, focus moves on to box 7.
                if (currentIndex == 6) {
                    kb?.setCarKeyBoard(fourKeyboard, 6, number_7.visibility == View.VISIBLE)
                    if (number_6.text.length > 0) {
                        carItemViewList!![7].isFocusable = true
                        carItemViewList!![7].isFocusableInTouchMode = true
                        carItemViewList!![7].requestFocus()
                    }
                }
                showKeyboard()
            } else {
                val newCar = carNumberView.layoutParams as ConstraintLayout.LayoutParams
                newCar.setMargins(DimenTool.dip2px(activity, 45f), DimenTool.dip2px(activity, 30f),
                        DimenTool.dip2px(activity, 40f), 0)
                carNumberView.layoutParams = newCar
                // Clearing the hidden box keeps a stale eighth character out of getCarNumber.
                number_7.setText("")
            }
            // The toggle changes which boxes count, so the same check as in the watchers is
            // repeated here.
            if (isSure()) {
                coverView.visibility = View.GONE
                sureTv.isEnabled = true
            } else {
                coverView.visibility = View.VISIBLE
                sureTv.isEnabled = false
            }
        } else if (v == number_0) {
            // Selects box 0 and shows kb with the province layout.
            setSelect(0)
            if (kb.visibility == View.GONE)
                kb.visibility = View.VISIBLE
            kb.setKeyboard(provinceKeyboard)
        } else if (v == sureTv) {
            // Hands the joined boxes back to the caller and closes the activity.
            var intent = Intent()
            intent.putExtra("carNumber", getCarNumber())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    // Suppresses the soft keyboard for box i, records i as current, and marks only that box as
    // selected.
    private fun setSelect(i: Int) {
        hideSoftInputMethod(carItemViewList?.get(i))
        currentIndex = i
        for (i1 in 0..carItemViewList!!.size - 1) {
            carItemViewList?.get(i1)?.isSelected = i1 == i
        }
    }

    //显示“挂”字
    private fun showGua() {
        // Shows kb if it is gone and sets the fourKeyboard layout, without changing currentIndex
        // or focus.
        if (kb.visibility == View.GONE)
            kb.visibility = View.VISIBLE
        kb.setKeyboard(fourKeyboard)
    }

    //显示键盘
    fun showKeyboard() {
        // GONE and INVISIBLE both count as hidden here, while isShow treats anything but VISIBLE
        // as hidden.
        val visibility = kb.visibility
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            kb.visibility = View.VISIBLE
        }
    }

    // Only writes into currentEdit; moving to the next box is left to that box's watcher.
    override fun onKey(primaryCode: Int, keyCodes: IntArray?) {
        var editable: Editable? = currentEdit?.text
        val start = currentEdit?.selectionStart ?: 0
        when (primaryCode) {
            -4 -> {
                if (currentIndex != 0)
                    if (carItemViewList!![currentIndex]?.text.toString() == "") {
                        carItemViewList!![currentIndex - 1].setText("")
                        carItemViewList!![currentIndex - 1].isFocusable = true
                        carItemViewList!![currentIndex - 1].isFocusableInTouchMode = true
                        carItemViewList!![currentIndex - 1].requestFocus()
                    } else {
                        carItemViewList!![currentIndex].setText("")
                    }
                else {
                    carItemViewList!![0].setText("")
                    carItemViewList!![0].isFocusable = true
                    carItemViewList!![0].isFocusableInTouchMode = true
                    carItemViewList!![0].requestFocus()
                }
            }
            Keyboard.KEYCODE_CANCEL,
            Keyboard.KEYCODE_SHIFT -> {
                // 这两个键不做处理
            }
            else -> {
                // Box 1 rejects codes 48–57, which toChar turns into the digits 0–9, so the second
                // character can never be a digit.
                if (currentIndex == 1 && (primaryCode == 48 || primaryCode == 49 || primaryCode == 50 || primaryCode == 51 || primaryCode == 52 || primaryCode == 53 || primaryCode == 54 || primaryCode == 55 || primaryCode == 56 || primaryCode == 57)) {
                    return
                }
                // Code 25346 is rejected in boxes 1–6 in eight-box mode and in boxes 1–5 in
                // seven-box mode.
                if (number_7.visibility == View.VISIBLE && (currentIndex == 1 || currentIndex == 2 || currentIndex == 3 || currentIndex == 4 || currentIndex == 5 || currentIndex == 6) && primaryCode == 25346) {
                    return
                }
                if (number_7.visibility != View.VISIBLE && (currentIndex == 1 || currentIndex == 2 || currentIndex == 3 || currentIndex == 4 || currentIndex == 5) && primaryCode == 25346) {
                    return
                }
                // The character from toChar goes in at the cursor read before the when, so an
                // existing character stays after it.
                editable?.insert(start, primaryCode.toChar().toString())
                // The check runs after the insert, so isSure already counts the new character. kb
                // is hidden only when the last box of the current mode is reached and every
                // required box is filled.
                if (currentIndex == (if (number_7.visibility != View.VISIBLE) 6 else 7) && isSure()) {
                    kb!!.visibility = View.GONE
                }
                // Collects all eight boxes into code.
                val buffer = StringBuffer()
                for (i in 0 until carItemViewList!!.size) {
                    buffer.append(carItemViewList!![i]?.text.toString())
                }
                code = buffer.toString()
            }
        }
    }

    // Sets the window's soft input mode to always hidden. On SDK 14 and above it then calls the
    // named EditText method by reflection with false for ed. On older SDKs, or if the method
    // cannot be found, ed's input type becomes TYPE_NULL. Other reflection failures are only
    // printed.
    private fun hideSoftInputMethod(ed: EditText?) {
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        val currentVersion = Build.VERSION.SDK_INT
        var methodName: String? = null
        if (currentVersion >= 16) {
            // 4.1
            methodName = "setShowSoftInputOnFocus"
        } else if (currentVersion >= 14) {
            // 4.0
            methodName = "setSoftInputShownOnFocus"
        }
        if (methodName == null) {
            ed?.inputType = InputType.TYPE_NULL
        } else {
            val setShowSoftInputOnFocus: Method
            try {
                setShowSoftInputOnFocus = EditText::class.java.getMethod(methodName, java.lang.Boolean.TYPE)
                setShowSoftInputOnFocus.isAccessible = true
                setShowSoftInputOnFocus.invoke(ed, false)
            } catch (e: NoSuchMethodException) {
                ed?.inputType = InputType.TYPE_NULL
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
        }
    }

    // The remaining keyboard callbacks are empty; only onKey acts on key input.
    override fun onPress(primaryCode: Int) {

    }

    override fun onRelease(primaryCode: Int) {

    }

    override fun onText(text: CharSequence?) {

    }

    override fun swipeLeft() {

    }

    override fun swipeRight() {

    }

    override fun swipeDown() {

    }

    override fun swipeUp() {

    }

    fun isShow(): Boolean {
        // True only for VISIBLE.
        return kb.visibility == View.VISIBLE
    }


    // Acts only when kb is hidden and the touched box is already current, so no focus change will
    // fire. kb is then set up for that index and shown. Returning false lets the EditText still
    // handle the touch.
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        if (!isShow()) {
            if (view === carItemViewList!![currentIndex]) {
                var index = currentIndex
                if (index == 0) {
                    kb?.setCarKeyBoard(provinceKeyboard, 0, number_7.visibility == View.VISIBLE)
                } else if (index == 1) {
                    kb?.setCarKeyBoard(fourKeyboard, 1, number_7.visibility == View.VISIBLE)
                } else if (index == 6) {
                    kb?.setCarKeyBoard(fourKeyboard, 6, number_7.visibility == View.VISIBLE)
                } else if (index == 7) {
                    kb?.setCarKeyBoard(fourKeyboard, 7, number_7.visibility == View.VISIBLE)
                } else {
                    kb?.setCarKeyBoard(fourKeyboard, currentIndex, number_7.visibility == View.VISIBLE)
                }
                showKeyboard()
            }
        }
        return false
    }

    // Losing focus does nothing. On gaining focus, the box becomes currentEdit with its cursor at
    // the end and hidden. Its index is found by identity, kb is given the layout, index and
    // eight-box flag, the soft keyboard is suppressed, and kb is shown.
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            currentEdit = v as EditText
            currentEdit?.setSelection(currentEdit?.text?.length ?: 0)
            currentEdit?.isCursorVisible = false
            for (i in 0..carItemViewList!!.size - 1) {
                if (carItemViewList!![i] === v) {
                    currentIndex = i
                }
            }
            var index = currentIndex
            if (index == 0) {
                kb?.setCarKeyBoard(provinceKeyboard, 0, number_7.visibility == View.VISIBLE)
            } else if (index == 1) {
                kb?.setCarKeyBoard(fourKeyboard, 1, number_7.visibility == View.VISIBLE)
            } else if (index == 6) {
                kb?.setCarKeyBoard(fourKeyboard, 6, number_7.visibility == View.VISIBLE)
            } else if (index == 7) {
                kb?.setCarKeyBoard(fourKeyboard, 7, number_7.visibility == View.VISIBLE)
            } else {
                kb?.setCarKeyBoard(fourKeyboard, currentIndex, number_7.visibility == View.VISIBLE)
            }
            hideSoftInputMethod(currentEdit)
            if (!isShow())
                showKeyboard()
        }
    }
}
