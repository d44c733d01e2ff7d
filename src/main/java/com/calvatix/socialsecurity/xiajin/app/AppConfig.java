/*
 * Collects the app's shared constants: request and result codes, preference keys, HTTP header
 * names, server addresses, page and module identifiers, and user-facing error texts. The two
 * SparseArray lookup tables are filled by the static initializer when the class is first loaded,
 * so they are populated before any caller can read them. IS_SWITCH_CITY and JOB_DIC are the only
 * non-final fields; as public statics they act as process-wide shared state with no
 * synchronization. The nested enum and classes let callers refer to page numbers, module codes and
 * tip messages by name.
 */
package com.calvatix.socialsecurity.xiajin.app;

import android.util.SparseArray;

import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.JobDicBean;

public class AppConfig {
    public static final String APP_NAME = "Xiajin-Society";
    public static final String XIAJIN_APP_VERSION = "Xiajin-";

    public static final String APP_SIGNATURE = "夏津人社";

    /**
     * A custom result code, unlike the platform's Activity.RESULT_OK of -1, so receivers must
     * compare against this value to recognise success.
     */
    public static final int ACTIVITY_RESULT_OK = 802;

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, computed in int arithmetic well below overflow.
     */
    public static final int DEFAULT_HTTP_CACHE_SIZE = 10 * 1024 * 1024;

    public static final int EACH_PAGE_COUNT = 10;

    /**
     * The two request codes differ, so a result handler can tell whether a login screen or a
     * member screen is returning.
     */
    public static final int REQUEST_FOR_LOGIN = 888;
    public static final int REQUEST_FOR_MEMBER = 666;
    /**
     * The int product 3000 is widened to long on assignment.
     */
    public static final long DURATION = 3 * 1000;

    /**
     * Starts false, and any code may set it, so its value depends on what ran earlier in the
     * process.
     */
    public static boolean IS_SWITCH_CITY = false;

    /**
     * Stays null until some caller assigns it, so readers must handle null.
     */
    public static JobDicBean JOB_DIC;

    public static final String DEFAULT_PROVINCE = "山东省";
    public static final String DEFAULT_CITY = "德州市";
    public static final String DEFAULT_COUNTY = "夏津县";
    public static final int SYSTEM_CAMERA_CAPTURE = 500;
    public static final int COUNTS = 5;
    public static final String TYPE_DEVICE_FIT = "deviceFit";

    public static final SparseArray<String> INSURANCE_TYPE = new SparseArray<>();//险种类型

    /**
     * Held as a boxed Integer, so compare with equals: == on two Integers above 127 compares
     * object identity, not value.
     */
    public static final Integer TOKEN_IS_EXPIRED = 131080;

    /**
     * A negative boxed Long sentinel; compare it with equals rather than ==, for the same boxing
     * reason as TOKEN_IS_EXPIRED.
     */
    public static final Long UNLOGIN_USER_ID = -156234L;

    public static final SparseArray<String> MARK_TYPE = new SparseArray<>();// 标记类型

    static {
        // The keys 1, 110, 170, 310 and 390 are not contiguous, which is why a SparseArray is
        // used; get() on any other key returns null.
        INSURANCE_TYPE.put(170, "城乡居民基本养老保险");
        INSURANCE_TYPE.put(1, "灵活就业人员基本养老保险");
        INSURANCE_TYPE.put(110, "城镇居民医疗保险");
        INSURANCE_TYPE.put(310, "企业职工基本养老保险");
        INSURANCE_TYPE.put(390, "新型农村合作医疗保险");
        // Only keys 1 and 2 are filled; get() on any other key returns null.
        MARK_TYPE.put(1, "square");
        MARK_TYPE.put(2, "long_square");
    }

    public static final Long TIME_OUT = 15L;//超时

