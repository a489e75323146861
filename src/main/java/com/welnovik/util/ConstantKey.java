/*
 * Collects app-wide static constants: the server base URL (overridable by the server.url system
 * property), a company id, event-bus keys, fee-type codes, a request code, display strings, and a
 * helper that returns the zero-amount label.
 */
package com.welnovik.util;

/**
 * Constant key
 */
public class ConstantKey
{

    /* The server's base URL: the system property server.url, else the address the app names. */
    public static final String SERVER_URL = System.getProperty("server.url", "http://203.0.113.10:8080/insurance/");

    public static final Integer COMPANY_ID_HUAAN = 1;

    /* Event bus */
    public static final String EVENT_BUS_FINISH_ACTIVITY = "event_bus_finish_activity";
    public static final String EVENT_BUS_REFRESH_TEAM_INFO = "event_bus_refresh_team_info";
    public static final String EVENT_BUS_REFRESH_ACCOUNT = "event_bus_refresh_account";
    public static final String EVENT_BUS_NEW_JOIN_REQUEST = "event_bus_new_join_request";
    public static final String EVENT_BUS_AGREE_MEMBER_JOIN = "event_bus_agree_member_join";
    public static final String EVENT_BUS_NEW_INVITE_INFO = "event_bus_new_invite_info";

    /*手续费扣款类型*/
    public static final int TYPE_PASUE_FEE=1;//暂停扣款
    /**
     * The fee-type codes are not contiguous: 3 and 9 have no constant here.
     */
    public static final int TYPE_OVER_TIME_FEE=2;//加班扣款
    public static final int TYPE_WORK_FEE=4;//误工扣款
    public static final int TYPE_REFEREE_FEE=5;//仲裁扣款
    public static final int TYPE_MANAGE_FEE=6;//管理扣款
    public static  final int TYPE_FIRST_FEE=7;//首期扣款
    public static  final int ADD_PERSON_FEE=8;//新增人费用
    public static  final int TYPE_TOTAL_FEE=10;//一次性扣款

    public static final int INTENT_CODE_FAIL_MESSAGE_GO_MY_TEAM = 100;

    public static final String COMPANY_PHONE = "01000000000";

    public static final String QUOTA_PRICE_LOADING="正在与保险公司砍价..";
    public static final String QUOTA_PRICE_OK="ok";

    //1.判断金额是否有小数点
    public static final boolean wantNoDecimal = true;

    //2.获取0元的显示String
    public static String getZeroStr(){
        // Always returns the same two-character label, whatever wantNoDecimal holds.
        return  "0" + "万";
    }

}
