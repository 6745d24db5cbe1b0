package standin;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the phone's geocoder service (a Robolectric shadow, registered in robolectric.properties): it
 * names every point Wensan Road, Xihu district, Hangzhou.
 */
@Implements(Geocoder.class)
public class Gazetteer {

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		Address address = new Address(Locale.CHINA);
		address.setAdminArea("浙江省");
		address.setLocality("杭州市");
		address.setSubLocality("西湖区");
		address.setThoroughfare("文三路");
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		List<Address> found = new ArrayList<Address>();
		found.add(address);
		return found;
	}
}
