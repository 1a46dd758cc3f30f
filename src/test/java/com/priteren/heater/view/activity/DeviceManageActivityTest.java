/*
 * Checks the device management screen: renaming and unbinding through each row's popup menu, then
 * paging, reloading on return, and ending failed pulls. menu opens a row's option popup and clicks
 * an entry. The tests wait on names(list) for the shown names and call getList to confirm what the
 * server kept.
 */
package com.priteren.heater.view.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.priteren.core.util.PreferenceUtils;
import com.priteren.heater.AppTestBase;
import com.priteren.heater.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceManageActivityTest extends AppTestBase {
    /**
     * These are the two rows expected after loading, in list order.
     */
    private static final String KITCHEN = "厨房热水器", SHOWER = "淋浴热水器";

    @Test
    public void renameAndUnbindThroughTheRowMenu() throws Exception {
        loginAs("13800000002", "h00e04c819202", "h00e04c819203");
        DeviceManageActivity manage = Robolectric.buildActivity(DeviceManageActivity.class).setup().get();
        String session = PreferenceUtils.getString(manage, "preference_success_login_session", "");
        RecyclerView list = manage.findViewById(R.id.rv_list);
        await(() -> names(list).equals(Arrays.asList(KITCHEN, SHOWER)));

        // second row: the unchanged name is refused, then a name that needs encoding is taken
        menu(list, 2, 0);
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        // OK with the prefilled name is refused with a toast and the dialog stays open, so the new
        // name can be typed into the same dialog.
        input.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("修改名称与原名称相同，请重新操作！", ShadowToast.getTextOfLatestToast());
        // The space and ampersand must survive the request unchanged, which the quoted getList
        // check confirms.
        input.getInputEditText().setText("主卧 热水器&1");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> names(list).equals(Arrays.asList(KITCHEN, "主卧 热水器&1")));
        assertFalse(input.isShowing());
        assertTrue(call("apiDeviceAction.do?method=getList", session).contains("\"主卧 热水器&1\""));

        // first row: unbind after confirming
        menu(list, 1, 1);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> names(list).equals(Arrays.asList("主卧 热水器&1")));
        assertFalse(call("apiDeviceAction.do?method=getList", session).contains(KITCHEN));
    }

    @Test
    public void failedLoadsEndAndAReturnReloadsPageOne() throws Exception {
        loginAs("13800000002", "h00e04c819202", "h00e04c819203");
        ActivityController<DeviceManageActivity> controller = Robolectric.buildActivity(DeviceManageActivity.class).setup();
        DeviceManageActivity manage = controller.get();
        RecyclerView list = manage.findViewById(R.id.rv_list);
        await(() -> names(list).equals(Arrays.asList(KITCHEN, SHOWER)));

        // pages of one device: a pull reloads page 1, load-more adds page 2, a return reloads page 1
        manage.pageSize = 1;
        drag(list, 20, 300);
        await(() -> names(list).equals(Arrays.asList(KITCHEN)));
        // Dragging upward past the end loads page 2 and appends the second device.
        drag(list, 300, -250);
        await(() -> names(list).equals(Arrays.asList(KITCHEN, SHOWER)));
        // Pause then resume reloads page 1, dropping the appended page.
        controller.pause().resume();
        await(() -> names(list).equals(Arrays.asList(KITCHEN)));

        // an HTTP error and an "error" answer each end the pull, so the next pull is taken
        pullTwice(list, answer(500, "{}"));
        client().interceptors().clear();
        // A 200 answer with success false counts as a failure too and shows the API error toast.
        pullTwice(list, answer(200, "{\"success\":false,\"result\":\"error\"}"));
        assertEquals("平台API出现异常！", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the row's option menu and picks the entry. */
    private static void menu(RecyclerView list, int row, int entry) {
        // This opens the row's option popup; the latest popup window is the one just shown.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_option).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, entry, entry);
    }
}