    public static final String AUTHORIZATION_HEAD = "Authorization";
    public static final String BIZ_CODE_LAST_VERSION = "bizCodeLastVersion";
    public static final String CENTER_CODE_LAST_MODIFY_VERSION = "centerLastVersion";
    public static final String SYSTEM_MESSAGE_LAST_MODIFY_TIME = "systemMessageLastModifyTime";
    public static final String SYSTEM_MESSAGE_LAST_MODIFY_TIME_VALUE = "systemMessageLastModifyTimeValue";
    public static final String SYSTEM_NOTIFICATION_LAST_MODIFY_TIME = "systemNotificationLastModifyTime";
    public static final String SYSTEM_NOTIFICATION_LAST_MODIFY_TIME_VALUE = "systemNotificationLastModifyTimeValue";

    public static final String PUBLIC_KEY_LAST_MODIFY_TIME = "publicKeyLastModifyTime";
    public static final String PUBLIC_KEY_URL = "security-public-key-url";
    public static final String SYS_MSG_REPEAT = "sysMsgRepeat";

    public static final String PUBLIC_KEY_FILE = "pub_key.der";

    /**
     * The standard HTTP conditional-request header; when the resource is unchanged, a server may
     * answer 304 Not Modified with no body.
     */
    public static final String IF_MODIFY_SINCE = "If-Modified-Since";

    public static final String SYS_MSG_REPEAT_VALUE = "SYSMSG_REPEAT_VALUE";

    public static final String NOTICE_REPEAT = "noticeRepeat";

    public static final String NOTICE_REPEAT_VALUE = "noticeRepeatValue";

    public static final String IS_MIUI = "isMIUI";

    public static final String USER_AGENT_HEAD = "User-Agent";

    public static final String FIRST_ENTER = "first_enter";

    public static final String MODIFY_SINCE_PREFERENCE = "modifySincePreference";

    public static final String ERROR_MESSAGE_PREFERENCE = "errorMessagePreference";

    public static final String USING_SERVER_PREFERENCE = "usingServerPreference";

    public static final String USING_SERVER = "usingServer";

    /********************* 服务器 ***************************/
    public final static String OLD_SERVER_HOST = "http://172.16.5.102:8081/";
    public final static String BASE_SERVER = "http://172.16.5.207:8001/";
    public final static String SERVER_HOST = "http://172.16.5.207:8010//foundation/v1.1/mobile/";
    public final static String UPLOAD_SERVER_HOST = "http://image.uploads.example:8083/api/images";// 上传图片地址
    public final static String UPDATE_SERVER_HOST = "http://si.uploads.example:8084/";// 更新地址
    /**
     * Begins and ends with a slash, so the text joined on either side must not add one of its own.
     */
    public final static String API_PREFIX = "/foundation/v1.1/mobile/";// 接口的前缀

    public static final String DEBUG_PASSWORD = "DEBUG_PASSWORD_PLACEHOLDER";

    /********************* 灰度上线系统配置 ***************************/
    public final static String COMMON_SERVER_NAME = "common_server";
    public final static String LAN_TEST_SERVER_NAME = "lan_test_server_name";
    public final static String TEST_SERVER_NAME = "test_server";
    public final static String RELEASE_SERVER_NAME = "release_server";
    public final static String TEST_SERVER_CONFIG_ADDRESS = "https://config-app-test.socialservice.example/control-center/configuration/app";
    public final static String RELEASE_SERVER_CONFIG_ADDRESS = "https://config-app.socialservice.example/control-center/configuration/app";
    public final static String RELEASE_SERVER_AGGRESS_ADDRESS = "https://static-app-main.socialservice.example:35242";
    public final static String INTERNAL_SERVER_CONFIG_ADDRESS = "http://config-app-test.vendor.example/control-center/configuration/app";

    //表示APP路径
    public final static String SERVICE_POSTFIX = "/V3-xiajin";


    //表示版本升级路径
    public final static String VERSION_POSTFIX = "/version";

