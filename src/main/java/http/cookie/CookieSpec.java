package http.cookie;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.annotation.Obsolete;
import cz.msebera.android.httpclient.cookie.Cookie;
import cz.msebera.android.httpclient.cookie.MalformedCookieException;

import java.util.List;

/**
 * Cookie接口
 * */
public interface CookieSpec {

    /**
     * Returns the protocol version of cookies supported by this spec.
     *
     * @return the protocol version of supported cookies
     */
    @Obsolete
    int getVersion();

    /**
     * Parses the header into a list of {@link Cookie}s.
     *
     * @throws MalformedCookieException if an exception occurs during parsing
     */
    List<Cookie> parse(Header header,
                       CookieOrigin origin) throws MalformedCookieException;

    /**
     * Validate the cookie according to validation rules defined by the
     * cookie specification.
     *
     * @param cookie the Cookie to validate
     * @param origin the cookie source of the cookie to validate
     * @throws MalformedCookieException if cookie validation fails
     */
    void validate(Cookie cookie, CookieOrigin origin)
            throws MalformedCookieException;

    /**
     * Determines if the Cookie is a match for the given CookieOrigin.
     *
     * @param cookie the Cookie to match
     * @param origin the cookie source of the cookie to match
     */
    boolean match(Cookie cookie, CookieOrigin origin);

    /**
     * Formats the given list of {@link Cookie}s into a list of headers.
     *
     * @param cookies the cookies to format
     * @return List of headers
     */
    List<Header> formatCookies(List<Cookie> cookies);

    /**
     * Gets the HTTP header that identifies the version of state management
     * supported by this spec.
     */
    @Obsolete
    Header getVersionHeader();

}
