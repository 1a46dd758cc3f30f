/*
 * End-to-end tests of DrawerMainActivity against ApiServer, after logging in through the real
 * login screen. One test checks that the first two tabs list the bound devices and that row
 * clicks, drawer entries and the add menu start the right screens. It also checks that RESULT_OK
 * from the add screen reloads the lists and that pull-to-refresh and load-more page through the
 * devices. The other test checks that a stale session sends the user back to login and that each
 * failed pull ends, so the next one is accepted.
 */
package com.priteren.heater;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.priteren.core.util.PreferenceUtils;
import com.priteren.heater.model.vo.ApiDeviceVo;
import com.priteren.heater.view.activity.AboutActivity;
import com.priteren.heater.view.activity.AddDeviceActivity;
import com.priteren.heater.view.activity.DeviceInfoActivity;
import com.priteren.heater.view.activity.DeviceManageActivity;
import com.priteren.heater.view.activity.LoginActivity;
import com.priteren.heater.view.fragment.base.BaseDeviceListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerMainActivityTest extends AppTestBase {
    /**
     * The names the lists must show; every comparison checks the whole list in order.
     */
    private static final String KITCHEN = "厨房热水器", SHOWER = "淋浴热水器", BATH = "卫生间热水器";

    @Test
    public void tabsListDevicesAndOpenScreens() throws Exception {
        // Two devices are bound, but only KITCHEN appears on the second tab.
        loginAs("13800000001", "h00e04c819202", "h00e04c819203");
        DrawerMainActivity main = Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
        RecyclerView all = list(main, 0);
        // Polls because the list fills from an HTTP answer that arrives on OkHttp's thread.
        await(() -> names(all).equals(Arrays.asList(KITCHEN, SHOWER)));

        TabLayout tabs = main.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        RecyclerView online = list(main, 1);
        await(() -> names(online).equals(Arrays.asList(KITCHEN)));

        // Position 2 is SHOWER, which is missing from the second tab, and clicking it only shows a
        // toast.
        all.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("当前设备不在线，无法操作！", ShadowToast.getTextOfLatestToast());
        // Position 1 is KITCHEN, and the started DeviceInfoActivity carries it as a serializable
        // extra.
        all.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(KITCHEN, ((ApiDeviceVo) info.getSerializableExtra("current_device_item")).getName());

        main.findViewById(R.id.rl_device_manage).performClick();
        assertEquals(DeviceManageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.rl_about_us).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.action_add);
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(AddDeviceActivity.class.getName(), add.getComponent().getClassName());

        // a device bound meanwhile shows once the add screen answers RESULT_OK: at once on the
        // shown list, on the other when it is shown again
        String session = PreferenceUtils.getString(main, "preference_success_login_session", "");
        // Binds a third device straight at the server, with the session the app saved, without
        // going through the app.
        call("apiDeviceAction.do?method=add", session, "device.hardid", "h00e04c819201");
        // Delivers RESULT_OK for the add intent, which makes the shown list reload.
        shadowOf(main).receiveResult(add, Activity.RESULT_OK, null);
        await(() -> names(online).equals(Arrays.asList(BATH, KITCHEN)));
        // The first tab is not shown, so it still lacks BATH until its tab is selected again.
        assertEquals(Arrays.asList(KITCHEN, SHOWER), names(all));
        tabs.getTabAt(0).select();
        await(() -> names(all).equals(Arrays.asList(BATH, KITCHEN, SHOWER)));

        // pages of one device: a pull reloads page 1, a drag up past the end appends page 2
        Field pageSize = BaseDeviceListFragment.class.getDeclaredField("pageSize");
        pageSize.setAccessible(true);
        // android:switcher:<pager id>:0 is the tag FragmentPagerAdapter gives page 0's fragment. A
        // pageSize of 1 makes each request fetch one device.
        pageSize.setLong(main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0"), 1);
        drag(all, 20, 300);
        // Moves the looper clock a second ahead so delayed refresh work runs before the polling
        // starts.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // With a page size of 1, page 1 holds only BATH, so the reload shrinks the list to it.
        await(() -> names(all).equals(Arrays.asList(BATH)));
        // Drags upward from y 300 to y 50, past the end of the list, which appends page 2,
        // KITCHEN.
        drag(all, 300, -250);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        await(() -> names(all).equals(Arrays.asList(BATH, KITCHEN)));
    }

    @Test
    public void staleSessionOpensLoginAndFailedPullsCanBeRepeated() throws Exception {
        loginAs("13800000004", "h00e04c819202");
        // The app is left holding a session the server never issued; with it, the screen's first
        // load ends by starting LoginActivity.
        PreferenceUtils.put(RuntimeEnvironment.getApplication(), "preference_success_login_session", "stale");
        DrawerMainActivity main = Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // CLEAR_TASK removes the main screen from the task, so going back from login does not
        // return to it.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // a failed pull, then an "error" answer, each end the pull, so the next one is taken
        server.stop();
        // The baseline count, so that each pull must add exactly one toast.
        int toasts = ShadowToast.shownToastCount();
        for (int pull = 1; pull <= 3; pull++) {
            // Pull 1 fails to connect because the server is stopped. From pull 2 on, the
            // interceptor answers 200 with an error result without reaching the network.
            if (pull == 2) {
                answer(200, "{\"success\":false,\"result\":\"error\"}");
            }
            drag(list(main, 0), 20, 300);
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
            // After pull n the count must be the baseline plus n; for example, the third pull
            // needs baseline + 3, which proves the earlier pulls ended.
            int shown = toasts + pull;
            await(() -> ShadowToast.shownToastCount() == shown);
            assertEquals(pull == 1 ? main.getString(R.string.tips_network_error) : "平台API出现异常！", ShadowToast.getTextOfLatestToast());
        }
    }

    private static RecyclerView list(DrawerMainActivity main, int page) {
        // Finds the page fragment by FragmentPagerAdapter's tag, so that page must already have
        // been created.
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
        return (RecyclerView) fragment.getView().findViewById(R.id.rv_list);
    }
}
