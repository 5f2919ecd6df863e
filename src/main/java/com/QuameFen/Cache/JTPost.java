/*
 * Sends a POST to the API address and parses the whole reply as one JSON object. Post(pairs)
 * URL-encodes the pairs as a form body, and Post(pairs, file) builds a multipart body in memory
 * with each pair as a part and the file as part "music". Both hand the bytes and content type to
 * send, which opens a new connection for each call and disconnects it in finally.
 */
package com.QuameFen.Cache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向接口服务器提交表单，返回解析后的JSON
 */
public class JTPost {
	// 接口地址：系统属性 jt.api 可改为其它服务器
	public static final String API_DEFAULT = "http://203.0.113.10/everyday_english_test/";
	private static final String BOUNDARY = "----JTPostBoundary7d4a6d158c9";

	public static String getApi() {
		// Read on every send, so setting the jt.api system property takes effect from the next
		// request.
		return System.getProperty("jt.api", API_DEFAULT);
	}

	public JSONObject Post(List<NameValuePair> nameValuePairs) throws IOException, JSONException {
		StringBuilder body = new StringBuilder();
		for (NameValuePair pair : nameValuePairs) {
			// A separator goes before every pair but the first: pairs a=1 and b=2 give a=1&b=2.
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		return send("application/x-www-form-urlencoded", body.toString().getBytes("UTF-8"));
	}

	// 上传文件：表单字段与文件（字段名 music）以multipart提交
	public JSONObject Post(List<NameValuePair> nameValuePairs, File file) throws IOException, JSONException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (NameValuePair pair : nameValuePairs) {
			body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + pair.getName()
					+ "\"\r\n\r\n" + pair.getValue() + "\r\n").getBytes("UTF-8"));
		}
		body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"music\"; filename=\""
				+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		// The whole file is copied into the in-memory body before sending, so memory use grows
		// with the file size.
		InputStream in = new FileInputStream(file);
		try {
			copy(in, body);
		} finally {
			in.close();
		}
		// The closing delimiter with trailing -- ends the body, and its leading CRLF separates it
		// from the file bytes.
		body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return send("multipart/form-data; boundary=" + BOUNDARY, body.toByteArray());
	}

	private JSONObject send(String contentType, byte[] body) throws IOException, JSONException {
		HttpURLConnection connection = (HttpURLConnection) new URL(getApi()).openConnection();
		try {
			// 10 s to connect and 30 s for each read; a timeout reaches the caller as an
			// IOException.
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(30 * 1000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", contentType);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			// getInputStream throws IOException on an HTTP error status, so error bodies never
			// reach the JSON parser.
			InputStream in = connection.getInputStream();
			copy(in, reply);
			in.close();
			return new JSONObject(reply.toString("UTF-8"));
		} finally {
			connection.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) > 0) {
			out.write(buffer, 0, len);
		}
	}
}
