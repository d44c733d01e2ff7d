// Stands in for Anko (org.jetbrains.anko:anko-support-v4-commons), which no registry serves: the members the app calls.
package org.jetbrains.anko.support.v4

import android.content.Intent
import android.support.v4.app.Fragment
import android.widget.Toast
import org.jetbrains.anko.toast as contextToast

inline fun <reified T : Any> Fragment.intentFor(): Intent = Intent(requireActivity(), T::class.java)

inline fun <reified T : Any> Fragment.startActivity() {
    startActivity(Intent(requireActivity(), T::class.java))
}

fun Fragment.toast(message: CharSequence): Toast = requireActivity().contextToast(message)
