/*
 * Shows a dialog holding the text from the "text" argument and closes it when the root layout is
 * tapped. onCreate picks the frameless style with the current theme, then onCreateView inflates
 * the layout, applies the fade background and fills in the text. onClick adds the tap to
 * AdManager.interstitialCounter and dismisses the dialog.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import find.my.phone.by.clapping.R;

public class InformationDialogFragment extends DialogFragment implements View.OnClickListener {

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_information, container, false);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.colorFadeDialog);
        }
        // Missing arguments or a missing "text" key both leave the view showing an empty string.
        String text = "";
        Bundle args = getArguments();
        if (args != null) {
          text = args.getString("text", "");
        }
        root.<TextView>findViewById(R.id.textInfo).setText(text);
        root.<ConstraintLayout>findViewById(R.id.root).setOnClickListener(this);
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prefs.themeIndex indexes Prefs.themeResIds and must stay within that array's range.
        setStyle(STYLE_NO_FRAME, Prefs.themeResIds[Prefs.themeIndex]);
    }

    @Override
    public void onClick(View v) {
        AdManager.interstitialCounter++;
        dismiss();
    }
}
