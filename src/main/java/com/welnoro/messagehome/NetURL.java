/*
 * Central table of the server endpoints that the activities request. Most entries share the
 * IP_ADRESS prefix and differ only in the PHP entry script and the m and a query parameters.
 * Callers append their own parameters to an entry with "&name=value".
 */
package com.welnoro.messagehome;

public class NetURL {

	/**
	 * Base address for every URL below except GET_BANK_NAME. The others are concatenated once,
	 * when the class is initialized, so changing this field later does not update them.
	 */
	public static String IP_ADRESS ="http://m.service.example:1733";

	/**
	 * Entries from here to BANNER_URL use /apis/mobile.php or /split/index.php. The "a" parameter
	 * selects the server action, and the entry already ends in a query string, so extra parameters
	 * must start with "&".
	 */
	public static String NOTIFICATION_URL = IP_ADRESS+"/apis/mobile.php?m=app&a=message";//公告链接
	public static String MENU_URL = IP_ADRESS+"/apis/mobile.php?m=app&a=menu";//主界面链接
	public static String FAVOR_URL = IP_ADRESS+"/apis/mobile.php?m=app&a=love";//常用数据接口
	public static String CHOICE_URL = IP_ADRESS+"/apis/mobile.php?m=app&a=choice";//编辑常用数据接口
	public static String BANNER_URL = IP_ADRESS+"/split/index.php?m=App&a=banner";//上图片数据接口
	/***分销信息部分***/
	public static String PERSONAL_URL = IP_ADRESS+"/split/index.php?m=App&a=getUserInfo";//获取个人信息接口
	public static String SALES_URL = IP_ADRESS+"/split/index.php?m=App&a=getSubNum";//获取累计销售额返回URL数据
	public static String CHILD_LIST_URL = IP_ADRESS+"/split/index.php?m=App&a=getSubInfo";//获取列表信息数据
	public static String COMMSISSION_URL = IP_ADRESS+"/split/index.php?m=App&a=getCommission";//佣金账户数据
	public static String SALES_RECORD_LIST_URL = IP_ADRESS+"/split/index.php?m=App&a=getOrderList";//销售记录数据
	public static String CONVERT_RECORD_LIST_URL = IP_ADRESS+"/split/index.php?m=App&a=getExchangeList";//提现记录数据
	public static String BANK_CARD_RUL = IP_ADRESS+"/split/index.php?m=App&a=getExchange";//获取绑定的支付方式
	public static String ADD_PAY_WAY = IP_ADRESS+"/split/index.php?m=App&a=addExchange";//添加支付方式
	public static String EDIT_PAY_WAY = IP_ADRESS+"/split/index.php?m=App&a=editExcharge";//编辑支持方式
	public static String CONVERT_MONEY = IP_ADRESS+"/split/index.php?m=App&a=withdraw";//请求提现
	public static String RENAME_URL = IP_ADRESS+"/split/index.php?m=App&a=updateName";//代理商修改真实姓名


	public static String RECHARGE_URL = IP_ADRESS+"/split/index.php?m=App&a=getFaceValue";//获取充值面值
	public static String PAYWAY_URL = IP_ADRESS+"/split/index.php?m=App&a=getPayList";//获取充值方式
	public static String PAY_URL = IP_ADRESS+"/split/index.php?m=App&a=recharge";//充值

	public static String YL_PAY_URL = IP_ADRESS+"/split/index.php?m=App&a=ylpay";//银联卡充值

	/**
	 * A static image path, not an action endpoint, so nothing is appended to it.
	 */
	public static String SHARE_IMG_URL = IP_ADRESS +"/split/Public/img/share.png";

	/**
	 * The registration steps use separate actions, reg1 and reg2.
	 */
	public static String REGISTER_1_URL= IP_ADRESS+"/split/index.php?m=App&a=reg1";//注册接口第一步
	public static String REGISTER_2_URL= IP_ADRESS+"/split/index.php?m=App&a=reg2";//注册接口第二步

    public static String REGISTER_GETCODE = IP_ADRESS+"/split/index.php?m=App&a=getCode";//注册获取验证码接口

    public static String GET_NOTIFY_MSG = IP_ADRESS+"/split/index.php?m=App&a=withdrawScroll";//滚动条信息

    public static String ABOUT_US_URL = IP_ADRESS+"/split/index.php?m=App&a=aboutus";//关于我们URL

	public static String UPLOAD_HEAD = IP_ADRESS+"/split/index.php?m=App&a=uploadhead";//上传头像

	public static String ADDCARD_GETCODE  = IP_ADRESS+"/split/index.php?m=App&a=verifybind";

	public static String SERVICE_TEL = IP_ADRESS+"/split/index.php?m=App&a=ringback";

	/**
	 * Not built from IP_ADRESS. It ends in "cn=", so the caller appends the value directly.
	 */
	public static String GET_BANK_NAME = "http://bank.example/phone/bankname.php?cn=";
}
