package unnamed;

/**
 * Phone numbers for display.
 */
public class PhoneUtils {

    /**
     * Hides the middle four digits: "13812345678" gives "138****5678". A number shorter than
     * seven digits comes back as it is.
     */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
