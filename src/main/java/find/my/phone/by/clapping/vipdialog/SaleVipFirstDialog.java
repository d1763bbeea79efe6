/*
 * First VIP offer dialog. It also defines VipDialogListener, through which all three sale dialogs
 * report to the host. Its text views are kept in fields so updateTexts can refill them from
 * preferences after the view exists. Buy starts the same in-app purchase as SaleVipDialog. No only
 * closes. On close, the host's onSaleDismissed is called only while Prefs.isPremium is false.
 */
package find.my.phone.by.clapping.vipdialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
public class SaleVipFirstDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener {

    public BillingProvider billingHost;

    public VipDialogListener saleListener;

    /**
     * These fields are set in onCreateView, so updateTexts works only after the view has been
     * created.
     */
    public TextView titleView;
    public TextView descView;
    public TextView priceView;

    /**
     * Reads the same preference keys and fallbacks as SaleVipDialog. A null price hides the price
     * view, and a stored price shows it.
     */
    public void updateTexts() {
        final String title = Prefs.prefs.getString("vip_title", "VIP " + getString(R.string.Settings_Version));
        final String desc = Prefs.prefs.getString("vip_desc", getString(R.string.Sale_Vip_Desc));
        final String price = Prefs.prefs.getString("vip_price", null);
        titleView.setText(title);
        descView.setText(desc);
        if (price == null) {
            priceView.setVisibility(View.GONE);
        } else {
            priceView.setText(price);
            priceView.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sale_vip_first, container, false);
        final TextView btnBuy = view.findViewById(R.id.btnBuy);
        final TextView btnNo = view.findViewById(R.id.btnNo);
        titleView = view.findViewById(R.id.saleTitle);
        descView = view.findViewById(R.id.saleDesc);
        priceView = view.findViewById(R.id.salePrice);

        btnBuy.setOnClickListener(this);
        btnNo.setOnClickListener(this);
        // Called after the fields are assigned, which updateTexts depends on.
        updateTexts();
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
                MainActivity.analytics.logEvent("BTN_SaleVipFirst_Buy", null);
                AdManager.interstitialCounter++;
                // With no billing manager, a connection-error toast is shown and the dialog stays
                // open.
                if (billingHost.getBillingManager() != null) {
                    billingHost.getBillingManager().launchPurchaseFlow("clap.noadsandrewarded", "inapp");

                } else {
                    Toast.makeText(getContext(), getString(R.string.connecting_error), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btnNo:
                // Unlike SaleVipDialog, No here calls no cancel callback. The host learns of the
                // close through onSaleDismissed.
                MainActivity.analytics.logEvent("BTN_SaleVipFirst_Cancel", null);
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // When isPremium is true at close time, the host is not notified.
        if (!Prefs.isPremium) {
            if (saleListener != null) {
                saleListener.onSaleDismissed();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            billingHost = (BillingProvider) context;
            saleListener = (VipDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

    /**
     * onSaleClosed is called by SaleOkDialog on every close. onCancelSale is called by
     * SaleVipDialog's No button. onSaleDismissed is called when this dialog closes while the user
     * is not premium.
     */
    public interface VipDialogListener {
        void onSaleClosed();

        void onCancelSale();

        void onSaleDismissed();
    }
}
