/*
 * Handles one cookie attribute: parse stores its value on a SetCookie, and validate and match
 * check a cookie against its origin.
 */
package http.cookie;

import cz.msebera.android.httpclient.cookie.Cookie;
import cz.msebera.android.httpclient.cookie.MalformedCookieException;

/**
 * Cookie接口
 */
public interface CookieAttributeHandler {

    void parse(SetCookie cookie, String value) throws MalformedCookieException;

    void validate(Cookie cookie, CookieOrigin origin) throws MalformedCookieException;

    boolean match(Cookie cookie, CookieOrigin origin);

}
