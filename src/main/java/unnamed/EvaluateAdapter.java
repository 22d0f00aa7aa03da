/*
 * A plain RecyclerView.Adapter over a list of review beans, not an ItemAdapter. onCreateViewHolder
 * inflates item_evaluate, and the ViewHolder finds its five views once. onBindViewHolder fills
 * them from the review at that position, and getItemCount is the list's size. The list is kept by
 * reference, so callers change it and then notify the adapter. The brief flag is fixed at
 * construction and only limits how many lines the text can take.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvilio.music.R;
import com.norvilio.music.bean.MusicEvaluateBean;

import java.util.List;

/**
 * Rows of reviews: the writer's avatar and name, the grade, the time and the text. In brief mode
 * (a detail page's preview) the text is cut to two lines.
 */
public class EvaluateAdapter extends RecyclerView.Adapter<EvaluateAdapter.ViewHolder> {
    private final Context context;
    private final List<MusicEvaluateBean.DataBean.DataxBean> reviews;
    private final boolean brief;

    public EvaluateAdapter(Context context, List<MusicEvaluateBean.DataBean.DataxBean> reviews, boolean brief) {
        this.context = context;
        this.reviews = reviews;
        this.brief = brief;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the row the parent's layout params without attaching
        // it, because RecyclerView attaches rows itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_evaluate, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MusicEvaluateBean.DataBean.DataxBean review = reviews.get(position);
        // The default head is shown until the avatar loads.
        Glide.with(context).load(review.getHeadPortraits()).placeholder(R.drawable.default_head).into(holder.avatar);
        holder.name.setText(review.getUserName());
        // A missing grade leaves the view empty instead of showing "null分"; a grade of 5 shows
        // "5分".
        holder.grade.setText(review.getGrade() == null ? "" : review.getGrade() + "分");
        holder.time.setText(review.getCreateTime());
        holder.content.setText(review.getCommentContent());
        // Integer.MAX_VALUE lifts the limit, so full mode shows the whole text.
        holder.content.setMaxLines(brief ? 2 : Integer.MAX_VALUE);
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView avatar;
        public final TextView name;
        public final TextView grade;
        public final TextView time;
        public final TextView content;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_evaluate_avatar);
            name = itemView.findViewById(R.id.tv_evaluate_name);
            grade = itemView.findViewById(R.id.tv_evaluate_grade);
            time = itemView.findViewById(R.id.tv_evaluate_time);
            content = itemView.findViewById(R.id.tv_evaluate_content);
        }
    }
}
