/*
 * Looks up a resource id by reflection on the app's generated R class.
 */
package com.nostra13.universal.util;

import android.content.Context;

/**
 * 按名字取本应用的资源id
 */
public class UtilRong {

	/**
	 * @param className 如 ".R$layout"、".R$id"，接在包名后面
	 * @param name 资源名
	 */
	public static int getR(Context context, String className, String name) {
		try {
			// The class name is the context's package name plus className; any failure, such as a
			// missing field, prints the trace and returns 0.
			return Class.forName(context.getPackageName() + className).getField(name).getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

}
