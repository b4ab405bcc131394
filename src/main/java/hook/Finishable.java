package hook;

/**
 * Something that can be finished, such as a page or its host activity.
 */
public interface Finishable {
    /**
     * Returns nothing, so a caller cannot tell whether finishing happened.
     */
    void finish();
}
