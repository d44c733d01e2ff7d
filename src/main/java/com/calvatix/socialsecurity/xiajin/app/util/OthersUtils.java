/*
 * Gathers small UI and data helpers used across screens. They cover keyboard and focus control,
 * window dimming and a login gate that opens the login screen. They also cover ListView sizing,
 * month arithmetic on "yyyy年MM月" strings, money formatting and input validators. Further helpers
 * turn network exceptions into user-facing messages, filter emoji from input, convert menu maps
 * and look up the version name and status bar height. The only shared state is lastClickTime,
 * which isFastClick reads and overwrites on every call from any caller. Both emoji filters run the
 * same loop and rely on getIsEmoji.
 */
package com.calvatix.socialsecurity.xiajin.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.calvatix.socialsecurity.xiajin.app.bean.SocialCardMenuBean;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.LoginActivity;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.HttpException;

public class OthersUtils {
    /**
     * 最小点击间隔，单位ms
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Static, so a click on one view also blocks a click on any other view within the window.
     */
    private static long lastClickTime;

    /**
     * 隐藏软键盘
     */
    public static void hideSystemKeyboard(Activity mActivity) {
        // The focused view supplies the window token; with nothing focused there is no token and
        // the call does nothing.
        View view = mActivity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
        }
    }

    /**
     * editView是否可输入
     */
    public static void editTextDisable(EditText editText) {
        // Clearing both flags stops the field from taking focus by touch or by keys.
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
    }

    public static void editTextEnable(EditText editText) {
        // The flags are restored before requestFocus, which cannot succeed on a view that is not
        // focusable.
        editText.setFocusableInTouchMode(true);
        editText.setFocusable(true);
        editText.requestFocus();
    }

    /**
     * 屏蔽快速点击
     */
    public static boolean isFastClick() {
        // Returns true when the call is allowed, meaning at least 1000 ms have passed since the
        // previous call. Calls at t, t+500 and t+1200 give true, false, false, because the second
        // call also moved lastClickTime.
        long currentTime = System.currentTimeMillis();
        boolean flag;
        if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
            flag = false;
        } else {
            flag = true;
        }
        // Updated even when the call is rejected, so taps that keep coming less than 1000 ms apart
        // are all rejected.
        lastClickTime = currentTime;
        return flag;
    }

    /**
     * 背景透明度
     *
     * @param bgAlpha 需要设置的透明度值
     */
    public static void backgroundAlpha(Activity mContext, float bgAlpha) {
        // Alpha applies to the whole window, from 0 (transparent) to 1 (opaque). The change only
        // takes effect once the attributes are written back with setAttributes.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mContext.getWindow().setAttributes(lp);
    }


    /**
     * 检查是否登录，若未登录，进入登录界面
     *
     * @return true - 已登录   false - 未登录
     */
    public static boolean tipToLogin(@Nullable Context mContext) {
        // When logged in it returns true without using the context. When not logged in, a null
        // context means false with no toast and no navigation.
        if (AppSingleton.getInstance().getLogin()) {
            return true;
        } else {
            if (mContext != null) {
                Toast.makeText(mContext, "请登录后操作", Toast.LENGTH_SHORT).show();
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
            }
            return false;
        }
    }

    /**
     * listview自适应高度
     *
     * @param listView list
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Each item view is created fresh, with no convertView. measure(0, 0) passes
            // UNSPECIFIED for width and height, so each item reports its natural height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // One divider between each pair of items: 3 items of 100 px with a 2 px divider give 300 +
        // 2 × 2 = 304 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }


    /**
     * 将传入的yyyy年MM月格式的日期减一个月，返回格式为yyyy年MM月
     */
    public static String reduceMonth(String date) {
        Date d = null;
        // 年 and 月 are literal characters in the pattern. The parsed Date falls on the first day of
        // that month.
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月", Locale.CHINESE);
        try {
            d = df.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        // Calendar carries the year over, so January becomes December of the previous year.
        calendar.add(Calendar.MONTH, -1);
        Date datetime = calendar.getTime();
        return df.format(datetime);
    }

    /**
     * 将传入的yyyy年MM月格式的日期加一个月，返回格式为yyyy年MM月
     */
    public static String increaseMonth(String date) {
        Date d = null;
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月", Locale.CHINESE);
        try {
            d = df.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        // December becomes January of the following year.
        calendar.add(Calendar.MONTH, 1);
        Date datetime = calendar.getTime();
        return df.format(datetime);
    }

    /**
     * 将时间类型转化为yyyy年MM月的格式
     */
    public static String dateFormat(Date date) {
        // Same pattern as the month helpers; date must not be null.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月", Locale.CHINESE);
        return format.format(date);
    }


    /**
     * @param money 需要转化的数字
     * @return 将传入的数字格式化成千分符，保留两位小数
     */
    public static String formatToSepara(float money) {
        // Adds grouping commas and always two decimals, so 1234.5f gives "1,234.50". The pattern
        // has no required digit before the point, so zero formats as ".00" and is replaced below.
        DecimalFormat decimalFormat = new DecimalFormat("#,###.00");
        String str = decimalFormat.format(money);
        if (str.equals(".00")) {
            str = "0.00";
        }
        return str;
    }


    /**
     * 验证身份证号是否符合规则
     *
     * @param cardNum 身份证号
     * @return 正确或错误
     */
    public static Boolean isIdNumber(String cardNum) {
        // A null or empty input gives false. Otherwise the string must be 15 digits, 18 digits, or
        // 17 digits followed by a digit, X or x. Only length and characters are checked.
        return !TextUtils.isEmpty(cardNum) && cardNum.matches("^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x))$");
    }


    /**
     * 校验手机号
     */
    public static boolean isPhoneNumber(String mobile) {
        if (TextUtils.isEmpty(mobile)) return false;
        // Exactly 11 digits, the first being 1; null or empty gives false.
        Pattern p = Pattern.compile("^1[0-9]{10}$");
        Matcher m = p.matcher(mobile);
        return m.matches();
    }

    /**
     * 验证姓名
     * 如果输入信息包含·或•，需确保其两边都是汉字，否则必须为2-5个汉字
     * @param name 姓名
     * @return true = 合法  false = 非法
     */
    public static boolean isLegalName(String name) {
        // name must not be null. With a separator, there must be one or more characters from
        // U+4E00 to U+9FA5 on each side of exactly one · or •, with no length limit. Without one,
        // the name must be 2 to 5 such characters. matches tests the whole string.
        if (name.contains("·") || name.contains("•")) {
            return name.matches("^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$");
        } else {
            return name.matches("^[\\u4e00-\\u9fa5]{2,5}");
        }
    }

    public static String networkThrowableToString(Throwable throwable) {
        // Returns an empty string for any other throwable type, and for HTTP codes not listed
        // below.
        throwable.printStackTrace();
        String error = "";
        if (throwable instanceof SocketTimeoutException) {
            error = "请求超时,请检查您的网络哦";
        } else if (throwable instanceof ConnectException) {
            error = "网络中断，请检查您的网络哦";
        } else if (throwable instanceof UnknownHostException) {
            error = "网络错误，请检查您的网络哦";
        } else if (throwable instanceof HttpException) {
            HttpException he = (HttpException) throwable;
            // code() is the HTTP status of the failed response, and it appears negated in
            // parentheses in each message.
            switch (he.code()) {
                case 500:
                    error = "服务器好忙啊,晚点再试吧(-500)";
                    break;
                case 502:
                    error = "网络开小差了，晚点再试吧(-502)";
                    break;
                case 403:
                    error = "请求失败,晚点再试吧(-403)";
                    break;
                case 504:
                    error = "网络超时，晚点再试吧(-504)";
                    break;
                case 503:
                    error = "服务器太忙了,晚点再试吧(-503)";
                    break;
                case 401:
                    error = "请求失败,晚点再试吧(-401)";
                    break;
                case 404:
                    error = "该业务正在休息中，晚些时候再来？(-404)";
                    break;
            }
        } else {
            throwable.printStackTrace();
        }
        return error;
    }

    /**
     * 限制emoji表情
     */
    public static void setProhibitEmoji(EditText edittext) {
        InputFilter emojiFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Each flagged char is dropped, and index++ also drops the char after it without
                // checking it. For a character stored as a surrogate pair, this removes both
                // halves in one step.
                StringBuffer sb = new StringBuffer();
                String nextCharacter = null;
                for (int index = start; index < end; index++) {
                    nextCharacter = String.valueOf(source.charAt(index));
                    if (!getIsEmoji(source.charAt(index))) {
                        sb.append(nextCharacter);
                    } else {
                        index++;
                        continue;
                    }
                }
                // If original editable is
                // spanned, produce a
                // spanned result
                if (source instanceof Spanned && sb.length() == end - start) {
                    SpannableString sp = new SpannableString(sb);
                    TextUtils.copySpansFrom((Spanned) source, start, end,
                            null, sp, 0);
                    return sp;
                } else {
                    return sb;
                }
            }
        };
        // setFilters replaces every filter already on the field, such as a length limit set in the
        // layout.
        edittext.setFilters(new InputFilter[]{emojiFilter});
    }

    /**
     * 限制emoji表情的过滤器
     */
    public static InputFilter getInputFilterProhibitEmoji() {
        // Same filtering as setProhibitEmoji, but returned so the caller can combine it with other
        // filters.
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                StringBuffer sb = new StringBuffer();
                String nextCharacter = null;
                for (int index = start; index < end; index++) {
                    nextCharacter = String.valueOf(source.charAt(index));
                    if (!getIsEmoji(source.charAt(index))) {
                        sb.append(nextCharacter);
                    } else {
                        index++;
                        continue;
                    }
                }
                // If original editable is
                // spanned, produce a
                // spanned result
                if (source instanceof Spanned && sb.length() == end - start) {
                    SpannableString sp = new SpannableString(sb);
                    TextUtils.copySpansFrom((Spanned) source, start, end,
                            null, sp, 0);
                    return sp;
                } else {
                    return sb;
                }
            }
        };
    }

    /**
     * 检验是否是表情
     */
    public static boolean getIsEmoji(char codePoint) {
        // A char counts as emoji when it falls outside the listed ranges. That means control chars
        // other than NUL, tab, LF and CR, the surrogate halves D800 to DFFF, and FFFE and FFFF.
        // Any character stored as a surrogate pair is therefore flagged.
        return !(codePoint == 0x0 ||
                codePoint == 0x9 ||
                codePoint == 0xA ||
                codePoint == 0xD ||
                codePoint >= 0x20 && codePoint <= 0xD7FF ||
                codePoint >= 0xE000 && codePoint <= 0xFFFD ||
                codePoint >= 0x10000 && codePoint <= 0x10FFFF);
    }

    public static List<SocialCardMenuBean> map2SocialCardMenuBeanList(List<Map<String, Object>> menuMaps) {
        List<SocialCardMenuBean> menuBeans = new ArrayList<>();
        // menuMaps must not be null. The other fields are cast directly, so a value of the wrong
        // type throws ClassCastException.
        for (Map<String, Object> menuMap : menuMaps) {
            SocialCardMenuBean menuBean = new SocialCardMenuBean();

            menuBean.setAttachName((String) menuMap.get("attachName"));
            menuBean.setAttachPath((String) menuMap.get("attachPath"));
            menuBean.setAttachType((String) menuMap.get("attachType"));
            try {
                // id may arrive as an Integer, a String or a Long. The (int) cast unboxes an
                // Integer. On failure a String is parsed, so "42" gives 42L. The last resort casts
                // to Long.
                menuBean.setId(Long.valueOf((int) menuMap.get("id")));
            } catch (Exception e) {
                try {
                    menuBean.setId(Long.valueOf((String) menuMap.get("id")));
                } catch (Exception e1) {
                    e1.printStackTrace();
                    menuBean.setId((Long) menuMap.get("id"));
                }
            }
            menuBean.setMenuIco((String) menuMap.get("menuIco"));
            menuBean.setMenuName((String) menuMap.get("menuName"));
            menuBean.setSubNav((List) menuMap.get("subNav"));

            menuBeans.add(menuBean);
        }
        return menuBeans;
    }

    /**
     * 获取版本号
     *
     * @param context 上下文
     * @return 获取应用程序的版本号
     */
    public static String getVersion(Context context) {
        // Returns an empty string when context is null or the package cannot be found.
        String version = "";
        if (context != null) {
            try {
                PackageManager manager = context.getPackageManager();
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (info != null) {
                    version = info.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    /**
     * 获取手机状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the resource does not exist, so -1 means the height is
        // unknown. A found value is in pixels.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return -1;
    }
}
