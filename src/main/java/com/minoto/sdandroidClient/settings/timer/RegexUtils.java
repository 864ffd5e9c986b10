/*
 * Static helpers that turn stored message text back into usable forms: filling placeholders from a
 * receiver map, parsing the receiver-list and tag strings that SDSmsDBHelpler writes, formatting
 * receivers for display, comparing date strings and decoding Base64 content. The receiver and tag
 * parsers expect the exact shapes that come from List.toString of HashMaps and from the
 * "start:end" tag join.
 */
package com.minoto.sdandroidClient.settings.timer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;

public class RegexUtils {
	/**
	 * 使用指定的正则表达式规则解析指定的字符串
	 * @param receiver	接收人信息的model
	 * @param tag		开始和结束标记，键为start和end
	 * @param regex		匹配占位符的正则表达式
	 * @param sdsms		编辑好的短信
	 * @return			返回替换占位符后的短信
	 */
	
	public static String regexTOBuildSms(Map<String, String> receiver, Map<String, String> tag, String regex,String sdsms) {		
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(sdsms);
		StringBuffer sb = new StringBuffer();
		boolean result = matcher.find();
		while (result) {
			// Removing the start and end markers leaves the key; with tags { and } and regex
			// \{.*?\}, the match {name} gives the key name.
			String keyvalue = matcher.group().replace(tag.get("start"), "" ).replace(tag.get("end"), "");
			String value = receiver.get(keyvalue); //获取替换内容		
			// A placeholder with no value is not appended here, so the next appendReplacement or
			// appendTail copies it unchanged. The value is used as a replacement string, so $ and
			// \ in it keep their Matcher meaning.
			if(value!=null)matcher.appendReplacement(sb, value);
			result = matcher.find();
		}		
		matcher.appendTail(sb);
		return sb.toString();
	}
		
	/**
	 * 解析接收人信息字符串
	 * @param recievers  接收人列表的字符串形式，如[{key=value, ...}, ...]
	 * @return       返回各个接收人对象model
	 */
	public static List<Map<String,String>> buildReceiverList(String recievers) {
		List<Map<String, String>> list = null;
		if (recievers.length() > 0) {
			String regex="\\{.*?\\}";
			// Drops the outer brackets, so "[{number=1, 姓名=A}]" becomes "{number=1, 姓名=A}". An
			// empty input returns null rather than an empty list.
			String str = recievers.substring(1, recievers.length() - 1);			
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(str);
			list = new ArrayList<Map<String, String>>();
			boolean result = matcher.find();
			while(result){
				Map<String ,String> map = new HashMap<String, String>();
				String entry = matcher.group(0);
				String inner = entry.substring(1, entry.length()-1);
				String[]array = inner.split(",");
				if (array.length > 0) {
					for (String s : array) {
						if(!s.contains("=")) continue;
						// A part like " 姓名=" splits to one element and is stored with an empty
						// value, and parts without = were skipped above.
						String[] ss= s.split("=");
						if(ss.length>1){
							String key = s.split("=")[0].trim();
							String value = s.split("=")[1].trim();							
							map.put(key, value);
						}else{
							String key = s.split("=")[0].trim();
							map.put(key, "");
						}
					}
				}	
				list.add(map);
				result = matcher.find();
			}		
		}
		return list;
	}
	
	
	/**
	 * 将封装短信的集合对象转化为字符串形式
	 * 参数  List<Map<String, String>> list	
	 * */
	public static String parseListToTheString(List<Map<String, String>> list){
		StringBuilder builder = new StringBuilder();
		if(list!=null){		
			for (Map<String, String> map : list) {
				String name= map.get("姓名");
				if(name!=null&&!"".equals(name)){
					builder.append(map.get("姓名")).append(":")
							.append(map.get("number"))
									.append(";");
				} else {
					// Without a name only the number is shown, so {number=1} gives "1;".
					builder.append(map.get("number")).append(";");
				}
			}		
		}
		return builder.toString();		
	}
	
	
	
	
	public static Map<String,String> parseStringToMapTag(String str){
		Map<String,String>map = new HashMap<String, String>();
		if(str.length()>0){
			// "{:}" yields start { and end }. Input without a second part gives an empty map.
			String[] s=str.split(":");
			if(s.length>1){
				map.put("start", s[0]);
				map.put("end", s[1]);
			}
		}
		return map;
	}
	
	public static int compareDate(String date1,String date2) throws ParseException{ 
	
		String pattern = "yyyy-MM-dd HH:mm";
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern); 		
		return dateFormat.parse(date1).compareTo(dateFormat.parse(date2));
	}

	public static String decodeSDSms(String etString){
		return new String (Base64.decodeBase64(etString.getBytes()));
	}
	

}
