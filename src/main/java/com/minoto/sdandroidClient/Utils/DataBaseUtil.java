/*
 * Reports whether a database file exists in the app's database directory. A null name means
 * GlobalValue.address, an underscore, GlobalValue.accCode and ".db".
 */
package com.minoto.sdandroidClient.Utils;

import android.content.Context;

import com.minoto.sdandroidClient.global.GlobalValue;

/**
 * 本地数据库
 */
public class DataBaseUtil {

	/**
	 * @param dbName
	 *            数据库文件名,null时为当前账套的基础资料库(同DBHelper)
	 */
	public static boolean isExist(String dbName, Context ctx) {
		if (dbName == null) {
			dbName = GlobalValue.address + "_" + GlobalValue.accCode + ".db";
		}
		return ctx.getDatabasePath(dbName).exists();
	}
}
