/*
 * Feeds a BaseAdapter with code-table entries from the caller's list, held by reference. Selection
 * is not kept in the adapter: setCheckedPosition writes each bean's check flag and getView reads
 * it. The caller therefore notifies the adapter after setCheckedPosition for the highlight to
 * move.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvilio.music.R;
import com.norvilio.music.bean.home.familyorservice.CodeTabel;

import java.util.List;

/**
 * The category column of HomeMusicFamilyorServiceActivity: one row per code-table entry, the
 * checked entry highlighted.
 */
public class CodeAdapter extends BaseAdapter {
    private final Context context;
    private final List<CodeTabel.DataBean> codes;

    public CodeAdapter(Context context, List<CodeTabel.DataBean> codes) {
        this.context = context;
        this.codes = codes;
    }

    /**
     * Checks the entry at the position and unchecks the others (in the beans' check flags).
     */
    public void setCheckedPosition(int position) {
        // Every entry is visited, so a position outside 0..size-1 unchecks all of them, e.g. -1
        // leaves none checked.
        for (int i = 0; i < codes.size(); i++) {
            codes.get(i).setCheck(i == position);
        }
    }

    @Override
    public int getCount() {
        return codes.size();
    }

    @Override
    public Object getItem(int position) {
        return codes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A given convertView is reused; text and selected state are set on every call so a reused
        // row shows no stale entry.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_code, parent, false);
        }
        TextView name = convertView.findViewById(R.id.tv_code_name);
        name.setText(codes.get(position).getName());
        name.setSelected(codes.get(position).isCheck());
        return convertView;
    }
}
