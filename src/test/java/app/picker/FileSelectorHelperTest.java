package app.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;

import com.common.common.UserAppHelper;
import com.common.game.MainGameAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FileSelectorHelperTest {

    /** The game page: records the callbacks the SDK hands to the engine. */
    static class GamePage extends MainGameAct {
        /**
         * Each entry is the listener name, a space and the payload's toString, so assertions
         * compare text such as serverFileSelectorCallBack {path=...}.
         */
        final List<String> callbacks = new ArrayList<>();

        @Override
        public void commonCallbackByMap(String listener, HashMap<String, Object> data) {
            callbacks.add(listener + " " + data);
        }

        @Override
        public void commonCallbackByList(String listener, List<Map<String, String>> data) {
            callbacks.add(listener + " " + data);
        }
    }

    /** A document provider whose files have a display name but no _data path. */
    public static class Docs extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only a query whose first column is the display name gets report.pdf. Any other
            // column, such as the _data path, comes back null, so the helper has no path to hand
            // on and copies the stream instead.
            cursor.addRow(new Object[]{OpenableColumns.DISPLAY_NAME.equals(projection[0]) ? "report.pdf" : null});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Built directly rather than launched; onInitHook is run by hand in setUp so this instance is
     * the page the callbacks reach.
     */
    private final GamePage game = new GamePage();
    private Activity act;

    @Before
    public void setUp() {
        game.onInitHook();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        // The helper starts the picker from the activity UserAppHelper knows as resumed, so this
        // must run before selectFile.
        UserAppHelper.getInstance().onResume(act);
    }

    /** Selects, answers the picker with resultCode and data, and returns the picker's Intent. */
    private Intent pick(String types, int resultCode, Intent data) {
        FileSelectorHelper.selectFile(types);
        // The looper is idled so any work selectFile queued on the main thread has run before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(act).getNextStartedActivityForResult().intent;
        // The result goes back against the picker intent, and a second idle lets its handling
        // finish before the callbacks are checked.
        shadowOf(act).receiveResult(picker, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    private static Intent file(String path) {
        return new Intent().setData(Uri.parse("file://" + path));
    }

    @Test
    public void selectFileDeliversThePickedFileToTheGamePage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent picker = pick("txt,png", Activity.RESULT_OK, file("/sdcard/Pictures/cat.png"));
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertTrue(picker.hasCategory(Intent.CATEGORY_OPENABLE));
        assertEquals(List.of("serverFileSelectorCallBack {path=/sdcard/Pictures/cat.png}"), game.callbacks);
    }

    @Test
    public void aPickedDocumentIsCopiedToTheCacheUnderItsName() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(Docs.class, "docs");
        // The provider supplies the name; the bytes come from this stream registered for the same
        // Uri.
        shadowOf(act.getContentResolver()).registerInputStream(Uri.parse("content://docs/7"),
                new ByteArrayInputStream("PDF".getBytes()));
        pick("pdf", Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/7")));
        File copy = new File(act.getCacheDir(), "report.pdf");
        assertEquals(List.of("serverFileSelectorCallBack {path=" + copy.getAbsolutePath() + "}"), game.callbacks);
        // The copy holds the provider's bytes.
        assertEquals("PDF", new String(Files.readAllBytes(copy.toPath())));
    }

    @Test
    public void wrongTypeCancelledPickAndNoTypesDeliverNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A .txt pick against the type png sends nothing.
        pick("png", Activity.RESULT_OK, file("/sdcard/notes.txt"));
        // A cancelled pick sends nothing, even with a matching file.
        pick("png", Activity.RESULT_CANCELED, file("/sdcard/cat.png"));
        // An answer with no data Uri sends nothing.
        pick("png", Activity.RESULT_OK, new Intent());
        FileSelectorHelper.selectFile("");
        shadowOf(Looper.getMainLooper()).idle();
        // pick already took each earlier picker off the queue, so null here shows the empty type
        // list started none.
        assertNull(shadowOf(act).getNextStartedActivityForResult());
        assertEquals(List.of(), game.callbacks);
    }

    @Test
    public void pickerOpensOnlyOnceThePermissionIsGranted() {
        // No permission was granted in this test, so the first activity started is the system's
        // permission request, not the picker.
        FileSelectorHelper.selectFile("png");
        shadowOf(Looper.getMainLooper()).idle();
        Intent ask = shadowOf(act).getNextStartedActivityForResult().intent;
        shadowOf(act).receiveResult(ask, Activity.RESULT_OK, answer(false));
        shadowOf(Looper.getMainLooper()).idle();
        // Denied: no picker follows, and nothing is sent.
        assertNull(shadowOf(act).getNextStartedActivityForResult());

        FileSelectorHelper.selectFile("png");
        shadowOf(Looper.getMainLooper()).idle();
        ask = shadowOf(act).getNextStartedActivityForResult().intent;
        // Granted: the picker is started, and a pick goes through as in the other tests.
        shadowOf(act).receiveResult(ask, Activity.RESULT_OK, answer(true));
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(act).getNextStartedActivityForResult().intent;
        shadowOf(act).receiveResult(picker, Activity.RESULT_OK, file("/sdcard/cat.png"));
        assertEquals(List.of("serverFileSelectorCallBack {path=/sdcard/cat.png}"), game.callbacks);
    }

    /** The system's answer to the storage permission request. */
    private static Intent answer(boolean granted) {
        // Extras in the form the platform uses to return a permission request; 0 is
        // PackageManager.PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
        return new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES",
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{granted ? 0 : -1});
    }
}
