// Stand-in for the EasyPermissions library (its served 3.x needs AndroidX): a dialog that shows the
// rationale and whose positive button opens the app's page in the system settings.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

public class AppSettingsDialog
{
	private final Activity activity;
	private final String rationale;

	private AppSettingsDialog(Activity activity, String rationale)
	{
		this.activity = activity;
		this.rationale = rationale;
	}

	public void show()
	{
		new AlertDialog.Builder(activity).setMessage(rationale)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Started without requesting a result, unlike the library, which opens the
						// settings page for a result that the caller receives in onActivityResult.
						activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.fromParts("package", activity.getPackageName(), null)));
					}
				}).show();
	}

	public static class Builder
	{
		private final Activity activity;
		private final String rationale;

		public Builder(Activity activity, String rationale)
		{
			this.activity = activity;
			this.rationale = rationale;
		}

		public AppSettingsDialog build()
		{
			return new AppSettingsDialog(activity, rationale);
		}
	}
}
