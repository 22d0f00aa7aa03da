/*
 * Splits the lyric once, in the constructor, and each bound row then shows the line at its
 * position. The array is fixed, so a new lyric needs a new adapter.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvilio.music.R;

/**
 * The song's lyric on the player, one row per line of the text; no lyric, no rows.
 */
public class LyricAdapter extends RecyclerView.Adapter<LyricAdapter.ViewHolder> {
    private final Context context;
    private final String[] lines;

    public LyricAdapter(Context context, String lyric) {
        this.context = context;
        // The pattern takes both "\r\n" and "\n" line ends, so "a\r\nb" gives the two rows "a" and
        // "b". String.split drops trailing empty lines.
        this.lines = lyric == null || lyric.isEmpty() ? new String[0] : lyric.split("\r?\n");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_lyric, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.line.setText(lines[position]);
    }

    @Override
    public int getItemCount() {
        return lines.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView line;

        public ViewHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.tv_lyric_line);
        }
    }
}
