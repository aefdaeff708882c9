/*
 * Declares the doorbell cloud's calls for Retrofit. Each method becomes one HTTP request whose
 * path, form fields, query parameters or multipart parts come from its annotations, with the
 * answer delivered as an RxJava Observable that sends the request when subscribed. Answers that
 * are only checked for their code map to DHBaseResult, answers with data come as a raw JsonObject
 * for the caller to read, and downloads come as ResponseBody. Uploads pair a query tag with one
 * MultipartBody.Part that the caller builds. Where a path is absent, @Url carries the whole
 * address.
 */
package com.callavex.http;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The doorbell cloud's API, as DHSender sends it (DHSender wraps each method under the same name).
 * Paths are relative to the host DHSender switches to before the call (cutoverService):
 * DOORBELL_HTTP_URL for user/, device/, group/, message/, app/, feedback/; DOORBELL_HTTP_FILE_URL
 * for file/ and the downloads (whole URLs given by the cloud); DOORBELL_PUSH_URL for push/.
 * Requests that read use GET with query parameters, requests that change something POST a form
 * (uploads: multipart, the tag as a query parameter). DHSender adds the public parameters
 * (fappversion, fipaddr, fplatform, fpkname, fapplan, sessionid) to every URL.
 * Answers are JSON with error_code ("0" when done, see DHBaseResult).
 */
public interface DHService {

	/************************ 登录相关接口 *****************************/
	@FormUrlEncoded
	@POST("user/login")
	Observable<JsonObject> login(@Field("faccount") String faccount, @Field("fpwd") String fpwd, @Field("ftoken") String ftoken);

	/**
	 * Calls that only report done or failed map onto DHBaseResult, whose isSuccess checks
	 * error_code; the SMS and password calls here all do so.
	 */
	@FormUrlEncoded
	@POST("user/getPhoneSmsCode")
	Observable<DHBaseResult> getPhoneSmsCode(@Field("fcountrycode") String fcountrycode, @Field("ftel") String ftel, @Field("freg") String freg);

	@FormUrlEncoded
	@POST("user/checkPhoneSmsCode")
	Observable<DHBaseResult> checkPhoneSmsCode(@Field("fcountrycode") String fcountrycode, @Field("ftel") String ftel, @Field("fvcode") String fvcode);

	/**
	 * Like login, registration is read as a raw JsonObject, so the caller parses error_code
	 * itself; the method is named phoneRigster while the path is user/phoneRegister.
	 */
	@FormUrlEncoded
	@POST("user/phoneRegister")
	Observable<JsonObject> phoneRigster(@Field("fcountrycode") String fcountrycode, @Field("ftel") String ftel, @Field("fpwd") String fpwd, @Field("fvcode") String fvcode);

	@FormUrlEncoded
	@POST("user/pwdReset")
	Observable<DHBaseResult> pwdReset(@Field("fcountrycode") String fcountrycode, @Field("ftel") String ftel, @Field("fpwd") String fpwd, @Field("fvcode") String fvcode);

	@FormUrlEncoded
	@POST("user/pwdModify")
	Observable<DHBaseResult> pwdModify(@Field("foldpwd") String foldpwd, @Field("fpwd") String fpwd);

	@FormUrlEncoded
	@POST("user/logout")
	Observable<DHBaseResult> logout(@Field("ipaddr") String ipaddr);

	/************************ 用户 *****************************/
	@FormUrlEncoded
	@POST("user/updateUserInfo")
	Observable<DHBaseResult> updateUserInfo(@Field("fnick") String fnick, @Field("furlId") String furlId);

	@GET("user/queryUserInfo")
	Observable<JsonObject> queryUserInfo();

	@FormUrlEncoded
	@POST("user/uploadUserPhoneToken")
	Observable<JsonObject> uploadUserPhoneToken(@Field("ftoken") String ftoken);

	/** DOORBELL_HTTP_FILE_URL; the picture is the part "aImage". */
	@Multipart
	@POST("file/uploadUserHead")
	Observable<JsonObject> uploadUserHead(@Query("ftag") String ftag, @Part MultipartBody.Part file);

	/************************ 设备 *****************************/
	@FormUrlEncoded
	@POST("device/unbindDevice")
	Observable<DHBaseResult> unbindDevice(@Field("fdeviceid") String fdeviceid);

	/**
	 * Paging values go as strings and Retrofit writes them into the query as given; a null value
	 * is left out of the query.
	 */
	@GET("device/getDeviceSongList")
	Observable<JsonObject> getDeviceSongList(@Query("flang") String flang, @Query("fmodel") String fmodel, @Query("pageno") String pageno, @Query("pagesize") String pagesize);

	@GET("device/getMyDeviceList")
	Observable<JsonObject> getMyDeviceList(@Query("pageno") String pageno, @Query("pagesize") String pagesize);

