/*
 * Shows the VIP offer, with title, description and price read from preferences and fallbacks taken
 * from resources. The price line is hidden when no price is stored. Buy launches the in-app
 * purchase through the host's billing manager, or shows a connection-error toast when no manager
 * is available. No notifies the host and closes. The host must implement both BillingProvider and
 * SaleVipFirstDialog.VipDialogListener.
 */
package find.my.phone.by.clapping.vipdialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.AdManager;
import app.ads.Prefs;
import app.purchase.BillingProvider;

import find.my.phone.by.clapping.MainActivity;
import find.my.phone.by.clapping.R;

/**
 * Activities that contain this fragment must implement its interaction interface.
 */
public class SaleVipDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener {

    public BillingProvider billingHost;

    public SaleVipFirstDialog.VipDialogListener saleListener;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sale_vip, container, false);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.colorFadeDialog);
        }
        final TextView btnBuy = view.findViewById(R.id.btnBuy);
        final TextView btnNo = view.findViewById(R.id.btnNo);
        final TextView saleTitle = view.findViewById(R.id.saleTitle);
        final TextView saleDesc = view.findViewById(R.id.saleDesc);
        final TextView salePrice = view.findViewById(R.id.salePrice);

        // The fallback title is "VIP " followed by the Settings_Version string.
        final String title = Prefs.prefs.getString("vip_title", "VIP " + getString(R.string.Settings_Version));
        final String desc = Prefs.prefs.getString("vip_desc", getString(R.string.Sale_Vip_Desc));
        final String price = Prefs.prefs.getString("vip_price", null);
        saleTitle.setText(title);

        saleDesc.setText(desc);
        // A null price hides the price view entirely instead of showing an empty line.
        if (price == null) {
            salePrice.setVisibility(View.GONE);
        } else {
            salePrice.setText(price);
            salePrice.setVisibility(View.VISIBLE);
        }

        btnBuy.setOnClickListener(this);
        btnNo.setOnClickListener(this);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, Prefs.themeResIds[Prefs.themeIndex]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBuy:
                MainActivity.analytics.logEvent("BTN_SaleVip_Buy", null);
                // The counter also rises on every close in onDismiss, so a Buy tap followed by
                // closing adds two.
                AdManager.interstitialCounter++;
                // A null billing manager ends in a toast instead of a purchase flow. The dialog
                // stays open either way.
                if (billingHost.getBillingManager() != null) {
                    billingHost.getBillingManager().launchPurchaseFlow("clap.noadsandrewarded", "inapp");

                } else {
                    Toast.makeText(getContext(), getString(R.string.connecting_error), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btnNo:
                MainActivity.analytics.logEvent("BTN_SaleVip_Cancel", null);
                // The host is told about the cancel before dismiss() runs.
                if (saleListener != null) {
                    saleListener.onCancelSale();
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Incremented before the base class finishes dismissal. This runs once for each close,
        // whether from No or any other dismissal.
        AdManager.interstitialCounter++;
        super.onDismiss(dialog);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Both casts share one try block, so the host failing either interface aborts the
            // attach.
            billingHost = (BillingProvider) context;
            saleListener = (SaleVipFirstDialog.VipDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }
}
