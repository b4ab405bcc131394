package http.cookie;

import cz.msebera.android.httpclient.cookie.Cookie;

/**
 * Cookie接口
 * */
public interface ClientCookie extends Cookie {

    /**
     * Returns the value of the named cookie attribute.
     */
    String getAttribute(String name);

    /**
     * Returns {@code true} if the cookie has the named attribute.
     */
    boolean containsAttribute(String name);

}
