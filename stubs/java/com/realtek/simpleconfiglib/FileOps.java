// Stand-in for Realtek's Simple Config SDK (FileOps), its log writer. Written from its caller,
// AddDeviceActivity; the stand-in writes no log.
package com.realtek.simpleconfiglib;

public class FileOps
{
	/** Sets the log folder. */
	public void a(String folder)
	{
	}
}
