package unnamed;

/**
 * Keeps the user's last listed addresses in the local store, under "addresses".
 */
public class AddressCache {

    public void save(Object addresses) {
        SpUtils.put("addresses", addresses);
    }
}
