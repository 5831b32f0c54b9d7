package com.nostra13.universal.utilcore;

/**
 * Action strings must match what senders broadcast and receivers register.
 */
public class Contant {
	public static final String SERVICE_ACTION = "com.feilufei.download.DownloadService";
	/** 第一个广播接收者的接收广播 可处理后返回到第二个广播接收者 */
	public static final String DOWNLOADCOMPLETE_RECEIVER_ACTION = "com.feilufei.download.complete";
	/** 第二个广播接收者的接收广播 并更新ui */
	public static final String SECOND_RECEIVER_ACTION = "com.feilufei.download.xiazai";
	/** 广播接收者的接收广播 过程 （service 广播 --> 广播接收者接收广播，并处理后 --> 广播接收者 广播 --> 广播接受者）*/
	public static String FIRST_RECEIVER_ACTION = "com.feilufei.download.DownReceiverService";
	/**app下载的地址*/
	public static final String APP_XIAZAI_URL = "";

}
