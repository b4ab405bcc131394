package http.cookie;

/**
 * Cookie接口
 * */
public interface NamedCookieAttributeHandler extends CookieAttributeHandler {

    /**
     * Returns the name of the associated cookie attribute.
     */
    String getAttributeName();

}
