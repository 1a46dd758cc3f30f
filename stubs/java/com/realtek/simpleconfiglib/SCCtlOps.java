// Stand-in for Realtek's Simple Config SDK (SCCtlOps), the control operations of the heater's
// Wi-Fi module: the network's SSID and password and the control commands. Written from its caller,
// AddDeviceActivity; members keep the names it calls. The stand-in module sends no control answers.
package com.realtek.simpleconfiglib;

public class SCCtlOps
{
	/** True when the network has no password. */
	public static boolean a;
	/** The network's SSID. */
	public static String b;
	/** The network's password. */
	public static String c;
	/** True when a discovery answer was read. */
	public static boolean d;

	/** Reads a discovery answer. */
	public static void a(byte[] answer)
	{
	}

	/** Ends a control command. */
	public static void a()
	{
	}

	/** Builds the discovery command for a PIN. */
	public static byte[] a(String pin)
	{
		return new byte[0];
	}
}
