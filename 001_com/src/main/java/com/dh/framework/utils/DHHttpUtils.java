/*
 * Sends asynchronous HTTP GET, form POST and JSON POST requests with OkHttp and hands the UTF-8
 * response text to a DHHttpCallBack. Each public overload fills in defaults and ends in one of
 * three senders. A sender checks the URL and the network, builds a new client that uses one static
 * cookie jar keyed by host, and enqueues the call. A transport error or a non-2xx code other than
 * 404 goes to handleRetryOnFailure, which calls the same sender again with a lower retry count,
 * then once more against a spare host read from cached config, before it reports failure. Failures
 * are logged through DHLogger unless a cached filter matches them, and each finished attempt's
 * elapsed time goes to the callback and is forwarded by reflection.
 */
package com.dh.framework.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.WebSettings;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieStore;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DHHttpUtils {

	protected static final int DEFAULT_SINGLE_TRY_TIMEOUT = 10;//单次请求超时时间
	
	protected static final int DEFAULT_RETRIES = 1;//请求全部失败后的重试次数
	protected static final String DEFAULT_CHARSET=null;
	
	/**
	 * Tells handleRetryOnFailure which of the three senders to call again; the values only need to
	 * differ from each other.
	 */
	private static final int REQUEST_TYPE_GET=1;
	private static final int REQUEST_TYPE_POST_FORM=2;
	private static final int REQUEST_TYPE_POST_JSON=3;
	/**
	 * 使用httpget发出http请求
	 */
	public static <T> HttpClient get(final Context context, final String url, final ConcurrentHashMap<String, String> params, final DHHttpCallBack<T> callback) {
		get(context, url, params, callback, DEFAULT_SINGLE_TRY_TIMEOUT, DEFAULT_RETRIES, DEFAULT_CHARSET);
		// Returns null; the outcome reaches the caller only through the callback.
		return null;
	}
	
	/**
	 * 带超时时间的get
	 * @param context
	 * @param url
	 * @param params
	 * @param callback
	 * @param timeout 单次超时时间，单位秒
	 * @return
	 */
	public static <T> HttpClient get(final Context context, final String url, final ConcurrentHashMap<String, String> params, final DHHttpCallBack<T> callback,final int timeout) {
		get(context, url, params, callback, timeout, DEFAULT_RETRIES, DEFAULT_CHARSET);
		return null;
	}
	public static <T> HttpClient get(final Context context, final String url, final ConcurrentHashMap<String, String> params, final DHHttpCallBack<T> callback,final int timeout,final int retryCount) {
		get(context, url, params, callback,timeout, retryCount, DEFAULT_CHARSET);
		return null;
	}
	public static <T> HttpClient get(final Context context, final String url, final ConcurrentHashMap<String, String> params, 
			final DHHttpCallBack<T> callback,final int timeout,final int retryCount,final String charset) {
		get(context, url, params, callback, timeout, retryCount, charset, null);
		return null;
	}
	
	/**
	 * Cookies per host name, shared by every client this class builds; a response's cookies
	 * replace the whole list stored for its host rather than merging with it.
	 */
	private static HashMap<String, List<Cookie>> cookieStore = new HashMap<String, List<Cookie>>(); 
	private static CookieJar cookieJar = new CookieJar() {
	    @Override 
	    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) { 
	      Log.d("cookie save host:"+url);
	      cookieStore.put(url.host(), cookies);
	    } 

	    @Override 
	    public List<Cookie> loadForRequest(HttpUrl url) { 
	      List<Cookie> cookies = cookieStore.get(url.host());
	      // A host with no stored cookies gets an empty list, so OkHttp never receives null.
	      return cookies != null ? cookies : new ArrayList<Cookie>(); 
	    }
	  };
	  
	  public static <T> HttpClient get(final Context context, final String url, final ConcurrentHashMap<String, String> params, final DHHttpCallBack<T> callback,final CookieStore cookieStore) {
	    get(context, url, params, callback, DEFAULT_SINGLE_TRY_TIMEOUT, DEFAULT_RETRIES, DEFAULT_CHARSET, cookieStore);
	    return null;
	  }

	  /**
	   * Passes 1 retry directly, the same value DEFAULT_RETRIES holds.
	   */
	  public static <T> HttpClient get(final Context context, final String url, final ConcurrentHashMap<String, String> params, final DHHttpCallBack<T> callback,final int timeout,final CookieStore cookieStore) {
	    get(context, url, params, callback, timeout, 1, DEFAULT_CHARSET, cookieStore);
	    return null;
	  }

	
	/**
	 * Core GET sender: the result or failure comes back on an OkHttp worker thread, or on the UI
	 * thread when the context is an Activity. A retry calls this method again with the original
	 * url rather than the built one, so the query string is rebuilt on each attempt and not
	 * appended twice.
	 */
	public static <T> void get(final Context context, final String url, final ConcurrentHashMap<String, String> params, 
			final DHHttpCallBack<T> callback,final int timeout,final int retryCount,
			final String charset,final CookieStore cookieStore) {
		// An empty or non-web URL fails at once with code 0 on the caller's thread, before any
		// network check.
		if(TextUtils.isEmpty(url) ||!Patterns.WEB_URL.matcher(url.toString()).matches()){
			callback.onFailure(null, 0,"url is null "+url);
			return;
		}
		if(!isNetValid(context, callback)){
			return;
		}
		//拼接参数
		StringBuilder newUrl=new StringBuilder();
		newUrl.append(url+(url.contains("?")?"&dhunion_version=2.64&dhfre_v=1.8.7.2":"?dhunion_version=2.64&dhfre_version=1.8.7.2"));
		if(params!=null && params.keySet().size()>0){
			Set<String> keys=params.keySet();
			for(String key:keys){
				newUrl.append("&").append(key).append("=").append(Uri.encode(params.get(key)));
			}
		}
		Log.d("get url: "+url+", params: "+toString(params));
		
		OkHttpClient client;
		// Both branches give the same settings: a connect timeout in seconds where 0 means 10, the
		// shared cookie jar, and a DhHttpDns instance whose flag is true only when retryCount is
		// 0, the last attempt before the spare-host switch.
		if(newUrl.toString().startsWith("https")){
		    client=new OkHttpClient.Builder().dns(DhHttpDns.getInstance(newUrl.toString(),retryCount==0)).
		    		cookieJar(cookieJar).connectTimeout(timeout==0?10:timeout, TimeUnit.SECONDS).build();
		}else {
			client=new OkHttpClient.Builder().connectTimeout(timeout==0?10:timeout, TimeUnit.SECONDS).cookieJar(cookieJar)
					.dns(DhHttpDns.getInstance(newUrl.toString(),retryCount==0))
					.build();
		}
		
		Request request=new Request.Builder().get().url(newUrl.toString()).headers(addHeader(context, params)).build();
		// The elapsed time is measured from before enqueue, so it includes any wait in OkHttp's
		// dispatcher queue.
		final long readyRequest= System.currentTimeMillis();
		client.newCall(request).enqueue(new Callback() {
			
			@Override
			public void onResponse(Call call, Response response) {
				long finishRequest = System.currentTimeMillis();
				long requestTaken = finishRequest - readyRequest;
				callback.setRequestTime(requestTaken);
				addRequestTaken(url, requestTaken);
				int code = response.code();
				// A 2xx code goes to the body reader; 404 fails without any retry; any other code
				// goes through the retry path.
				if(code>=200&&code<300){
					handlerResponse(context, callback, response);
				}else{
					String trackHttpFailMsg = "url:"+url +" ,code: "+code;
					if(code ==  404){
						handle404(context, url,callback,trackHttpFailMsg);
					}else{
						handleRetryOnFailure(context, url, params, callback, timeout, retryCount, charset, cookieStore, trackHttpFailMsg,REQUEST_TYPE_GET);
					}
				}
			}
			@Override
			public void onFailure(Call call, IOException e) {
				long finishRequest = System.currentTimeMillis();
				long requestTaken = finishRequest - readyRequest;
				callback.setRequestTime(requestTaken);
				addRequestTaken(url, requestTaken);
					// The message names the URL and, when present, the exception text;
					// trackHttpFail filters and logs this text.
					String trackHttpFailMsg = "url:"+url +",IOException" ;
					if(e!=null){
						trackHttpFailMsg = "url:"+url +"," +e.toString();
					}
					handleRetryOnFailure(context, url, params, callback, timeout, retryCount, charset, cookieStore, trackHttpFailMsg,REQUEST_TYPE_GET);
			}
		});
	}
	
	/**
	 * A 404 is logged and reported as a failure with code 1, without using up retries or trying a
	 * spare host.
	 */
	private static <T> void handle404(final Context context,String url,final DHHttpCallBack<T> callback,String trackHttpFailMsg) {
		trackHttpFail(trackHttpFailMsg);
		handlerResponseFail(context, callback, null, "url:"+url +" fail :"+trackHttpFailMsg);
	}

	/**
	 * Only a timeout of exactly 7 is changed, to DEFAULT_SINGLE_TRY_TIMEOUT; every other value, 0
	 * included, passes through.
	 */
	private static int refreshTimeout(int timeout) {
		if(timeout == 7){
			timeout = DEFAULT_SINGLE_TRY_TIMEOUT;	
		}
		return timeout;
	}
	
	/**
	 * Each failed attempt is logged first. With DEFAULT_RETRIES of 1, the first failure calls
	 * onRetry(1) and resends the same URL with count 0. If that fails, the count becomes -1 and
	 * the host is swapped for its spare, with onRetry(0). A failure then, or a missing spare host,
	 * ends in handlerResponseFail, so a call makes at most retryCount plus two attempts.
	 */
	private static <T> void handleRetryOnFailure(final Context context, final String url,
			final ConcurrentHashMap<String, String> params, final DHHttpCallBack<T> callback,
			int timeout, int retryCount, final String charset,
			final CookieStore cookieStore, String trackHttpFailMsg,int requestType) {
		trackHttpFail(trackHttpFailMsg);
		timeout = refreshTimeout(timeout);
		boolean needRetry = false;
		String retryUrl = url;
		if (retryCount > 0) {
			needRetry = true;
			callback.onRetry(retryCount);
			retryCount -= 1;
		} else if (retryCount == 0) {
			// 重试次数用完后切换备用域名再试一次
			retryCount = -1;
			String newUrl = switchSpareUrl(context, url);
			if(!TextUtils.isEmpty(newUrl)){
				callback.onRetry(0);
				needRetry = true;
				retryUrl = newUrl;
			}
		}
		if (needRetry) {
			// The new call carries the possibly replaced URL, the lowered count and the refreshed
			// timeout; form and JSON retries pass no cookie store.
			switch(requestType){
			case REQUEST_TYPE_GET:
				get(context, retryUrl, params, callback,
						timeout, retryCount, charset, cookieStore);
				break;
			case REQUEST_TYPE_POST_FORM:
				post(context, retryUrl, params, callback,
						timeout, retryCount, charset);
				break;
			case REQUEST_TYPE_POST_JSON:
				postJson(context, retryUrl, params, callback,
						timeout, retryCount, charset);
				break;
			default:
				break;
			}
			
		} else {
			handlerResponseFail(context, callback, null, "url:"+url +" fail :"+trackHttpFailMsg);
		}
	}
	
	/**
	 * 使用httppost发出http请求
	 */
	public static <T> HttpClient post(final Context context, final String url, final ConcurrentHashMap<String, String> params, final DHHttpCallBack<T> callback) {
		// Form POST with the default timeout, one retry and no charset; returns null, and results
		// come through the callback.
		post(context, url, params, callback, DEFAULT_SINGLE_TRY_TIMEOUT, DEFAULT_RETRIES, DEFAULT_CHARSET);
		return null;
	}
	/**
	 * JSON POST counterpart with the same defaults.
	 */
	public static <T> HttpClient postJson(final Context context, final String url, final ConcurrentHashMap<String, String> params, final DHHttpCallBack<T> callback) {
		postJson(context, url, params, callback, DEFAULT_SINGLE_TRY_TIMEOUT, DEFAULT_RETRIES, DEFAULT_CHARSET);
		return null;
	}
	/**
	 * Sends params as one flat JSON object of string values; unlike the GET sender, it adds no
	 * version parameters and uses the url as given.
	 */
	public static <T> void postJson(final Context context, final String url, final ConcurrentHashMap<String, String> params, final DHHttpCallBack<T> callback,int timeout,final int retryCount,String charset) {
		if(TextUtils.isEmpty(url) ||!Patterns.WEB_URL.matcher(url.toString()).matches()){
			callback.onFailure(null, 0,"url is null "+url);
			return ;
		}
		if(!isNetValid(context, callback)){
			return ;
		}
		OkHttpClient client;
		// Same client settings as the GET sender.
		if(url.startsWith("https")){
		    client=new OkHttpClient.Builder().cookieJar(cookieJar).dns(DhHttpDns.getInstance(url,retryCount==0)).
		    		connectTimeout(timeout==0?10:timeout, TimeUnit.SECONDS).build();
		}else {
			client=new OkHttpClient.Builder().connectTimeout(timeout==0?10:timeout, TimeUnit.SECONDS).cookieJar(cookieJar)
					.dns(DhHttpDns.getInstance(url,retryCount==0))
					.build();
		}
		
		Log.d("post url: "+url+", params: "+toString(params));
		//拼接参数
		JSONObject json=new JSONObject();
		if(params!=null){
			Set<String> keys=params.keySet();
			for(String key:keys){
				// A key that JSONObject rejects is printed and left out; the other keys are still
				// sent.
				try {
					json.put(key, params.get(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		
		// The body is JSON text with a UTF-8 content type, whatever charset was passed.
		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
		Request request=new Request.Builder().url(url).headers(addHeader(context, params)).post(requestBody).build();
		final long readyRequest= System.currentTimeMillis();
		client.newCall(request).enqueue(new Callback() {
			
			@Override
			public void onResponse(Call call, Response response) {
				long finishRequest = System.currentTimeMillis();
				long requestTaken = finishRequest - readyRequest;
				callback.setRequestTime(requestTaken);
				addRequestTaken(url, requestTaken);
				int code = response.code();
				if(code>=200&&code<300){
					handlerResponse(context, callback, response);
				}else{
					String trackHttpFailMsg = "url:"+url +" ,code: "+code;
					if(code ==  404){
						handle404(context, url,callback,trackHttpFailMsg);
					}else{
						// A JSON retry calls postJson again with the same params, so the body is
						// rebuilt from them.
						handleRetryOnFailure(context, url, params, callback, timeout, retryCount, charset, null, trackHttpFailMsg,REQUEST_TYPE_POST_JSON);
					}
				}
			}
			@Override
			public void onFailure(Call call, IOException e) {
				long finishRequest = System.currentTimeMillis();
				long requestTaken = finishRequest - readyRequest;
				callback.setRequestTime(requestTaken);
				addRequestTaken(url, requestTaken);
					String trackHttpFailMsg = "url:"+url +",IOException" ;
					if(e!=null){
						trackHttpFailMsg = "url:"+url +"," +e.toString();
					}
					handleRetryOnFailure(context, url, params, callback, timeout, retryCount, charset, null, trackHttpFailMsg,REQUEST_TYPE_POST_JSON);
			}
		});
	
		return;
	}
	
	public static <T> HttpClient post(final Context context,final String url, final ConcurrentHashMap<String, String> params, final DHHttpCallBack<T> callback ,final int timeout) {
		post(context, url, params, callback, timeout, DEFAULT_RETRIES, DEFAULT_CHARSET);
		return null;
	}
	
	public static <T> HttpClient post(final Context context, final String url, final ConcurrentHashMap<String, String> params, final DHHttpCallBack<T> callback ,final int timeout,final int retryCount) {
		post(context, url, params, callback, timeout, retryCount, DEFAULT_CHARSET);
		return null;
	}
	/**
	 * The cookie-store variants hand the store to the core form sender; the request still carries
	 * cookies from the shared static jar.
	 */
	public static <T> HttpClient post(final Context context, final String url, final ConcurrentHashMap<String, String> params, final DHHttpCallBack<T> callback, CookieStore cookieStore) {
	    post(context, url, params, callback, DEFAULT_SINGLE_TRY_TIMEOUT, DEFAULT_RETRIES, DEFAULT_CHARSET, cookieStore);
	    return null;
	}
	public static <T> HttpClient post(final Context context,final String url, final ConcurrentHashMap<String, String> params, final DHHttpCallBack<T> callback ,final int timeout,final CookieStore cookieStore) {
	    post(context, url, params, callback, timeout, DEFAULT_RETRIES, DEFAULT_CHARSET, cookieStore);
	    return null;
	}

	public static <T> HttpClient post(final Context context, final String url, final ConcurrentHashMap<String, String> params, final DHHttpCallBack<T> callback, int timeout, final int retryCount, String charset) {
		
		post(context, url, params, callback, timeout, retryCount, charset, null);
		return null;
	}
	/**
	 * Core form POST sender; its validation, timing and failure routing match the GET sender.
	 */
	public static <T> void post(final Context context, final String url, final ConcurrentHashMap<String, String> params, final DHHttpCallBack<T> callback, int timeout, final int retryCount, String charset,final CookieStore cookieStore) {
		
		if(TextUtils.isEmpty(url) ||!Patterns.WEB_URL.matcher(url.toString()).matches()){
			callback.onFailure(null, 0,"url is null "+url);
			return ;
		}
		if(!isNetValid(context, callback)){
			return ;
		}
		
		OkHttpClient client;
		if(url.startsWith("https")){
		    // Only HTTPS clients get a pool of up to 50 idle connections kept for 30 seconds; each
		    // call builds its own client, so later calls do not reuse this pool.
		    client=new OkHttpClient.Builder().dns(DhHttpDns.getInstance(url,retryCount==0)).connectionPool(new ConnectionPool(50, 30, TimeUnit.SECONDS)).//连接池最大空闲数和存活时间
		    		cookieJar(cookieJar).connectTimeout(timeout==0?10:timeout, TimeUnit.SECONDS).build();
		}else {
			client=new OkHttpClient.Builder().connectTimeout(timeout==0?10:timeout, TimeUnit.SECONDS).cookieJar(cookieJar)
					.dns(DhHttpDns.getInstance(url,retryCount==0))
					.build();
		}
		
		Log.d("post url: "+url+", params: "+toString(params));
		//拼接参数
		RequestBody formBody = new FormBody.Builder().build();
		FormBody.Builder builder = new FormBody.Builder();
		if(params!=null){
			Set<String> keys=params.keySet();
			for(String key:keys){
				builder.add(key, params.get(key)==null?"":params.get(key));
			}
			 formBody = builder.build();
		}
		
		Request request=new Request.Builder().url(url).headers(addHeader(context, params)).post(formBody).build();
		final long readyRequest= System.currentTimeMillis();
		client.newCall(request).enqueue(new Callback() {
			
			@Override
			public void onResponse(Call call, Response response) {
				long finishRequest = System.currentTimeMillis();
				long requestTaken = finishRequest - readyRequest;
				callback.setRequestTime(requestTaken);
				addRequestTaken(url, requestTaken);
				int code = response.code();
				if(code>=200&&code<300){
					handlerResponse(context, callback, response);
				}else{
					String trackHttpFailMsg = "url:"+url +" ,code: "+code;
					if(code ==  404){
						handle404(context, url,callback,trackHttpFailMsg);
					}else{
						handleRetryOnFailure(context, url, params, callback, timeout, retryCount, charset, null, trackHttpFailMsg,REQUEST_TYPE_POST_FORM);
					}
				}
			}
			@Override
			public void onFailure(Call call, IOException e) {
				long finishRequest = System.currentTimeMillis();
				long requestTaken = finishRequest - readyRequest;
				callback.setRequestTime(requestTaken);
				addRequestTaken(url, requestTaken);
					String trackHttpFailMsg = "url:"+url +",IOException" ;
					if(e!=null){
						trackHttpFailMsg = "url:"+url +"," +e.toString();
					}
					handleRetryOnFailure(context, url, params, callback, timeout, retryCount, charset, null, trackHttpFailMsg,REQUEST_TYPE_POST_FORM);
			}
		});
		
		return;
	}
	
	/**
	 * Reports the message under a fixed error event unless a cached filter keyword matches it.
	 */
	private static void trackHttpFail(String msg) {
		if(!isFiltered(msg)){
			DHLogger.e("000000::SDK_CLIENT_HTTP_ERR","401",DHLogJson.Json()
				.log(msg).toJson());
		}
	}
	
	/**
	 * 识别外部返回的httpERRTrack 的 filter 中的关键词是否匹配 msg
	 * @param msg trackHttpFail 中的报错信息
	 * @return 是否通过filter，如果没filter 默认通过
	 */
	public static boolean isFiltered(String msg){
		// Returns true when the message contains any filter entry, and then trackHttpFail skips
		// it; an empty or absent httpERRTrack config means nothing is filtered.
		if(TextUtils.isEmpty(CacheManager.getString("httpERRTrack"))){
			Log.i("未配置httpERRTrack");
		}else{
			try {
				// The config is a JSON object whose filter array holds substrings. For example,
				// filter ["timeout"] suppresses a message ending in SocketTimeoutException:
				// timeout. An empty-string entry matches every message, and malformed JSON is
				// printed and counts as no match.
				JSONObject jsonObject = new JSONObject(CacheManager.getString("httpERRTrack"));
				JSONArray arr = jsonObject.optJSONArray("filter");
				if(arr != null){
					for(int i =0 ;i<arr.length();i++){
						Log.d(arr.getString(i));
						if(msg.contains(arr.getString(i))){
							return true;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Joins entries as key=value with &, unencoded, in the map's iteration order; null params give
	 * an empty string. It is used here for debug logs.
	 */
	public static String toString(ConcurrentHashMap<String, String> params) {
		StringBuilder result = new StringBuilder();
		if(params != null){
		    for (Map.Entry<String, String> entry : params.entrySet()) {
		      if (result.length() > 0) {
		        result.append("&");
		      }
		      result.append(entry.getKey());
		      result.append("=");
		      result.append(entry.getValue());
		    }
		}
	    return result.toString();
	  }
	
	/**
	 * 判断设备是否有可用网络，无网络时回调失败并上报
	 */
	public static <T> boolean isNetValid(final Context context, final DHHttpCallBack<T> callback){
		
		// A null context skips the check and counts as connected. Without a network, the callback,
		// if present, gets code -1 and an error event is logged; false is returned even when
		// callback is null.
		if(context!=null&&!DHDeviceUtils.isNetConnected(context)){
			if(callback!=null){
				callback.onFailure(null, -1, "device has no active network");
				DHLogger.e("000000::SDK_CLIENT_NETWORK_ERR", "401", DHLogJson.Json().log("device has no active network").toJson());
			}
			return false;
		}
		return true;
	}
	
	
	
	/**
	 * Uses WebView's default agent on API 17 and above, and the http.agent property on older
	 * devices or when WebSettings throws.
	 */
	@SuppressLint("NewApi") 
	private static String getUserAgent(Context context) {
		
		String userAgent = "";
		if (Build.VERSION.SDK_INT >= 17) {
			try {
				userAgent = WebSettings.getDefaultUserAgent(context);
			} catch (Exception e) {
				userAgent = System.getProperty("http.agent");
			}
		} else {
			userAgent = System.getProperty("http.agent");
		}
		
		// 非可见ASCII字符转义为\\uXXXX，避免header非法
		StringBuffer sb = new StringBuffer();
		for (int i = 0, length = userAgent.length(); i < length; i++) {
			char c = userAgent.charAt(i);
			if (c <= '\u001f' || c >= '\u007f') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	/**
	 * 添加请求头：User-Agent、channel_id 以及 DHAndroidUtils.headers() 中配置的字段
	 * @param context
	 */
	private static Headers addHeader(final Context context,
			final ConcurrentHashMap<String, String> params) {
		// User-Agent and channel_id are always added; channel_id comes from the channel param and
		// is empty when that key is absent or params is null.
		Headers.Builder builder = new Headers.Builder();
		builder.add("User-Agent",getUserAgent(context));
		builder.add("channel_id", params==null?"":params.containsKey("channel")?params.get("channel"):"");
		// Each extra header name is looked up through DHAndroidUtils.tool, and names with empty
		// values are skipped. Headers.Builder.add appends, so a repeated name produces several
		// header lines.
		JSONArray list=DHAndroidUtils.headers();
		if(list!=null&&list.length()>0){
			for(int i=0;i<list.length();i++){
				try {
					String key=list.getString(i);
					String value=DHAndroidUtils.tool(context, key);
					if(TextUtils.isEmpty(value))
					continue;
					builder.add(list.getString(i), DHAndroidUtils.tool(context, key));
				} catch (JSONException e) {
					e.printStackTrace(); 
				}
			}
		}
        return builder.build();
	}

	/**
	 * Delivers failure with code 1, on the UI thread when the context is an Activity and on the
	 * current worker thread otherwise.
	 */
	private static <T> void handlerResponseFail(final Context context, final DHHttpCallBack<T> callback, final IOException error, final String content) {
		if(context!=null&&(context instanceof Activity)){
			((Activity)context).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(callback!=null){
						callback.onFailure(error, 1, content);
					}
				}
			});
		}else{
			if(callback!=null){
				callback.onFailure(error, 1, content);
			}
		}
		
	}
	
	/**
	 * Reads the whole body in 1024-byte chunks and decodes it as UTF-8; a read error becomes a
	 * failure that carries that exception. The text reaches onSuccess through an unchecked cast,
	 * so the value is a String whatever T is.
	 */
	private static <T> void handlerResponse(final Context context, final DHHttpCallBack<T> callback, Response response) {
		String result="";
		byte[] buffer=new byte[1024];
		InputStream input = response.body().byteStream();  
		ByteArrayOutputStream resultByte=new ByteArrayOutputStream();
		try {
			while(true){
				int length = input.read(buffer);
				if(length==-1){
					break;
				}
				resultByte.write(buffer, 0, length);
			}
			result=resultByte.toString("UTF-8");
		} catch (IOException e1) {
			e1.printStackTrace();
			handlerResponseFail(context, callback, e1, e1.toString());
			return;
		}

		final String fresult=result;
		final int code = response.code();
		// The delivery thread follows the same Activity rule as handlerResponseFail.
		if(context!=null&&(context instanceof Activity)){
			((Activity)context).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(callback!=null){
						if(code>=200&&code<300)
						callback.onSuccess((T) fresult);
						else
						callback.onFailure(null,1,fresult);	
					}
				}
			});
		}else{
			if(callback!=null){
				if(code>=200&&code<300)
					callback.onSuccess((T) fresult);
					else
					callback.onFailure(null,1,fresult);	
			}
		}
		
	}
	
	/**
	 * 转换url
	 * @param context
	 * @param url 旧域名，通过url 获取host，然后由host去查找sp值map里面的key 获取新的host，然后由新的host替换原有url中的host 
	 * @return
	 */
	public static String switchSpareUrl(Context context,String url){
		// Returns an empty string when url is empty, its host can't be found or no spare host is
		// configured; handleRetryOnFailure treats an empty result as no spare attempt.
		String newUrl = "";
		if(!TextUtils.isEmpty(url)){
			String host = parseHost(url);
			if(TextUtils.isEmpty(host)){
				Log.d("获取host失败");
			}else{
				String newHost = getSpareHosts(host);
				if(!TextUtils.isEmpty(newHost)){
					newUrl = url.replace(host,newHost );
					Log.d("newUrl:"+newUrl);
				}else{
					Log.i(host+",未配置spare hosts");
				}
			}
		}
		return newUrl;
	}
	
	/**
	 * 根据某url的host获取替换的域名
	 * @param host
	 * @return
	 */
	private static String getSpareHosts(String host) {
		// The sparehosts cache entry is a JSON object mapping each host to its spare host; a
		// missing key, empty config or bad JSON gives an empty string.
		String newHost = "";
		if(TextUtils.isEmpty(CacheManager.getString("sparehosts"))){
			Log.i("未配置spare hosts");
		}else{
			JSONObject  obj;
			try {
				obj = new JSONObject(CacheManager.getString("sparehosts"));
				newHost = obj.optString(host,"");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return newHost;
	}

	/**
	 * 获取url中的host
	 * @param url
	 * @return
	 */
	public static String parseHost(String url){
		try {
			URL uri = new URL(url);
			url = uri.getHost();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return url;
	}
	
	/**
	 * Forwards the url and the elapsed milliseconds to a static DHPlatform method by reflection;
	 * any Exception is logged, so it does not reach the response handler that called here.
	 */
	private static void addRequestTaken(String url,long requestTaken){
		try {
			Reflection.invokeStaticMethod("com.dh.platform.DHPlatform", "addRequestTaken", new Class[]{String.class,long.class}, url,requestTaken);
		} catch (Exception e) {
			Log.e("DHHttpUtils addRequestTaken exception:"+e.toString());
		}
	}
}
