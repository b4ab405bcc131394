package http.cookie;

import cz.msebera.android.httpclient.annotation.Obsolete;

/**
 * Cookie接口
 * */
public interface SetCookie2 extends SetCookie {

    /**
     * Sets the comment URL of the cookie.
     */
    @Obsolete
    void setCommentURL(String commentURL);

    /**
     * Sets the Port attribute of the cookie, limiting the ports to which the
     * cookie should be sent.
     */
    @Obsolete
    void setPorts(int[] ports);

    /**
     * Sets the discard attribute of the cookie
     *
     * @param discard {@code true} to set the discard attribute
     */
    @Obsolete
    void setDiscard(boolean discard);

}
