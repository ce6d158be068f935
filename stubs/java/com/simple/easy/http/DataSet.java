/*
 * Stand-in (stubs/java) for the outside HTTP client library com.simple.easy.http, which no registry
 * serves: a small working replacement with only the members the program calls.
 */
package com.simple.easy.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** A request's URL and its form parameters, kept in the order they are put. */
public class DataSet {
	private final String url;
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public DataSet(String url) {
		this.url = url;
	}

	public void put(String key, Object value) {
		params.put(key, value == null ? "" : String.valueOf(value));
	}

	public Map<String, String> getParams() {
		return params;
	}

	String getUrl() {
		return url;
	}

	/** The parameters as an application/x-www-form-urlencoded body. */
	String encode() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) sb.append('&');
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
