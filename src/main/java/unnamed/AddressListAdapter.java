/*
 * Fills a RecyclerView with AddressItem rows, styles checked rows differently and reports taps by
 * adapter position through OnItemClickListener. setItems copies new data into the adapter's own
 * list. Each holder wires its click handler when it is created, so the listener must be set before
 * the first rows are built.
 */
package unnamed;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvilio.music.bean.my.address.AddressItem;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.AddressViewHolder> {

    public OnItemClickListener listener;

    /**
     * Only holders created after this call get a click handler; rows already built keep what they
     * had.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public List<AddressItem> items = new ArrayList<>();

    /**
     * Copies the addresses into the existing list rather than keeping the caller's list, so later
     * changes to that list don't show; a null argument leaves the contents unchanged.
     */
    public void setItems(List<AddressItem> addresses) {
        if (items != null && addresses != null){
            items.clear();
            items.addAll(addresses);
            notifyDataSetChanged();
        }
    }


    public class AddressViewHolder extends RecyclerView.ViewHolder{
        public TextView addressText;
        public ImageView checkedIcon;
        public AddressViewHolder(View itemView){
            super(itemView);
            addressText = itemView.findViewById(R.id.addressText);
            checkedIcon = itemView.findViewById(R.id.checkedIcon);

            if (listener != null) {
                itemView.setOnClickListener(this::onItemClicked);
            }
        }

        private void onItemClicked(View v){
            // The position is RecyclerView.NO_POSITION (-1) while the row is being removed or a
            // layout is pending.
            listener.onItemClick(getAdapterPosition());
        }

    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int i){
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_address, parent, false);
        AddressViewHolder holder = new AddressViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position){
        AddressItem item = items.get(position);
        // Both branches set text, colour and icon, so a recycled holder never keeps the previous
        // row's checked styling.
        if (item.isChecked()){
            holder.addressText.setText(item.getAddress());
            holder.addressText.setTextColor(Color.parseColor("#1F83FF"));
            holder.checkedIcon.setVisibility(View.VISIBLE);
        }else {
            holder.addressText.setText(item.getAddress());
            holder.addressText.setTextColor(Color.BLACK);
            holder.checkedIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount(){
        return items == null ? 0 : items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
