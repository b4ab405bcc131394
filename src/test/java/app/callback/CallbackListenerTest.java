/*
 * Checks that the callback singleton hands SDK results to the game page under a listener name,
 * with a map payload or a list passed through as is. A BaseAgentAct is launched before each test
 * so that ActDispatcher has a host. The host's lastListener and lastData fields show what arrived
 * last. With no APP_TYPE set, the singleton is the CallbackBridge; with the Cocos app type in the
 * manifest metadata, it is a CocosCallback that reaches the same page.
 */
package app.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.common.common.AppType;
import com.common.common.GameAct;
import com.common.common.act.v2.ActDispatcher;
import com.common.common.act.v2.BaseAgentAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CallbackListenerTest {

    private GameAct game;

    @Before
    public void launchHost() {
        Robolectric.buildActivity(BaseAgentAct.class).create();
        // The page the callbacks land on is the dispatcher's host, so that is the object whose
        // fields are checked.
        game = (GameAct) ActDispatcher.getInstance().getHost();
    }

    @Test
    public void callbackReachesTheGamePageByMapAndByList() {
        CallbackListener callback = CallbackListener.getInstance();
        assertSame(CallbackBridge.getInstance(), callback);

        // onLogin becomes a map with the code under code and the JSON string, untouched, under
        // userInfo.
        callback.onLogin(0, "{\"userId\":\"u1\"}");
        assertEquals("loginCallback", game.lastListener);
        HashMap<String, Object> login = new HashMap<>();
        login.put("code", 0);
        login.put("userInfo", "{\"userId\":\"u1\"}");
        assertEquals(login, game.lastData);

        List<Map<String, String>> orders = Collections.singletonList(Collections.singletonMap("orderId", "o1"));
        callback.onGetFixOrders(orders);
        assertEquals("getFixOrdersByPlatCallback", game.lastListener);
        // The list payload arrives as the same object, not as a copy.
        assertSame(orders, game.lastData);
    }

    @Test
    public void cocosAppTypeGoesThroughCocosCallback() {
        Application app = RuntimeEnvironment.getApplication();
        // Set in the package's metadata before getInstance is called, so the instance getInstance
        // returns can depend on it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("APP_TYPE", AppType.COCOS_GAME_APP);

        CallbackListener callback = CallbackListener.getInstance();
        // The Cocos callback is a different object from the bridge, but its payload has the same
        // map shape.
        assertTrue(callback instanceof CocosCallback);
        callback.onPayFailed("o2", "cancelled");
        assertEquals("payFailedCallback", game.lastListener);
        HashMap<String, Object> failed = new HashMap<>();
        failed.put("orderId", "o2");
        failed.put("msg", "cancelled");
        assertEquals(failed, game.lastData);
    }
}
