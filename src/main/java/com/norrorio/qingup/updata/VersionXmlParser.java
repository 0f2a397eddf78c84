/*
 * Downloads a text document from a URL into one string when constructed, then reads values out of
 * it by plain string search rather than XML parsing. getInfo finds the first opening and first
 * closing tag of a name and returns the text between them. getAttrInfo reuses the whole-element
 * text from getInfo to read a quoted attribute value.
 */
package com.norrorio.qingup.updata;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VersionXmlParser {
	
	private String fileInfo = null;
	private PrintStream temp;

	public VersionXmlParser(String xmlFile) {
		InputStream in = null;
		boolean isLocalFile = false;
		try {
			URL xmlUrl = new URL(xmlFile);
			HttpURLConnection conn = (HttpURLConnection) xmlUrl .openConnection();
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(60000);
			in = conn.getInputStream();
			
			BufferedReader fr = new BufferedReader(new InputStreamReader(in));
			StringBuffer sb = new StringBuffer();
			String line;

			// readLine drops line terminators, so the lines are joined with no separator between
			// them.
			while ((line = fr.readLine()) != null)
				sb.append(line);
			fileInfo = sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
				}
		}
	}

	public String getInfo(String tagname) {
		return getInfo(tagname, false);
	}

	// With isAll the opening and closing tags are part of the result.
	public String getInfo(String tagname, boolean isAll) {
		String str = "";
		int begin, end;
		String beginStr = "<" + tagname;
		String endStr = "</" + tagname + ">";
		try {
			if (isAll) {
				begin = fileInfo.indexOf(beginStr);
				end = fileInfo.indexOf(endStr) + endStr.length();
			} else {
				// The +1 skips the '>' and assumes the tag has no attributes; for example
				// "<ver>1.2</ver>" gives begin 5 and end 8, which yields "1.2".
				begin = fileInfo.indexOf(beginStr) + beginStr.length() + 1;
				end = fileInfo.indexOf(endStr);
			}
			str = fileInfo.substring(begin, end);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	public String getAttrInfo(String tagname, String attr) {
		String tagInfo = getInfo(tagname, true);
		String beginStr = "", endStr = "";
		// Double quotes are preferred, and single quotes are tried only when no attr=" appears in
		// the element.
		if (tagInfo.indexOf(attr + "=\"") < 0) {
			beginStr = attr + "='";
			endStr = "'";
		} else {
			beginStr = attr + "=\"";
			endStr = "\"";
		}
		int begin, end;
		String returnStr = "";
		try {
			begin = tagInfo.indexOf(beginStr) + beginStr.length();
			// Searching from begin makes the match the quote that closes this value.
			end = tagInfo.substring(begin).indexOf(endStr) + begin;
			returnStr = tagInfo.substring(begin, end);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnStr;
	}
}
