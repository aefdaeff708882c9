/*
 * Parcelable holder for a parsed server reply: the nested Res carries the code and message, data
 * carries the data text, and isSuccess treats code 100 as success. Both classes write their fields
 * to a Parcel and read them back in the same order through their CREATOR.
 */
package com.cyviren.cloud.sdk.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * HTTP请求响应结果
 * @deprecated
 */
@Deprecated
public class HttpResponse implements Parcelable {
	
	/**
	 * Json格式解析后的结果
	 */
	public Res res;
	
	/**
	 * Json格式解析后的结果
	 */
	public String data;
	
	public HttpResponse() {
		// The public constructor always creates a Res, so isSuccess can read res.code straight
		// away.
		res = new Res();
	}
	
	/**
	 * Res信息
	 */
	public static class Res implements Parcelable {
		public int code;
		public String message;
		
		public static final Creator<Res> CREATOR = new Creator<Res>() {

			@Override
			public Res createFromParcel(Parcel source) {
				return new Res(source);
			}

			@Override
			public Res[] newArray(int size) {
				return new Res[size];
			}
		};
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The write order, code then message, must match the reads in Res(Parcel).
			dest.writeInt(this.code);
			dest.writeString(this.message);
		}
		
		public Res() {
		}
		
		protected Res(Parcel in) {
			this.code = in.readInt();
			this.message = in.readString();
		}
	}
	
	/**
	 * 是否请求成功
	 * @return true-请求成功
	 */
	public boolean isSuccess() {
		return this.res.code == 100;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// res is written as a nested Parcelable before data; the Parcel constructor reads them in
		// that order and needs Res's class loader to rebuild it.
		dest.writeParcelable(this.res, flags);
		dest.writeString(this.data);
	}
	
	protected HttpResponse(Parcel in) {
		this.res = in.readParcelable(Res.class.getClassLoader());
		this.data = in.readString();
	}

	public static final Creator<HttpResponse> CREATOR = new Creator<HttpResponse>() {

		@Override
		public HttpResponse createFromParcel(Parcel source) {
			return new HttpResponse(source);
		}

		@Override
		public HttpResponse[] newArray(int size) {
			return new HttpResponse[size];
		}
	};
}
