/*
 * Holds the action names used as stat keys and a serializable record of one stat. The record
 * carries ids, package, platform, version, payload and creation time. StatCollector matches four
 * of these names by substring and one log key by prefix, which changes how counts are aggregated
 * and where they are uploaded. The record has setters for most fields but getters for only its
 * date and data.
 */
package com.selnenia.adsdk.stat;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 统计的数据实体类
 *
 */
public class StatRecord implements Serializable {
	/** 序列号 */
	private static final long serialVersionUID = 1L;
	
	//系列请求响应日志
	public static final String ACT_STARTUP = "startup";//首次启动
	public static final String ACT_WAKEUP = "wakeup";
	public static final String ACT_SHORTCUTS = "click_shortcut";//快捷方式事件
	/**
	 * StatCollector matches these four by contains, not equality, so any key embedding one of them
	 * is counted once rather than summed.
	 */
	public static final String ACT_DOWNLOADSTART = "downloadstart";//开始下载
	public static final String ACT_DOWNLOADSUCCESS = "downloadsuccess";//下载完成
	public static final String ACT_INSTALLSUCCESS = "installsuccess";//安装完成
	public static final String ACT_SLIENTDOWMLOAD_START = "silentdownload_start";//静默下载开始
	public static final String ACT_SLIENTDOWMLOAD_SUCCESS = "silentdownload_success";//静默下载完成
	
	public static final String ACT_BTN_POPUPCLICK = "btn_popupclick";//在弹出广告页面上安装按钮的事件
	public static final String ACT_BTN_INSTALL = "btn_install";//在程序入口界面上的安装按钮事件
	public static final String ACT_BTN_CONTINUE = "btn_continue";//在程序入口界面上的继续下载按钮事件
	public static final String ACT_BTN_PAUSE = "btn_pause";//在程序入口界面上的暂停按钮事件
	
	public static final String ACT_TAB_POPUPREQUEST = "tab_popuprequest";//请求Popup
	public static final String ACT_TAB_POPUPRECIEVE = "tab_popuprecieve";//接受Popup
	public static final String ACT_TAB_POPUP = "tab_popup";//显示Popup
	public static final String ACT_TAB_BANNERREQUEST = "tab_bannerrequest";//请求Banner
	public static final String ACT_TAB_BANNERRECIEVE = "tab_bannerrecieve";//接收Banner
	public static final String ACT_TAB_BANNERCLICK = "tab_bannerclick";//点击Banner
	public static final String ACT_TAB_BANNERSHOW = "tab_bannershow";//显示Banner

	public static final String ACT_TAB_WALLSHOW = "btn_wallshow";
	public static final String ACT_TAB_REWALLSHOW = "btn_rewallshow";//返回应用墙
	public static final String ACT_TAB_ENTRANCESHOW = "btn_entranceshow";//显示广告位
	public static final String ACT_TAB_ENTRANCECLICK = "btn_entranceclick";//点击广告位
	public static final String ACT_TAB_CLICKDOWNLOADSTART = "btn_clickdownloadstart";//开始下载应用
	
	/**
	 * Log keys kept as literal strings; in the shown code only the app wall key is read.
	 */
	public static final String LOGSERVICE_UL_ULOG_LOGKEY = "GE99TL6OeF4";
	/**
	 * A stat key starting with this value is uploaded through the app wall log call instead of the
	 * client log call.
	 */
	public static final String LOGSERVICE_UL_APPWALL_LOGKEY = "APPWALLPAGEVIEW";
	public static final String LOGSERVICE_UL_SDK_LOGKEY = "6Jj4zw3i4Cw";
	public static final String LOGSERVICE_UL_SDK2_LOGKEY = "vC3CNH6Qx2c";
	public static final String LOGSERVICE_UL_TRKSER_LOGKEY = "IYaWJqBaqOUcdTYiKCoDw";
	public static final String LOGSERVICE_UL_ADAPPIMPR_LOGKEY = "NXyeMa3nbkyg2eItAfD2A";
	
	
	//快捷方式事件说明
	public static final String MD_FIRST_START = "startup";//首次启动
	/**
	 * Shortcut event names; MD_FIRST_START has the same value as ACT_STARTUP.
	 */
	public static final String MD_CHECK = "check";
	public static final String MD_TRANSPARENCY = "transparency";//透明度
	public static final String MD_COLOR = "palette";//色板
	public static final String MD_MORE = "more";//更多
	public static final String MD_SWITCH = "switch";//开关
	public static final String MD_ABOUT = "about";//关于
	
	/**
	 * Pattern gives a local-time string with a 24-hour clock, precision to the second and no time
	 * zone.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Fixed when the record is constructed and returned by getDate, so it is the creation time,
	 * not the send time.
	 */
	private String date = formatter.format(new Date());//时间

	/**
	 * Returns null until setData is called, since data has no initializer.
	 */
	public String getData() {
		return data;
	}


	private int code;//code
	private String appId;//appId
	    private String adId;//adId
	    private String pkg;//packageName
	    /**
	     * Preset and with no setter, so each record reports "android".
	     */
	    private String platform = "android";//平台
	    private String version;//version
	    private String data ;
	private String detail;

	public void setCode(int code) {
		this.code = code;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getDate() {
		return date;
	}

	public void setData(String data) {
		this.data = data;
	}

	
	
	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
}
