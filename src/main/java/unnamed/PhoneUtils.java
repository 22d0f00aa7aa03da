package unnamed;

/**
 * Phone-number helpers.
 */
public class PhoneUtils {

    /**
     * Hides the middle four digits, e.g. "13912345678" becomes "139****5678". A number shorter
     * than seven digits is shown as it is.
     */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
