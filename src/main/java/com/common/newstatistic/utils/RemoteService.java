package com.common.newstatistic.utils;

import org.json.JSONException;

import java.io.IOException;

import javax.net.ssl.SSLSocketFactory;

/**
 * Sends a request of the statistics engine (EventStatManager, UserStatManager) to the server. The
 * app supplies it; a normal return means the server took the request.
 */
public interface RemoteService {

    /**
     * @param url           the engine's default URL for this request
     * @param params        the request, a JSON object as text
     * @param requestPermissions whether the NDConfig allows the permission-gated requests
     *                           (NDConfig.setRequestPermissions)
     * @param socketFactory the TLS socket factory to use, or null for the default
     * @return the server's answer
     * @throws ServiceUnavailableException when the server did not take the request
     */
    String request(String url, String params, boolean requestPermissions, SSLSocketFactory socketFactory)
            throws IOException, JSONException, ServiceUnavailableException;

    /** The server did not take the request; the engine keeps the data for the next try. */
    class ServiceUnavailableException extends Exception {
        /**
         * The engines log the exception text, message included, and keep their data for the next
         * try.
         */
        public ServiceUnavailableException(String message) {
            super(message);
        }
    }
}
