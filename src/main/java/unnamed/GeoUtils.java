package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.provider.Settings;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Location helpers: whether the GPS and network providers are on, the settings page to turn
 * them on, and the city of a place.
 */
public class GeoUtils {

    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isNetworkEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Opens the system's location settings.
     */
    public static void openLocationSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * The city and district of the place, e.g. "北京市朝阳区"; "" when the geocoder knows none.
     */
    public static String getCity(Context context, double latitude, double longitude) {
        try {
            List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(latitude, longitude, 1);
            if (found == null || found.isEmpty()) {
                return "";
            }
            Address address = found.get(0);
            String city = address.getLocality() != null ? address.getLocality() : address.getAdminArea();
            String district = address.getSubLocality();
            return (city == null ? "" : city) + (district == null ? "" : district);
        } catch (IOException e) {
            return "";
        }
    }
}
