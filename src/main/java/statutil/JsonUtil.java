package statutil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class JsonUtil {

    /**
     * Copies every key of from into into, replacing values already there. A null from copies
     * nothing.
     */
    public static void merge(JSONObject from, JSONObject into) throws JSONException {
        if (from == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // A key already in into is overwritten, so the later of two merges wins; common then
            // event lets the event's _time stand.
            into.put(key, from.get(key));
        }
    }
}
