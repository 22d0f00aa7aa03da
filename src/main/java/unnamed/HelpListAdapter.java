/*
 * Backs an expandable help list from two parallel arrays: group i shows groups[i], and expanding
 * it shows the rows of children[i]. Group and child views both go through one helper. It reuses
 * the recycled view or inflates the given layout, then sets that view's single text.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.norvilio.music.R;

/**
 * Questions as groups, their answers as children: children[i] belongs to groups[i].
 */
public class HelpListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final String[] groups;
    private final String[][] children;

    public HelpListAdapter(Context context, String[] groups, String[][] children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return groups.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The children array must have a row for every group: a shorter array throws
        // ArrayIndexOutOfBoundsException here, and a null row throws NullPointerException.
        return children[groupPosition].length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children[groupPosition][childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat from group to group (each group's first answer is 0); only the pair of
        // group and child position tells two rows apart.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return bind(R.layout.item_help_group, groups[groupPosition], convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return bind(R.layout.item_help_child, children[groupPosition][childPosition], convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answers are plain text, so false keeps a child row from being selected.
        return false;
    }

    private View bind(int layout, String text, View convertView, ViewGroup parent) {
        // Both item_help_group and item_help_child must contain tv_item_text, or the next line
        // throws NullPointerException on the missing view.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
        ((TextView) view.findViewById(R.id.tv_item_text)).setText(text);
        return view;
    }
}
