/*
 * Click handler for one MusicAdapter row. It passes its stored position to the adapter's listener
 * and skips the call when that listener is null.
 */
package app.selection;

import android.view.View;

public class MusicClickListener implements View.OnClickListener {
    public final MusicAdapter adapter;
    public final int position;

    public MusicClickListener(MusicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onItemSelected(position);
        }
    }
}
