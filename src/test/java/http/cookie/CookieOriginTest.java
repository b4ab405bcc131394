/*
 * Checks that CookieOrigin lower-cases the host and turns a blank or empty path into "/". It also
 * checks that an empty host, a negative port or a null path throws IllegalArgumentException.
 */
package http.cookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class CookieOriginTest {

    @Test
    public void originNormalisesHostAndPathAndRejectsBadArguments() {
        CookieOrigin origin = new CookieOrigin("Example.COM", 443, "/shop", true);
        assertEquals("example.com", origin.getHost());
        // A true secure argument shows in toString as the "(secure)" prefix before host:port and
        // path.
        assertEquals("[(secure)example.com:443/shop]", origin.toString());
        assertEquals("/", new CookieOrigin("h", 80, "  ", false).getPath());
        assertEquals("[h:80/]", new CookieOrigin("h", 80, "", false).toString());

        assertThrows(IllegalArgumentException.class, () -> new CookieOrigin("", 80, "/", false));
        assertThrows(IllegalArgumentException.class, () -> new CookieOrigin("h", -1, "/", false));
        assertThrows(IllegalArgumentException.class, () -> new CookieOrigin("h", 80, null, false));
    }
}
