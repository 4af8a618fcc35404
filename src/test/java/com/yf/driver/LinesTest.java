/*
 * Tests the driver's saved lines screen, MylinesActivity, against the test server: it lists the
 * seeded line, then adds, edits and deletes lines. Address picking goes through
 * LineOptionsActivity. pickAddress touches an address field, takes the intent that was started for
 * a result, runs the picker, chooses province, city and area from its dialogs, and hands the
 * picker's result back to the lines screen. The fields lines and list are set by openLines, or
 * reset after a restart, and every helper reads them, so they must be set before any helper is
 * called.
 */
package com.yf.driver;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yf.driver.activity.LineOptionsActivity;
import com.yf.driver.activity.MylinesActivity;
import com.yf.driver.net.http.response.AreasListResponse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My lines (nothing starts MylinesActivity: started as Android may), addresses from LineOptionsActivity. */
public class LinesTest extends AppTestCase {
    /**
     * Replaced whenever the screen is restarted, as in addThenDelete; list must be re-read from
     * the new instance at the same time.
     */
    MylinesActivity lines;
    ListView list;

    private void openLines() {
        login();
        lines = start(MylinesActivity.class);
        list = lines.findViewById(android.R.id.list);
        // The server holds one line to begin with, so a count of 1 means the first load has
        // arrived.
        waitFor("the seeded line", () -> list.getAdapter().getCount() == 1);
    }

