package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Follows the device's location: the last known fix first, then the updates of the GPS
 * provider, until stop().
 */
public class LocationHelper {
    private static LocationManager manager;
    private static android.location.LocationListener updates;

    /**
     * Told the last known location, each later change, and the provider's status changes.
     */
    public interface LocationListener {
        void onLocation(Location location);

        void onLocationChanged(Location location);

        void onStatusChanged(String provider, int status, Bundle extras);
    }

    /**
     * Tells the listener the last known location (GPS, else network), then asks the GPS provider
     * for updates at most every minTime ms and minDistance m. A null listener starts nothing.
     */
    @SuppressLint("MissingPermission")
    public static boolean requestUpdates(Context context, long minTime, long minDistance, LocationListener listener) {
        if (listener == null) {
            return false;
        }
        stop();
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last == null) {
            last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (last != null) {
            listener.onLocation(last);
        }
        updates = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.onStatusChanged(provider, status, extras);
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, updates);
        return true;
    }

    /**
     * Stops the updates.
     */
    public static void stop() {
        if (manager != null && updates != null) {
            manager.removeUpdates(updates);
        }
        updates = null;
    }
}
