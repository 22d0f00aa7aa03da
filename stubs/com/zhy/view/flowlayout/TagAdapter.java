package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for hongyang's TagAdapter (com.zhy:flowlayout-lib, not served): the tags of a tag
 * flow layout, the view of each, and the positions checked when the layout is filled.
 */
public abstract class TagAdapter<T> {
    private final List<T> datas;
    private final Set<Integer> checkedPositions = new HashSet<>();

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /**
     * The positions to show checked when the layout is (re)filled.
     */
    public void setSelectedList(int... positions) {
        checkedPositions.clear();
        for (int position : positions) {
            checkedPositions.add(position);
        }
    }

    public Set<Integer> getPreCheckedList() {
        return checkedPositions;
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
