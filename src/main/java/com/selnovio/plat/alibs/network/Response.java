/*
 * Parses JSON strings from the ad server into Advert objects and acts on them.
 * analyticalScreenJSON fills an Advert, adds it to one of ADSDK's static lists chosen by the type
 * string, and starts background image, icon or H5 downloads. jsonToAdvert builds the same object
 * with no side effects beyond the stored package-name list. analyticalUpdateJSON writes update
 * settings into ADSDK's static fields and may open UpdateActivity. The static pic and
 * downloadTask_zw fields always point to the most recently started download, so concurrent calls
 * overwrite each other.
 */
package com.selnovio.plat.alibs.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nostra13.universal.download.StorageUtils;
import com.nostra13.universal.database.AdopenDao;
import com.selnovio.plat.alibs.activity.ADSDK;
import com.selnovio.plat.alibs.activity.UpdateActivity;
import com.selnovio.plat.alibs.bean.Advert;
import com.selnovio.plat.alibs.bean.SDKInfos;
import com.selnovio.plat.alibs.download.DownloadTask_zw;
import com.selnovio.plat.alibs.utils.AddOtherAppShortcutUtil;
import com.selnovio.plat.alibs.utils.IconloadThread;
import com.nostra13.universal.utilcore.MD5;
import com.selnovio.plat.alibs.utils.PicDownloadThreadself;
import com.selnovio.plat.alibs.utils.StoreLocalDataUtil;
import com.platform.units.ToolsUtilSelf;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Response {
	
	/**
	 * Reassigned on every image download, so it only refers to the latest PicDownloadThreadself.
	 */
	public static PicDownloadThreadself pic;
	/**
	 * Set only by the H5 branch at the end of analyticalScreenJSON; the push-type H5 download is
	 * not stored here.
	 */
	public static DownloadTask_zw downloadTask_zw;
	
	/*
	 * 解析广告配置 JSON，按 type 存入对应广告列表并启动图片/H5 下载
	 */
	public static void analyticalScreenJSON(Context context,String rs,SDKInfos sdkInfos,final String type){
		// The whole raw response is logged only when ADSDK.showLog is set.
		if (ADSDK.showLog) {
			Log.v("xgAD_showLog", "rs" + "-----" +rs);
		}
		try {
			JSONObject jobj = new JSONObject(rs);
			Advert advert = new Advert();
			// adtollgate is read without a has() check, so a response lacking it throws and the
			// catch skips everything. substring drops the first and last characters before
			// splitting, e.g. "[1,2,3]" becomes "1,2,3" and then {"1","2","3"}.
			advert.setAdtollgate(jobj.getString("adtollgate").substring(1,jobj.getString("adtollgate").length()-1).split(","));
			if (jobj.has("adds")) {
				advert.setAdds(jobj.getString("adds"));
			}
			if (jobj.has("addl")) {
				advert.setAddl(jobj.getString("addl"));
			}
			if (jobj.has("adcl")) {
				advert.setAdcl(jobj.getString("adcl"));
			}
			if (jobj.has("adan")) {
				advert.setAdan(jobj.getString("adan"));
			}
			if (jobj.has("adevent")) {
				advert.setAdevent(jobj.getString("adevent").substring(1,jobj.getString("adevent").length()-1).split(","));
			}
			if (jobj.has("nextdomain")) {
				String jobj_nextdomain = jobj.getString("nextdomain");
				if (jobj_nextdomain != null && !"".equals(jobj_nextdomain)) {
					// A non-empty nextdomain is persisted before the rest of the ad is validated,
					// so it is kept even if parsing fails later.
					StoreLocalDataUtil.storeAppNameData(context, jobj_nextdomain);
				}
			}
			if (jobj.has("adtype")) {
				advert.setAdtype(jobj.getInt("adtype"));
			}
			if (jobj.has("getnexconfig")) {
				// getnexconfig and openapp go straight into global ADSDK state rather than into
				// the Advert.
				ADSDK.getnexconfig = jobj.getInt("getnexconfig");
			}
			
			//获取平台启动开关
			if (jobj.has("openapp") && jobj.getString("openapp") != null) {
				ADSDK.openapp = jobj.getString("openapp");
			}
			
			if (jobj.has("adwh") && jobj.getString("adwh") != null) {
				advert.setAdwh(jobj.getString("adwh").substring(1,jobj.getString("adwh").length()-1).split(","));
			}
			if (jobj.has("adsdkid")) {
				advert.setAdsdkid(jobj.getInt("adsdkid"));
			}
			if (jobj.has("super")) {
				advert.setSuper_download(jobj.getInt("super"));
			}
			if (jobj.has("lo")) {
				advert.setLo(jobj.getString("lo"));
			}
			if (jobj.has("type")) {
				advert.setType(jobj.getInt("type"));
			}
			if (jobj.has("adpt")) {
				advert.setAdpt(jobj.getString("adpt"));//点击跳转链接
			}
			if (jobj.has("sendicon")) {
				advert.setSendicon(jobj.getInt("sendicon"));
			}
			if (jobj.has("adlibid")) {
				advert.setAdlibid(jobj.getString("adlibid"));
			}
			if (jobj.has("jarurl")) {
				advert.setJarurl(jobj.getString("jarurl"));
			}
			
			String src = null;
			// Only adsdkid 3 reads src, adurl and the click fields. For other ids src stays null,
			// so no picture or H5 download starts further down.
			if (advert.getAdsdkid() == 3) {
				if (jobj.has("src")) {
					src = jobj.getString("src");//图片链接
					advert.setSrc(src);//图片链接
				}
				if (jobj.has("adurl") ) {
					if (jobj.getString("adurl") == null || "".equals(jobj.getString("adurl"))) {
						advert.setAdurl("");
						// An empty adurl makes the method return before the Advert is added to any
						// list.
						return;
					}else {
						advert.setAdurl(jobj.getString("adurl"));
						if (jobj.has("srctype") ) {
							//链接类型
							advert.setSrctype(jobj.getInt("srctype"));
						}
						
						if (jobj.has("loadingmode") ) {
							//加载模式
							advert.setLoadingmode(jobj.getInt("loadingmode"));
						}
						
						if (jobj.has("clicktype") ) {
							//点击行为
							advert.setClicktype(jobj.getInt("clicktype"));
						}
						if (jobj.has("adid") ) {
							advert.setAdid(jobj.getInt("adid"));
						}
						if (jobj.has("icon") ) {
							advert.setIcon(jobj.getString("icon"));
						}
						if (jobj.has("pname") ) {
							String pname = jobj.getString("pname");
							if (pname != null) {
								advert.setPname(jobj.getString("pname"));
								String AppNameStore = AddOtherAppShortcutUtil.showAppNameStoreData(context);
								// Prefixing a comma makes membership exact. For store "a,b," and
								// pname "b", ",a,b," contains ",b," and nothing changes; for pname
								// "c" the store becomes "a,b,c,".
								if (!(("," + AppNameStore).contains("," + pname + ","))) {
									AppNameStore = AppNameStore + pname + ",";
									AddOtherAppShortcutUtil.storeAppNameData(context, AppNameStore);
								}
							}else {
								advert.setPname("spotgame");
							}
							
						}else {
							advert.setPname("spotgame");
						}
						if (jobj.has("packagename") ) {
							advert.setPackagename(jobj.getString("packagename"));
						}
						if (advert.getIcon() != null && !"".equals(advert.getIcon())) {
							// The icon download starts here, before the Advert is stored, and runs
							// on its own thread.
							downloadAdIcon(advert.getIcon(), advert.getPname());
						}
					}
				}else {
					advert.setAdurl("");
					return;
				}
			}
	       
			// The JSON's adurl key decides storage, not the advert's own field. For a type other
			// than image, banner or push, adNum stays 0.
			if (jobj.has("adurl")) {//有值
				
				int adNum = 0;
				if (type.equals("image")) {
					ADSDK.setImageDate(advert);
					adNum = ADSDK.image_dverts.size();
				}else if (type.equals("text")) {
					ADSDK.setCharDate(advert);
				}else if (type.equals("banner")) {
					ADSDK.setBannerDate(advert);
					adNum = ADSDK.banner_dverts.size();
				}else if (type.equals("push")) {
					ADSDK.setPushDate(advert);
					adNum = ADSDK.push_dverts.size();
					if (jobj.has("h5") && jobj.getString("h5") != null) {
						// Push ads with an h5 field get an extra DownloadTask_zw built with a
						// fresh empty list and the true flag.
						new DownloadTask_zw(context, new ArrayList(), jobj.getString("h5"), advert, true).start();
					}
				}
				// "adopen" is not one of the list types above, so these ads are never added to an
				// ADSDK list. They are cached by URL in AdopenDao instead.
				if ("adopen".equals(type)) {
					if (src != null && !"".equals(src)) {
						String directopath = ToolsUtilSelf.getDiskCacheDirPath(context)+"/photo";     
						File cacheDir = new File(directopath);   
			            if (!cacheDir.exists()) {     
			                cacheDir.mkdirs();     
			            }     
			            // The cache file name is the MD5 of the image URL, so the same src always
			            // maps to the same file.
			            String filePath =directopath+"/"+MD5.getMD5(src.getBytes());
			            pic = new PicDownloadThreadself(src,filePath,adNum,advert);
						pic.start();
						
						String adadurl = advert.getAdurl();
						if (adadurl != null && !"".equals(adadurl)) {
							AdopenDao adopenDao = new AdopenDao(context);
							// The raw response is saved with its URL only the first time that
							// adurl is seen.
							if (!adopenDao.isQuery(adadurl)) {
								adopenDao.insert(src, adadurl,rs);
							}
						}
					}
				}else {
					if (src != null && !"".equals(src)) {
						// The file name comes from the last path segment without its extension.
						// ".../img/pic.png" gives "pic", ".../img/pic" gives "pic", and a src with
						// no "/" keeps "fei".
						String Catalog = "fei";
						if (src.contains("/")) {
							if (src.contains(".") && (src.lastIndexOf(".") > src.lastIndexOf("/"))) {
								Catalog = src.substring(src.lastIndexOf("/")+1,src.lastIndexOf("."));//截取源文件名，去掉扩展名
							}else {
								Catalog = src.substring(src.lastIndexOf("/")+1);
							}
						}
						String downloadPicPath = sdkInfos.getPicCacheDirPath() + "/" + Catalog;
						advert.setDownloadPicPath(downloadPicPath);
						
						File cacheDir = new File(sdkInfos.getPicCacheDirPath());
						 if (!cacheDir.exists()) {     
				                cacheDir.mkdirs();     
				            }     
						pic = new PicDownloadThreadself(src,downloadPicPath,adNum,advert);
						pic.start();
						}
				}
				
				//H5 资源下载
				if (advert.getLoadingmode() == 1 && advert.getSrctype() == 2 && (src != null && !"".equals(src))) {
					advert.setList_downloadH5(new ArrayList<>());
					downloadTask_zw = new DownloadTask_zw(advert.getList_downloadH5(),advert.getSrc(),advert);
					downloadTask_zw.start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a missing required key, only logs; the caller gets no signal.
			if (ADSDK.isdebug) { Log.e("xgAD", "解析插屏配置失败"); }
		}
		
	}
	
	/**
	 * Builds an Advert from the same keys as analyticalScreenJSON, minus adtollgate and the global
	 * settings, and starts no downloads. It returns null on any exception, or for adsdkid 3 when
	 * adurl is missing or empty. The pname store may still be updated before that null is
	 * returned.
	 */
	public static Advert jsonToAdvert(Context context,String rs){
		Advert advert = null;
		try {
			JSONObject jobj = new JSONObject(rs);
			advert = new Advert();
			if (jobj.has("adds")) {
				advert.setAdds(jobj.getString("adds"));
			}
			if (jobj.has("addl")) {
				advert.setAddl(jobj.getString("addl"));
			}
			if (jobj.has("adcl")) {
				advert.setAdcl(jobj.getString("adcl"));
			}
			if (jobj.has("adan")) {
				advert.setAdan(jobj.getString("adan"));
			}
			if (jobj.has("adevent")) {
				advert.setAdevent(jobj.getString("adevent").substring(1,jobj.getString("adevent").length()-1).split(","));
			}
			if (jobj.has("adtype")) {
				advert.setAdtype(jobj.getInt("adtype"));
			}
			if (jobj.has("adwh") && jobj.getString("adwh") != null) {
				advert.setAdwh(jobj.getString("adwh").substring(1,jobj.getString("adwh").length()-1).split(","));
			}
			if (jobj.has("adsdkid")) {
				advert.setAdsdkid(jobj.getInt("adsdkid"));
			}
			if (jobj.has("super")) {
				advert.setSuper_download(jobj.getInt("super"));
			}
			if (jobj.has("lo")) {
				advert.setLo(jobj.getString("lo"));
			}
			if (jobj.has("type")) {
				advert.setType(jobj.getInt("type"));
			}
			if (jobj.has("adpt")) {
				advert.setAdpt(jobj.getString("adpt"));
			}
			if (jobj.has("sendicon")) {
				advert.setSendicon(jobj.getInt("sendicon"));
			}
			if (jobj.has("adlibid")) {
				advert.setAdlibid(jobj.getString("adlibid"));
			}
			if (jobj.has("jarurl")) {
				advert.setJarurl(jobj.getString("jarurl"));
			}
			if (advert.getAdsdkid() == 3) {
				if (jobj.has("src")) {
					String src = jobj.getString("src");
					advert.setSrc(src);
				}
				if (jobj.has("adurl") ) {
					if (jobj.getString("adurl") == null || "".equals(jobj.getString("adurl"))) {
						advert.setAdurl("");
						advert = null;
					}else {
						advert.setAdurl(jobj.getString("adurl"));
						if (jobj.has("srctype") ) {
							advert.setSrctype(jobj.getInt("srctype"));
						}
						
						if (jobj.has("loadingmode") ) {
							advert.setLoadingmode(jobj.getInt("loadingmode"));
						}
						
						if (jobj.has("clicktype") ) {
							advert.setClicktype(jobj.getInt("clicktype"));
						}
						if (jobj.has("adid") ) {
							advert.setAdid(jobj.getInt("adid"));
						}
						if (jobj.has("icon") ) {
							advert.setIcon(jobj.getString("icon"));
						}
						if (jobj.has("pname") ) {
							String pname = jobj.getString("pname");
							if (pname != null) {
								advert.setPname(jobj.getString("pname"));
								String AppNameStore = AddOtherAppShortcutUtil.showAppNameStoreData(context);
								if (!(("," + AppNameStore).contains("," + pname + ","))) {
									AppNameStore = AppNameStore + pname + ",";
									AddOtherAppShortcutUtil.storeAppNameData(context, AppNameStore);
								}
							}else {
								advert.setPname("spotgame");
							}
						}else {
							advert.setPname("spotgame");
						}
						if (jobj.has("packagename") ) {
							advert.setPackagename(jobj.getString("packagename"));
						}
					}
					
				}else {
					advert.setAdurl("");
					advert = null;
				}
			}
		} catch (Exception e) {
			advert = null;
		}
		return advert;
	}
	
	public static void downloadAdIcon(String Icon , String pname) {
		// Quotes and backslashes are stripped from both URL and name, so a JSON-escaped value like
		// "\"a\"" becomes a.
		String iconUrlPath = Icon.replace("\"", "").replace("\\", "");
		String mFileName = pname.replace("\"", "").replace("\\", "")+".png";
		File dirFile = new File(StorageUtils.FILE_ROOT + "icon/");
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		String iconFilePath = StorageUtils.FILE_ROOT + "icon/" + mFileName;
		// The name can contain path segments; if ../x.png resolves outside the icon folder, no
		// download starts.
		if (!isInsideFolder(dirFile, new File(iconFilePath))) {
			return;
		}
		new IconloadThread(iconUrlPath, iconFilePath).start();
	}
	
	/**
	 * Compares canonical paths, so "..", "." and links are resolved first. The added separator
	 * keeps a sibling such as /root/icon2/x from matching /root/icon. An IOException counts as
	 * outside.
	 */
	private static boolean isInsideFolder(File dir, File file) {
		try {
			String dirPath = dir.getCanonicalPath();
			if (!dirPath.endsWith(File.separator)) {
				dirPath = dirPath + File.separator;
			}
			return file.getCanonicalPath().startsWith(dirPath);
		} catch (IOException e) {
			return false;
		}
	}
	
	public static void showLog(String rs) {
		// Only the exact reply "ok" is logged; rs must not be null.
		if (rs.equals("ok")) {
			Log.v("xgAD", "展示日志保存成功！");
		}
		
	}
	
	//noticetype=3、4，强制更新
	public static void analyticalUpdateJSON(final Activity activity,String rs){
		// A JSON parse or missing-key error is printed and dropped, with no update shown.
		try {
			JSONObject jobj = new JSONObject(rs);
			if (jobj.has("noticetype")) {
				int noticetype = jobj.getInt("noticetype");
				ADSDK.noticetype = noticetype;
				// mode is required once noticetype is present. If it is missing, getInt throws
				// after noticetype has already been stored.
				ADSDK.mode = jobj.getInt("mode");
				if (noticetype == 3 || noticetype == 4) {
					 
					String url = jobj.getString("url");
					// A timestamp is appended to the URL, e.g. "u?x=1" becomes
					// "u?x=1&a=1700000000000". updateUrl and content are set even when url is
					// empty.
					ADSDK.updateUrl = url + "&a=" + new Date().getTime();
					ADSDK.content = jobj.getString("content");
					
					if (url!=null && !"".equals(url)) {//有跳转地址，打开升级页面
						// The launch is posted to the activity's UI thread. UpdateActivity reads
						// the URL and text from ADSDK's static fields, not from the intent.
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Intent intent = new Intent(activity, UpdateActivity.class);
								activity.startActivity(intent);
								
							}
						});
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
}
