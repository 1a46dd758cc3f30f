// Stand-in for Realtek's Simple Config SDK (SCLibrary), the Wi-Fi provisioning library of the
// heater's module, a device the app cannot reach here. It answers as one module would: starting
// the configuration posts the success message (what 0) to the handler g, and the result list holds
// that module's IP, NAME and MAC. The MAC comes from the setting heater.module.mac.
// Written from its caller, AddDeviceActivity; members keep the names it calls.
package com.realtek.simpleconfiglib;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.List;

public class SCLibrary
{
	/** Configuration time-out, ms. */
	public static int h;
	/** Send tuning values the caller sets per phone model; the stand-in sends nothing. */
	public static int i;
	public static int j;
	public static int k;

	/** Where the results go: what 0 is configuration success. */
	public Handler g;

	/** Initialises the configuration. */
	public void i()
	{
	}

	/** Sets the context the SDK works in; the stand-in needs none. */
	public void a(Context context)
	{
	}

	/** The log folder, for FileOps; the stand-in writes no log. */
	public String c()
	{
		return "";
	}

	/** The phone's address on the Wi-Fi as an int, 0 while none is allocated: 127.0.0.1 here. */
	public int b()
	{
		return 0x0100007f;
	}

	/** Resets the profile before the setters below. */
	public void j()
	{
	}

	public void a(String value)
	{
	}

	public void c(String value)
	{
	}

	/** The network's SSID. */
	public void d(String ssid)
	{
	}

	/** The network's password. */
	public void b(String password)
	{
	}

	/** The phone's address from b(). */
	public void a(int address)
	{
	}

	/** Builds the profile from the values set above. */
	public void e()
	{
	}

	/** Starts the configuration: the module answers at once. */
	public void l()
	{
		g.sendEmptyMessage(0);
	}

	/** Stops the configuration: a success not yet handled is dropped. */
	public void m()
	{
		g.removeMessages(0);
	}

	/** Ends the SDK. */
	public void f()
	{
		g.removeMessages(0);
	}

	/** Fills the list with the configured module, one entry. */
	public void a(List<HashMap<String, Object>> results)
	{
		HashMap<String, Object> module = new HashMap<String, Object>();
		module.put("IP", "127.0.0.1");
		module.put("NAME", "Heater module");
		module.put("MAC", System.getProperty("heater.module.mac", "00:e0:4c:81:92:01"));
		results.add(module);
	}

	/** The PIN a discovery command carries. */
	public String h()
	{
		return "";
	}

	/** Sends a command buffer to an address. */
	public void a(byte[] buffer, String address)
	{
	}
}
