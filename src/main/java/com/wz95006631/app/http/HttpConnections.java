/*
 * Sends HTTP POST and GET requests through xUtils HttpUtils and passes each outcome to two
 * abstract callbacks that a subclass implements. Each call builds its own HttpUtils and, when
 * given a map, turns every entry into string parameters: form body fields for POST, query string
 * fields for GET. Requests run asynchronously, so every method returns before its callback fires.
 * The callbacks receive only the response body or the error and message, so one subclass instance
 * handles every request it issues through the same two methods.
 */
package com.wz95006631.app.http;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 网络连接类
 * post和get方法各有两种：带参数表的和只有地址的
 */

public abstract class HttpConnections {
	/**
	 * Every entry is converted with toString, so a null map, key or value throws
	 * NullPointerException before anything is sent.
	 */
	public void DoPostRequest(String requestUrl,HashMap<String, Object> ParamsMap) {
		// The cache expiry set below is 10 * 1000 = 10000 ms, ten seconds; neither GET method sets
		// one.
		HttpUtils httpPost = new HttpUtils();
		//配置响应缓存的有效时间，单位毫秒
		httpPost.configCurrentHttpCacheExpiry(10*1000);
		RequestParams params = new RequestParams();
        Iterator<Map.Entry<String, Object>> iterator = ParamsMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            Object key = entry.getKey();
            Object value = entry.getValue();
            // Only the key is printed here, not its value.
            System.out.println("参数----"+key);
            params.addBodyParameter(key.toString(), value.toString());
        }
		httpPost.send(HttpRequest.HttpMethod.POST, requestUrl, params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// All four request methods route to these same two methods, so the callback itself
				// cannot tell which request produced the result.
				HttpConnections.this.requestFailure(error, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 登录的响应带有密码和登录凭据，不打印
				System.out.println("onSuccess-------");
				HttpConnections.this.requestSuccess(responseInfo.result);
			}
		});
	}
	//第二种重载的DoPostRequest方法
	public void DoPostRequest(String requestUrl) {
		HttpUtils httpPost = new HttpUtils();
		//配置响应缓存的有效时间，单位毫秒
		httpPost.configCurrentHttpCacheExpiry(10*1000);
		// This overload sends no body parameters at all.
		httpPost.send(HttpRequest.HttpMethod.POST, requestUrl,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				HttpConnections.this.requestFailure(error, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("onSuccess-------"+responseInfo.result);
				HttpConnections.this.requestSuccess(responseInfo.result);
			}
		});
	}
	/**
	 * Entries become URL query parameters. Because HashMap iteration order is not fixed, their
	 * order in the URL may vary between calls. The same null rules as for POST apply.
	 */
	public void DoGetRequest(String requestUrl,HashMap<String, Object> ParamsMap) throws Exception {
		HttpUtils httpGet = new HttpUtils();
		RequestParams requestParams = new RequestParams();

        Iterator<Map.Entry<String, Object>> iterator = ParamsMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            requestParams.addQueryStringParameter(entry.getKey().toString(), entry.getValue().toString());
        }
        httpGet.send(HttpRequest.HttpMethod.GET, requestUrl,requestParams,new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            	System.out.println("onSuccess-------"+responseInfo.result);
				HttpConnections.this.requestSuccess(responseInfo.result);
            }

            @Override
			public void onFailure(HttpException error, String msg) {
				HttpConnections.this.requestFailure(error, msg);
			}
        });
	}

	public void DoGetRequest(String requestUrl) throws Exception {
		HttpUtils httpGet = new HttpUtils();
		httpGet.send(HttpRequest.HttpMethod.GET, requestUrl,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("onSuccess-------"+responseInfo.result);
				HttpConnections.this.requestSuccess(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				HttpConnections.this.requestFailure(error, msg);
			}
		});
	}
	/**
	 * 连接成功接受响应body，并回调requestSuccess方法进行解析
	 * @param body
	 */
	public abstract void requestSuccess(String body);
	/**
	 * 连接失败回调requestFailure方法进行错误处理
	 * @param error
	 * @param msg
	 */
	public abstract void requestFailure(HttpException error, String msg);
}