    /**
     * Page identifiers grouped by hundreds per feature area: 0 for the main page, 2xx for login,
     * 3xx for payment, 4xx for queries, 5xx for authentication and 6xx for personal settings. The
     * int literals widen to the long field.
     */
    public enum APP_PAGE {
        /********************** 首页 ****************************/
        MAIN(0),
        /********************* 登录、注册、重置密码 **********************/
        LOGIN(200),
        FORGET_PASSWORD(201),
        /********************** 缴费查询、缴费参保 ****************/
        PAY(301), PAY_ADD_MEMBER(302),
        /********************* 待遇查询 ***************************/
        QUERY(401), QUERY_VERIFICATION(402),
        /********************** 认证 *****************************/
        AUTHENTICATE(501), AUTHENTICATE_RESULT(502),
        AUTHENTICATE_ADD_MEMBER(503),
        /******************** 修改个人信息、修改密码、换手机号 ***************/
        MINE_PERSONAL_INFO(601), MODIFY_PASSWORD(602), MODIFY_PHONE(603);

        private final long mValue;

        APP_PAGE(long value) {
            this.mValue = value;
        }

        public long getValue() {
            return mValue;
        }

    }

    // App首页资源模块索引
    public static class AppModuleKey {
        /**
         * The codes are strings, so the leading zeros in "000" to "006" are significant, and
         * matching must use equals rather than ==.
         */
        public static final String MODULE_SOCIAL_AUTH_CODE = "000";//认证
        public static final String MODULE_SOCIAL_QUERY_CODE = "001";//查询
        public static final String MODULE_SOCIAL_PAY_CODE = "002";//缴费
        public static final String MODULE_TRAINING_CODE = "003";//培训
        public static final String MODULE_CONTACT_CODE = "004";//联系方式
        public static final String MODULE_HELP_CODE = "005";//帮助中心
        public static final String MODULE_EMPLOYMENT_CODE = "006";//招聘与求职
        public static final String MODULE_LOGIN_CODE = "101";// 登录
        public static final String MODULE_UPDATE_INFO_CODE = "102";
        /**
         * The only non-numeric code here, so callers cannot treat every module key as a number.
         */
        public static final String MODULE_MESSAGE_CODE = "message";
        public static final String MODULE_TRAINING_DETAIL_CODE = "1111";// 培训

        /*******************服务办理业务模块索引******************/
        public static final String MODULE_PAY_BEFORE_CODE = "2002";//参保登记
        /**
         * "2001" is a different key from MODULE_SOCIAL_PAY_CODE "002", although both refer to
         * payment.
         */
        public static final String MODULE_PAY_CODE = "2001";//个人缴费
        public static final String MODULE_PAY_EMPLOYMENT_CODE = "2003";//就业登记
        public static final String MODULE_SOCIAL_SECURITY_MAKE_CARD_CODE = "2004";//办卡
    }

    /**
     * 提示信息
     */
    public static class AppTips {
        /**
         * The number in parentheses is the HTTP status code with a minus sign: -403 for Forbidden,
         * -504 for Gateway Timeout, and so on.
         */
        public static final String FORBIDDEN = "请求失败,晚点再试吧(-403)";
        public static final String GATEWAY_TIMEOUT = "网络超时，晚点再试吧(-504)";
        public static final String UNKNOWN_HOST = "网络错误，请检查您的网络哦";
        public static final String BAD_GATEWAY = "网络开小差了，晚点再试吧(-502)";
        public static final String UNAVAILABLE = "服务器太忙了,晚点再试吧(-503)";
        public static final String UNAUTHORIZED = "请求失败,晚点再试吧(-401)";
        public static final String INTERNAL_SERVER_ERROR = "服务器好忙啊,晚点再试吧(-500)";
        public static final String NOT_FOUND = "该业务正在休息中，晚些时候再来？(-404)";
        public static final String TIMEOUT = "请求超时,请检查您的网络哦";
        public static final String LOST_CONNECT = "网络中断，请检查您的网络哦";
        public static final String MULTI_PHONE = "当前密码安全过低，请尽快修改。";
        /**
         * Contains an HTML font tag, so it must be rendered as HTML (for example with
         * Html.fromHtml); set as plain text, the tags would show literally.
         */
        public static final String NOT_OPEN = "抱歉，该险种<font color='#ff0000'>尚未开通</font>!";
        public static final String NOT_REARCH_TIME = "抱歉,该险种<font color='#ff0000'>未到缴费时间</font>!";
        public static final String UNKNOWN_ERROR = "未知错误";
        public static final String LOC_SERVER_NOT_OPEN = "该地区服务尚未开通";
    }

}
