/*
 * Builds a CookieSpec from the current HttpContext.
 */
package http.cookie;

import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * Cookie接口
 * */
public interface CookieSpecProvider {

    CookieSpec create(HttpContext context);

}
