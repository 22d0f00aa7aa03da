/*
 * Hands StringListAdapter a list that builds each row's text from its version only when the row is
 * read, so the size and rows follow the versions list as it stands at that moment.
 */
package unnamed;

import android.content.Context;

import com.norvilio.music.bean.VersionBean;

import java.util.AbstractList;
import java.util.List;

/**
 * The update dialog's rows: one per offered version, "版本 x.y".
 */
public class VersionAdapter extends StringListAdapter {

    public VersionAdapter(Context context, List<VersionBean.DataBean> versions) {
        super(context, new AbstractList<String>() {
            @Override
            public String get(int index) {
                // A version number of 1.2 reads "版本 1.2".
                return "版本 " + versions.get(index).getVersionsNumber();
            }

            @Override
            public int size() {
                return versions.size();
            }
        });
    }
}
