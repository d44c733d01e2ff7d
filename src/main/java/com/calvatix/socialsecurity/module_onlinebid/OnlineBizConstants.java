/*
 * Defines integer codes for taking or choosing document photos and files, plus two codes for
 * acting for someone else or for oneself. Each name has its own value, so one switch over an
 * incoming code can tell every case apart. Most "take" codes sit one below their "pick" code, such
 * as 1354 and 1355, but the ID card pairs differ by 100 (1200 and 1300). A new code must not reuse
 * an existing number.
 */
package com.calvatix.socialsecurity.module_onlinebid;

public class OnlineBizConstants {
    public static final int TAKE_FRONT_ID_CARD = 1200; //拍摄身份证正面照
    public static final int TAKE_BACK_ID_CARD = 1201; //拍摄身份证反面照
    public static final int TAKE_SELFIE_PHOTO = 1202; //拍摄自拍照
    public static final int PICK_SELFIE_PHOTO = 1203; //选择自拍照
    public static final int SELECT_PERSONAL_FILE = 1205; //选择个人证件材料

    public static final int PICK_FRONT_ID_CARD = 1300; //选择身份证正面照
    public static final int PICK_BACK_ID_CARD = 1301; //选择身份证反面照

    public static final int TAKE_BOOKLET_HOME_PHOTO = 1354; //拍摄户口本首页
    public static final int PICK_BOOKLET_HOME_PHOTO = 1355; //选择户口本首页
    public static final int TAKE_BOOKLET_INDEX_PHOTO = 1364; //拍摄户口本首页
    public static final int PICK_BOOKLET_INDEX_PHOTO = 1365; //选择户口本首页
    public static final int TAKE_BOOKLET_PERSONAL_PHOTO = 1374; //拍摄户口本个人页
    public static final int PICK_BOOKLET_PERSONAL_PHOTO = 1375; //选择户口本个人页

    //工伤认定相关
    public static final int TAKE_PROOF_PHOTO = 6522; //拍摄举证材料
    public static final int PICK_PROOF_PHOTO = 6523; //选择举证材料

    //护工补贴申领
    public static final int TAKE_SINGLE_BOOKLET_PERSONAL_PHOTO = 2531; //护工补贴拍摄户口本个人页
    public static final int PICK_SINGLE_BOOKLET_PERSONAL_PHOTO = 2532; //护工补贴上传照片

    //友情人群代领或代办
    public static final int HELP_OTHERS = 12112; //友情人群代领或代办
    public static final int HELP_SELF = 12113; //友情人群本人领或本人办

    //毕业生上传照片
    public static final int TAKE_BANK_CARD_PHOTO = 4372; //拍摄银行卡照片
    public static final int PICK_BANK_CARD_PHOTO = 4373; //选择银行卡照片
}
