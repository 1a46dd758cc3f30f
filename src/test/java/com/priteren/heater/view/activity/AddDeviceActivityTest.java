/*
 * Drives the add-device flow end to end. open() logs in, sets up Wi-Fi and GPS, builds the screen
 * and grants the location permission it asks for. found() types a password and waits for the
 * module dialog. The tests then bind the found module, bind a module the server refuses, or try
 * without Wi-Fi. One test sets the heater.module.mac system property; moduleBack clears it after
 * every test so it cannot leak into the next.
 */
package com.priteren.heater.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.priteren.core.util.PreferenceUtils;
import com.priteren.heater.AppTestBase;
import com.priteren.heater.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddDeviceActivityTest extends AppTestBase {
    /**
     * Stored by open() so foundModuleIsBound can query the device list with the same login
     * afterwards.
     */
    private String session;

    @After
    public void moduleBack() {
        System.clearProperty("heater.module.mac");
    }

    /**
     * The network state is changed first and CONNECTIVITY_ACTION is broadcast after it, so
     * receivers of that broadcast read the new state.
     */
    private static void wifi(boolean connected) {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, connected));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Logs in, connects the phone to Wi-Fi "HomeNet", opens the screen and lets it ask for location. */
    private AddDeviceActivity open() throws Exception {
        loginAs("13800000003");
        Application app = RuntimeEnvironment.getApplication();
        session = PreferenceUtils.getString(app, "preference_success_login_session", "");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("HomeNet");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        // Wi-Fi is reported connected only after the screen exists. The permission request arrives
        // asynchronously, hence the wait before reading it.
        wifi(true);
        await(() -> shadowOf(add).getLastRequestedPermission() != null);
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};
        assertEquals(fine[0], shadowOf(add).getLastRequestedPermission().requestedPermissions[0]);
        // The permission is granted in the shadow before onRequestPermissionsResult is called by
        // hand. The request code is taken from the recorded request so the activity recognises the
        // answer.
        shadowOf(app).grantPermissions(fine);
        add.onRequestPermissionsResult(shadowOf(add).getLastRequestedPermission().requestCode, fine, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("HomeNet", ((TextView) add.findViewById(R.id.et_ssid)).getText().toString());
        return add;
    }

    /** Types the Wi-Fi password, presses Next and waits (about 6 s) for the module found. */
    private static MaterialDialog found(AddDeviceActivity add) {
        TextView pwd = add.findViewById(R.id.et_pwd);
        // Seven characters leave Next disabled and eight enable it, so the password minimum is
        // eight.
        pwd.setText("1234567");
        assertFalse(add.findViewById(R.id.acb_next).isEnabled());
        pwd.setText("12345678");
        assertTrue(add.findViewById(R.id.acb_next).isEnabled());
        add.findViewById(R.id.acb_next).performClick();
        // The wait ends only when the latest dialog is a MaterialDialog with a visible positive
        // button, not merely when any dialog is showing.
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).getVisibility() == View.VISIBLE);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void foundModuleIsBound() throws Exception {
        AddDeviceActivity add = open();
        MaterialDialog found = found(add);
        assertTrue(found.getContentView().getText().toString().contains("MAC:00:e0:4c:81:92:01"));
        found.getActionButton(DialogAction.POSITIVE).performClick();
        await(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("添加设备成功！", ShadowToast.getTextOfLatestToast());
        // The id checked is the MAC shown in the dialog with its colons dropped and an h in front,
        // so the bound module now appears in the account's list.
        assertTrue(call("apiDeviceAction.do?method=getList", session).contains("h00e04c819201"));
    }

    @Test
    public void unknownModuleIsRetriedThreeTimes() throws Exception {
        // This is set before open() so the module found carries this MAC, which the bind is then
        // refused for.
        System.setProperty("heater.module.mac", "00:e0:4c:81:92:99");
        AddDeviceActivity add = open();
        found(add).getActionButton(DialogAction.POSITIVE).performClick();
        // The loading dialog's tv_content text shows the retry count. Seeing the second retry
        // shows the loop runs, and the later toast shows it ended without finishing the screen.
        await(() -> {
            TextView loading = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
            return loading != null && "添加设备，第2次重试中".equals(loading.getText().toString());
        });
        await(() -> "设备不存在！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
    }

    @Test
    public void withoutWifiNextIsRefused() throws Exception {
        loginAs("13800000005");
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        wifi(false);
        // Without Wi-Fi, the SSID field shows the no-Wi-Fi text and no location permission is ever
        // requested.
        await(() -> "没有Wifi连接".equals(((TextView) add.findViewById(R.id.et_ssid)).getText().toString()));
        assertNull(shadowOf(add).getLastRequestedPermission());
        ((TextView) add.findViewById(R.id.et_pwd)).setText("12345678");
        add.findViewById(R.id.acb_next).performClick();
        // Next refuses with a toast even though the password meets the length rule, and no module
        // dialog appears.
        assertEquals("Please Connect to WIFI!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
    }
}
