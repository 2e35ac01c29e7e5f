/*
 * Robolectric tests of PickerMediaActivity backed by a fake media store. setUp writes three 2 KB
 * files into the cache directory and registers a provider under MediaStore.AUTHORITY that answers
 * every query with the same three-row cursor. open builds the picker's options by writing raw ints
 * into a Parcel and passes the preselected paths; grid waits for all three cells; confirm clicks
 * the top bar's right text and reads the dialog that follows. The app ops mode for
 * MANAGE_EXTERNAL_STORAGE decides whether the picker scans or shows its empty view.
 */
package com.mellatro.tax.calculation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mellatro.tax.calculation.R;
import com.mellatro.tax.calculation.TestSupport;
import com.mellatro.tax.calculation.entity.MediaModel;
import com.mellatro.tax.calculation.entity.PickerMediaParameter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PickerMediaActivityTest {
    /**
     * Shared by setUp and the provider; the columns are MediaStore's data path, mime type, width
     * and height, and setUp adds one row per test file.
     */
    private final MatrixCursor rows = new MatrixCursor(new String[]{"_data", "mime_type", "width", "height"});

    /**
     * Inner rather than static so query can return the enclosing test's cursor; the write methods
     * do nothing and return null or 0.
     */
    public class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Ignores projection, selection and sort order, so the picker sees rows p0, p1, p2 in
         * insertion order whatever it asks for.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) { return rows; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    @Before
    public void setUp() throws IOException {
        TestSupport.freshProcess();
        TestSupport.adsOff();
        for (int i = 0; i < 3; i++) {
            // Each row points at a real file on disk, 2048 zero bytes.
            Files.write(new File(path(i)).toPath(), new byte[2048]);
            rows.addRow(new Object[]{path(i), "image/jpeg", 100, 100});
        }
        // Routes content resolver calls for the MediaStore authority to the fake provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Media());
    }

    /**
     * mode is one of the AppOpsManager MODE constants, set for this app's uid and package; later
     * access checks are answered with it.
     */
    private static void storage(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    /**
     * Same directory and naming as setUp, so path(1) matches the second cursor row, p1.jpg.
     */
    private static String path(int i) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + i + ".jpg").getPath();
    }

    private PickerMediaActivity open(int max, int min, String... picked) {
        // CREATOR reads the ints back in the order written: 1, then max, then min.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(1);
        parcel.writeInt(max);
        parcel.writeInt(min);
        // Rewinds the parcel so createFromParcel starts at the first int written.
        parcel.setDataPosition(0);
        ArrayList<MediaModel> list = new ArrayList<>();
        // Each preselected path becomes a MediaModel with only its path set.
        for (String path : picked) {
            MediaModel model = new MediaModel();
            model.setPath(path);
            list.add(model);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickerMediaActivity.class)
                .putExtra("PickerMediaOptions", PickerMediaParameter.CREATOR.createFromParcel(parcel))
                .putParcelableArrayListExtra("PickerMedia", list);
        return TestSupport.start(PickerMediaActivity.class, intent);
    }

    private static RecyclerView grid(Activity activity) {
        RecyclerView grid = activity.findViewById(R.id.recyclerPickerMedia);
        // Waits until the grid is visible and holds one child per cursor row, so callers can index
        // cells 0 to 2 directly.
        TestSupport.settle(() -> grid.getVisibility() == View.VISIBLE && grid.getChildCount() == 3);
        return grid;
    }

    /**
     * Joins every TextView's text in depth-first order with a | after each; TextViews reading A
     * and B give "A|B|".
     */
    private static String texts(View view) {
        // A TextView ends the walk here, and its text is taken as it is.
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        String all = "";
        // A view that is neither a TextView nor a ViewGroup fails the loop condition at once and
        // adds an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all += texts(((ViewGroup) view).getChildAt(i));
        }
        return all;
    }

    /**
     * Returns all text of the newest dialog after the click, where the picker shows its validation
     * message.
     */
    private static String confirm(Activity activity) {
        activity.findViewById(R.id.top_bar_right_text).performClick();
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    // With storage access the picker lists the scanned images; the picked ones return with result 1000.
    @Test
    public void pickImages() {
        PickerMediaActivity picker = open(9, 1);
        RecyclerView grid = grid(picker);
        // Picks p0 and p2; the result keeps that order, so index 1 is p2.
        grid.getChildAt(0).performClick();
        grid.getChildAt(2).performClick();
        picker.findViewById(R.id.top_bar_right_text).performClick();
        assertTrue(picker.isFinishing());
        // 1000 is the result code for a confirmed pick; the list comes back under the
        // PickerMediaOptions key.
        assertEquals(1000, shadowOf(picker).getResultCode());
        ArrayList<MediaModel> result = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("PickerMediaOptions");
        assertEquals(2, result.size());
        assertTrue(result.get(1).getPath().endsWith("p2.jpg"));
    }

    // Preselected items show checked; confirm needs at least min; no more than max can be picked.
    @Test
    public void minMaxAndPreselection() {
        // max 2 and min 2, with p1 preselected.
        PickerMediaActivity picker = open(2, 2, path(1));
        RecyclerView grid = grid(picker);
        assertTrue(((CheckBox) grid.getChildAt(1).findViewById(R.id.cb_item)).isChecked());
        // One picked item is below min 2, so confirm shows the minimum message.
        assertTrue(confirm(picker).contains("最少2张图片"));
        // Unticks p1, leaving nothing picked, which gets 请选择图片 instead of the minimum message.
        grid.getChildAt(1).performClick();
        assertTrue(confirm(picker).contains("请选择图片"));
        // p0 and p1 fill the max of 2; the click on p2 is refused with a dialog and leaves p2
        // unchecked.
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        grid.getChildAt(2).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("最多2张图片"));
        assertFalse(((CheckBox) grid.getChildAt(2).findViewById(R.id.cb_item)).isChecked());
        assertFalse(picker.isFinishing());
        // With exactly two picked, both limits hold and confirm returns 1000.
        picker.findViewById(R.id.top_bar_right_text).performClick();
        assertEquals(1000, shadowOf(picker).getResultCode());
    }

    // Without storage access the empty view's button opens the access screen (1025); granted on return, it scans.
    @Test
    public void permissionDenied() {
        // MODE_ERRORED denies all-files access, so the picker shows its empty view instead of
        // scanning.
        storage(AppOpsManager.MODE_ERRORED);
        PickerMediaActivity picker = open(9, 1);
        View empty = picker.findViewById(R.id.emptyView);
        assertTrue(texts(empty).contains("未授予访问存储权限，无法访问本地图片！||去授权"));
        picker.findViewById(R.id.empty_view_button).performClick();
        // The button starts the all-files access settings screen for a result, with request code
        // 1025.
        IntentForResult settings = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(1025, settings.requestCode);
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());
        // Access is granted before the result comes back, so on return the picker finds permission
        // and scans; grid then waits for the three cells.
        storage(AppOpsManager.MODE_ALLOWED);
        shadowOf(picker).receiveResult(settings.intent, Activity.RESULT_OK, null);
        grid(picker);
    }
}
