package app.selection;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.Prefs;

import find.my.phone.by.clapping.R;

import java.util.List;

/**
 * This class is a recycler view list adapter
 */
public class SoundListAdapter extends RecyclerView.Adapter {
    /**
     * Lists device sounds; the row whose mediaId equals Prefs.userMusicId is the saved custom
     * sound.
     */
    public final List<ChooseMusicFragment.MusicItem> items;

    public interface SoundListListener {
        void onItemSelected(ChooseMusicFragment.MusicItem item, int position);

        // Called when the saved custom sound is bound to a row.
        void setPlayingPosition(int position);
    }

    public final SoundListListener listener;

    public SoundListAdapter(List<ChooseMusicFragment.MusicItem> items, SoundListListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_choose_music, parent, false);
        return new SoundViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SoundViewHolder vh = (SoundViewHolder)holder;
        // The item is stored on the holder so clicks report the current item of a recycled row.
        vh.item = items.get(position);
        vh.label.setText(items.get(position).title);
        vh.itemView.setOnClickListener(new SoundClickListener(this, vh, position));
        // Runs on every bind of the matching row, so scrolling it back into view sets
        // Prefs.currentMusic to 7 again and reports the position again.
        if (vh.item.mediaId == Prefs.userMusicId) {
            Prefs.currentMusic = 7;
            vh.check.setVisibility(View.VISIBLE);
            vh.check.setImageResource(R.drawable.ic_accept);
            // listener must be non-null whenever a row matches; this call is made without a null
            // check.
            listener.setPlayingPosition(position);
        } else {
            vh.check.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class SoundViewHolder extends RecyclerView.ViewHolder {
        public ChooseMusicFragment.MusicItem item;

        public final View itemView;
        public final TextView label;
        public final ImageView check;

        public SoundViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            label = itemView.findViewById(R.id.text);
            check = itemView.findViewById(R.id.image);
        }
    }
}
