/*
 * Collects the connected Wi-Fi name and a password, hands them to the native simpleconfiglib
 * library to search for a nearby device, then registers the found device with the backend.
 * onCreate binds the views and calls setupViews, which wires the input watchers, a connectivity
 * receiver that leads to the location-permission and SSID lookup, the library setup with a
 * MsgHandler, and the saved login session. The Next button validates the input and runs
 * startAddDevice, whose background searchTask drives the search while MsgHandler handles library
 * results on the main thread. The searchStopped flag is shared by that thread, the handler and the
 * Cancel button, and a successful result leads to addDevice, which retries through message 11.
 */
package com.priteren.heater.view.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.priteren.core.network.okhttp.BaseCallback;
import com.priteren.core.util.JsonUtils;
import com.priteren.core.util.NetworkUtil;
import com.priteren.core.util.PreferenceUtils;
import com.priteren.core.util.ResourceUtil;
import com.priteren.core.util.ToastUtil;
import com.priteren.core.widget.ClearableEditText;
import com.priteren.heater.R;
import com.priteren.heater.app.APIAction;
import com.priteren.heater.model.base.BaseResponseModel;
import com.priteren.heater.model.vo.ApiUserVo;
import com.priteren.heater.view.activity.base.BaseActivity;
import com.realtek.simpleconfiglib.FileOps;
import com.realtek.simpleconfiglib.SCCtlOps;
import com.realtek.simpleconfiglib.SCLibrary;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class AddDeviceActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks
{
	/**
	 * Loads the native simpleconfiglib library once, when the class is loaded, so it is in place
	 * before any SCLibrary call made by this activity.
	 */
	static
	{
		System.loadLibrary("simpleconfiglib");
	}

	@BindView(R.id.toolbar)
	Toolbar mToolbar;

	@BindView(R.id.tv_title)
	TextView mTvTitle;

	@BindView(R.id.et_pwd)
	ClearableEditText mEtPwd;

	@BindView(R.id.et_ssid)
	AppCompatEditText mEtSsid;

	@BindView(R.id.acb_next)
	AppCompatButton mAcbNext;

	@BindView(R.id.aciv_eye)
	AppCompatImageView mAcivEye;

	/**
	 * Built by startAddDevice and later reused by MsgHandler to change its text or show the found
	 * device; it stays null until Next is first pressed, which is why case 0 returns early on
	 * null.
	 */
	MaterialDialog progressDialog = null;

	private SCLibrary scLibrary = new SCLibrary();
	private FileOps fileOps = new FileOps();
	/**
	 * True while idle; the search thread sets it to false when scanning starts, and the success
	 * case, the Cancel button or the timeout path set it back to true.
	 */
	private boolean searchStopped = true;

	private BroadcastReceiver wifiReceiver;

	/**
	 * Counts add attempts repeated after a "noexist" answer; it is reset to 0 when the user
	 * confirms a found device and raised in onSuccess until it reaches 3.
	 */
	private int retryCount = 0;

	/**
	 * MAC of the first result of a successful search, kept so the confirm button and the retry
	 * thread can both call addDevice with it.
	 */
	private String macAddress;

	/**
	 * Installed as scLibrary.g in initSimpleConfig, which runs from onCreate, so messages are
	 * handled on the main thread; it receives codes from the library and also from this activity's
	 * own senders (10 for progress text, 11 for retry, -2 from the profile-delete thread).
	 */
	private class MsgHandler extends Handler
	{

		@Override
		public void handleMessage(Message msg)
		{
			Log.d(tag, "msg.what: " + msg.what);
			switch (msg.what)
			{
				case 1: // SCCtlOps.Flag.DiscoverACK
					Log.d(tag, "SCCtlOps.Flag.DiscoverACK");
					SCCtlOps.a((byte[]) msg.obj);
					if (SCCtlOps.d)
					{
					}
					break;
				case -2: // ~SCCtlOps.Flag.DiscoverACK
					Log.d(tag, "~SCCtlOps.Flag.DiscoverACK");
					break;
				case 0: // SCCtlOps.Flag.CfgSuccessACK
					Log.d(tag, "SCCtlOps.Flag.CfgSuccessACK");
					Log.d(tag, "Stop scaning ,and ready to parse result");
					scLibrary.m();
					if (progressDialog == null)
					{
						return;
					}
					progressDialog.setContent("\u7b49\u5f85\u83b7\u53d6\u8bbe\u5907\u4fe1\u606f...");

					// Only the first result map is read; any of IP, NAME or MAC that is missing
					// stays an empty string in the dialog text.
					searchStopped = true;
					List<HashMap<String, Object>> rlist = new ArrayList<HashMap<String, Object>>();
					scLibrary.a(rlist);
					String ip = "";
					String hostname = "";
					String mac = "";
					if (rlist.get(0).get("IP") != null)
					{
						ip = rlist.get(0).get("IP").toString();
					}
					if (rlist.get(0).get("NAME") != null)
					{
						hostname = rlist.get(0).get("NAME").toString();
					}
					if (rlist.get(0).get("MAC") != null)
					{
						mac = rlist.get(0).get("MAC").toString();
					}

					if (!ip.equals("0.0.0.0"))
					{
						Log.d(tag, "Client Got IP->" + ip);
						scLibrary.m();
						searchStopped = true;
						macAddress = mac;
						progressDialog.dismiss();
						// The dismissed dialog's builder is reused to show a new dialog with a
						// confirm button; confirming resets retryCount and starts the server
						// registration for the stored MAC.
						progressDialog.getBuilder().positiveText("\u786e\u5b9a")
								.onPositive(new MaterialDialog.SingleButtonCallback()
								{

									@Override
									public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
									{
										retryCount = 0;
										showLoadingWithMessage("\u6dfb\u52a0\u8bbe\u5907\u4e2d");
										addDevice(macAddress);
									}
								}).content("\u5f53\u524d\u53ef\u914d\u7f6e\u7684\u8bbe\u5907\uff1a\n Name:" + hostname + ",\n MAC:" + mac + ",\n IP:" + ip)
								.show();
					}
					break;
				case -1: // ~SCCtlOps.Flag.CfgSuccessACK
					Log.d(tag, "~SCCtlOps.Flag.CfgSuccessACK");
					Log.d(tag, "Stop scaning...");
					scLibrary.m();
					progressDialog.dismiss();
					break;
				case 3: // Del Profile ACK
					Log.d(tag, "Del Profile ACK");
					/* Delete profile success */
					SCCtlOps.a();

					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
							byte[] cmdBuffer = SCCtlOps.a(scLibrary.h());
							try
							{
								Thread.sleep(5000);
							} catch (InterruptedException e)
							{
								e.printStackTrace();
							}
							scLibrary.a(cmdBuffer, "255.255.255.255");
							Message msg = Message.obtain();
							msg.obj = null;
							msg.what = -2; /* ~SCCtlOps.Flag.DiscoverACK */
							scLibrary.g.sendMessage(msg);
						}
					}).start();
					break;
				case 4: // Rename Device ACK
					Log.d(tag, "Rename Device ACK");
					/* Rename profile Finish */
					SCCtlOps.a();
					break;
				// Text posted by sendProgressMessage from the search thread; an obj that is not a
				// String is ignored.
				case 10:
					Log.d(tag, "update progress dialog content");
					Object obj = msg.obj;
					if (obj instanceof String)
					{
						progressDialog.setContent((String) obj);
					}
					break;
				case 11: // retry add device

					Log.d(tag, "retry add device...");
					// Waits 3 s on a new thread before calling addDevice again; retryCount was
					// already raised in onSuccess before message 11 was sent, so the loading text
					// shows the current attempt number.
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							showLoadingWithMessage("\u6dfb\u52a0\u8bbe\u5907\uff0c\u7b2c" + retryCount + "\u6b21\u91cd\u8bd5\u4e2d");

							try
							{
								Thread.sleep(3000);
							} catch (InterruptedException e)
							{
								e.printStackTrace();
							}
							addDevice(macAddress);
						}
					}).start();

					break;
			}
		}
	}
	
	/**
	 * Created on the first startAddDevice call and reused afterwards; the Cancel button also
	 * passes it to removeCallbacks on scLibrary.g.
	 */
	Runnable searchTask;

	/**
	 * 一键配置流程
	 */
	private void startAddDevice()
	{
		// Not cancelable, so the Cancel button is the only way out; it sets searchStopped back to true
		// and stops the search.
		progressDialog = new MaterialDialog.Builder(AddDeviceActivity.this).title(R.string.title_add_device)
				.content("\u51c6\u5907\u6dfb\u52a0\u8bbe\u5907\u4e2d...").progress(true, 0).negativeText("\u53d6\u6d88")
				.onNegative(new MaterialDialog.SingleButtonCallback()
				{
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
					{
						searchStopped = true;
						scLibrary.m();
						scLibrary.g.removeCallbacks(searchTask);
					}
				}).cancelable(false).show();

		if (searchTask == null)
		{
			searchTask = new Runnable()
			{

				@Override
				public void run()
				{

					// Polls b() up to 201 times in all until it returns non-zero; that non-zero
					// value is passed on to a(ok) below.
					int ok = scLibrary.b();
					int i = 200;
					while ((i > 0) && (ok == 0))
					{
						ok = scLibrary.b();
						i--;
					}
					// After 201 zero results the task returns without setting searchStopped or starting
					// a scan.
					if (ok == 0)
					{
						ToastUtil.show("Allocating IP, please wait a moment");
						return;
					}
					scLibrary.j();
					scLibrary.a("");
					scLibrary.c("");
					scLibrary.d(SCCtlOps.b);
					if (!SCCtlOps.a)
					{
						scLibrary.b(SCCtlOps.c);
					}

					// False while a scan is running; the success handler or the Cancel button sets it
					// back to true, which ends the waits below.
					searchStopped = false;// set running flag

					scLibrary.a(ok);

					scLibrary.e();

					// These static fields are shared by every SCLibrary user; h carries its own
					// "ms" unit note.
					SCLibrary.h = 60000;// ms

					try
					{
						Thread.sleep(3000);
					} catch (InterruptedException e1)
					{
						e1.printStackTrace();
					}

					// First-phase values; applyDeviceTuning can then override k and i for certain
					// phones before l() is called.
					SCLibrary.i = 50;
					SCLibrary.k = 0;
					SCLibrary.j = 1;

					Log.d(tag, "Build.MANUFACTURER " + Build.MANUFACTURER);
					Log.d(tag, "Build.MODEL " + Build.MODEL);

					sendProgressMessage("\u83b7\u53d6\u5f53\u524d\u624b\u673a\u54c1\u724c\uff1a" + Build.MANUFACTURER + ",\u5f53\u524d\u624b\u673a\u578b\u53f7\uff1a" + Build.MODEL);

					try
					{
						Thread.sleep(3000);
					} catch (InterruptedException e1)
					{
						e1.printStackTrace();
					}
					applyDeviceTuning();

					scLibrary.l();

					sendProgressMessage("\u5f00\u59cb\u641c\u7d22\u8bbe\u5907...");

					// 等待，最多 30 秒
					int timeNow = 0;
					boolean stopped;
					do
					{
						try
						{
							Thread.sleep(1000);
							timeNow += 1000;
							// The flag is sampled once per one-second tick; an interrupt leaves
							// the loop at once without updating stopped.
							stopped = searchStopped;
						} catch (InterruptedException e)
						{
							e.printStackTrace();
							break;
						}
					} while (!stopped && timeNow < 30000);

					// Still running after the first 30 s: the second-phase values 200, 10 and 1
					// replace whatever applyDeviceTuning set.
					if (!searchStopped)
					{
						SCLibrary.i = 200;
						SCLibrary.k = 10;
						SCLibrary.j = 1;

						try
						{
							int seconds = 0;
							while (true)
							{
								Thread.sleep(1000);
								seconds++;

								// Ends on the 31st one-second tick (30 - 31 < 0) or as soon as
								// searchStopped turns true.
								if (30 - seconds < 0 || searchStopped)
								{
									break;
								}
							}
						} catch (InterruptedException e)
						{
							e.printStackTrace();
						}

						// Timeout path; counting the two 3 s sleeps, a search with no success
						// lasts roughly 67 s before giving up here.
						searchStopped = true;
						Log.d(tag, "rtk_sc_stop ,time out");
						scLibrary.m();

					}

				}
			};
		}
		new Thread(searchTask).start();
	}
	
	
	@OnClick({R.id.acb_next, R.id.aciv_eye})
	public void onClick(View view)
	{

		// Bound by ButterKnife to both the Next button and the eye icon.
		switch (view.getId())
		{
			case R.id.acb_next:
				validateAndStart();
				break;
			case R.id.aciv_eye:
				togglePasswordVisibility();
				break;
			default:
				break;
		}
	}

	/**
	 * 从定位设置页面返回后，检查定位是否已开启
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 20 matches startActivityForResult in showLocationDialog; if location is
		// still off the activity closes, otherwise the SSID field is filled from the current
		// connection.
		if (requestCode == 20)
		{
			// 判断是否开启定位
			if (!NetworkUtil.isLocationEnabled(AddDeviceActivity.this))
			{
				Log.i(tag, "\u5b9a\u4f4d\u672a\u5f00\u542f\uff01");
				Toast.makeText(AddDeviceActivity.this, "\u5b9a\u4f4d\u672a\u5f00\u542f\uff01", Toast.LENGTH_SHORT).show();
				finish();
				return;
			} else
			{
				Log.i(tag, "\u5b9a\u4f4d\u5df2\u5f00\u542f");
				Toast.makeText(AddDeviceActivity.this, "\u5b9a\u4f4d\u5df2\u5f00\u542f", Toast.LENGTH_SHORT).show();
				mEtSsid.setText(NetworkUtil.getConnectedWifiSsid(AddDeviceActivity.this)); // 获得连接的Wifi名
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device);
		ButterKnife.bind(this);
		setupViews();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clearing SCCtlOps.b and SCCtlOps.c keeps the entered name and password from outliving
		// this screen.
		scLibrary.f();
		SCCtlOps.b = null;
		SCCtlOps.c = null;

		try
		{
			// Registered in setupViews; unregisterReceiver throws if the receiver is not
			// registered, and catching here keeps onDestroy from failing.
			unregisterReceiver(wifiReceiver);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Lets EasyPermissions call onPermissionsGranted or onPermissionsDenied and, for request
		// 10 once granted, run requestLocationPermission again.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms)
	{
		Toast.makeText(this, "\u5b9a\u4f4d\u6743\u9650\u88ab\u6388\u4e88\uff01", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms)
	{

		// 是否有永久拒绝权限
		Toast.makeText(this, "\u4e3a\u4e86\u83b7\u53d6\u8fde\u63a5\u7684Wifi\u4fe1\u606f\uff0c\u9700\u8981\u83b7\u53d6\u5b9a\u4f4d\u6743\u9650\uff01", Toast.LENGTH_SHORT).show();
		List<String> permissions = new ArrayList<String>();
		permissions.add("android.permission.ACCESS_FINE_LOCATION");
		// When fine location is permanently denied, the AppSettingsDialog lets the user turn it on
		// in the app settings.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, permissions))
		{
			new AppSettingsDialog.Builder(AddDeviceActivity.this, getString(R.string.label_rationale_ask_again)).build()
					.show();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * Request code 10 ties this method to its annotation, so a later grant calls it again; on API
	 * 23 and up location services must also be on before the SSID is read.
	 */
	@AfterPermissionGranted(10)
	private void requestLocationPermission()
	{
		String[] perms = {"android.permission.ACCESS_FINE_LOCATION"};// 定位权限

		if (EasyPermissions.hasPermissions(this, perms))
		{
			Log.d(tag, "already have permission");
			// Already have permission, do the thing
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !NetworkUtil.isLocationEnabled(this))
			{
				showLocationDialog();
			} else
			{
				mEtSsid.setText(NetworkUtil.getConnectedWifiSsid(this));
			}
		} else
		{
			Log.e(tag, "don't have permission");
			// Ask for one permission
			EasyPermissions.requestPermissions(this, "\u4e3a\u4e86\u83b7\u53d6\u8fde\u63a5\u7684Wifi\u4fe1\u606f\uff0c\u9700\u8981\u83b7\u53d6\u5b9a\u4f4d\u6743\u9650\uff01", 10,
					perms);
		}
	}

	/**
	 * 显示隐藏密码
	 */
	private void togglePasswordVisibility()
	{
		// The icon's selected state tracks visibility: unselected means hidden, so a tap shows
		// plain text and then flips the state.
		if (!mAcivEye.isSelected())
		{
			// 显示密码
			mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else
		{
			// 隐藏密码
			mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		mAcivEye.setSelected(!mAcivEye.isSelected());
	}

	/**
	 * 验证并启动
	 */
	private void validateAndStart()
	{
		// Stored before any check, so the library fields hold the latest input even when
		// validation fails below.
		SCCtlOps.b = mEtSsid.getText().toString();
		SCCtlOps.c = mEtPwd.getText().toString();

		if (!NetworkUtil.isWifiConnected(context))
		{
			Log.e(tag, "wifi is not connected");
			ToastUtil.show("Please Connect to WIFI!");
			return;
		}

		// Empty name or password only logs and returns; the text watchers normally keep Next
		// disabled in these cases.
		if (TextUtils.isEmpty(SCCtlOps.b))
		{
			Log.e(tag, "ssid is empty");
			return;
		}
		if (TextUtils.isEmpty(SCCtlOps.c))
		{
			Log.e(tag, "pwd is empty");
			return;
		}
		startAddDevice();
	}

	/**
	 * 针对设备调优
	 */
	private void applyDeviceTuning()
	{
		/* 按厂商和机型调整发送参数 */
		if (Build.MANUFACTURER.equalsIgnoreCase("Samsung"))
		{
			// Each branch sets only k; an unmatched phone keeps the k of 0 set by searchTask,
			// while HUAWEI always gets 5 or 10.
			if (Build.MODEL.equalsIgnoreCase("G9008"))
			{
				SCLibrary.k = 10;
			} else if (Build.MODEL.contains("SM-G9208"))
			{
				SCLibrary.k = 10;
			} else if (Build.MODEL.contains("N900"))
			{
				SCLibrary.k = 5;
			} else if (Build.MODEL.contains("SM-N910U"))
			{
				SCLibrary.k = 5;
			}
		} else if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi"))
		{
			if (Build.MODEL.equalsIgnoreCase("MI 4W"))
			{
				SCLibrary.k = 5;
			}
		} else if (Build.MANUFACTURER.equalsIgnoreCase("Sony"))
		{
			if (Build.MODEL.indexOf("Xperia") > 0)
			{
				SCLibrary.k = 5;
			}
		} else if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI"))
		{
			if (Build.MODEL.indexOf("GEM-702L") > 0)
			{
				SCLibrary.k = 10;
			} else
			{
				SCLibrary.k = 5;
			}
		}

		WifiManager wifiManager = (WifiManager) this.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);

		// A link speed above 78 (WifiInfo reports Mbps) overrides both i and k for any phone; a
		// Xiaomi MI 4W at 144 Mbps ends with i = 100 and k = 15, not k = 5.
		if (wifiManager.getConnectionInfo().getLinkSpeed() > 78)
		{
			SCLibrary.i = 100;
			SCLibrary.k = 15;
		}


	}

	/**
	 * 恢复登陆状态
	 */
	private void restoreLoginState()
	{
		// userVo and sessionId are inherited fields; sessionId becomes the JSESSIONID header in
		// addDevice, and both keep their previous values when no saved login exists.
		boolean isLogged = PreferenceUtils.getBoolean(context, "preference_success_login", false);
		if (isLogged)
		{
			String userJson = PreferenceUtils.getString(context, "preference_last_login_user", "");
			if (!TextUtils.isEmpty(userJson))
			{
				userVo = JsonUtils.fromJson(userJson, ApiUserVo.class);
			}
			sessionId = PreferenceUtils.getString(context, "preference_success_login_session", "");
		}
	}

	/**
	 * 一键配置初始化
	 */
	private void initSimpleConfig()
	{
		// The handler must be set before any search, since sendProgressMessage, sendRetryMessage
		// and the library all post through scLibrary.g.
		scLibrary.i(); // Initial Smart Config

		scLibrary.g = new MsgHandler(); // Set scLibrary result handler

		scLibrary.a(this); // Set main activity

		fileOps.a(scLibrary.c()); // Set log location for FileOps

		SCCtlOps.b = null;
		SCCtlOps.c = null;
	}

	/**
	 * 打开定位对话框
	 */
	private void showLocationDialog()
	{
		// Confirming opens the location settings with request code 20 (handled in
		// onActivityResult); cancelling closes the activity.
		AlertDialog.Builder dialog = new AlertDialog.Builder(AddDeviceActivity.this);
		dialog.setTitle("\u5f00\u542f\u5b9a\u4f4d").setMessage("\u83b7\u53d6\u8fde\u63a5\u7684Wifi\u9700\u8981\u5f00\u542f\u5b9a\u4f4d\u529f\u80fd\uff0c\u662f\u5426\u5f00\u542f\uff1f")
				.setPositiveButton(getString(R.string.label_sure), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivityForResult(intent, 20);
					}
				}).setNegativeButton(getString(R.string.label_cancel), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						Toast.makeText(AddDeviceActivity.this, "\u5b9a\u4f4d\u672a\u5f00\u542f\uff01", Toast.LENGTH_SHORT).show();
						finish();
					}
				}).show();
	}

	private void sendRetryMessage()
	{
		// Triggers case 11 in MsgHandler, which repeats addDevice after a 3 s wait.
		Message msg = Message.obtain();
		msg.what = 11; // retry add device
		scLibrary.g.sendMessage(msg);
	}

	protected void setupViews()
	{
		// Called once from onCreate after ButterKnife has bound the views, which the listeners
		// below depend on.
		String title = ResourceUtil.getString(context, R.string.title_add_device);
		setupToolbar(mToolbar, title, true, mTvTitle);

		// 密码输入，控制下一步
		mEtPwd.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
			}

			@Override
			public void afterTextChanged(Editable editable)
			{
				// Next is enabled only when the SSID is non-empty and the password has at least 8
				// characters; both watchers use the same rule, so a change in either field
				// re-evaluates it.
				if (TextUtils.isEmpty(mEtSsid.getText()) || TextUtils.isEmpty(mEtPwd.getText())
						|| mEtPwd.getText().length() < 8)
				{
					mAcbNext.setEnabled(false);
				} else
				{
					mAcbNext.setEnabled(true);
				}
			}
		});

		// Wifi名输入，控制下一步
		mEtSsid.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
			}

			@Override
			public void afterTextChanged(Editable editable)
			{
				if (TextUtils.isEmpty(mEtSsid.getText()) || TextUtils.isEmpty(mEtPwd.getText())
						|| mEtPwd.getText().length() < 8)
				{
					mAcbNext.setEnabled(false);
				} else
				{
					mAcbNext.setEnabled(true);
				}
			}
		});

		// 注册网络广播接收器
		wifiReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// Runs on each connectivity change: a connected Wi-Fi leads to the permission
				// check, which fills the SSID; anything else writes a notice into the SSID field.
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				if (wifiInfo != null && wifiInfo.isConnected())
				{
					// 请求定位权限来获取连接的wifi信息
					requestLocationPermission();

					// 自动聚焦输入密码编辑框
					mEtPwd.requestFocus();
					mAcbNext.setEnabled(!TextUtils.isEmpty(mEtSsid.getText()) && mEtPwd.getText().length() >= 8);
				} else
				{
					mEtSsid.setText("\u6ca1\u6709Wifi\u8fde\u63a5");
					mEtSsid.requestFocus();
					// The notice text is non-empty, so the SSID watcher may enable Next as it is
					// set; disabling afterwards leaves the button off.
					mAcbNext.setEnabled(false);
				}
			}
		};

		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(wifiReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		// 初始化一键配置相关变量
		initSimpleConfig();

		// 恢复之前的登陆状态
		restoreLoginState();
	}

	/**
	 * Called from the search thread; posting through the handler makes the dialog update happen on
	 * the main thread.
	 */
	private void sendProgressMessage(String message)
	{
		Message msg = Message.obtain();
		msg.obj = message;
		msg.what = 10;
		scLibrary.g.sendMessage(msg);
	}

	/**
	 * Called from the confirm button and from the retry thread; an empty MAC only logs and
	 * returns.
	 */
	private void addDevice(String mac)
	{
		if (TextUtils.isEmpty(mac))
		{
			Log.e(tag, "mac address is empty");
			return;
		}

		// 设置请求头和请求参数
		String hardId = "h" + mac.replaceAll(":", "");
		// requestParams and requestHeaders are shared inherited maps, so each call clears them
		// first; for a MAC of 00:11:22:33:44:55 the hard id is h001122334455.
		requestParams.clear();
		requestParams.put("device.hardid", hardId);
		requestHeaders.clear();
		requestHeaders.put("JSESSIONID", sessionId);

		APIAction.addDevice(okHttpHelper, requestParams, requestHeaders, new BaseCallback<String>()
		{
			@Override
			public void onRequestBefore()
			{
				Log.i(tag, "onRequestBefore called!");
				dismissLoading();
			}

			@Override
			public void onFailure(Request request, Exception e)
			{
				Log.i(tag, "onFailure called!");
				dismissLoading();
			}

			@Override
			public void onSuccess(Response response, String result)
			{
				Log.i(tag, "result->" + result);
				dismissLoading();

				// A body lacking either "success" or "result" is treated as a bad response and
				// never parsed.
				if (result.contains("success") && result.contains("result"))
				{
					BaseResponseModel baseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
					if (baseModel.isSuccess())
					{
						// 添加设备成功
						ToastUtil.show("\u6dfb\u52a0\u8bbe\u5907\u6210\u529f\uff01");
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						// Returns RESULT_OK with an empty Intent to the activity that started this
						// one.
						finish();
					} else
					{
						// 按返回的错误原因提示
						if (baseModel.getResult() instanceof String)
						{
							if (baseModel.getResult().equals("noexist"))
							{
								// With retryCount reset to 0 on confirm, "noexist" is retried
								// while the count is 0, 1 or 2, giving at most 4 requests before
								// the not-found toast.
								if (retryCount == 3)
								{
									ToastUtil.show("\u8bbe\u5907\u4e0d\u5b58\u5728\uff01");
								} else
								{
									retryCount++;
									sendRetryMessage();
								}
							} else if (baseModel.getResult().equals("used"))
							{
								ToastUtil.show("\u8bbe\u5907\u5df2\u7ecf\u88ab\u522b\u4eba\u6dfb\u52a0\uff01");
							} else if (baseModel.getResult().equals("hardidinvalid"))
							{
								ToastUtil.show("hardid\u975e\u6cd5\uff01");
							} else if (baseModel.getResult().equals("error"))
							{
								ToastUtil.show("\u5e73\u53f0API\u51fa\u73b0\u5f02\u5e38\uff01");
							} else if (baseModel.getResult().equals("login"))
							{
								// A "login" answer sends the user to log in again; any other
								// result string, or a result that is not a String, produces no
								// message.
								navigateToLogin();
							}
						}
					}
				} else
				{
					// 非正确的返回
					ToastUtil.show("\u5e73\u53f0API\u51fa\u73b0\u5f02\u5e38\uff01");
				}
			}

			@Override
			public void onError(Response response, int code, Exception e)
			{
				Log.i(tag, "onError called!");
				dismissLoading();
			}
		});
	}
}
