// Stands in for Anko (org.jetbrains.anko:anko-commons), which no registry serves: the members the app calls.
package org.jetbrains.anko

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.Toast

inline fun <reified T : Any> Context.intentFor(): Intent = Intent(this, T::class.java)

fun Context.toast(message: CharSequence): Toast {
    val toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
    toast.show()
    return toast
}

inline fun <reified T : View> Activity.find(id: Int): T = findViewById<T>(id)!!

inline fun <reified T : View> View.find(id: Int): T = findViewById<T>(id)!!

/**
 * Reading this property gives the current text color in this stub; in Anko it has no usable
 * getter, and reading it is a compile error.
 */
var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

fun Context.alert(init: AlertBuilder.() -> Unit): AlertBuilder = AlertBuilder(this).apply(init)

/** Collects a dialog's title, message and button, and shows it. */
class AlertBuilder(private val ctx: Context) {
    var title: CharSequence? = null
    var message: CharSequence? = null
    private var positiveText: CharSequence? = null
    private var onPositive: (DialogInterface) -> Unit = {}

    fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        positiveText = buttonText
        onPositive = onClicked
    }

    fun show(): AlertDialog {
        val builder = AlertDialog.Builder(ctx).setTitle(title).setMessage(message)
        positiveText?.let { builder.setPositiveButton(it) { dialog, _ -> onPositive(dialog) } }
        return builder.show()
    }
}
