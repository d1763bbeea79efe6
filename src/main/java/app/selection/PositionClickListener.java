/*
 * Click handler fixed to one row position of a VibrationAdapter. It passes that position to the
 * adapter's listener when one is set and otherwise ignores the click.
 */
package app.selection;

import android.view.View;

public class PositionClickListener implements View.OnClickListener {

    public final int position;
    public final VibrationAdapter adapter;

    public PositionClickListener(VibrationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onChoiceSelected(position);
        }
    }
}
