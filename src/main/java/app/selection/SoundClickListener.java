/*
 * Click handler for one SoundListAdapter row. It forwards the item read from the holder at click
 * time, together with the bound position, to the adapter's listener, and does nothing if that
 * listener is null.
 */
package app.selection;

import android.view.View;

public class SoundClickListener implements View.OnClickListener {
    public final SoundListAdapter adapter;
    public final SoundListAdapter.SoundViewHolder holder;
    public final int position;

    public SoundClickListener(SoundListAdapter adapter, SoundListAdapter.SoundViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onItemSelected(holder.item, position);
        }
    }
}
