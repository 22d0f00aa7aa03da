package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvilio.music.R;
import com.norvilio.music.bean.home.ProvinceBean;

import java.util.List;

/**
 * Grid of provinces to pick one from. A tap checks the province (and unchecks the others) or
 * unchecks it when it was checked, then tells the listener its name; the checked state lives in
 * the beans (isCheck), so the caller reads it from its own list.
 */
public class CityAdapter extends RecyclerView.Adapter<CityAdapter.ViewHolder> {
    private final Context context;
    private final List<ProvinceBean.DataBean> cities;
    private OnCityClickListener listener;

    public interface OnCityClickListener {
        void onCityClick(String cityName);
    }

    /**
     * The list is kept by reference: the caller fills it and notifies.
     */
    public CityAdapter(Context context, List<ProvinceBean.DataBean> cities) {
        this.context = context;
        this.cities = cities;
    }

    public void setOnItemClickListener(OnCityClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_city, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProvinceBean.DataBean city = cities.get(position);
        holder.name.setText(city.getName());
        holder.name.setSelected(city.getIsCheck());
        holder.name.setOnClickListener(v -> {
            boolean check = !city.getIsCheck();
            for (ProvinceBean.DataBean other : cities) {
                other.setIsCheck(false);
            }
            city.setIsCheck(check);
            notifyDataSetChanged();
            if (listener != null) {
                listener.onCityClick(city.getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_city_name);
        }
    }
}
