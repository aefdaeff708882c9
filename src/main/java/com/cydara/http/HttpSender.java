/*
 * Sets up and owns the shared Retrofit client and sends requests through it. initContext must run
 * first: it stores the Context, hands it to HttpMethods, and builds the OkHttp client and Retrofit
 * builder. setMode and setDomainNames configure hosts, and cutoverService picks a base URL and
 * builds the Retrofit instance. Every request passes through an interceptor that appends common
 * query parameters read from SharedPrefreUtils, and toSubscribe runs calls on an io thread and
 * delivers results on the main thread.
 */
package com.cydara.http;

import android.content.Context;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.cydara.entity.HttpMode;
import com.cydara.subscribers.ProgressSubscriber;
import com.cydara.utils.HttpUtils;
import com.cydara.utils.SharedPrefreUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpSender {

    private static class HttpSenderHolder {
        private static final HttpSender INSTANCE = new HttpSender();
    }

    public static HttpSender getInstance() {
        // The holder class is loaded on the first call, so class initialization creates the single
        // instance lazily and only once.
        return HttpSenderHolder.INSTANCE;
    }

    private Retrofit retrofit;
    private Retrofit.Builder retrofitBuilder;
    private OkHttpClient.Builder httpBuilder;
    private Context context;
    private HttpMode httpMode = HttpMode.RELEASE;
    private String hostApi;

    public void initContext(Context context) {
        this.context = context;
        HttpMethods.getInstance().initContext(this.context);
        // Runs after the context is stored because the interceptor reads it for every request.
        initHttp();
    }

    private static final int DEFAULT_TIMEOUT = 10;

    private void initHttp() {
        httpBuilder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(httpInterceptor)
                .retryOnConnectionFailure(true);

        retrofitBuilder = new Retrofit.Builder()
                .client(httpBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    }


    /**
     * testHost is used only by cutoverService while the mode is DEBUG; returns this for chaining.
     */
    public HttpSender setMode(HttpMode httpMode, String testHost) {
        this.httpMode = httpMode;
        this.hostApi = testHost;
        return this;
    }

    /**
     * 关闭调试模式
     */
    public HttpSender closeDebugMode() {
        this.httpMode = HttpMode.RELEASE;
        return this;
    }

    public HttpSender setDomainNames(List<String> domainNames) {
        ServicePath.getInstance().setCloud_links_Service(domainNames);
        return this;
    }

    /**
     * Requires initContext first, since retrofitBuilder is null before it. Each call replaces
     * retrofit, so services created from the old instance keep the old host.
     */
    public void cutoverService(String host) {
        if (HttpMode.DEBUG == httpMode) {
            retrofitBuilder.baseUrl(hostApi);
        } else {
            retrofitBuilder.baseUrl(host);
        }
        retrofit = retrofitBuilder.build();
    }

    /**
     * Null until cutoverService has run.
     */
    public Retrofit getRetrofit() {
        return retrofit;
    }

    private Interceptor httpInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            request = addPublicParameter(request);
            Response backResponse = chain.proceed(request);

            return backResponse;
        }
    };

    public <T> void toSubscribe(Observable<T> o, ProgressSubscriber<T> s) {
        // doOnSubscribe sits above subscribeOn, so onSubscriberStart runs on an io thread rather
        // than the caller's.
        o.doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                s.onSubscriberStart();
            }
        }).subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(s);
    }

    /**
     * Values are read from SharedPrefreUtils on each request, so a new user or session takes
     * effect without rebuilding the client.
     */
    private Request addPublicParameter(Request request) {
        HttpUrl.Builder urlBuilder = request.url().newBuilder()
            .addQueryParameter("AppID", SharedPrefreUtils.getInstance().getStringData(context, "HTTP_APPID"))
            .addQueryParameter("AppToken", SharedPrefreUtils.getInstance().getStringData(context, "HTTP_APPTOKEN"))
            .addQueryParameter("Language", HttpUtils.getLanguage(context))
            .addQueryParameter("AppOS", "3")
            .addQueryParameter("AppName", context.getPackageName())
            .addQueryParameter("AppVersion", HttpUtils.getBitProcessingVersion(context))
            .addQueryParameter("PackageName", context.getPackageName())
            .addQueryParameter("ApiVersion", "1");
        urlBuilder.addQueryParameter("UserID", SharedPrefreUtils.getInstance().getStringData(context, "HTTP_USERID"));
        urlBuilder.addQueryParameter("SessionID", SharedPrefreUtils.getInstance().getStringData(context, "HTTP_SESSIONID"));
        // Token and JavaApiVersion are added only when the service hub reported by HttpMethods is
        // marked ADDEDVALUE_SERVICE.
        if (ServicePath.ADDEDVALUE_SERVICE == HttpMethods.getInstance().getServiceHub().getMark()) {
            urlBuilder.addQueryParameter("Token", SharedPrefreUtils.getInstance().getStringData(context, "TOKEN"));
            urlBuilder.addQueryParameter("JavaApiVersion", "V1");
        }

        // Keeps the original method and body and swaps in the extended URL; addQueryParameter
        // appends, so a parameter already in the URL appears twice.
        return request.newBuilder().method(request.method(), request.body()).url(urlBuilder.build()).build();

    }
}
