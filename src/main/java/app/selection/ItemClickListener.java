/*
 * Click handler bound to one FlashlightAdapter row. It keeps the row's position and forwards it to
 * the adapter's listener, doing nothing if that listener is null.
 */
package app.selection;

import android.view.View;

public class ItemClickListener implements View.OnClickListener {
    public final FlashlightAdapter adapter;
    public final int position;

    public ItemClickListener(FlashlightAdapter adapter, int position) {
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
