// Stand-in for the EasyPermissions library (its served 3.x needs AndroidX): checks and asks for
// runtime permissions through the support library and hands the answer to the callbacks and the
// @AfterPermissionGranted method. Written from its caller, AddDeviceActivity.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EasyPermissions
{
	public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback
	{
		void onPermissionsGranted(int requestCode, List<String> perms);

		void onPermissionsDenied(int requestCode, List<String> perms);
	}

	public static boolean hasPermissions(Context context, String... perms)
	{
		for (String perm : perms)
		{
			if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED)
			{
				return false;
			}
		}
		return true;
	}

	/** Asks at once; the stand-in shows no rationale dialog, so the rationale text is unused. */
	public static void requestPermissions(Activity activity, String rationale, int requestCode, String... perms)
	{
		ActivityCompat.requestPermissions(activity, perms, requestCode);
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
			Object... receivers)
	{
		List<String> granted = new ArrayList<String>();
		List<String> denied = new ArrayList<String>();
		for (int i = 0; i < permissions.length; i++)
		{
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
			{
				granted.add(permissions[i]);
			} else
			{
				denied.add(permissions[i]);
			}
		}
		for (Object receiver : receivers)
		{
			if (receiver instanceof PermissionCallbacks)
			{
				if (!granted.isEmpty())
				{
					((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
				}
				if (!denied.isEmpty())
				{
					((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
				}
			}
			if (!granted.isEmpty() && denied.isEmpty())
			{
				runAnnotatedMethods(receiver, requestCode);
			}
		}
	}

	/** True when a permission of the (denied) list asks for no rationale any more. */
	public static boolean somePermissionPermanentlyDenied(Activity activity, List<String> perms)
	{
		for (String perm : perms)
		{
			if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, perm))
			{
				return true;
			}
		}
		return false;
	}

	private static void runAnnotatedMethods(Object receiver, int requestCode)
	{
		// Only the receiver's own class is searched, unlike the library, which also looks for the
		// annotated method in the receiver's superclasses.
		for (Method method : receiver.getClass().getDeclaredMethods())
		{
			AfterPermissionGranted annotation = method.getAnnotation(AfterPermissionGranted.class);
			if (annotation != null && annotation.value() == requestCode)
			{
				try
				{
					method.setAccessible(true);
					method.invoke(receiver);
				} catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		}
	}
}
