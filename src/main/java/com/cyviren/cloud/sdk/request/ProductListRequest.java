/*
 * Fetches the product list from Urls.GET_PRODUCT_LIST and decodes it as ProductListJson. While
 * parsing, it hands the decoded list to the inherited saveProductList.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.json.ProductListJson;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;
import com.cyviren.cloud.sdk.http.NetworkResponse;
import com.cyviren.cloud.sdk.http.Response;
import com.cyviren.cloud.sdk.json.ResultJson;

/**
 * 产品列表
 */
public class ProductListRequest extends ApiRequest<ProductListJson> {

    public ProductListRequest(String url, ICallback<ProductListJson> callback) {
        super(url, callback);
    }

    @Override protected String getConfigUrl() {
        return Urls.GET_PRODUCT_LIST;
    }

    @Override protected Class<ProductListJson> getClassType() {
        return ProductListJson.class;
    }

    @Override protected Response<ResultJson<ProductListJson>> parseNetworkResponse(NetworkResponse response) {
        Response<ResultJson<ProductListJson>> result = super.parseNetworkResponse(response);
        // saveProductList runs only when the response, its ResultJson and its data are all
        // non-null. The same response object is returned in either case, so parsing never fails
        // here for lack of a list.
        if (result != null && result.result != null && result.result.data != null) {
            saveProductList(result.result.data);
        }
        return result;
    }
}
