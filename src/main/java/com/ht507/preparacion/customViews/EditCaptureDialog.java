/*
 * Shows a full-screen dialog for correcting one captured quantity or deleting captured data, and
 * reports the choice to an OnCaptureListener. The constructor inflates the layout once and fills
 * reference, code and the three quantities, prefilling the edit box with the current capture; show
 * then stores the listener, sizes the window, wires the buttons and displays it. Save and delete
 * each pass a check before calling the listener and dismissing; cancel dismisses without calling
 * it.
 */
package com.ht507.preparacion.customViews;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ht507.preparacion.R;

public class EditCaptureDialog {
    private OnCaptureListener listener;
    private Context context;
    private View dialogView;
    private Dialog dialog;
    private TextView tvCRef, tvCCod, tvCCantPed, tvCCantSis, tvCCantCapt;
    private EditText etCCapt, etConfirm;
    private Button btCCancel, btCSave, btDeleteData;

    /**
     * Quantities arrive as strings; save parses cCantPed and the typed value as integers.
     */
    private String cRef, cCod, cCantPed, cCantSis, cCantCapt;

    public EditCaptureDialog(Context context, String cRef, String cCod, String cCantPed, String cCantSis, String cCantCapt) {
        this.context = context;
        this.cRef = cRef;
        this.cCod = cCod;
        this.cCantPed = cCantPed;
        this.cCantSis = cCantSis;
        this.cCantCapt = cCantCapt;

        dialog = new Dialog(context);

        preloadDialog();
    }

    private void preloadDialog() {
        // Inflated with no parent, since the view is attached later by setContentView in show.
        dialogView = LayoutInflater
                .from(context)
                .inflate(R.layout.cantidadmanual_const, null);

        initDialogContentView(dialogView);
    }

    private void initDialogContentView(View dialogView) {
        //region Get view references
        tvCRef = dialogView.findViewById(R.id.tvCRef);
        tvCCod = dialogView.findViewById(R.id.tvCCod);
        tvCCantPed = dialogView.findViewById(R.id.tvCCantPed);
        tvCCantSis = dialogView.findViewById(R.id.tvCCantSis);
        tvCCantCapt = dialogView.findViewById(R.id.tvCCantCapt);
        etCCapt = dialogView.findViewById(R.id.etCCapt);
        etConfirm = dialogView.findViewById(R.id.etConfirm);
        btCCancel = dialogView.findViewById(R.id.btCCancel);
        btCSave = dialogView.findViewById(R.id.btCSave);
        btDeleteData = dialogView.findViewById(R.id.btDeleteData);
        //endregion

        tvCRef.setText(cRef);
        tvCCod.setText(cCod);
        tvCCantPed.setText(cCantPed);
        tvCCantSis.setText(cCantSis);
        tvCCantCapt.setText(cCantCapt);
        etCCapt.setText(cCantCapt);
    }

    /**
     * The click handlers are attached here and call the listener stored first, so the buttons do
     * nothing until show runs.
     */
    public void show(OnCaptureListener listener) {
        this.listener = listener;

        dialog.setContentView(dialogView);

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // MATCH_PARENT in both directions makes the dialog fill the screen; if the window is
            // null the default sizing stays.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
        }

        btCSave.setOnClickListener(v -> {
            String sCantCapt = etCCapt.getText().toString();
            if (sCantCapt.isEmpty()) {
                String mensaje = "Ingrese una cantidad";
                etCCapt.setError(mensaje);
                Toast.makeText(context, mensaje, Toast.LENGTH_SHORT).show();
            } else if (Integer.parseInt(sCantCapt) > Integer.parseInt(cCantPed)) {
                String mensaje = "La cantidad capturada no puede ser mayor a la cantidad pedida";
                etCCapt.setError(mensaje);
                Toast.makeText(context, mensaje, Toast.LENGTH_SHORT).show();
            } else {
                etCCapt.setError(null);
                listener.onCaptureChange(sCantCapt);
                dialog.dismiss();
            }
        });

        btDeleteData.setOnClickListener(v -> {
            // Deletion needs the confirmation box to hold exactly "YES", case-sensitive and
            // without spaces, before the listener is told.
            if (etConfirm.getText().toString().equals("YES")) {
                etConfirm.setError(null);
                listener.onDeleteData();
                dialog.dismiss();
            } else {
                String mensaje = "Ingrese YES para confirmar";
                etConfirm.setError(mensaje);
                Toast.makeText(context, mensaje, Toast.LENGTH_SHORT).show();
            }
        });

        btCCancel.setOnClickListener(v -> dialog.dismiss());

        dialog.show();

        // Selecting all after show lets the first keystroke replace the prefilled quantity.
        etCCapt.selectAll();
    }

    public interface OnCaptureListener {
        void onCaptureChange(String sCapture);
        void onDeleteData();
    }
}
