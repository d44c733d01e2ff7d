/*
 * Holds text checks: whether a string contains CJK characters, and an input filter that blocks
 * emoji in an EditText.
 */
package com.calvatix.socialsecurity.module_common.util

import android.text.InputFilter
import android.widget.EditText

object IsChineseOrNot {
    /** Whether text holds a Chinese character. */
    @JvmStatic
    fun isChinese(text: String?): Boolean = text != null && text.any { it in '\u4e00'..'\u9fa5' }

    /** Refuses input that holds an emoji. */
    @JvmStatic
    fun setProhibitEmoji(editText: EditText) {
        // The new filter is appended, so filters the field already has (such as a max length) stay
        // in force.
        editText.filters = editText.filters + InputFilter { source, start, end, _, _, _ ->
            val emoji = (start until end).any {
                val type = Character.getType(source[it])
                // Surrogate halves and other-symbol characters count as emoji. A single such
                // character rejects the whole insertion.
                type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()
            }
            // Returning "" discards the inserted text; returning null accepts it unchanged.
            if (emoji) "" else null
        }
    }
}
