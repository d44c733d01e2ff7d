/*
 * Base screen that styles the status bar, runs a shimmer on a feedback view, wires a shared title
 * bar and hides the keyboard on outside touches, on top of the MVP base. onCreate styles the
 * status bar once. onResume restarts the shimmer each time the screen returns, and onDestroy stops
 * it. initTitle needs the title bar views in the subclass layout; the close and home setters then
 * change those same views.
 */
package com.calvatix.socialsecurity.module_common.base

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.support.v7.widget.AppCompatTextView
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.romainpiel.shimmer.Shimmer
import com.calvatix.socialsecurity.module_common.R
import org.jetbrains.anko.sdk27.coroutines.onClick

abstract class BaseActivity<V : BaseMvpView, T : BaseMvpPresenter<in V>> : BaseMvpActivity<V, T>() {

    /**
     * Kept so the running shimmer can be cancelled on the next resume and on destroy; stays null
     * when the layout has no feedback view.
     */
    private var feedbackShimmer: Shimmer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // From Marshmallow on, content is laid out under a transparent status bar with dark icons.
        // KitKat to Lollipop MR1 cannot draw dark icons, so they make the bar translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window!!.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window!!.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window!!.statusBarColor = Color.TRANSPARENT
            window!!.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window!!.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    override fun onResume() {
        super.onResume()
        // Only layouts with the feedback view get a shimmer; the previous one is cancelled first
        // so repeated resumes do not stack animations.
        if (findViewById<View>(R.id.action_feedback) != null) {
            feedbackShimmer?.cancel()
            val shimmer = Shimmer()
            feedbackShimmer = shimmer
            shimmer.setDuration(20000)
            shimmer.start(findViewById(R.id.action_feedback))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        feedbackShimmer?.cancel()
        feedbackShimmer = null
    }

    /**
     * 头部导航
     *
     * @param title              标题
     * @param isShowHomeAction   是否展示向左的回退
     * @param isShowMenuAction   是否展示向右的菜单
     */
    protected fun initTitle(title: String, isShowHomeAction: Boolean = true, isShowMenuAction: Boolean = false) {
        findViewById<AppCompatTextView>(R.id.common_action_title).setText(title)
        findViewById<View>(R.id.common_action_home).visibility = if (isShowHomeAction) View.VISIBLE else View.GONE
        findViewById<View>(R.id.common_action_menu).visibility = if (isShowMenuAction) View.VISIBLE else View.GONE
        // This sets the home view's click listener to finish the screen, so a setHomeAction call
        // made before initTitle is overwritten while one made after it wins.
        if (findViewById<View>(R.id.common_action_home).visibility == View.VISIBLE) {
            findViewById<View>(R.id.common_action_home).onClick {
                finish()
            }
        }
    }

    /**
     * 显示或隐藏 右侧关闭按钮
     * @param showCloseAction    true 展示
     */
    protected fun showCloseAction(showCloseAction: Boolean) {
        findViewById<View>(R.id.common_action_close_all).visibility = if (showCloseAction) View.VISIBLE else View.GONE
    }

    /**
     * 设置 右侧关闭按钮的点击事件
     */
    protected fun setCloseAction(listener: View.OnClickListener) {
        findViewById<View>(R.id.common_action_close_all).setOnClickListener(listener)
    }

    /**
     * 设置 左侧菜单按钮的点击事件
     */
    protected fun setHomeAction(onClick: View.OnClickListener) {
        findViewById<View>(R.id.common_action_home).setOnClickListener(onClick)
    }


    /**
     * Only ACTION_DOWN is checked, and the event is always passed on, so a tap outside a focused
     * EditText hides the keyboard and still reaches its target.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (isShouldHideKeyboard(view, ev)) {
                hideKeyboard(view!!.windowToken)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 判断是否需要隐藏键盘：焦点 View 是 EditText 且触摸点在其范围之外
     */
    private fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            // Strict comparisons put edges outside: for an EditText at (100, 200) sized 300×50, a
            // touch at (250, 225) keeps the keyboard, while (250, 260) or (100, 225) hides it.
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        return false
    }

    /**
     * 隐藏键盘
     */
    private fun hideKeyboard(token: IBinder?) {
        // A view not attached to a window has a null token, so nothing is hidden then.
        if (token != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

}
