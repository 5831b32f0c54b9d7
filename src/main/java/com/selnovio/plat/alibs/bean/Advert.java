/*
 * Plain mutable record of one advert's settings, filled field by field through setters. Only nine
 * fields have getters (adsdkid, src, adurl, srctype, loadingmode, clicktype, icon, pname and
 * list_downloadH5), so the rest cannot be read back through this class.
 */
package com.selnovio.plat.alibs.bean;

import java.util.List;

/**
 * 一条广告配置
 */
public class Advert {

	/**
	 * Array setters keep the caller's array itself, not a copy, so later changes to that array
	 * show through this object.
	 */
	private String[] adtollgate;
	private String adds;
	private String addl;
	private String adcl;
	private String adan;
	private String[] adevent;
	/**
	 * Int fields hold 0 and reference fields null until their setter runs, and no setter checks
	 * its argument.
	 */
	private int adtype;
	private String[] adwh;
	private int adsdkid;
	private int super_download;
	private String lo;
	private int type;
	private String adpt;
	private int sendicon;
	private String adlibid;
	private String jarurl;
	private String src;//图片链接
	private String adurl;//点击跳转链接/下载地址
	private int srctype;//链接类型
	private int loadingmode;//加载模式
	private int clicktype;//点击行为，1 打开链接
	private int adid;
	private String icon;
	private String pname;
	private String packagename;
	private String downloadPicPath;//图片本地路径
	private List<String> list_downloadH5;//H5 资源列表

	public void setAdtollgate(String[] adtollgate) {
		this.adtollgate = adtollgate;
	}
	public void setAdds(String adds) {
		this.adds = adds;
	}
	public void setAddl(String addl) {
		this.addl = addl;
	}
	public void setAdcl(String adcl) {
		this.adcl = adcl;
	}
	public void setAdan(String adan) {
		this.adan = adan;
	}
	public void setAdevent(String[] adevent) {
		this.adevent = adevent;
	}
	public void setAdtype(int adtype) {
		this.adtype = adtype;
	}
	public void setAdwh(String[] adwh) {
		this.adwh = adwh;
	}
	public int getAdsdkid() {
		return adsdkid;
	}
	public void setAdsdkid(int adsdkid) {
		this.adsdkid = adsdkid;
	}
	public void setSuper_download(int super_download) {
		this.super_download = super_download;
	}
	public void setLo(String lo) {
		this.lo = lo;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setAdpt(String adpt) {
		this.adpt = adpt;
	}
	public void setSendicon(int sendicon) {
		this.sendicon = sendicon;
	}
	public void setAdlibid(String adlibid) {
		this.adlibid = adlibid;
	}
	public void setJarurl(String jarurl) {
		this.jarurl = jarurl;
	}
	public String getSrc() {
		return src;
	}
	public void setSrc(String src) {
		this.src = src;
	}
	public String getAdurl() {
		return adurl;
	}
	public void setAdurl(String adurl) {
		this.adurl = adurl;
	}
	public int getSrctype() {
		return srctype;
	}
	public void setSrctype(int srctype) {
		this.srctype = srctype;
	}
	public int getLoadingmode() {
		return loadingmode;
	}
	public void setLoadingmode(int loadingmode) {
		this.loadingmode = loadingmode;
	}
	public int getClicktype() {
		return clicktype;
	}
	public void setClicktype(int clicktype) {
		this.clicktype = clicktype;
	}
	public void setAdid(int adid) {
		this.adid = adid;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getPname() {
		return pname;
	}
	public void setPname(String pname) {
		this.pname = pname;
	}
	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}
	public void setDownloadPicPath(String downloadPicPath) {
		this.downloadPicPath = downloadPicPath;
	}
	/**
	 * Returns the stored list itself, or null if it was never set, so a caller that edits it edits
	 * this advert.
	 */
	public List<String> getList_downloadH5() {
		return list_downloadH5;
	}
	public void setList_downloadH5(List<String> list_downloadH5) {
		this.list_downloadH5 = list_downloadH5;
	}
}
