/*
 * Base activity that gives subclasses a transparent status bar, a shared title bar and
 * tap-outside-to-dismiss keyboard handling. onCreate styles the window and registers an exit
 * broadcast receiver, and onDestroy unregisters it, so those two steps must stay paired. onResume
 * restarts a shimmer animation when the layout has a feedback view, and keeps at most one live
 * Shimmer in a field that onDestroy cancels. The protected title helpers look up fixed view ids,
 * so subclasses must call them after setContentView with a layout that contains those ids.
 * dispatchTouchEvent checks each ACTION_DOWN against the focused EditText's bounds and then passes
 * the event on.
 */
package com.calvatix.socialsecurity.module_common.base

import android.content.Context
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.support.annotation.DrawableRes
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatTextView
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.romainpiel.shimmer.Shimmer
import com.calvatix.socialsecurity.module_common.R
import com.calvatix.socialsecurity.module_common.broadcast.ExitAppReceiver
import com.calvatix.socialsecurity.module_common.util.log.L

import org.jetbrains.anko.sdk27.coroutines.onClick

open class UiBaseActivity : AppCompatActivity() {

    /**
     * One receiver object is used for the activity's whole life, because unregisterReceiver must
     * get the same instance that was registered or it throws IllegalArgumentException.
     */
    private val exitReceiver = ExitAppReceiver()

