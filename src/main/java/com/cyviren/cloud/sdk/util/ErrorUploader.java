/*
 * Stores error records and sends them from one daemon thread, so saving and uploading never run on
 * the caller's thread and never overlap. Each report saves its record first, then walks the stored
 * list in the order loadRecords returns it. Each record goes in its own HTTP request and is
 * deleted only after the server accepts it. Stopping at the first failure keeps the rest for a
 * later report, which tries them again from the start of the list.
 */
package com.cyviren.cloud.sdk.util;

import android.content.Context;

import com.cyviren.cloud.sdk.common.Urls;
import com.cyviren.cloud.sdk.report.ErrorRecord;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 错误日志上报：记录先存入 SdkErrorDatabase，再在后台线程逐条 POST 到 Urls.PUSH_ERROR_MESSAGE
 * （请求体为 ErrorRecord.toJson()）。服务器应答 errno 100 的记录从数据库删除；上传失败的记录留在
 * 数据库里，下次上报时再发。没有网络时只存不发。
 */
public class ErrorUploader {
	private static final int CONNECT_TIMEOUT_MS = 10000;
	private static final int READ_TIMEOUT_MS = 10000;

	private final Context context;
	private final SdkErrorDatabase database;
	private final ExecutorService executor;

	public ErrorUploader(Context context) {
		// The application context is kept when there is one, so a long-lived uploader does not
		// hold the passed context.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.database = new SdkErrorDatabase(this.context);
		// A single thread runs tasks one at a time in the order they were submitted, so two
		// reports cannot upload the same record at once. A daemon thread does not keep the process
		// alive.
		this.executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "SdkErrorUploader");
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	/**
	 * 存入一条错误记录并开始上传所有未上传的记录（不阻塞调用者）
	 * @param record 错误记录（null 时只上传已存的记录）
	 */
	public void report(final ErrorRecord record) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Any exception, from the database for example, is printed and swallowed so it
				// never leaves the task; the record may then be left unsaved.
				try {
					if (record != null) {
						database.saveRecord(record);
					}
					uploadStored();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 同 report：HTTP 请求的错误经这里上报
	 * @param record 错误记录
	 */
	public void reportError(ErrorRecord record) {
		report(record);
	}

	/**
	 * 逐条上传已存的记录（最多 30 条），遇到第一条失败即停止
	 */
	private void uploadStored() {
		if (NetworkUtil.getNetStatus(context) == NetworkUtil.NET_NONE) {
			return;
		}
		List<ErrorRecord> records = database.loadRecords();
		for (ErrorRecord record : records) {
			if (upload(record)) {
				database.deleteRecord(record);
			} else {
				// Later records are not tried after a failure, so a server that is down costs one
				// timeout per report rather than one per record.
				break;
			}
		}
	}

	/**
	 * @return true 服务器已接收（errno 100）
	 */
	private boolean upload(ErrorRecord record) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(Urls.PUSH_ERROR_MESSAGE).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
			conn.setReadTimeout(READ_TIMEOUT_MS);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			byte[] body = record.toJson().getBytes("UTF-8");
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
				out.flush();
			} finally {
				IoUtils.closeQuietly(out);
			}
			// Integer division maps every 2xx status to 2, so 200 and 204 pass, while 301 or 500
			// count as failure and keep the record.
			if (conn.getResponseCode() / 100 != 2) {
				return false;
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[2048];
				int len;
				while ((len = in.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				// The body is read as UTF-8 and must parse to a successful HttpResponse; a null
				// parse result also counts as failure.
				HttpResponse response = ResponseParser.parseResponse(new String(bos.toByteArray(), "UTF-8"));
				return response != null && response.isSuccess();
			} finally {
				IoUtils.closeQuietly(in);
			}
		} catch (Exception e) {
			CloudLog.error("error upload failed: " + e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
