package account;

/**
 * Answer of a login request: a result code and a message.
 */
public interface LoginCallback {

    /**
     * Both values come from the answer to the login request this callback was passed with.
     */
    void onResult(int code, String msg);
}
