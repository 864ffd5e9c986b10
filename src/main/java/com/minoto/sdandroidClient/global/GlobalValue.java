/*
 * Holds mutable session state in public static fields shared across the whole process, including
 * login and connection details. It also keeps params, filterConfig, billTypes and module with the
 * same types as ResponseData's fields. Each field stays null or 0 until some caller assigns it.
 */
package com.minoto.sdandroidClient.global;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalValue {
	public static String accCode=null;
	public static String userName=null;
	public static String password=null;
	public static String address=null;
	public static String port=null;
	public static String linkMan=null;//联系人
	public static String phoneNO=null;//联系电话
	public static String idCode=null;
	public static Map<String,String> params=null;
	public static HashMap<String,List<HashMap<String, String>>> filterConfig;
	public static List<HashMap<String,String>> billTypes;
	public static Object[] module;
	/**
	 * Defaults to 30 and, because it is not final, can be reassigned at run time.
	 */
	public static int respCount = 30;// 每一页显示记录数

	public static int isOverdue; //判断是否过期   1-过期
	public static String endDate = null; //到期时间
	public static int isDownload = 0; //判断是否下载文件   1-下载
}
