package com.ralbetec.jalnoren.bbnetwork.interceptor;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Follows 3xx replies that carry a Location, up to 20 times; 307 and 308 keep the method and
 * body, the others go on with a GET.
 */
public class RedirectInterceptor implements Interceptor {

    private static final int MAX_REDIRECTS = 20;

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Calling proceed more than once is allowed only in an application interceptor, so this
        // must be added with addInterceptor, not addNetworkInterceptor.
        Request request = chain.request();
        Response response = chain.proceed(request);
        for (int i = 0; i < MAX_REDIRECTS && response.isRedirect(); i++) {
            String location = response.header("Location");
            // Relative locations resolve against the URL that gave this reply, so each hop builds
            // on the last one.
            HttpUrl url = location == null ? null : response.request().url().resolve(location);
            if (url == null) {
                break;
            }
            Request.Builder builder = request.newBuilder().url(url);
            if (response.code() != 307 && response.code() != 308) {
                // A 301, 302 or 303 drops the body and method, e.g. a POST answered by 302 goes on
                // as a GET; 307 and 308 resend as they were.
                builder.get();
            }
            request = builder.build();
            // The previous reply is closed before the next request so its connection is released.
            response.close();
            response = chain.proceed(request);
        }
        // After 20 hops the last redirect reply is returned as it is.
        return response;
    }
}
