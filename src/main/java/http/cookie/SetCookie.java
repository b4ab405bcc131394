package http.cookie;

import cz.msebera.android.httpclient.annotation.Obsolete;
import cz.msebera.android.httpclient.cookie.Cookie;

import java.util.Date;

/**
 * Cookie接口
 * */
public interface SetCookie extends Cookie {

    /**
     * Sets the comment of the cookie.
     */
    @Obsolete
    void setComment(String comment);

    /**
     * These setters cover the attributes a Set-Cookie header may carry: domain, expiry, path and
     * secure flag.
     */
    void setDomain(String domain);

    void setExpiryDate(Date expiryDate);

    void setPath(String path);

    void setSecure(boolean secure);

    /**
     * Sets the version of the cookie specification to which this
     * cookie conforms.
     *
     * @param version the version of the cookie.
     */
    @Obsolete
    void setVersion(int version);

}
