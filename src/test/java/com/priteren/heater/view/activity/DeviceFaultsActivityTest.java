/*
 * Checks the device faults screen. open() fetches the logged-in user's device list from the server
 * and passes the chosen row as the current_device_item extra, as the settings screen would. The
 * test reads the two-fault list of one device, then waits for the tips view to show for the other
 * device. Finally it stops the server and forces failed pulls on the first screen's list.
 */
package com.priteren.heater.view.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.priteren.core.util.JsonUtils;
import com.priteren.core.util.PreferenceUtils;
import com.priteren.heater.AppTestBase;
import com.priteren.heater.R;
import com.priteren.heater.model.DeviceListModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;

public class DeviceFaultsActivityTest extends AppTestBase {

    /** Opens the faults of the user's device at this list position, as DeviceSetActivity does. */
    private DeviceFaultsActivity open(int position) throws IOException {
        String session = PreferenceUtils.getString(RuntimeEnvironment.getApplication(), "preference_success_login_session", "");
        Intent intent = new Intent().putExtra("current_device_item",
                JsonUtils.fromJson(call("apiDeviceAction.do?method=getList", session), DeviceListModel.class).getRows().get(position));
        return Robolectric.buildActivity(DeviceFaultsActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheFaultsTheDeviceReports() throws Exception {
        loginAs("13800000013", "h00e04c819201", "h00e04c819202");
        DeviceFaultsActivity faulty = open(1);
        RecyclerView list = faulty.findViewById(R.id.rv_list);
        await(() -> list.getAdapter().getItemCount() == 2);
        // The layout call makes the RecyclerView create its view holders; without it,
        // findViewHolderForAdapterPosition returns null.
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_device_fault_num)).getText().toString());
        assertEquals("E2 干烧保护", ((TextView) row.findViewById(R.id.tv_device_fault)).getText().toString());
        assertEquals(View.GONE, faulty.findViewById(R.id.tv_tips).getVisibility());

        View tips = open(0).findViewById(R.id.tv_tips);
        await(() -> tips.getVisibility() == View.VISIBLE);

        // a failed pull is told and ended, and so is an HTTP error, so the next pull is taken
        server.stop();
        // Dragging the list down starts a pull-to-refresh, which fails with the network-error
        // toast while the server is stopped.
        drag(list, 20, 300);
        await(() -> faulty.getString(R.string.tips_network_error).equals(ShadowToast.getTextOfLatestToast()));
        pullTwice(list, answer(500, "{}"));
    }
}
