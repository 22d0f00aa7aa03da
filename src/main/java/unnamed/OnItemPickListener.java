package unnamed;

/**
 * <pre>
 * OnItemPickListener<T>
 *
 * Item 被 選取時 的 監聽器
 * </pre>
 */
public interface OnItemPickListener<T> {
    /**
     * Item 被 選取時
     * @param position 位置
     * @param pickItem 選取的 Item
     */
    void onItemSelected(int position, T pickItem);
}