    /** The row view of the list at pos, as the list builds it. */
    private View row(int pos) {
        // Passing a null convertView asks the adapter for the row at pos as the list would during
        // layout; the tests then touch and read that View.
        return list.getAdapter().getView(pos, null, list);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void longPress(int pos, int menuItem) {
        // The long press goes straight to the listener with a null view, and pos serves as both
        // position and id. The popup it shows is the row menu, whose item is then clicked.
        list.getOnItemLongClickListener().onItemLongClick(list, null, pos, pos);
        PopupWindow menu = popup();
        menu.getContentView().findViewById(menuItem).performClick();
    }

    /** Touches an address of a row in edit mode and picks the given levels (null keeps the shown one). */
    private void pickAddress(View row, int field, String... names) {
        // The address field gets a single ACTION_UP event at (1,1) instead of a click; the lines
        // screen answers by starting the picker for a result.
        long t = SystemClock.uptimeMillis();
        row.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        // The captured request supplies both the intent that starts the picker and the request
        // that the result is delivered against below.
        ShadowActivity.IntentForResult req = shadowOf(lines).getNextStartedActivityForResult();
        Activity opt = start(LineOptionsActivity.class, req.intent);
        // Each index in names matches a level here: 0 is province, 1 is city, 2 is area. names
        // must have three entries, or names[i] throws.
        int[] levels = {R.id.line_privince_txt, R.id.line_city_txt, R.id.line_area_txt};
        for (int i = 0; i < 3; i++) {
            // A null level is not opened and keeps what the picker already shows.
            if (names[i] == null) continue;
            opt.findViewById(levels[i]).performClick();
            String name = names[i];
            // The options arrive from the server, so the test waits until a shown dialog's list
            // contains the name before clicking it.
            waitFor(name, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && indexOf(ShadowDialog.getLatestDialog(), name) >= 0);
            ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.option_list_view);
            choices.performItemClick(null, indexOf(ShadowDialog.getLatestDialog(), name), 0);
        }
        opt.findViewById(R.id.ok_btn).performClick();
        // Robolectric does not pass results between activities, so receiveResult hands the
        // picker's result intent to the lines screen with RESULT_OK.
        shadowOf(lines).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(opt).getResultIntent());
    }

    /**
     * Returns -1 when the dialog has no option list or no Area has that name; otherwise it returns
     * the index of the first match.
     */
    private static int indexOf(Dialog d, String name) {
        ListView choices = d.findViewById(R.id.option_list_view);
        if (choices == null) return -1;
        ListAdapter a = choices.getAdapter();
        for (int i = 0; i < a.getCount(); i++)
            if (((AreasListResponse.Area) a.getItem(i)).name.equals(name)) return i;
        return -1;
    }

    @Test
    public void addThenDelete() {
        openLines();
        assertEquals("路线1", text(row(0), R.id.my_lines_item_name));
        assertEquals("北京市-北京市-朝阳区", text(row(0), R.id.my_lines_item_start_address));
        assertEquals("广东省-深圳市-南山区", text(row(0), R.id.my_lines_item_end_address));

        // The add button appends a row in edit mode at position 1.
        lines.findViewById(R.id.option_add_btn).performClick();
        View added = row(1);
        pickAddress(added, R.id.my_lines_item_start_address, "上海市", "上海市", "浦东新区");
        pickAddress(added, R.id.my_lines_item_end_address, "广东省", "广州市", "天河区");
        assertEquals("上海市-上海市-浦东新区", text(added, R.id.my_lines_item_start_address));
        // Choosing only a province drops the city and area picked before it, so the field shows
        // just 北京市.
        pickAddress(added, R.id.my_lines_item_start_address, "北京市", null, null); // the old city and area go with their province
        assertEquals("北京市", text(added, R.id.my_lines_item_start_address));
        added.findViewById(R.id.btn_finish).performClick();
        // A saved row shows btn_finish as INVISIBLE; the end address must read back as
        // 广东省-广州市-天河区.
        waitFor("the added line", () -> list.getAdapter().getCount() == 2 && row(1).findViewById(R.id.btn_finish).getVisibility() == View.INVISIBLE
                && text(row(1), R.id.my_lines_item_end_address).equals("广东省-广州市-天河区"));

        // delete the new line; the first is long-pressed before the reply comes: the deleted one goes
        longPress(1, R.id.my_line_popu_menu_del);
        // Row 0 is long-pressed while the delete reply is still pending; the row that goes must
        // still be the new one, leaving the original line.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        waitFor("the delete", () -> list.getAdapter().getCount() == 1);
        assertEquals("北京市-北京市-朝阳区", text(row(0), R.id.my_lines_item_start_address));
        lines.finish();
        // Restarting the screen shows that the delete was saved on the server and not only in the
        // list.
        lines = start(MylinesActivity.class);
        list = lines.findViewById(android.R.id.list);
        waitFor("the saved lines", () -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void pickerWithTheEditFlagOnlyOpensEmpty() {
        login();
        ((YFApplication) RuntimeEnvironment.getApplication()).putValue2Stack(LineOptionsActivity.NEED_EDIT_ADDRESS_KEY, true);
        assertEquals("", text(start(LineOptionsActivity.class), R.id.line_privince_txt));
    }

    @Test
    public void editKeepsTheShownPlacesAndSavesTheTappedRow() {
        openLines();
        longPress(0, R.id.my_line_popu_menu_edit);
        View first = row(0);
        // The second row in edit mode becomes the current one, yet the picks below must still land
        // on the row that was touched, the first.
        lines.findViewById(R.id.option_add_btn).performClick(); // a second row in edit mode becomes current
        // Only the area changes, and province and city stay as shown, giving 广东省-深圳市-福田区.
        pickAddress(first, R.id.my_lines_item_end_address, null, null, "福田区");
        assertEquals("广东省-深圳市-福田区", text(first, R.id.my_lines_item_end_address));
        // Pressing OK without changing anything must keep the start address.
        pickAddress(first, R.id.my_lines_item_start_address, null, null, null); // OK with the picker unchanged
        first.findViewById(R.id.btn_finish).performClick();
        waitFor("the edited line", () -> list.getAdapter().getCount() == 1 // reloaded: the added row is gone
                && text(row(0), R.id.my_lines_item_end_address).equals("广东省-深圳市-福田区"));
        // After the reload the untouched start address still reads the same, so its area id was
        // kept.
        assertEquals("北京市-北京市-朝阳区", text(row(0), R.id.my_lines_item_start_address)); // the area id kept
    }
}
