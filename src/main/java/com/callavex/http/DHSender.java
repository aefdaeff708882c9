/*
 * Sends the app's server requests through one Retrofit service and hands each result to a listener
 * callback on the Android main thread. Every public method follows the same path: cutoverService
 * picks one of three base URLs and rebuilds the Retrofit service only when the URL changes, then a
 * DHProgressSubscriber wraps the caller's listener, the DHService call builds an Observable, and
 * toSubscribe starts it on an io thread. An OkHttp interceptor adds shared query parameters (app
 * version, IP, platform, package, language, session id) to every outgoing URL, reading them from
 * DHSharedPrefreUtils. The base URL, the Retrofit instance and the service are mutable state
 * shared by all callers of the singleton, and initContext must run before any request because the
 * interceptor reads the stored Context.
 */
package com.callavex.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.cydara.http.HttpMethods;
import com.cydara.utils.HttpUtils;
import com.cydara.utils.MD5;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Reached as a lazily created singleton through getInstance. All requests share one OkHttpClient
 * configuration and one currently selected base URL.
 */
public class DHSender {
	/**
	 * Base URL for account, user, device, group, message and upgrade-query calls. The constructor
	 * also uses it to build the first Retrofit instance.
	 */
	private static final String DOORBELL_HTTP_URL = "https://api.doorbell.example";
	/**
	 * Base URL selected for file traffic: head-image and audio uploads, and audio, app-update and
	 * generic downloads.
	 */
	private static final String DOORBELL_HTTP_FILE_URL = "http://res.doorbell.example";
	/**
	 * Base URL selected only by bindingPushToken and unbindALiPush.
	 */
	private static final String DOORBELL_PUSH_URL = "http://push.doorbell.example";

	/**
	 * Timeouts are in seconds: 10 to connect, and 60 each for reading and writing. Slow uploads
	 * and downloads therefore get far longer than connection setup.
	 */
	private static final int DEFAULT_TIMEOUT = 10;
	private static final int DEFAULT_READ_TIMEOUT = 60;
	private static final int DEFAULT_WRITE_TIMEOUT = 60;
	/**
	 * Rebuilt together with service whenever cutoverService switches the base URL, so the two
	 * always match each other.
	 */
	private Retrofit retrofit;
	/**
	 * Retrofit-generated implementation of DHService. Every public method reads this field right
	 * after cutoverService, so each call goes to whichever base URL was selected last.
	 */
	private DHService service;

	/**
	 * Kept as a field only for configuration. The client built from it in the constructor is the
	 * one every later Retrofit rebuild reuses.
	 */
	private OkHttpClient.Builder httpBuilder;
	/**
	 * Kept so cutoverService can rebuild with the same converter, call adapter and client,
	 * changing only the base URL.
	 */
	private Retrofit.Builder retrofitBuilder;

	//添加公共请求参数
	private Interceptor httpInterceptor;
	/**
	 * Set by initContext. The interceptor dereferences it on every request, so a request made
	 * before initContext fails inside the interceptor, at the latest at context.getPackageName().
	 */
	private Context context;
	/**
	 * Every password argument goes through this before it is sent: login, phoneRigster, pwdReset
	 * and pwdModify all pass raw passwords through getMD5ofStr.
	 */
	private MD5 md5;

	/**
	 * Base URL the current service was built for. It starts empty rather than equal to
	 * DOORBELL_HTTP_URL, so the first cutoverService call always rebuilds Retrofit, even for the
	 * URL the constructor already used.
	 */
	private String nowHttpUrl = "";

