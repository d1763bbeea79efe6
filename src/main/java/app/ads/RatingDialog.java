/*
 * Shows a five-star rating dialog: touching a star lights it and every star before it. Releasing
 * sends one to three stars to a review layer, and four or five to a thanks view plus the app's
 * Play Store page. Tapping the dial or thanks layout closes the dialog, and the send button
 * switches to the thanks view. Each rating release and each dismissal raise
 * AdManager.interstitialCounter, and dismissal stores -1 as the rating count.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import find.my.phone.by.clapping.MainActivity;
import find.my.phone.by.clapping.R;

public class RatingDialog extends DialogFragment implements View.OnClickListener {

    public ConstraintLayout dialLayout;
    public ConstraintLayout thanksLayout;
    public ConstraintLayout rateLayer;
    public ConstraintLayout reviewLayer;

    /**
     * Filled in onCreateView in order star 0 to star 4, so an index here is the rating minus one.
     */
    public ImageView[] starViews = new ImageView[5];
    /**
     * Set on ACTION_DOWN and read on ACTION_UP; if the touched view is not one of the stars, the
     * search leaves it at 5.
     */
    public int selectedStar;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_rating, container, false);
        Window window = getDialog().getWindow();
        if (window != null) window.setBackgroundDrawableResource(R.color.colorFadeDialog);

        dialLayout = view.findViewById(R.id.dial);
        thanksLayout = view.findViewById(R.id.thanks);
        rateLayer = view.findViewById(R.id.layerRate);
        reviewLayer = view.findViewById(R.id.layerReview);
        TextView sendButton = view.findViewById(R.id.buttonSend);
        thanksLayout.setOnClickListener(this);
        dialLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        starViews[0] = view.findViewById(R.id.imageViewStar0);
        starViews[1] = view.findViewById(R.id.imageViewStar1);
        starViews[2] = view.findViewById(R.id.imageViewStar2);
        starViews[3] = view.findViewById(R.id.imageViewStar3);
        starViews[4] = view.findViewById(R.id.imageViewStar4);

        for (ImageView star : starViews) {
            star.setOnTouchListener(starTouchListener);
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built; Prefs.themeIndex must be a
        // valid index into Prefs.themeResIds.
        setStyle(STYLE_NO_FRAME, Prefs.themeResIds[Prefs.themeIndex]);
    }

    @SuppressLint("ClickableViewAccessibility")
    public View.OnTouchListener starTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction() & MotionEvent.ACTION_MASK;

            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    // The field itself is the loop index, so the matched position survives until
                    // ACTION_UP; e.g. touching imageViewStar1 stops at 1 and lights stars 0 and 1.
                    for (selectedStar = 0; selectedStar < starViews.length; selectedStar++) {
                        if (view == starViews[selectedStar]) {
                            for (int i = 0; i <= selectedStar; i++) {
                                starViews[i].setImageResource(R.drawable.ic_rate);
                            }
                            break;
                        }
                    }
                }
                break;
                case MotionEvent.ACTION_UP: {
                    // Indices 0 to 2 open the review layer, while 3 and 4 show thanks and open the
                    // store page. The logged number is the star count, so index 1 logs
                    // EV_Rate_Rate2.
                    if (selectedStar < 3) {
                        rateLayer.setVisibility(View.GONE);
                        reviewLayer.setVisibility(View.VISIBLE);
                    } else {
                        dialLayout.setVisibility(View.GONE);
                        thanksLayout.setVisibility(View.VISIBLE);
                        // The store intent is built only while attached to an activity, since the
                        // package name comes from it.
                        if (getActivity() != null) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName()));
                            startActivity(intent);
                        }
                    }
                    AdManager.interstitialCounter++;
                    MainActivity.analytics.logEvent("EV_Rate_Rate" + (selectedStar + 1), null);
                }
                break;
            }
            // Returning true consumes every star touch, so it goes no further than this listener.
            return true;
        }
    };

    @Override
    public void onClick(View view) {
        // Both outer layouts log BTN_Rate_Close and dismiss; send only swaps to the thanks view,
        // so the dialog stays open until one of those is tapped.
        switch (view.getId()) {
            case R.id.dial:
            case R.id.thanks:
                MainActivity.analytics.logEvent("BTN_Rate_Close", null);
                dismiss();
                break;
            case R.id.buttonSend:
                MainActivity.analytics.logEvent("BTN_Rate_Send", null);
                dialLayout.setVisibility(View.GONE);
                thanksLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, rated or not, so closing the dialog lets the next
        // showInterstitial show an ad; -1 is written both to Prefs.ratingCount and under
        // mCountRating.
        AdManager.interstitialCounter++;
        Prefs.ratingCount = -1;
        Prefs.prefs.edit().putInt("mCountRating", -1).apply();
    }
}
