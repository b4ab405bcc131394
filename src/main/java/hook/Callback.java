package hook;

/**
 * A deferred call, e.g. an activity's super method, run when a page decides to run it.
 */
public interface Callback<T> {
    /**
     * Runs only when called, so a page can also choose never to run it.
     */
    T call();
}