	@GET("device/getDeviceInfo")
	Observable<JsonObject> getDeviceInfo(@Query("fdeviceid") String fdeviceid);

	/**
	 * Every device setting is a separate form field; Retrofit leaves out of the body any field
	 * whose value is null.
	 */
	@FormUrlEncoded
	@POST("device/updateDeviceInfo")
	Observable<DHBaseResult> updateDeviceInfo(@Field("fdeviceid") String fdeviceid, @Field("fbellname") String fbellname, @Field("fvolumeout") String fvolumeout, @Field("fvolumein") String fvolumein, @Field("fmusicno") String fmusicno);

	@GET("device/getDoorbellLeaveMessageWaitTime")
	Observable<JsonObject> getDoorbellLeaveMessageWaitTime();

	/************************ 群组 *****************************/
	@FormUrlEncoded
	@POST("group/createGroup")
	Observable<JsonObject> createGroup(@Field("fdeviceid") String fdeviceid, @Field("fname") String fname);

	@FormUrlEncoded
	@POST("group/updateGroupInfo")
	Observable<DHBaseResult> updateGroupInfo(@Field("fgroupid") String fgroupid, @Field("fname") String fname);

	@FormUrlEncoded
	@POST("group/addGroupMember")
	Observable<DHBaseResult> addGroupMember(@Field("fgroupid") String fgroupid, @Field("fuserid") String fuserid, @Field("fisdevice") String fisdevice);

	@FormUrlEncoded
	@POST("group/deleteGroupMember")
	Observable<DHBaseResult> deleteGroupMember(@Field("fgroupid") String fgroupid, @Field("fuserid") String fuserid);

	/**
	 * Group lists page the same way as device lists, with pageno and pagesize as query strings.
	 */
	@GET("group/getMyGroupList")
	Observable<JsonObject> getMyGroupList(@Query("pageno") String pageno, @Query("pagesize") String pagesize);

	@GET("group/getGroupInfo")
	Observable<JsonObject> getGroupInfo(@Query("fgroupid") String fgroupid);

	@FormUrlEncoded
	@POST("group/joinGroup")
	Observable<DHBaseResult> joinGroup(@Field("fgroupid") String fgroupid);

	/************************ 其他 *****************************/
	@FormUrlEncoded
	@POST("feedback/saveUserFeedback")
	Observable<DHBaseResult> saveUserFeedback(@Field("ftel") String ftel, @Field("fmsg") String fmsg);

	@GET("app/getAppUpgradeAddress")
	Observable<JsonObject> getAppUpgradeAddress(@Query("fplatform") String fplatform, @Query("fversionno") String fversionno);

	@GET("message/getSystemMessagesList")
	Observable<JsonObject> getSystemMessagesList();

	@GET("message/getSysteMsessageInfo")
	Observable<JsonObject> getSysteMsessageInfo(@Query("fmessageid") String fmessageid);

	/** The app's page on the update service: url is the whole address of its API. */
	@FormUrlEncoded
	@POST
	Observable<JsonObject> getPuGongYingUpdateInfo(@Url String url, @Field("shortcut") String shortcut, @Field("_api_key") String _api_key);

	/************************ 文件 (DOORBELL_HTTP_FILE_URL) *****************************/
	/*
	 * The downloads are read whole before they are handed on (no @Streaming): DHProgressSubscriber
	 * disposes the call before it delivers the body, and disposing cancels the connection that a
	 * streamed body would still be read from.
	 */
	/** The voice file is the part "aVoice". */
	@Multipart
	@POST("file/uploadVoiceFile")
	Observable<JsonObject> uploadVoiceFile(@Query("ftag") String ftag, @Part MultipartBody.Part file);

	@GET
	Observable<ResponseBody> downloadVoiceFile(@Url String downloadUrl);

	/**
	 * The update package takes the same buffered path, so the complete file is in memory before
	 * the subscriber sees it.
	 */
	@GET
	Observable<ResponseBody> downAppUpdateFile(@Url String downloadUrl);

	@GET
	Observable<ResponseBody> downFile(@Url String downloadUrl);

	/************************ 推送 (DOORBELL_PUSH_URL) *****************************/
	@FormUrlEncoded
	@POST("push/bindingPushToken")
	Observable<DHBaseResult> bindingPushToken(@Field("fuserid") String fuserid, @Field("isDebug") String isDebug, @Field("brand") String brand, @Field("isInland") String isInland, @Field("fgetuideviceId") String fgetuideviceId, @Field("fmeizudeviceId") String fmeizudeviceId, @Field("falideviceid") String falideviceid);

	@FormUrlEncoded
	@POST("push/unbindALiPush")
	Observable<DHBaseResult> unbindALiPush(@Field("fuserid") String fuserid);
}
