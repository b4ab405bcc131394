/*
 * Drives BaseAgentAct through its lifecycle under Robolectric. After create, the ActDispatcher
 * page must be a StartAct with a helper, the host a GameAct, and UserAppHelper must hold the
 * activity as both main and top act. Resume marks the page and a back key is handled. Saving and
 * destroying clears the top act, and a host recreated from the saved bundle restores the device id
 * and gets a new page.
 */
package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.KeyEvent;

import com.common.common.GameAct;
import com.common.common.StartAct;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActDispatcher;
import com.common.common.act.v2.BaseAgentAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseAgentActTest {

    @Test
    public void launchedHostPassesItsCallsToThePages() {
        // Only create() runs here, so the pre-resume state can be checked before start and resume.
        ActivityController<BaseAgentAct> host = Robolectric.buildActivity(BaseAgentAct.class).create();
        BaseAgentAct act = host.get();
        // ActDispatcher is a singleton, so its current page is the one made by the last host
        // created.
        ActivityBase page = ActDispatcher.getInstance().getCurrentPage();
        assertTrue(page instanceof StartAct);
        assertTrue(ActDispatcher.getInstance().getHost() instanceof GameAct);
        assertNotNull(page.helper);
        assertSame(act, UserAppHelper.getInstance().getMainAct());
        assertSame(act, UserAppHelper.getTopAct());
        assertFalse(page.resumeMarked);

        // Runs onStart and onResume, after which the page must have set resumeMarked.
        host.start().resume();
        assertTrue(page.resumeMarked);
        // A key goes through the page and comes back with the activity's own answer.
        assertTrue(act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        // Stopping saves the app info; a host recreated from its saved state restores it.
        UserAppHelper.g_dbt_devceid = "device-1";
        Bundle saved = new Bundle();
        // Follows the framework's order of pause, save, stop and destroy; after destroy no top act
        // remains.
        host.pause().saveInstanceState(saved).stop().destroy();
        assertNull(UserAppHelper.getTopAct());
        // Overwrites the device id so that the next assertion passes only when the restore writes
        // "device-1" back from the bundle.
        UserAppHelper.g_dbt_devceid = "";
        // create(saved) hands the bundle to the new host as its savedInstanceState.
        Robolectric.buildActivity(BaseAgentAct.class).create(saved);
        assertEquals("device-1", UserAppHelper.g_dbt_devceid);
        // The recreated host builds a new page rather than reusing the destroyed one.
        assertNotSame(page, ActDispatcher.getInstance().getCurrentPage());
    }
}
