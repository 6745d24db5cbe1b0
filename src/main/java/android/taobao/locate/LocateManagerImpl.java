/*
 * Singleton that subscribes to GPS and network location updates on the main looper. Each fix
 * starts a pool task that reverse-geocodes the position and sends an ACTION_LOCATE broadcast
 * carrying a LocationInfo. start registers with each of the two providers the device has, and stop
 * unregisters this listener. Geocoding runs off the main thread, because Geocoder lookups can
 * block on the network.
 */
package android.taobao.locate;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.taobao.threadpool2.SingleTask;
import android.taobao.util.TaoLog;

import java.io.IOException;
import java.util.List;

/**
 * 从 Android 的 LocationManager(GPS 与网络)取位置，用 Geocoder 补上城市与地址后广播
 */
public class LocateManagerImpl implements LocateManager, LocationListener {

	private static LocateManagerImpl instance;

	private Context context;
	private LocationManager locationManager;

	private LocateManagerImpl(Context context) {
		// The application context is kept, so the singleton holds no Activity.
		this.context = context.getApplicationContext();
		locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Only the first caller's context is used.
	 */
	public static synchronized LocateManagerImpl getInstance(Context context) {
		if (instance == null) {
			instance = new LocateManagerImpl(context);
		}
		return instance;
	}

	@Override
	public void start() {
		List<String> providers = locationManager.getAllProviders();
		// GPS is tried before network; a provider the device lacks is skipped.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (providers.contains(provider)) {
				try {
					// Asks for updates about every 10000 ms with no minimum distance. Callbacks
					// arrive on the main looper even when start runs on another thread.
					locationManager.requestLocationUpdates(provider, 10000, 0, this, Looper.getMainLooper());
				} catch (SecurityException e) {
					TaoLog.Loge("LocateManager", "no permission for " + provider);
				}
			}
		}
	}

	@Override
	public void stop() {
		// Removes this listener from every provider it was registered with.
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(final Location location) {
		// Geocoding goes to a pool task at priority 1, so the main-thread callback returns at
		// once.
		new SingleTask(new Runnable() {
			@Override
			public void run() {
				broadcast(location);
			}
		}, 1).start();
	}

	private void broadcast(Location location) {
		String city = null;
		String address = null;
		if (Geocoder.isPresent()) {
			try {
				List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					Address a = found.get(0);
					// City is the locality, or the admin area when the locality is null.
					city = a.getLocality() != null ? a.getLocality() : a.getAdminArea();
					address = join(a.getAdminArea(), a.getLocality(), a.getSubLocality(), a.getThoroughfare());
				}
			} catch (IOException e) {
				TaoLog.Logw("LocateManager", "geocoder failed: " + e.getMessage());
			}
		}
		// Any provider other than GPS is labelled "CellIdAndWifi".
		String module = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? "GPS" : "CellIdAndWifi";
		Intent intent = new Intent(ACTION_LOCATE);
		intent.putExtra("location_info",
				new LocationInfo(location.getLatitude(), location.getLongitude(), module, city, address));
		context.sendBroadcast(intent);
	}

	/** 非空的各级地名以 '-' 连接，与上一级相同的略去 */
	private static String join(String... parts) {
		StringBuilder sb = new StringBuilder();
		String last = null;
		for (String part : parts) {
			// Example: ("A", "A", "B", null) gives "A-B"; the locality equal to the admin area
			// appears once, and null parts are skipped.
			if (part != null && !part.equals(last)) {
				sb.append(sb.length() > 0 ? "-" : "").append(part);
				last = part;
			}
		}
		// All-null parts give null, not an empty string.
		return sb.length() > 0 ? sb.toString() : null;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
