/*
 * Lists the vibration patterns by name in the same row layout as the other pickers, and marks each
 * row from the static Prefs state at bind time. Unlocked rows show a check only on the current
 * choice; locked rows show a lock. Nothing here watches Prefs, so after the selection or an unlock
 * changes those fields, the rows must be bound again to show it. Clicks go to a
 * PositionClickListener made on each bind for that row's position.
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
 * The row index is also used as an index into Prefs.vibrationFlags, so that array must be at least
 * as long as items.
 */
public class VibrationAdapter extends RecyclerView.Adapter {

    public final String[] items;
    /**
     * Kept for the click handlers made in onBindViewHolder, which receive this adapter.
     */
    public final OnChoiceSelectedListener listener;

    public VibrationAdapter(String[] items, OnChoiceSelectedListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View root = layoutInflater.inflate(R.layout.item_choose_music, viewGroup, false);
        // Every holder is a ChoiceViewHolder because viewType is ignored.
        return new ChoiceViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever makes ChoiceViewHolder.
        ChoiceViewHolder holder = (ChoiceViewHolder) viewHolder;
        holder.titleText.setText(items[position]);
        // A new listener per bind captures the position this row is showing now.
        holder.rootView.setOnClickListener(new PositionClickListener(this, position));
        // Unlocked rows set the check icon; a locked row shows the lock.
        if (Prefs.vibrationFlags[position]) {
            // The check mark shows only on the row whose index equals Prefs.currentVibration.
            final boolean selected = position == Prefs.currentVibration;
            // Example: with vibrationFlags {true, false, false} and currentVibration 0, row 0
            // shows the check and rows 1 and 2 show the lock.
            if (selected) {
                holder.acceptIcon.setVisibility(View.VISIBLE);
                holder.acceptIcon.setImageResource(R.drawable.ic_accept);
            } else {
                // GONE rather than INVISIBLE, so an unselected unlocked row keeps no room for the
                // icon.
                holder.acceptIcon.setVisibility(View.GONE);
            }
        } else {
            // If currentVibration points at a locked row, that row still shows the lock and no row
            // shows the check.
            holder.acceptIcon.setVisibility(View.VISIBLE);
            holder.acceptIcon.setImageResource(R.drawable.ic_lock);
        }
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    /**
     * Callback type for a chosen row; it takes the row's index into items.
     */
    public interface OnChoiceSelectedListener {
        void onChoiceSelected(int position);
    }

    /**
     * Holds the row's root, title and icon views, found once so that each bind only updates them.
     */
    public class ChoiceViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView titleText;
        public final ImageView acceptIcon;

        public ChoiceViewHolder(View view) {
            super(view);
            rootView = view;
            titleText = view.findViewById(R.id.text);
            acceptIcon = view.findViewById(R.id.image);
        }
    }
}
