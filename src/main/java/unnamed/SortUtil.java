package unnamed;

import com.norvilio.music.bean.home.dev.QueryMusicDevBean;

import java.util.Comparator;
import java.util.List;

/**
 * Sorts a device list in place by price. Prices are strings, so they are compared as numbers
 * ("9" before "10"); a missing or unreadable price counts as 0.
 */
public class SortUtil {

    public void sortAscending(List<QueryMusicDevBean.DataBean.DataxBean> devices) {
        devices.sort(Comparator.comparingDouble(SortUtil::price));
    }

    public void sortDescending(List<QueryMusicDevBean.DataBean.DataxBean> devices) {
        devices.sort(Comparator.comparingDouble(SortUtil::price).reversed());
    }

    private static double price(QueryMusicDevBean.DataBean.DataxBean device) {
        try {
            return Double.parseDouble(device.getEquipmentPrice());
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }
}
