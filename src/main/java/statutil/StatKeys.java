package statutil;

/**
 * Field names of the statistics requests.
 */
public class StatKeys {
    /** The app key in the common info of every event. */
    public static final String APP_KEY = "_app_key";
    /** The app key in the header of the user-property request. */
    public static final String HEADER_APP_KEY = "_app_key";
}
