/*
 * Reads an agent reply with a pull parser, walking events up to END_DOCUMENT. The text of each
 * AgentName, AgentTel and CardPrice start tag is copied into one AgentInfo. Other tags, including
 * the root, are skipped, and a repeated tag overwrites the earlier value.
 */
package com.minoto.sdandroidClient.Utils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import android.util.Xml;

import com.minoto.sdandroidClient.domain.AgentInfo;

/**
 * 解析经销商信息：
 * &lt;AgentInfo&gt;&lt;AgentName/&gt;&lt;AgentTel/&gt;&lt;CardPrice/&gt;&lt;/AgentInfo&gt;.
 * Tag names match case-insensitively. Missing elements leave the field null.
 */
public class ParseAgentInfo {

	public static AgentInfo parserAgentInfo(InputStream in)
			throws XmlPullParserException, IOException {
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(in, "utf-8");

		AgentInfo agentInfo = new AgentInfo();
		int eventType = pullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String name = pullParser.getName();
				// nextText 之后解析器停在 END_TAG 上
				if ("AgentName".equalsIgnoreCase(name)) {
					// Because of that, the next() below steps past the element; an element holding
					// child tags makes nextText throw.
					agentInfo.setAgentName(pullParser.nextText());
				} else if ("AgentTel".equalsIgnoreCase(name)) {
					agentInfo.setAgentTel(pullParser.nextText());
				} else if ("CardPrice".equalsIgnoreCase(name)) {
					agentInfo.setCardPrice(pullParser.nextText());
				}
			}
			eventType = pullParser.next();// 获取下一个事件类型
		}

		// The caller's stream is closed here only after a full parse; if parsing throws first, it
		// stays open for the caller.
		in.close();
		return agentInfo;
	}
}
