/*
 * Frameless confirmation dialog using the theme chosen by Prefs.themeIndex. Tapping the OK button
 * or anywhere on the root layout dismisses it. Every dismissal then calls the host's onSaleClosed.
 * The host activity must implement SaleVipFirstDialog.VipDialogListener, or attaching fails.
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

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ads.Prefs;

import find.my.phone.by.clapping.R;

/**
 * Activities that contain this fragment must implement its interaction interface.
 */
public class SaleOkDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener {

    public SaleVipFirstDialog.VipDialogListener saleListener;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sale_vip, container, false);
        // getDialog() is non-null here because the fragment is shown as a dialog.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.colorFadeDialog);
        }
        ConstraintLayout rootLayout = view.findViewById(R.id.root);
        view.findViewById(R.id.btnOk).setOnClickListener(this);
        // A click on the root layout is handled like OK, so a tap anywhere closes the dialog.
        rootLayout.setOnClickListener(this);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built. The theme is looked up by
        // index in Prefs.themeResIds.
        setStyle(STYLE_NO_FRAME, Prefs.themeResIds[Prefs.themeIndex]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk:
            case R.id.root:
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every way the dialog closes, including dismiss() from onClick, so the host
        // hears once per close.
        super.onDismiss(dialog);
        if (saleListener != null) {
            saleListener.onSaleClosed();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            saleListener = (SaleVipFirstDialog.VipDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }
}
