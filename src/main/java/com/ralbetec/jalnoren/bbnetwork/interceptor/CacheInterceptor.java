/*
 * Sends every request through CacheFacade's processRequest before the rest of the chain sees it,
 * and sends the response that comes back through processResponse, both on the one shared
 * CacheFacade instance.
 */
package com.ralbetec.jalnoren.bbnetwork.interceptor;

import com.ralbetec.jalnoren.bbnetwork.cache.CacheFacade;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Hands each request and its response to the API cache.
 */
public class CacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = CacheFacade.getInstance().processRequest(chain.request());
        return CacheFacade.getInstance().processResponse(chain.proceed(request));
    }
}