	/**
	 * Builds the interceptor, the client and Retrofit in that order. The interceptor must exist
	 * before addInterceptor, and the client is built once here and shared by every later rebuild.
	 */
	public DHSender() {
		// Runs for each request before it goes out and only rewrites the request. The response is
		// passed back unchanged.
		httpInterceptor = new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				Request request = chain.request();
				request = addPublicParameter(request);
				Response response = chain.proceed(request);
				return response;
			}
		};

		//okhttp网络客户端配置信息
		httpBuilder = new OkHttpClient.Builder()
				.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
				.readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
				.writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS)
				.addInterceptor(httpInterceptor)
				.retryOnConnectionFailure(false)
				;


		//retrofit配置
		retrofitBuilder = new Retrofit.Builder()
				.addConverterFactory(GsonConverterFactory.create(new Gson()))
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.client(httpBuilder.build())
				.baseUrl(DOORBELL_HTTP_URL);

		// The Gson converter turns response bodies into JsonObject or DHBaseResult, and the
		// RxJava2 adapter lets DHService methods return Observable.
		retrofit = retrofitBuilder.build();
		service = retrofit.create(DHService.class);

		md5 = new MD5();
	}

	/**
	 * Returns the single instance the holder class creates on first access. JVM class
	 * initialisation makes that creation happen once, even with concurrent first callers.
	 */
	public static DHSender getInstance() {
		return DHSenderHolder.INSTANCE;
	}

	/**
	 * Loaded only when getInstance first runs, which delays building the OkHttp client and
	 * Retrofit until that point.
	 */
	private static class DHSenderHolder {
		private static final DHSender INSTANCE = new DHSender();
	}

	/**
	 * Must be called before the first request. It stores the Context that the interceptor reads on
	 * every call, and also passes the same Context to HttpMethods.initContext.
	 */
	public void initContext(Context context) {
		this.context = context;
		HttpMethods.getInstance().initContext(context);
	}

	/** 公共参数(各请求都需要输入的参数),添加在 URL 上**/
	/* 1.fipaddr(string):手机的ip地址
	 * 2.fappversion(string): APP 版本号
	 * 3.fplatform(int): 1(android)
	 * 4.fpkname(string):  包名
	 * 5.fapplan(string):  语言种类
	 * 6.sessionid(string):  用户认证
	 1.没有正常登陆前 sessionid 传固定值 000000
	 2.登录后传登录时后台返回的 sessionid
	 */
	private Request addPublicParameter(Request originalRequest) {
		// The shared values are added as already-encoded query parameters, so values from
		// preferences are not percent-escaped again and must already be URL-safe. Any query
		// parameters the request already had are kept, and these are appended after them: for
		// example, ?a=1 becomes
		// ?a=1&fappversion=…&fipaddr=…&fplatform=1&fpkname=<package>&fapplan=<language>&sessionid=000000
		// before login.
		Request request;
		HttpUrl.Builder builder = originalRequest.url()
				.newBuilder()
				.addEncodedQueryParameter("fappversion", DHSharedPrefreUtils.getInstance().getStringData(context, "HTTP_FAPPVERSION"))
				.addEncodedQueryParameter("fipaddr", DHSharedPrefreUtils.getInstance().getStringData(context, "HTTP_FIPADDR"))
				.addEncodedQueryParameter("fplatform", "1") // android 平台传1
				.addEncodedQueryParameter("fpkname", context.getPackageName())
				.addEncodedQueryParameter("fapplan", HttpUtils.getLanguage(context));//语言种类

		// The login flag and the session id are read from preferences on every request. A change
		// to them therefore takes effect on the next request without rebuilding the client or
		// Retrofit.
		if (DHSharedPrefreUtils.getInstance().getBooleanData(context, "HTTP_IS_TO_LOGIN")) {
			builder.addEncodedQueryParameter("sessionid", DHSharedPrefreUtils.getInstance().getStringData(context, "HTTP_SESSIONID"));
		} else {
			builder.addEncodedQueryParameter("sessionid", "000000");
		}

		// Keeps the original method and body and only swaps in the new URL and adds Connection:
		// close. That header asks for the connection to be closed after the response instead of
		// being kept alive for reuse.
		request = originalRequest.newBuilder()
				.method(originalRequest.method(), originalRequest.body())
				.addHeader("Connection", "close")
				.url(builder.build()).build();
		return request;
	}

	/**
	 * 用于统一对http请求数据进行处理
	 */
	private <T> void toSubscribe(Observable<T> observable, DHProgressSubscriber<T> subscriber) {
		// onSubscriberStart fires when the upstream is subscribed, and the subscribeOn placed
		// after it moves that subscription onto an io thread. The network call and its disposal
		// run on io threads, while onNext, onError and onComplete reach the subscriber on the main
		// thread. Nothing is returned, so the only handle on the request is the subscriber itself.
		observable.doOnSubscribe(new Consumer<Disposable>() {
			@Override
			public void accept(Disposable disposable) throws Exception {
				subscriber.onSubscriberStart();
			}
		})
		.subscribeOn(Schedulers.io()) //请求数据数据
		.unsubscribeOn(Schedulers.io()) //取消请求
		.observeOn(AndroidSchedulers.mainThread()) //回调处理
		.subscribe(subscriber);
	}

	//对接多个服务器
	private void cutoverService(String httpUrl) {
		// Consecutive calls to the same server reuse the existing service. An upload to
		// DOORBELL_HTTP_FILE_URL followed by an account call to DOORBELL_HTTP_URL rebuilds
		// Retrofit twice, once for each switch.
		if (!nowHttpUrl.equals(httpUrl)) {
			nowHttpUrl = "" + httpUrl;
			//retrofit配置
			retrofitBuilder.baseUrl(httpUrl);
			// The builder still holds the converter, call adapter and client, so only the base URL
			// differs between rebuilds. The same interceptor therefore applies to all three
			// servers.
			retrofit = retrofitBuilder.build();
			// Replacing the field is what redirects every later call; the previous service
			// instance is simply dropped.
			service = retrofit.create(DHService.class);
		}

	}


	/************************
	 * 登录相关接口
	 *****************************/
	/**
	 * 用户登录时同时上传login相关信息到服务器
	 *
	 * @param faccount              用户名/电话
	 * @param fpwd                  md5加密
	 * @param ftoken                app标识 每个包都不相同
	 * @param subscriberListener    返回的数据在里面
	 * @param isShowProgressDialog 是否显示ProgressDialog
	 */
	public void login(String faccount, String fpwd, String ftoken, DHSubscriberListener<JsonObject> subscriberListener, boolean isShowProgressDialog) {
		// Selects the main server first, so the call does not go to the file or push server left
		// selected by an earlier call. The password is sent only in its md5.getMD5ofStr form.
		cutoverService(DOORBELL_HTTP_URL);
		// The subscriber carries both the listener and the progress-dialog flag. Every public
		// method builds a new one per call, and toSubscribe starts the request immediately.
		DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<JsonObject>(subscriberListener, isShowProgressDialog);
		Observable<JsonObject> observable = service.login(faccount, md5.getMD5ofStr(fpwd), ftoken);
		toSubscribe(observable, subscriber);
	}

	/**
	 * 获取手机验证码接口
	 *
	 * @param fcountrycode            国家代码
	 * @param ftel                    手机号
	 * @param freg                    为true时,当电话已存在不会发送短信,为false时,当电话不存在不会发送短信
	 */
	public void getPhoneSmsCode(String fcountrycode, String ftel, String freg, DHSubscriberListener<DHBaseResult> subscriberListener, boolean isShowProgressDialog) {
		// All three values are sent unchanged. Success or failure reaches the listener only
		// through the subscriber, on the main thread.
		cutoverService(DOORBELL_HTTP_URL);
		DHProgressSubscriber<DHBaseResult> subscriber = new DHProgressSubscriber<DHBaseResult>(subscriberListener, isShowProgressDialog);
		Observable<DHBaseResult> observable = service.getPhoneSmsCode(fcountrycode, ftel, freg);
		toSubscribe(observable, subscriber);
	}

	/**
	 * 根据手机号和短信验证码检查是否正常
	 *
	 * @param fcountrycode         国家代码 中国86
	 * @param ftel                 手机号
	 * @param fvcode               验证码
	 */
	public void checkPhoneSmsCode(String fcountrycode, String ftel, String fvcode, DHSubscriberListener<DHBaseResult> subscriberListener, boolean isShowProgressDialog) {
		// The verification code is sent as given; unlike passwords, it is not hashed.
		cutoverService(DOORBELL_HTTP_URL);
		DHProgressSubscriber<DHBaseResult> subscriber = new DHProgressSubscriber<DHBaseResult>(subscriberListener, isShowProgressDialog);
		Observable<DHBaseResult> observable = service.checkPhoneSmsCode(fcountrycode, ftel, fvcode);
		toSubscribe(observable, subscriber);
	}

	/**
	 * 手机号,密码,验证码 进行注册
	 *
	 * @param fcountrycode         国家代码 中国86
	 * @param ftel                 手机号
	 * @param fpwd                 密码
	 * @param fvcode               验证码
	 */
	public void phoneRigster(String fcountrycode, String ftel, String fpwd, String fvcode, DHSubscriberListener<JsonObject> subscriberListener, boolean isShowProgressDialog) {
		// Only the password is hashed. The country code, phone number and verification code are
		// sent as given.
		cutoverService(DOORBELL_HTTP_URL);
		DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<JsonObject>(subscriberListener, isShowProgressDialog);
		Observable<JsonObject> observable = service.phoneRigster(fcountrycode, ftel, md5.getMD5ofStr(fpwd), fvcode);
		toSubscribe(observable, subscriber);
	}

	/**
	 * 忘记密码,可根据手机号,验证码修改密码
	 *
	 * @param fcountrycode         国家代码 中国86
	 * @param ftel                 手机号
	 * @param fpwd                 新密码
	 * @param fvcode               手机验证码值
	 */
	public void pwdReset(String fcountrycode, String ftel, String fpwd, String fvcode, DHSubscriberListener<DHBaseResult> subscriberListener, boolean isShowProgressDialog) {
		// The new password goes through the same md5.getMD5ofStr call that login uses, so both
		// calls send the password in the same form.
		cutoverService(DOORBELL_HTTP_URL);
		DHProgressSubscriber<DHBaseResult> subscriber = new DHProgressSubscriber<DHBaseResult>(subscriberListener, isShowProgressDialog);
		Observable<DHBaseResult> observable = service.pwdReset(fcountrycode, ftel, md5.getMD5ofStr(fpwd), fvcode);
		toSubscribe(observable, subscriber);
	}

	/**
	 * 根据原密码和新密码后修改密码
	 *
	 * @param foldpwd              原密码
	 * @param fpwd                 新密码
	 */
	public void pwdModify(String foldpwd, String fpwd, DHSubscriberListener<DHBaseResult> subscriberListener, boolean isShowProgressDialog) {
		// The old and new passwords are hashed separately before the call.
		cutoverService(DOORBELL_HTTP_URL);
		DHProgressSubscriber<DHBaseResult> subscriber = new DHProgressSubscriber<DHBaseResult>(subscriberListener, isShowProgressDialog);
		Observable<DHBaseResult> observable = service.pwdModify(md5.getMD5ofStr(foldpwd), md5.getMD5ofStr(fpwd));
		toSubscribe(observable, subscriber);
	}

	/**
	 * 退出账号
	 *
	 * @param ipaddr               ipaddr
	 */
	public void logout(String ipaddr, DHSubscriberListener<DHBaseResult> subscriberListener, boolean isShowProgressDialog) {
		// The ipaddr argument is sent as a request field, in addition to the fipaddr query
		// parameter the interceptor adds from preferences. This method changes neither
		// HTTP_IS_TO_LOGIN nor HTTP_SESSIONID, so later requests keep sending the stored session
		// until those preferences are updated.
		cutoverService(DOORBELL_HTTP_URL);
		DHProgressSubscriber<DHBaseResult> subscriber = new DHProgressSubscriber<DHBaseResult>(subscriberListener, isShowProgressDialog);
		Observable<DHBaseResult> observable = service.logout(ipaddr);
		toSubscribe(observable, subscriber);
	}

	/*********************对用户模块操作***************************************************/

	/**
	 * 用户更新自己的信息, 支持更新昵称和头像
	 *
	 * @param fnick                nick
	 * @param furlId               头像URL 标识, qiniu上的标识唯一
	 */
	public void updateUserInfo(String fnick, String furlId, DHSubscriberListener<DHBaseResult> subscriberListener, boolean isShowProgressDialog) {
		// Sends only the nick and the image identifier; no file is uploaded here, which is why the
		// main server is selected rather than the file server.
		cutoverService(DOORBELL_HTTP_URL);
		DHProgressSubscriber<DHBaseResult> subscriber = new DHProgressSubscriber<DHBaseResult>(subscriberListener, isShowProgressDialog);
		Observable<DHBaseResult> observable = service.updateUserInfo(fnick, furlId);
		toSubscribe(observable, subscriber);
	}

	/**
	 * 用户需要获取自己的信息。
	 */
	public void queryUserInfo(DHSubscriberListener<JsonObject> subscriberListener, boolean isShowProgressDialog) {
		// Takes no arguments. The only user-specific input the request carries is the sessionid
		// query parameter the interceptor adds.
		cutoverService(DOORBELL_HTTP_URL);
		DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<JsonObject>(subscriberListener, isShowProgressDialog);
		Observable<JsonObject> observable = service.queryUserInfo();
		toSubscribe(observable, subscriber);
	}

	/**
	 * 上传用户头像
	 *@param ftag 传fid,例如被修改内容的groupid、deviceid等
	 * @param fileUrl              图片地址
	 */
	public void uploadUserHead(String ftag, String fileUrl, DHSubscriberListener<JsonObject> subscriberListener, boolean isShowProgressDialog) {
		// If the path does not exist, the method only logs an error. No request is made and the
		// listener is never called, so the caller gets no callback at all in that case.
		File file = new File(fileUrl);
		if (!file.exists()) {
			Log.e("DHSender", "file not exists");
		} else {
			// The file server is selected only after the existence check, so a missing file leaves
			// the current base URL unchanged.
			cutoverService(DOORBELL_HTTP_FILE_URL);
			DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<JsonObject>(subscriberListener, isShowProgressDialog);
			// The file is sent as application/octet-stream in form field aImage with the fixed
			// filename file.jpg, whatever the real file's name or type.
			RequestBody reqFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
			MultipartBody.Part body = MultipartBody.Part.createFormData("aImage", "file.jpg", reqFile);
			Observable<JsonObject> observable = service.uploadUserHead(ftag, body);
			toSubscribe(observable, subscriber);
		}
	}


	/*************************
	 * 对设备的操作
	 *****************************/
	/**
	 * 解除与设备的绑定
	 *
	 * @param fdeviceid            device id
	 */
	public void unbindDevice(String fdeviceid, DHSubscriberListener<DHBaseResult> subscriberListener, boolean isShowProgressDialog) {
		// Only the device id is sent, and the outcome arrives as a DHBaseResult.
		cutoverService(DOORBELL_HTTP_URL);
		DHProgressSubscriber<DHBaseResult> subscriber = new DHProgressSubscriber<DHBaseResult>(subscriberListener, isShowProgressDialog);
		Observable<DHBaseResult> observable = service.unbindDevice(fdeviceid);
		toSubscribe(observable, subscriber);
	}

	/**
	 * 查询设备支持的默认音乐列表
	 *
	 * @param flang                如果是英文传的值因该是 en, 中文传 zh_CN
	 * @param fmodel               设备型号
	 * @param pageno               页面的序号
	 * @param pagesize             每一页的最大数据数
	 */
	public void getDeviceSongList(String flang, String fmodel, String pageno, String pagesize, DHSubscriberListener<JsonObject> subscriberListener, boolean isShowProgressDialog) {
		// The paging values are strings passed unchanged, so the caller must supply them in the
		// form the server expects. flang is a separate value from the fapplan language parameter
		// the interceptor adds.
		cutoverService(DOORBELL_HTTP_URL);
		DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<JsonObject>(subscriberListener, isShowProgressDialog);
		Observable<JsonObject> observable = service.getDeviceSongList(flang, fmodel, pageno, pagesize);
		toSubscribe(observable, subscriber);
	}

	/**
	 * 获取当前绑定的设备列表
	 *
	 * @param pageno               页面的序号
	 * @param pagesize             每一页的最大数据数
	 */
	public void getMyDeviceList(String pageno, String pagesize, DHSubscriberListener<JsonObject> subscriberListener, boolean isShowProgressDialog) {
		// Which devices are listed depends on the session id the interceptor attaches, not on any
		// argument; the arguments only choose the page.
		cutoverService(DOORBELL_HTTP_URL);
		DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<JsonObject>(subscriberListener, isShowProgressDialog);
		Observable<JsonObject> observable = service.getMyDeviceList(pageno, pagesize);
		toSubscribe(observable, subscriber);
	}


	/**
	 * 获取设备信息
	 *
	 * @param fdeviceid            设备的唯一标识
	 */
	public void getDeviceInfo(String fdeviceid, DHSubscriberListener<JsonObject> subscriberListener, boolean isShowProgressDialog) {
		// The listener receives the raw JsonObject and reads its fields itself.
		cutoverService(DOORBELL_HTTP_URL);
		DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<JsonObject>(subscriberListener, isShowProgressDialog);
		Observable<JsonObject> observable = service.getDeviceInfo(fdeviceid);
		toSubscribe(observable, subscriber);
	}

	/*********************************
	 * 对群组的操作
	 *************************************/
	/**
	 * 创建分组
	 *
	 * @param fdeviceid            门铃Id
	 * @param fname                群组名称
	 */
	public void createGroup(String fdeviceid, String fname, DHSubscriberListener<JsonObject> subscriberListener, boolean isShowProgressDialog) {
		// Returns a JsonObject rather than a DHBaseResult, so the listener can read whatever the
		// server sends back about the new group.
		cutoverService(DOORBELL_HTTP_URL);
		DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<JsonObject>(subscriberListener, isShowProgressDialog);
		Observable<JsonObject> observable = service.createGroup(fdeviceid, fname);
		toSubscribe(observable, subscriber);
	}

	/**
	 * 修改群组的信息, 只支持改群组名称
	 *
	 * @param fgroupid             群组id
	 * @param fname                新的群组名称
	 */
	public void updateGroupInfo(String fgroupid, String fname, DHSubscriberListener<DHBaseResult> subscriberListener, boolean isShowProgressDialog) {
		// Sends only the group id and the new name; nothing else about the group changes through
		// this call.
		cutoverService(DOORBELL_HTTP_URL);
		DHProgressSubscriber<DHBaseResult> subscriber = new DHProgressSubscriber<DHBaseResult>(subscriberListener, isShowProgressDialog);
		Observable<DHBaseResult> observable = service.updateGroupInfo(fgroupid, fname);
		toSubscribe(observable, subscriber);
	}

	/**
	 *	为群组添加成员包括设备
	 * @param fgroupid             群组Id
	 * @param fuserid              用户id或者设备id
	 * @param fisdevice            0:fuerid 为用户id, 1: fuserid 为设备id
	 */
	public void addGroupMember(String fgroupid, String fuserid, String fisdevice, DHSubscriberListener<DHBaseResult> subscriberListener, boolean isShowProgressDialog) {
		// Nothing here checks that fisdevice matches the kind of id in fuserid; the pair is
		// forwarded as given.
		cutoverService(DOORBELL_HTTP_URL);
		DHProgressSubscriber<DHBaseResult> subscriber = new DHProgressSubscriber<DHBaseResult>(subscriberListener, isShowProgressDialog);
		Observable<DHBaseResult> observable = service.addGroupMember(fgroupid, fuserid, fisdevice);
		toSubscribe(observable, subscriber);
	}

	/**
	 * 为群组删除成员可以为设备或者用户
	 *
	 * @param fgroupid             群组id
	 * @param fuserid              成员id 用户id/设备id
	 */
	public void deleteGroupMember(String fgroupid, String fuserid, DHSubscriberListener<DHBaseResult> subscriberListener, boolean isShowProgressDialog) {
		// Unlike addGroupMember, this call sends no flag saying whether fuserid is a user or a
		// device.
		cutoverService(DOORBELL_HTTP_URL);
		DHProgressSubscriber<DHBaseResult> subscriber = new DHProgressSubscriber<DHBaseResult>(subscriberListener, isShowProgressDialog);
		Observable<DHBaseResult> observable = service.deleteGroupMember(fgroupid, fuserid);
		toSubscribe(observable, subscriber);
	}

	/**
	 * 获取群组列表
	 *
	 * @param pageno               页面的序号
	 * @param pagesize             每一页的最大数据数
	 */
	public void getMyGroupList(String pageno, String pagesize, DHSubscriberListener<JsonObject> subscriberListener, boolean isShowProgressDialog) {
		// Same paging convention as getMyDeviceList: string page number and size, with the owner
		// identified by the session id.
		cutoverService(DOORBELL_HTTP_URL);
		DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<JsonObject>(subscriberListener, isShowProgressDialog);
		Observable<JsonObject> observable = service.getMyGroupList(pageno, pagesize);
		toSubscribe(observable, subscriber);
	}

	/**
	 * 获取群组信息
	 *
	 * @param fgroupid             群组id
	 */
	public void getGroupInfo(String fgroupid, DHSubscriberListener<JsonObject> subscriberListener, boolean isShowProgressDialog) {
		// Only the group id is sent, and the listener receives the raw JsonObject.
		cutoverService(DOORBELL_HTTP_URL);
		DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<JsonObject>(subscriberListener, isShowProgressDialog);
		Observable<JsonObject> observable = service.getGroupInfo(fgroupid);
		toSubscribe(observable, subscriber);
	}

	/**
	 * 加入群组
	 *
	 * @param fgroupid             群组信息
	 */
	public void joinGroup(String fgroupid, DHSubscriberListener<DHBaseResult> subscriberListener, boolean isShowProgressDialog) {
		// Only the group id is sent; the joining user is whichever one the attached session id
		// identifies.
		cutoverService(DOORBELL_HTTP_URL);
		DHProgressSubscriber<DHBaseResult> subscriber = new DHProgressSubscriber<DHBaseResult>(subscriberListener, isShowProgressDialog);
		Observable<DHBaseResult> observable = service.joinGroup(fgroupid);
		toSubscribe(observable, subscriber);
	}


	/**************************
	 * 其他
	 *************************************/
	/**
	 * 上传反馈
	 *
	 * @param ftel                 反馈联系人联系方式
	 * @param fmsg                 反馈message
	 */
	public void saveUserFeedback(String ftel, String fmsg, DHSubscriberListener<DHBaseResult> subscriberListener, boolean isShowProgressDialog) {
		// The contact and the message are sent unchanged, with no length or format check here.
		cutoverService(DOORBELL_HTTP_URL);
		DHProgressSubscriber<DHBaseResult> subscriber = new DHProgressSubscriber<DHBaseResult>(subscriberListener, isShowProgressDialog);
		Observable<DHBaseResult> observable = service.saveUserFeedback(ftel, fmsg);
		toSubscribe(observable, subscriber);
	}

	/**
	 * 获取app 升级 url
	 *
	 * @param fversionno           App版本号
	 */
	public void getAppUpgradeAddress(String fversionno, DHSubscriberListener<JsonObject> subscriberListener, boolean isShowProgressDialog) {
		cutoverService(DOORBELL_HTTP_URL);
		DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<JsonObject>(subscriberListener, isShowProgressDialog);
		// The platform value 1 is hard-coded here, just as fplatform is hard-coded to 1 in the
		// interceptor.
		Observable<JsonObject> observable = service.getAppUpgradeAddress("1", fversionno);// 1 安卓平台
		toSubscribe(observable, subscriber);
	}

	/**
	 * 更新设备信息
	 *
	 * @param fdeviceid            设备的唯一标识
	 * @param fbellname            门铃名称
	 * @param fvolumeout           输出音量
	 * @param fmusicno             音乐id列表
	 * @param fvolumein            输入音量
	 */
	public void updateDeviceInfo(String fdeviceid, String fbellname, String fvolumeout, String fvolumein, String fmusicno, DHSubscriberListener<DHBaseResult> subscriberListener, boolean isShowProgressDialog) {
		// Arguments are forwarded in signature order: device id, bell name, output volume, input
		// volume, then the music list.
		cutoverService(DOORBELL_HTTP_URL);
		DHProgressSubscriber<DHBaseResult> subscriber = new DHProgressSubscriber<DHBaseResult>(subscriberListener, isShowProgressDialog);
		Observable<DHBaseResult> observable = service.updateDeviceInfo(fdeviceid, fbellname, fvolumeout, fvolumein, fmusicno);
		toSubscribe(observable, subscriber);
	}

	/**
	 * 上传用户手机token
	 *
	 * @param ftoken               APP标识 每个包都不相同
	 */
	public void uploadUserPhoneToken(String ftoken, DHSubscriberListener<JsonObject> subscriberListener, boolean isShowProgressDialog) {
		// Sends the token to the main server; this is separate from the push-server binding in
		// bindingPushToken.
		cutoverService(DOORBELL_HTTP_URL);
		DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<JsonObject>(subscriberListener, isShowProgressDialog);
		Observable<JsonObject> observable = service.uploadUserPhoneToken(ftoken);
		toSubscribe(observable, subscriber);
	}

	/**
	 * 上传语音文件接口
	 * @param ftag 传fid,例如被修改内容的groupid、deviceid等
	 * @param fileUrl 语音文件绝对路径
	 * @param isShowProgressDialog 是否显示ProgressDialog
	 */
	public void uploadAudioFile(String ftag, String fileUrl, DHSubscriberListener<JsonObject> subscriberListener, boolean isShowProgressDialog) {
		// Same shape as uploadUserHead: a missing file only logs, and no callback fires. Otherwise
		// the file goes to the file server in form field aVoice under the fixed name
		// androidAudio.amr.
		File file = new File(fileUrl);
		if (!file.exists()) {
			Log.e("DHSender", "file not exists");
		} else {
			cutoverService(DOORBELL_HTTP_FILE_URL);
			DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<JsonObject>(subscriberListener, isShowProgressDialog);
			RequestBody reqFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
			MultipartBody.Part body = MultipartBody.Part.createFormData("aVoice", "androidAudio.amr", reqFile);
			Observable<JsonObject> observable = service.uploadVoiceFile(ftag, body);
			toSubscribe(observable, subscriber);
		}
	}

	/**
	 * 下载语音文件接口
	 * @param downloadUrl 文件URL
	 * @param isShowProgressDialog 是否要显示ProgressDialog
	 */
	public void downloadAudioFile(String downloadUrl, DHSubscriberListener<ResponseBody> subscriberListener, boolean isShowProgressDialog) {
		// Selects the file server first, then hands the raw ResponseBody to the listener on the
		// main thread. Reading and saving the bytes is left to the listener.
		cutoverService(DOORBELL_HTTP_FILE_URL);
		DHProgressSubscriber<ResponseBody> subscriber = new DHProgressSubscriber<>(subscriberListener, isShowProgressDialog);
		Observable<ResponseBody> observable = service.downloadVoiceFile(downloadUrl);
		toSubscribe(observable, subscriber);
	}

	/**
	 * 下载升级APP文件接口
	 * @param downloadUrl 下载文件的URL
	 */
	public void downAppUpdateFile(String downloadUrl, DHSubscriberListener<ResponseBody> subscriberListener, boolean isShowProgressDialog) {
		// Same flow as downloadAudioFile: file server, raw ResponseBody delivered to the listener.
		cutoverService(DOORBELL_HTTP_FILE_URL);
		DHProgressSubscriber<ResponseBody> subscriber = new DHProgressSubscriber<>(subscriberListener, isShowProgressDialog);
		Observable<ResponseBody> observable = service.downAppUpdateFile(downloadUrl);
		toSubscribe(observable, subscriber);
	}

	/**
	 * 获取蒲公英上关于APP最新版本信息接口
	 */
	public void getPuGongYingUpdateInfo(String url, String shortcut, String _api_key, DHSubscriberListener<JsonObject> subscriberListener, boolean isShowProgressDialog) {
		// No cutoverService call here, so the request is made through whichever service the
		// previous call left selected. The interceptor still appends the shared query parameters
		// to it.
		DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<JsonObject>(subscriberListener, isShowProgressDialog);
		Observable<JsonObject> observable = service.getPuGongYingUpdateInfo(url, shortcut, _api_key);
		toSubscribe(observable, subscriber);
	}


	/**************************
	 * 门铃操作
	 ***********************************/
	/**
	 * 查询消息留言剩余时间(精确到秒)
	 */
	public void getDoorbellLeaveMessageWaitTime(DHSubscriberListener<JsonObject> subscriberListener, boolean isShowProgressDialog) {
		// Takes no arguments; the request is tied to the account only through the attached session
		// id.
		cutoverService(DOORBELL_HTTP_URL);
		DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<JsonObject>(subscriberListener, isShowProgressDialog);
		Observable<JsonObject> observable = service.getDoorbellLeaveMessageWaitTime();
		toSubscribe(observable, subscriber);
	}

	//推送接口
	/**
	 * 绑定推送token
	 *
	 * @param fuserid 用户id
	 * @param isDebug 推送 SDK是否配置为debug模式
	 * @param isInland 是否为国内版
	 * @param fgetuideviceId 个推的clientid
	 * @param fmeizudeviceId 魅族的id
	 * @param falideviceid 阿里的id
	 */
	public void bindingPushToken(String fuserid, String isDebug, String brand, String isInland, String fgetuideviceId, String fmeizudeviceId,
								 String falideviceid, DHSubscriberListener<DHBaseResult> subscriberListener,
								 boolean isShowProgressDialog) {
		// One of only two calls that select the push server, so the next main-server call rebuilds
		// Retrofit again. Every flag and identifier, including brand, is a string forwarded in
		// signature order.
		cutoverService(DOORBELL_PUSH_URL);
		DHProgressSubscriber<DHBaseResult> subscriber = new DHProgressSubscriber<DHBaseResult>(subscriberListener, isShowProgressDialog);
		Observable<DHBaseResult> observable = service.bindingPushToken(fuserid, isDebug, brand, isInland, fgetuideviceId, fmeizudeviceId, falideviceid);
		toSubscribe(observable, subscriber);
	}

	/**
	 * 删除阿里推送
	 * @param fuserid 用户id
	 */
	public void unbindALiPush(String fuserid, DHSubscriberListener<DHBaseResult> subscriberListener, boolean isShowProgressDialog) {
		// Also uses the push server, and sends only the user id.
		cutoverService(DOORBELL_PUSH_URL);
		DHProgressSubscriber<DHBaseResult> subscriber = new DHProgressSubscriber<DHBaseResult>(subscriberListener, isShowProgressDialog);
		Observable<DHBaseResult> observable = service.unbindALiPush(fuserid);
		toSubscribe(observable, subscriber);
	}

	//获取系统消息列表
	public void getSystemMessagesList(DHSubscriberListener<JsonObject> subscriberListener, boolean isShowProgressDialog) {
		// Takes no arguments; the list is returned as a raw JsonObject for the listener to parse.
		cutoverService(DOORBELL_HTTP_URL);
		DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<JsonObject>(subscriberListener, isShowProgressDialog);
		Observable<JsonObject> observable = service.getSystemMessagesList();
		toSubscribe(observable, subscriber);
	}

	//获取系统消息详细信息
	public void getSysteMsessageInfo(String fmessageid, DHSubscriberListener<JsonObject> subscriberListener, boolean isShowProgressDialog) {
		// Sends only the message id and returns the raw JsonObject.
		cutoverService(DOORBELL_HTTP_URL);
		DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<JsonObject>(subscriberListener, isShowProgressDialog);
		Observable<JsonObject> observable = service.getSysteMsessageInfo(fmessageid);
		toSubscribe(observable, subscriber);
	}


	//下载文件
	public void downFile(String downloadUrl, DHSubscriberListener<ResponseBody> subscriberListener, boolean isShowProgressDialog) {
		// Generic download through the file server, with the same ResponseBody handling as the
		// other download methods.
		cutoverService(DOORBELL_HTTP_FILE_URL);
		DHProgressSubscriber<ResponseBody> subscriber = new DHProgressSubscriber<>(subscriberListener, isShowProgressDialog);
		Observable<ResponseBody> observable = service.downFile(downloadUrl);
		toSubscribe(observable, subscriber);
	}

	//上传图片数据 进度
	public void uploadPictureByProgress(String ftag, MultipartBody.Part body, DHSubscriberListener<JsonObject> subscriberListener, boolean isShowProgressDialog) {
		// Takes a ready-made multipart part instead of a path, so no existence check runs and the
		// caller chooses the field name, file name and body. It posts to the same uploadUserHead
		// endpoint on the file server.
		cutoverService(DOORBELL_HTTP_FILE_URL);
		DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<JsonObject>(subscriberListener, isShowProgressDialog);
		Observable<JsonObject> observable = service.uploadUserHead(ftag, body);
		toSubscribe(observable, subscriber);

	}


}
