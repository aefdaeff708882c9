/*
 * Response to the SMS code request: BaseResponse's code and tip plus a data object holding smsNum,
 * all printed by toString.
 */
package com.britera.news;

public class RegisterInfoResponse extends BaseResponse{
	public RegisterInfo data;

	@Override
	public String toString() {
		return "RegisterInfoResponse{" +
				"code='" + code + '\'' +
				", tip='" + tip + '\'' +
				", data='" + data + '\'' +
				'}';
	}

	public static class RegisterInfo{
		public String smsNum;

		@Override
		public String toString() {
			return "RegisterInfo{" +
					"smsNum='" + smsNum + '\'' +
					'}';
		}
	}
}
