/*
 * Fetches one device location, trying GPS first and then the network provider, with every step
 * driven by messages to a handler. A message with what 0 starts a request, and what 1 marks a
 * timeout or a failed request. Whether a 1 falls back to network or ends the attempt depends on
 * gpsRequesting and networkRequesting. A fix or a stop wakes threads waiting on this object with
 * notifyAll and quits the handler's looper, which ends further message handling. Each received fix
 * is kept in lastLocation.
 */
package com.mob.tools.utils;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mob.tools.MobHandlerThread;
import com.mob.tools.MobLog;

public class LocationHelper {

	private LocationManager locationManager;
	private Location lastLocation;
	private LocationListener locationListener;
	private Handler handler;
	private int gpsTimeout;
	private int networkTimeout;
	private boolean gpsRequesting;
	private boolean networkRequesting;
	private DeviceHelper deviceHelper;

	public LocationHelper() {
		// Each locating step runs in this handler's callback, and quitting its looper later ends
		// the whole attempt.
		handler = MobHandlerThread.createNamedHandler("h", this.createHandlerCallback());
		initLocationListener();
	}

	/**
	 * 初始化定位监听
	 */
	private void initLocationListener() {
		locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				try {
					synchronized (LocationHelper.this) {
						try {
							// Updates are removed first so that only one fix is taken; if removal
							// fails it is logged and the location is still stored.
							locationManager.removeUpdates(this);
						} catch (Throwable t) {
							MobLog.getInstance().logThrowable(t);
						}
						lastLocation = location;
						// The location is stored and waiters are notified under the same lock, so
						// a woken waiter sees the new lastLocation.
						LocationHelper.this.notifyAll();
					}
					handler.getLooper().quit();
				} catch (Throwable t) {
					MobLog.getInstance().logThrowable(t);
				}
			}

			@Override
			public void onProviderDisabled(final String provider) {
			}

			@Override
			public void onProviderEnabled(final String provider) {
			}

			@Override
			public void onStatusChanged(final String provider, final int status, final Bundle extras) {
			}
		};
	}

	/**
	 * 如果使用GPS定位但是未在规定时间返回结果，
	 * 则尝试通过网络定位
	 */
	private void requestNetworkLocation() {
		// Runs on a GPS timeout: GPS updates are dropped first, then locating stops if network is
		// disabled by a zero timeout or the provider is off.
		locationManager.removeUpdates(locationListener);
		gpsRequesting = false;

		boolean network = networkTimeout != 0;
		if (!network || !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			stopLocating();
		} else {
			networkRequesting = true;
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0F, locationListener);
			if (networkTimeout > 0) {
				// When this message arrives gpsRequesting is false, so the callback takes the
				// networkRequesting branch and stops.
				handler.sendEmptyMessageDelayed(1, networkTimeout * 1000);
			}
		}
	}

	/**
	 * 请求位置
	 */
	private void requestLocation() {
		// A timeout of 0 disables that provider, while a negative one requests updates with no
		// timeout message.
		boolean gps = gpsTimeout != 0;
		boolean network = networkTimeout != 0;
		if (locationManager != null) {
			if (gps && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				gpsRequesting = true;
				try {
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0F, locationListener);
					if (gpsTimeout > 0) {
						// For example, gpsTimeout 10 posts message 1 after 10000 ms, which falls
						// back to network.
						handler.sendEmptyMessageDelayed(1, gpsTimeout * 1000);
					}
				} catch (Throwable t) {
					MobLog.getInstance().e(t);
					// A failed GPS request is handled like an immediate timeout, moving on to
					// network.
					handler.sendEmptyMessage(1);
				}
			} else if (network && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				networkRequesting = true;
				try {
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0F, locationListener);
					if (networkTimeout > 0) {
						handler.sendEmptyMessageDelayed(1, networkTimeout * 1000);
					}
				} catch (Throwable t) {
					MobLog.getInstance().e(t);
					// networkRequesting is already true, so this immediate message ends locating.
					handler.sendEmptyMessage(1);
				}
			} else {
				stopLocating();
			}
		} else {
			stopLocating();
		}
	}

	// 停止请求位置，重新拿到线程执行
	private void stopLocating() {
		try {
			synchronized (LocationHelper.this) {
				// Waiters are woken with lastLocation left unchanged.
				LocationHelper.this.notifyAll();
			}
			handler.getLooper().quit();
		} catch (Throwable t) {
			MobLog.getInstance().logThrowable(t);
		}
	}

	/**
	 * 创建定位消息处理回调
	 */
	private Handler.Callback createHandlerCallback() {
		return new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				try {
					// Permission is checked on every message; without it locating stops at once.
					if (deviceHelper.checkPermission("android.permission.ACCESS_FINE_LOCATION")) {
						if (msg.what == 0) {
							requestLocation();
						} else if (gpsRequesting) { // 如果GPS超时未返回数据，则启用网络定位
							requestNetworkLocation();
						} else if (networkRequesting) {
							if (locationManager != null) {
								locationManager.removeUpdates(locationListener);
							}
							stopLocating();
						}
					} else {
						stopLocating();
					}
				} catch (Throwable t) {
					MobLog.getInstance().logThrowable(t);
					stopLocating();
				}
				return false;
			}
		};
	}
}
