/*
 * Writes a multipart/form-data body by hand straight to the connection. It sends one text part per
 * form field, then one part per file streamed in 8 KB chunks, then the closing boundary, and
 * afterwards reads the whole answer into a string. A new random boundary on each call keeps it
 * from matching file contents in practice. Every failure, including a status outside 2xx, leaves
 * as IllegalStateException, and the connection is always disconnected.
 */
package com.cyviren.cloud.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 文件上传
 */
public class HttpUtil {
	private static final int CONNECT_TIMEOUT_MS = 15000;
	private static final int READ_TIMEOUT_MS = 30000;
	private static final String LINE_END = "\r\n";

	/**
	 * 以 multipart/form-data 形式 POST 表单字段和文件，阻塞直到服务器应答。
	 * 每个文件一个 part：part 名为 map 的键，文件名为文件本身的名字。
	 *
	 * @param url    上传地址
	 * @param params 表单字段（可为 null）
	 * @param files  要上传的文件（可为 null）
	 * @return 服务器应答的正文（UTF-8）
	 * @throws IllegalStateException 连接、读写失败，或应答状态不是 2xx
	 */
	public static String uploadFiles(String url, Map<String, String> params, Map<String, File> files) {
		// A UUID without dashes gives 32 hex digits, so the boundary is the fixed prefix plus 32
		// characters and differs on every call.
		String boundary = "----CloudSdkBoundary" + UUID.randomUUID().toString().replace("-", "");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
			conn.setReadTimeout(READ_TIMEOUT_MS);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			// Asks the server to close the connection after the answer instead of keeping it open
			// for reuse.
			conn.setRequestProperty("Connection", "close");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			try {
				if (params != null) {
					for (Map.Entry<String, String> entry : params.entrySet()) {
						StringBuilder sb = new StringBuilder();
						// Each part starts with "--" and the boundary on its own line, then its
						// headers, a blank line and the content. A null field value is sent as
						// empty content.
						sb.append("--").append(boundary).append(LINE_END);
						sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
								.append("\"").append(LINE_END);
						sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
						sb.append(LINE_END);
						sb.append(entry.getValue() == null ? "" : entry.getValue()).append(LINE_END);
						out.write(sb.toString().getBytes("UTF-8"));
					}
				}
				if (files != null) {
					for (Map.Entry<String, File> entry : files.entrySet()) {
						File file = entry.getValue();
						StringBuilder sb = new StringBuilder();
						sb.append("--").append(boundary).append(LINE_END);
						sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
								.append("\"; filename=\"").append(file.getName()).append("\"")
								.append(LINE_END);
						// The extension is lowercased first, so jpg or jpeg in any case gives
						// image/jpeg; unknown extensions are sent as application/octet-stream.
						sb.append("Content-Type: ").append(contentType(file)).append(LINE_END);
						sb.append(LINE_END);
						out.write(sb.toString().getBytes("UTF-8"));
						InputStream in = new FileInputStream(file);
						try {
							byte[] buffer = new byte[8192];
							int len;
							while ((len = in.read(buffer)) != -1) {
								out.write(buffer, 0, len);
							}
						} finally {
							IoUtils.closeQuietly(in);
						}
						// The line break after the file bytes ends the part, so the next boundary
						// starts on its own line.
						out.write(LINE_END.getBytes("UTF-8"));
					}
				}
				// The closing boundary ends with "--", which tells the server that no more parts
				// follow.
				out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
				out.flush();
			} finally {
				// Closing the output stream finishes the request body before the status is read.
				IoUtils.closeQuietly(out);
			}

			int code = conn.getResponseCode();
			// The status is checked before the body is read, so an error page is never returned as
			// a result.
			if (code < 200 || code >= 300) {
				throw new IllegalStateException("upload to " + url + " failed: HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				return new String(bos.toByteArray(), "UTF-8");
			} finally {
				IoUtils.closeQuietly(in);
			}
		} catch (IOException e) {
			// An IOException from any step, whether a missing file, a timeout after
			// CONNECT_TIMEOUT_MS or READ_TIMEOUT_MS, or reading the answer, becomes an
			// IllegalStateException with the URL in its message.
			throw new IllegalStateException("upload to " + url + " failed: " + e, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String contentType(File file) {
		String extension = FileUtils2.getFileExtension(file).toLowerCase();
		if ("jpg".equals(extension) || "jpeg".equals(extension)) {
			return "image/jpeg";
		} else if ("png".equals(extension)) {
			return "image/png";
		} else if ("gif".equals(extension)) {
			return "image/gif";
		}
		return "application/octet-stream";
	}
}
