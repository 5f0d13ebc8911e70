package tw.com.quarotor.gvaccesscontrol.utils;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One POST to the access-control server's device API, http(s)://ip:port/ASWeb/bin/DeviceApp.srf.
 * Parameters are sent form-encoded in the order they were set. Calls block, so they must run off
 * the main thread. HTTPS uses the platform's normal certificate checks.
 */
public class RequestServlet {

    private static final String TAG = RequestServlet.class.getSimpleName();

    /** What goPost returns when the request fails; callers compare against this text. */
    private static final String EXCEPTION = "EXCEPTION";

    private static final String PATH = "/ASWeb/bin/DeviceApp.srf";
    /** Used when setTimeout is not called; the callers that do call it pass 20. */
    private static final int DEFAULT_TIMEOUT_SECONDS = 20;

    /** Shared so all requests reuse one connection pool and thread pool. */
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();

    private final String ip;
    private final String port;
    private final boolean https;
    private final Map<String, String> parameters = new LinkedHashMap<String, String>();
    private int timeoutSeconds = DEFAULT_TIMEOUT_SECONDS;

    /**
     * @param context not needed for the request; callers may pass null (for example a detached
     *                fragment's activity)
     */
    public RequestServlet(Context context, String ip, String port, boolean https) {
        this.ip = ip;
        this.port = port;
        this.https = https;
    }

    /** Adds a form parameter; setting a key again replaces its value. A null value is sent as "". */
    public void setParamter(String key, String value) {
        parameters.put(key, value == null ? "" : value);
    }

    /** Limit in seconds for connecting, and for each wait on the server while sending or reading. */
    public void setTimeout(int seconds) {
        timeoutSeconds = seconds;
    }

    /**
     * Posts the parameters and returns the response body text, or "EXCEPTION" when the
     * server cannot be reached, times out or answers with a non-2xx status.
     */
    public String goPost() {
        try {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            Response response = execute(form.build());
            try {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    Log.w(TAG, "goPost: HTTP " + response.code() + " from " + response.request().url());
                    return EXCEPTION;
                }
                return body.string();
            } finally {
                response.close();
            }
        } catch (Exception e) {
            Log.w(TAG, "goPost to " + ip + ":" + port + " failed: " + e);
            return EXCEPTION;
        }
    }

    /**
     * Posts the given multipart body (the parameters set with setParamter are not used) and
     * returns the response bytes, for example a camera snapshot, or null on failure or a non-2xx
     * status.
     */
    public byte[] goPostToGetImage_V2(MultipartBody multipartBody) {
        try {
            Response response = execute(multipartBody);
            try {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    Log.w(TAG, "goPostToGetImage_V2: HTTP " + response.code() + " from " + response.request().url());
                    return null;
                }
                return body.bytes();
            } finally {
                response.close();
            }
        } catch (Exception e) {
            Log.w(TAG, "goPostToGetImage_V2 to " + ip + ":" + port + " failed: " + e);
            return null;
        }
    }

    /** The address and the parameter names; values are left out because they include the password. */
    @Override
    public String toString() {
        return (https ? "https" : "http") + "://" + ip + ":" + port + PATH + " " + parameters.keySet();
    }

    private Response execute(RequestBody body) throws Exception {
        HttpUrl url = new HttpUrl.Builder()
                .scheme(https ? "https" : "http")
                .host(ip.trim())
                .port(Integer.parseInt(port.trim()))
                .encodedPath(PATH)
                .build();
        OkHttpClient client = BASE_CLIENT.newBuilder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder().url(url).post(body).build();
        return client.newCall(request).execute();
    }
}
