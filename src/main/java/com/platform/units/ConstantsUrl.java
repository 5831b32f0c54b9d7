package com.platform.units;

/**
 * 服务器地址。视频站由本机的替身服务器代替 (stubs/com/platform/stub/VideoSiteServer.java,
 * 用 java stubs/com/platform/stub/VideoSiteServer.java 8080 stubs/site 启动)。
 */
public class ConstantsUrl {

	// 相关视频列表, MYID 和 MYPAGE 由调用者替换; 测试可改成自己的端口
	public static String getGameVideoInfo = "http://localhost:8080/video/list?id=MYID&page=MYPAGE";

}
