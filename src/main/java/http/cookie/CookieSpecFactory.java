/*
 * Deprecated interface that builds a CookieSpec from HttpParams.
 */
package http.cookie;

import cz.msebera.android.httpclient.params.HttpParams;

/**
 * Cookie接口
 * */
@Deprecated
public interface CookieSpecFactory {

    CookieSpec create(HttpParams params);

}
