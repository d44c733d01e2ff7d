/*
 * Defines plain shared constants: a regex for splitting phone numbers, SharedPreferences file
 * names and keys, agency type codes and activity result codes.
 */
package com.calvatix.socialsecurity.xiajin.app;

public class AppConstants {//普通变量

    /**
     * Points at the same host and port as AppConfig.OLD_SERVER_HOST but has no trailing slash, so
     * paths appended to it must start with one.
     */
    public final static String SERVER_HOST = "http://172.16.5.102:8081";

    /**
     * Captures 3, 4 and 4 characters, so an 11-character "13812345678" splits into "138", "1234"
     * and "5678". \w also matches letters and underscores, and the pattern is unanchored, so it
     * matches the first such 11-character run.
     */
    public static final String PHONE_SPLIT_REG = "(1\\w{2})(\\w{4})(\\w{4})";// 手机号分割规则

    /************************sharedPre变量定义*/
    public static final String TOKEN_PREFERENCE = "token_preference";
    public static final String EMPLOYEE_PREFERENCE = "employee_preference";
    public static final String BASE_USER_INFO = "baseUserInfoPreference";
    public static final String SHOW_CAMERA_TIP = "showCameraTip";
    public static final String SPLASH_PREFERENCE = "splashPreference";

    /************************user field**************************/
    public static final String USER_STATUS_PREFERENCE = "userStatus";
    public static final String USER_PHONE_NUMBER = "userPhoneNumber";
    public static final String USER_ID_NUMBER = "userIdNumber";
    public static final String TOKEN = "token";

    public static final String EMPLOYEE_LEVEL = "employee_level";
    public static final String USER_NAME = "userName";
    public static final String USER_PHONE = "user_phone";

    public static final String IS_DB = "isDb";
    // 云信
    public static final String IM_ACCID = "im_accid";
    public static final String IM_TOKEN = "im_token";
    //未读消息
    public static final String NEWS_COUNTS = "news_counts";

    /**************消息版本号**************/
    public final static String WARNING_MESSAGE_VERSION = "message_version";
    //消息缓存
    public final static String WARNING_MESSAGE = "warning_message";

    /*******************机构类型*********************/
    public final static String AGENCY_TYPE_PAY = "0";
    /**
     * Agency types are string codes "0", "1" and "2"; compare them with equals.
     */
    public final static String AGENCY_TYPE_AUTH = "1";
    public final static String AGENCY_TYPE_QUERY = "2";

    public static final String IS_FIRST_LAUNCH = "isFirstLaunch";

    public static final String IS_SHOW_TIP = "isShowCameraTip";

    public static final String TIP_TO_SHOW = "isShowTip";

    public static final String IS_SYSTEM_CAMERA = "isSystemCamera";

    public static final String TIP_TO_MINE_AGENCY = "tipToMyAgency";

    /************************ Activity回调resultCode定义 *****************************/
    public static final int LOGIN_RESULT_OK = 10012;        // 登录界面
    /**
     * 10013 sits next to LOGIN_RESULT_OK's 10012; result codes must stay distinct so a caller can
     * tell which screen finished.
     */
    public static final int REGISTER_RESULT_OK = 10013;     // 注册界面

}
