/*
 * Installs a filter on an EditText that drops a single typed space, optionally followed by a
 * filter the caller supplies.
 */
package com.telrazo.ixlebex.util

import android.text.InputFilter
import android.widget.EditText

class InputFilterUtil {

    companion object {

        /**
         * 设置InputFilter，默认带有过滤空格功能
         */
        fun setEditTextInputFilter(editText: EditText, inputFilter: InputFilter?) {
            // Only input that is exactly one space is blanked; pasted text such as "a b" passes
            // through, since the whole source is compared.
            val filter = InputFilter { source, _, _, _, _, _ ->
                if (source.toString() == " ") {
                    ""
                } else {
                    null
                }
            }
            // Assigning the array replaces any filters already set on the view.
            if (inputFilter != null) {
                editText.filters = arrayOf(filter, inputFilter)
            } else {
                editText.filters = arrayOf(filter)
            }
        }
    }
}
