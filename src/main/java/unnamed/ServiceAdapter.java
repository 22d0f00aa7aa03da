/*
 * Shows a list of music services in a RecyclerView, one card per entry of the list passed in. The
 * adapter inflates one item layout, caches its views in ServiceViewHolder, and fills them in
 * onBindViewHolder only when the adapter's service type is "SERVICE". A tap on a card that has a
 * cover image goes to the OnItemClickListener set through setListener, with that card's data bean.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.familyorservice.MusicServiceQueryServiceBean;
import com.norvilio.music.ui.main.home.util.HomeMusicFamilyorServiceActivity;

import java.util.List;

public class ServiceAdapter extends RecyclerView.Adapter {
    public final HomeMusicFamilyorServiceActivity activity;
    public final List<MusicServiceQueryServiceBean.DataBean.DataxBean> services;
    /**
     * Fixed at construction; rows are filled only when this equals "SERVICE".
     */
    public final String serviceType;
    /**
     * Called from each bound card's click handler, so it should be set before any card with a
     * cover can be tapped.
     */
    public OnItemClickListener listener;

    public ServiceAdapter(HomeMusicFamilyorServiceActivity context, List<MusicServiceQueryServiceBean.DataBean.DataxBean> sList, String sType) {
        activity = context;
        services = sList;
        serviceType=sType;
    }

    public void setListener(OnItemClickListener l) {
        listener = l;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false gives the item the parent's layout params and leaves
        // attaching to the RecyclerView.
        View view = LayoutInflater.from(activity).inflate(R.layout.music_service_list_item, parent, false);
        return new ServiceViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns ServiceViewHolder.
        ServiceViewHolder serviceHolder = (ServiceViewHolder) holder;
        MusicServiceQueryServiceBean.DataBean.DataxBean serviceData = services.get(position);

        // For any other type nothing is set, so a reused holder keeps whatever it last showed.
        if(serviceType.equals("SERVICE")){
            // Role-specific icon
            Drawable drawableBitmap;
            // Role ids "3" and "4" share one icon, "1" gets a second, and any other id falls back
            // to a third.
            if(serviceData.getRoleId().equals("3")||serviceData.getRoleId().equals("4")){
                drawableBitmap = activity.getResources().getDrawable(R.drawable.icon_user_ico_tab_02);
            }
            else if(serviceData.getRoleId().equals("1")){
                drawableBitmap = activity.getResources().getDrawable(R.drawable.smallico_serviceprovider_03);
            }
            else{
                drawableBitmap = activity.getResources().getDrawable(R.drawable.smallico_serviceprovider_01);
            }
            Glide.with(serviceHolder.iconImage).load(drawableBitmap).into(serviceHolder.iconImage);
            serviceHolder.tagText.setVisibility(View.GONE);
            serviceHolder.badgeText.setVisibility(View.GONE);


            serviceHolder.nameText.setText(serviceData.getServiceName());
            // A missing sales volume shows as 0 and a missing grade shows as 5.0, so no row shows
            // a blank value.
            serviceHolder.salesText.setText(serviceData.getSalesVolume() == null ? "销量: 0" : "销量: " + serviceData.getSalesVolume());
            serviceHolder.gradeText.setText(serviceData.getServiceGrade() == null ? "5.0" : String.valueOf(serviceData.getServiceGrade()));
            serviceHolder.priceText.setText("￥ "+serviceData.getServicePrice());

            String iconUrl = serviceData.getCoverUrl();
            // Only the first comma-separated URL is used, so "a.jpg,b.jpg" loads a.jpg; an empty
            // string or one like ",a.jpg" yields an empty first element.
            String[] iconUrlArr = iconUrl.split(",");
            if (iconUrlArr[0].equals("")) {
                // The holder may be reused, so its old cover is cleared and its old click handler
                // removed; the text above is already bound before the early return.
                Glide.with(activity).clear(serviceHolder.coverImage);
                serviceHolder.itemLayout.setOnClickListener(null);
                return;
            }
            String url = iconUrlArr[0];
            Glide.with(activity).load(url).into(serviceHolder.coverImage);
            // The handler captures the bean bound at this moment, so a click reports the item this
            // card currently shows.
            serviceHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(serviceData);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The size is read from the caller's list each time, so it tracks later changes to that
        // same list object.
        return services.size();
    }

    /**
     * Looks each view up once per inflated item so binding needs no further findViewById calls.
     */
    public class ServiceViewHolder extends RecyclerView.ViewHolder {
        public final ConstraintLayout itemLayout;
        public final ImageView coverImage;
        public final TextView nameText;
        public final ImageView iconImage;
        public final TextView salesText;
        public final TextView gradeText;
        public final TextView badgeText;
        public final TextView tagText;
        public final TextView priceText;

        public ServiceViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout=itemView.findViewById(R.id.itemLayout);
            CardView cardView=itemView.findViewById(R.id.cardView);
            coverImage = itemView.findViewById(R.id.coverImage);
            nameText = itemView.findViewById(R.id.nameText);
            tagText = itemView.findViewById(R.id.tagText);
            priceText = itemView.findViewById(R.id.priceText);
            iconImage = itemView.findViewById(R.id.iconImage);
            salesText = itemView.findViewById(R.id.salesText);
            TextView countText = itemView.findViewById(R.id.countText);
            gradeText = itemView.findViewById(R.id.gradeText);
            badgeText = itemView.findViewById(R.id.badgeText);
            TextView locationText = itemView.findViewById(R.id.locationText);
        }
    }

    /**
     * Receives the bean of the tapped card.
     */
    public interface OnItemClickListener {
        void onItemClick(MusicServiceQueryServiceBean.DataBean.DataxBean authorData);
    }

}
