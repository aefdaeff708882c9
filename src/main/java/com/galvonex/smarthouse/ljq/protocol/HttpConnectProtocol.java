/*
 * Wraps HttpUtils to run file downloads and HTTP requests, and reports each outcome to the caller
 * as an integer code from HttpHandlerMessageWhat. Downloads report start, progress, cancel,
 * success and failure either as broadcasts on a caller-given action or as Handler messages. The
 * request methods report only success, fail or error through a Handler. Each request builds a new
 * HttpUtils with 6000 ms connect and socket timeouts on a ThreadPoolFactory normal-pool thread, so
 * it returns at once. The only shared state is the lazily created singleton, which itself holds no
 * fields.
 */
package com.galvonex.smarthouse.ljq.protocol;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.galvonex.smarthouse.ljq.factory.ThreadPoolFactory;
import com.galvonex.smarthouse.ljq.httputils.HttpException;
import com.galvonex.smarthouse.ljq.httputils.HttpHandler;
import com.galvonex.smarthouse.ljq.httputils.HttpRequest;
import com.galvonex.smarthouse.ljq.httputils.HttpUtils;
import com.galvonex.smarthouse.ljq.httputils.RequestCallBack;
import com.galvonex.smarthouse.ljq.httputils.RequestParams;
import com.galvonex.smarthouse.ljq.httputils.ResponseInfo;
import com.galvonex.smarthouse.ljq.utils.LogUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class HttpConnectProtocol {
	private static HttpConnectProtocol protocol;

	/**
	 * Creates the instance on the first call; the second null check inside the class lock stops
	 * two threads that both saw null from each creating one.
	 */
	public static HttpConnectProtocol getInstance(){

		if(protocol==null){
			synchronized (HttpConnectProtocol.class){
				if(protocol==null){
					protocol=new HttpConnectProtocol();
				}
			}
		}

		return protocol;
	}

	/**
	 * 下载文件的方法，进度以广播发送
	 * bcIntentFilter 广播发送的接受者，一个进度监听的广播接收者
	 */
	public HttpHandler<File> downloadFile(String path, String target, final String bcIntentFilter, final Context context){
		// Each call makes its own HttpUtils, so concurrent downloads share no client here. Every
		// broadcast below uses bcIntentFilter as its action and puts the stage code in the int
		// extra "msg", so one receiver registered for that action sees the whole lifecycle.
		HttpUtils httpUtils=new HttpUtils();
		HttpHandler<File> httpHandler=httpUtils.download(path, target, new RequestCallBack<File>() {

			// 下载开始了
			@Override
			public void onStart() {
				LogUtils.sf("下载文件 -->> onStart()");

				Intent intent=new Intent(bcIntentFilter);
				intent.putExtra("msg", HttpHandlerMessageWhat.WHAT_START);

				context.sendBroadcast(intent);
			}

			//下载被取消了
			@Override
			public void onCancelled() {
				LogUtils.sf("下载文件 -->> onCancelled()");

				Intent intent=new Intent(bcIntentFilter);
				// A cancel is reported as WHAT_FAIL, and no other download outcome uses that code.
				intent.putExtra("msg", HttpHandlerMessageWhat.WHAT_FAIL);

				context.sendBroadcast(intent);
			}

			//下载进度(total 总进度 ，current 当前的进度)
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				LogUtils.sf("下载文件 -->> onLoading()  total="+total+",current="+current+",isUploading="+isUploading);

				Intent intent=new Intent(bcIntentFilter);
				intent.putExtra("msg", HttpHandlerMessageWhat.WHAT_CURRENT);
				intent.putExtra("total", total);
				intent.putExtra("current", current);
				intent.putExtra("isUploading", isUploading);

				context.sendBroadcast(intent);
			}

			//下载成功
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				Intent intent=new Intent(bcIntentFilter);
				intent.putExtra("msg", HttpHandlerMessageWhat.WHAT_SUCCESS);
				// Only the saved file's absolute path is sent, as a String extra, rather than the
				// ResponseInfo object.
				intent.putExtra("absolutePath", responseInfo.result.getAbsolutePath());

				context.sendBroadcast(intent);
			}

			//下载失败(error 错误信息 ， msgs)
			@Override
			public void onFailure(HttpException error, String msgs) {
				LogUtils.sf("下载文件 -->> onFailure()  error="+error.getExceptionCode()+",msgs="+msgs);

				Intent intent=new Intent(bcIntentFilter);
				// Only the message text goes in the "msgs" extra; the HttpException's code is
				// logged but not broadcast.
				intent.putExtra("msg", HttpHandlerMessageWhat.WHAT_ERROR);
				intent.putExtra("msgs", msgs);
				context.sendBroadcast(intent);
			}
		});

		return httpHandler;
	}

	//下载文件的方法，进度以Handler消息发送
	public void downloadFile(final String path, final String target, final Handler handler){
		// Unlike the broadcast variant, the HttpHandler returned by download is dropped, so the
		// caller gets no handle to this download.
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.download(path, target, new RequestCallBack<File>() {

			// 下载开始了
			@Override
			public void onStart() {
				LogUtils.sf("下载文件 -->> onStart()");
				Message msg = Message.obtain();
				msg.what =HttpHandlerMessageWhat.WHAT_START;
				handler.sendMessage(msg);
			}

			//下载被取消了
			@Override
			public void onCancelled() {
				LogUtils.sf("下载文件 -->> onCancelled()");
				Message msg = Message.obtain();
				msg.what =HttpHandlerMessageWhat.WHAT_FAIL;
				handler.sendMessage(msg);
			}

			//下载进度(total 总进度 ，current 当前的进度)
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				LogUtils.sf("下载文件 -->> onLoading()  total="+total+",current="+current+",isUploading="+isUploading);
				Message msg = Message.obtain();
				msg.what =HttpHandlerMessageWhat.WHAT_CURRENT;
				// Progress is packed with total in arg2 and current in arg1, each narrowed by an
				// int cast, and the boxed isUploading flag in obj; for example total 5000 and
				// current 1200 give arg2 5000 and arg1 1200.
				msg.arg2=(int) total;
				msg.arg1=(int) current;
				msg.obj=isUploading;
				handler.sendMessage(msg);
			}

			//下载成功
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				LogUtils.sf("下载文件 -->> onSuccess()  responseInfo.result.absPath="+responseInfo.result.getAbsolutePath());
				Message msg = Message.obtain();
				msg.what =HttpHandlerMessageWhat.WHAT_SUCCESS;
				// The whole ResponseInfo goes in obj, so the handler reads the File from its
				// result field.
				msg.obj=responseInfo;
				handler.sendMessage(msg);
			}

			//下载失败(error 错误信息 ， msgs)
			@Override
			public void onFailure(HttpException error, String msgs) {
				LogUtils.sf("下载文件 -->> onFailure()  error="+error.getExceptionCode()+",msgs="+msgs);
				Message msg = Message.obtain();
				msg.what =HttpHandlerMessageWhat.WHAT_ERROR;
				// obj holds the HttpException itself, unlike the request methods below, which send
				// WHAT_ERROR with an empty obj.
				msg.obj=error;
				handler.sendMessage(msg);
			}
		});
	}



	//获取网络数据
	public void connectNet(final String url, final Handler handler){
		// Work is queued on the pool so the caller's thread is not blocked; all results come back
		// only through handler.
		ThreadPoolFactory.getNormalPool().execute(new Runnable() {
			@Override
			public void run() {
				HttpUtils httpUtils=new HttpUtils();
				httpUtils.configTimeout(6000);
				httpUtils.configSoTimeout(6000);
				RequestParams parmas=new RequestParams();
				// No body or parameters are set beyond this content type, so only the url itself
				// is posted.
				parmas.setContentType("applicatin/json");
				httpUtils.send(HttpRequest.HttpMethod.POST, url, parmas, new RequestCallBack<String>() {
					// 访问成功了,并且返回一个字符串的结果
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.sf("访问网络成功"+responseInfo.result);

						Message msg = Message.obtain();
						msg.what =HttpHandlerMessageWhat.WHAT_SUCCESS;
						// obj holds the ResponseInfo, whose result is the response body as a
						// String.
						msg.obj=responseInfo;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(HttpException error, String msga) {
						LogUtils.sf("访问网络失败"+error+","+msga);
						Message msg = Message.obtain();
						msg.what =HttpHandlerMessageWhat.WHAT_ERROR;
						// No exception or text is attached; the handler only learns that the
						// request failed.
						handler.sendMessage(msg);
					}
				});
			}
		});
	}

	public void connectNetGET(final String url, final Handler handler){
		ThreadPoolFactory.getNormalPool().execute(new Runnable() {
			@Override
			public void run() {
				HttpUtils httpUtils=new HttpUtils();
				httpUtils.configTimeout(6000);
				httpUtils.configSoTimeout(6000);
				// Same timeouts and reply codes as the POST variant, but sent as a GET with no
				// RequestParams.
				httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					// 访问成功了,并且返回一个字符串的结果
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.sf("访问网络成功"+responseInfo.result);

						Message msg = Message.obtain();
						msg.what =HttpHandlerMessageWhat.WHAT_SUCCESS;
						msg.obj=responseInfo;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(HttpException error, String msga) {
						LogUtils.sf("访问网络失败"+error+","+msga);
						Message msg = Message.obtain();
						msg.what =HttpHandlerMessageWhat.WHAT_ERROR;
						handler.sendMessage(msg);
					}
				});
			}
		});
	}



	//从网络上获取数据（基础云服务器），url 参数未被使用
	public void connectNet(final String json,final String url, final Handler handler){
		ThreadPoolFactory.getNormalPool().execute(new Runnable() {
			@Override
			public void run() {
				HttpUtils httpUtils=new HttpUtils();
				httpUtils.configTimeout(6000);
				httpUtils.configSoTimeout(6000);
				RequestParams parmas=new RequestParams();
				try {
					// The JSON, such as a string built by HttpPostProtocol, is sent as a UTF-8
					// string body.
					parmas.setBodyEntity(new StringEntity(json,"UTF-8"));

					parmas.setContentType("applicatin/json");
					// Always posts to this fixed service address.
					httpUtils.send(HttpRequest.HttpMethod.POST, "http://cloud-service.example/service", parmas, new RequestCallBack<String>() {
						// 访问成功了,并且返回一个字符串的结果
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LogUtils.sf("访问网络成功"+responseInfo.result);

							// A reply counts as success only if its text contains "success"
							// anywhere, case-sensitively; for example a body {"status":"success"}
							// yields WHAT_SUCCESS, while {"status":"denied"} yields WHAT_FAIL with
							// the same ResponseInfo in obj.
							if(responseInfo.result.contains("success")){
								Message msg = Message.obtain();
								msg.what =HttpHandlerMessageWhat.WHAT_SUCCESS;
								msg.obj=responseInfo;
								handler.sendMessage(msg);
							}else {
								Message msg = Message.obtain();
								msg.what =HttpHandlerMessageWhat.WHAT_FAIL;
								msg.obj=responseInfo;
								handler.sendMessage(msg);
							}
						}

						@Override
						public void onFailure(HttpException error, String msga) {
							LogUtils.sf("访问网络失败"+error+","+msga);
							Message msg = Message.obtain();
							msg.what =HttpHandlerMessageWhat.WHAT_ERROR;
							handler.sendMessage(msg);
						}
					});
				} catch (UnsupportedEncodingException e) {
					// Raised by the StringEntity constructor if UTF-8 is unsupported; the handler
					// then gets WHAT_ERROR, the same code as a network failure.
					e.printStackTrace();
					Message msg = Message.obtain();
					msg.what =HttpHandlerMessageWhat.WHAT_ERROR;
					handler.sendMessage(msg);
				}
			}
		});
	}
}
