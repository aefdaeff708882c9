/*
 * Response to a token check; isValid is true only when data's valid field equals "1".
 */
package com.britera.news;

public class TokenInfoResponse extends BaseResponse{
	public TokenInfo data;

	public static class TokenInfo{
		public String valid;

		public boolean isValid() {
			return valid.equals("1");
		}

		@Override
		public String toString() {
			return "TokenInfo{" +
					"valid='" + valid + '\'' +
					'}';
		}
	}
}
