/*
 * Lists the flashlight mode names, one item_choose_music row per name, and marks each row from the
 * static Prefs state. Each bind reads Prefs.flashlightFlags to choose between lock and unlocked,
 * and Prefs.currentFlashlight to place the check mark. A row therefore reflects changes to those
 * fields only after it is bound again. Clicks go to an ItemClickListener built on each bind from
 * this adapter and the row's position.
 */
package app.selection;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.Prefs;

import find.my.phone.by.clapping.R;

/**
 * This class is a recycler view list adapter
 */
public class FlashlightAdapter extends RecyclerView.Adapter {
    /**
     * Prefs.flashlightFlags must have an entry for every position in items, or binding throws.
     */
    public final String[] items;

    /**
     * Callback type for a chosen row; it takes the row's index into items.
     */
    public interface ChoiceListener {
        void onItemSelected(int position);
    }

    public final ChoiceListener listener;

    public FlashlightAdapter(String[] items, ChoiceListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_choose_music, parent, false);
        return new ChoiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever makes ChoiceViewHolder.
        ChoiceViewHolder vh = (ChoiceViewHolder)holder;
        vh.label.setText(items[position]);
        // A new listener is made on each bind so it carries this row's current position.
        vh.itemView.setOnClickListener(new ItemClickListener(this, position));
        // Unlocked rows show the check mark on the selected one only; locked rows show the lock.
        if (Prefs.flashlightFlags[position]) {
            // Mark the currently selected mode
            if (position == Prefs.currentFlashlight) {
                // Example: with flags {true, true, false} and currentFlashlight 1, row 0 hides its
                // icon, row 1 shows the check and row 2 shows the lock.
                vh.check.setVisibility(View.VISIBLE);
                vh.check.setImageResource(R.drawable.ic_accept);
            } else {
                vh.check.setVisibility(View.GONE);
            }
        } else {
            // Locked wins over selected: a locked row shows the lock even when its index equals
            // currentFlashlight.
            vh.check.setVisibility(View.VISIBLE);
            vh.check.setImageResource(R.drawable.ic_lock);
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes from items alone.
        return items.length;
    }

    /**
     * Inner, not static, so each holder keeps a reference to the adapter that made it.
     */
    public class ChoiceViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final TextView label;
        public final ImageView check;

        public ChoiceViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // Both views are looked up once per holder and reused on every bind.
            label = itemView.findViewById(R.id.text);
            check = itemView.findViewById(R.id.image);
        }
    }
}