    /**
     * Holds the running animation so the next onResume or onDestroy can cancel it; it is null when
     * no animation runs or the layout has no feedback view.
     */
    private var shimmer: Shimmer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // From Marshmallow on, the status bar is transparent with content drawn under it and dark
        // icons. KitKat to Lollipop MR1 cannot draw dark icons, so only the translucent flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = window
            //清除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            //设置状态栏颜色
            window.statusBarColor = Color.TRANSPARENT
            //内容延伸到状态栏下方，并使用浅色状态栏样式
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR


        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        registerExitReceiver()
    }

    private fun registerExitReceiver() {
        val intentFilter = IntentFilter()
        // Every live instance of this class registers for this action, so one broadcast carrying
        // it reaches all of them at once.
        intentFilter.addAction("com.calvatix.exit_app")
        registerReceiver(exitReceiver, intentFilter)
    }

    private fun unRegisterExitReceiver() {
        unregisterReceiver(exitReceiver)
    }

    override fun onResume() {
        super.onResume()
        if (findViewById<View>(R.id.action_feedback) != null) {
            // The previous animation is cancelled first because onResume runs again after each
            // pause, and would otherwise start a second Shimmer on the same view.
            shimmer?.cancel()
            val shim = Shimmer()
            shimmer = shim
            // 20000 ms, so one shimmer cycle lasts 20 seconds.
            shim.setDuration(20000L)
            shim.start(findViewById(R.id.action_feedback))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelled and cleared here so no animation keeps running against a destroyed view.
        shimmer?.cancel()
        shimmer = null
        unRegisterExitReceiver()
    }

    /**
     * 初始化标题
     *
     * @param title            标题文字
     * @param isShowHomeAction 是否展示左侧返回
     * @param isShowMenuAction 是否展示右侧按钮
     */
    protected fun initTitle(
        title: String,
        isShowHomeAction: Boolean = true,
        isShowMenuAction: Boolean = false
    ) {
        (findViewById<View>(R.id.common_action_title) as? AppCompatTextView)?.let {
            // This runs only when the title view exists and is an AppCompatTextView; otherwise the
            // title is left unchanged without error, unlike setTitleText, which casts hard.
            it.text = title

        }

        // Unlike the title, the home and menu views are used directly, so a layout missing either
        // id fails here.
        findViewById<View>(R.id.common_action_home).visibility =
                if (isShowHomeAction) View.VISIBLE else View.GONE
        findViewById<View>(R.id.common_action_menu).visibility =
                if (isShowMenuAction) View.VISIBLE else View.GONE

        // The visibility just set is read back, so the default finish listener is attached only
        // when isShowHomeAction is true; a later setHomeAction replaces it, because a view keeps
        // one click listener.
        if (findViewById<View>(R.id.common_action_home).visibility == View.VISIBLE) {
            findViewById<View>(R.id.common_action_home).onClick {
                finish()
            }
        }


    }

    /**
     * common_action_home must be an ImageView, or the cast throws ClassCastException.
     */
    protected fun setHomeResource(@DrawableRes resId: Int) {
        (findViewById<View>(R.id.common_action_home) as ImageView).setImageResource(resId)
    }

    /**
     * 设置标题内容
     *
     * @param title 标题
     */
    protected fun setTitleText(title: String) {
        (findViewById<View>(R.id.common_action_title) as AppCompatTextView).text = title
    }

    /**
     * 设置关闭按钮的显示状态
     *
     * @param visible true 显示 ，false 隐藏
     */
    protected fun setCloseActionVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden button gives up its space in the title bar.
        findViewById<View>(R.id.common_action_close_all).visibility =
                if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 设置 设置关闭按钮事件
     */
    protected fun setCloseAction(onClickListener: View.OnClickListener) {
        findViewById<View>(R.id.common_action_close_all).setOnClickListener(onClickListener)
    }

    /**
     * 设置关闭按钮 资源
     *
     * @param resId 关闭按钮资源Id
     */
    protected fun setCloseImage(@DrawableRes resId: Int) {
        (findViewById<View>(R.id.common_action_close_all) as ImageView).setImageResource(resId)
    }

    /**
     * 设置 返回 事件
     */
    protected fun setHomeAction(onClickListener: View.OnClickListener) {
        findViewById<View>(R.id.common_action_home).setOnClickListener(onClickListener)
    }

    /**
     * 设置菜单隐藏显示
     *
     * @param visible true 显示 ,false 隐藏
     */
    protected fun setMenuVisible(visible: Boolean) {
        findViewById<View>(R.id.common_action_menu).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The menu view must be a TextView here, while setMenuVisible and setMenuAction accept any
     * View.
     */
    protected fun setMenuActionText(actionText: String) {
        (findViewById<View>(R.id.common_action_menu) as TextView).text = actionText
    }

    /**
     * 设置 菜单 事件
     */
    protected fun setMenuAction(onClickListener: View.OnClickListener) {
        findViewById<View>(R.id.common_action_menu).setOnClickListener(onClickListener)
    }

    /**
     * 点击任何地方隐藏键盘
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only the first press of a gesture is checked; the move and up events that follow pass
        // through untouched.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            val v = currentFocus
            if (isShouldHideKeyboard(v, ev)) {

                closeSoftInput()
            }
        }
        // The event is always forwarded, so hiding the keyboard never consumes the touch.
        return super.dispatchTouchEvent(ev)
    }

    private fun closeSoftInput() {
        val imm =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With nothing focused there is no window token to pass, so the call is skipped.
        if (currentFocus != null) {
            imm.hideSoftInputFromWindow(
                currentFocus!!.applicationWindowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private fun isShouldHideKeyboard(
        v: View?,
        event: MotionEvent
    ): Boolean {
        // The edges are exclusive. With left 100 and width 200, right is 300, so a tap at x 300
        // counts as outside and hides the keyboard, while a tap at x 150 with y inside keeps it.
        if (v != null && v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.height
            val right = left + v.width
            return !(event.x > left && event.x < right
                    && event.y > top && event.y < bottom)
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditView上，和用户用轨迹球选择其他的焦点
        return false
    }

    // 获取InputMethodManager，隐藏软键盘
    private fun hideKeyboard(token: IBinder?) {
        // A null token gives no window to act on, so nothing is hidden.
        if (token != null) {
            val im = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            im?.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * 判断是否为异形屏
     */
    protected fun isStrangePhone(): Boolean {
        // && binds tighter than ||, so each manufacturer check applies only to the device name
        // just before it. V4 and m1metal match only together with their paired manufacturer, while
        // every other name matches on the device alone.
        var strangePhone =
            "mx5".equals(Build.DEVICE, ignoreCase = true) || "Redmi Note2".equals(Build.DEVICE, ignoreCase = true) || "Z00A_1".equals(
                Build.DEVICE,
                ignoreCase = true
            ) || "hwH60-L02".equals(Build.DEVICE, ignoreCase = true) || "hermes".equals(
                Build.DEVICE,
                ignoreCase = true
            ) || "V4".equals(Build.DEVICE, ignoreCase = true) && "Meitu".equals(
                Build.MANUFACTURER,
                ignoreCase = true
            ) || "m1metal".equals(Build.DEVICE, ignoreCase = true) && "Meizu".equals(
                Build.MANUFACTURER,
                ignoreCase = true
            )
        L.e(" Build.Device = " + Build.DEVICE + " , isStrange = " + strangePhone)
        return strangePhone
    }

}
