/*
 * Immutable description of the request target used in cookie checks. The constructor rejects an
 * empty host, a negative port or a null path. It also lowercases the host and replaces a blank
 * path with "/".
 */
package http.cookie;

import cz.msebera.android.httpclient.annotation.Immutable;

import java.util.Locale;

import cz.msebera.android.httpclient.util.Args;
import cz.msebera.android.httpclient.util.TextUtils;

/**
 * Holds the host, port, path and security of the origin server of a cookie.
 */
@Immutable
final public class CookieOrigin {

    private final String host;
    private final int port;
    private final String path;
    private final boolean secure;

    public CookieOrigin(final String host, int port, final String path, boolean secure) {
        super();
        Args.notEmpty(host, "Host");
        Args.notNegative(port, "Port");
        Args.notNull(path, "Path");
        // Locale.ROOT keeps lowercasing independent of the device language, which avoids
        // locale-specific rules such as the Turkish dotless i.
        this.host = host.toLowerCase(Locale.ROOT);
        this.port = port;
        // A whitespace-only path such as "  " is stored as "/".
        if (!TextUtils.isBlank(path)) {
            this.path = path;
        } else {
            this.path = "/";
        }
        this.secure = secure;
    }

    public String getHost() {
        return this.host;
    }

    public String getPath() {
        return this.path;
    }

    public int getPort() {
        return this.port;
    }

    public boolean isSecure() {
        return this.secure;
    }

    @Override
    public String toString() {
        // Builds strings such as "[(secure)host:443/]" for a secure origin on port 443 with the
        // root path.
        final StringBuilder buffer = new StringBuilder();
        buffer.append('[');
        if (this.secure) {
            buffer.append("(secure)");
        }
        buffer.append(this.host);
        buffer.append(':');
        buffer.append(Integer.toString(this.port));
        buffer.append(this.path);
        buffer.append(']');
        return buffer.toString();
    }

}
