/*
 * Declares a private suspending extension on NotRetiredUserFragment that accepts a nullable view.
 */
package com.calvatix.socialsecurity_recognize.flow.main.ui.fragment

import android.view.View

private suspend fun NotRetiredUserFragment.notRetiredUserOnViewCreatedAction(view: View?) {

}
