/*
 * Drives the screen for counting an order's items against the ordered amounts. onCreate reads the
 * order from the Intent extras and reads the user, API host and port from shared preferences. It
 * then loads the item list through the preparation helper (estado R or A) or the revision helper
 * (estado V). Almost all state lives in static fields, so the public static methods
 * (mostrarDetalles, DatosProd, resultado, ProdNoExiste, PedidoRevisado and others) can be called
 * with only the activity reference in hand; they post their work to CA's UI thread, replace
 * aDetalles, refresh the list and drive the dialogs. captureDialog is shared by the quantity flow
 * (CapWithQuant) and the one-by-one flow (CapOne), and every save goes through GuardarCaptura,
 * which rechecks the order status first. The dialog views are rebound each time a capture layout
 * is set, so code that touches them, such as DatosProd and limpiar, needs CapWithQuant or CapOne
 * to have run first.
 */
package com.ht507.preparacion;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.ht507.preparacion.adapters.DetallesAdapter;
import com.ht507.preparacion.classes.DetallesClass;
import com.ht507.preparacion.classes.EstadoClass;
import com.ht507.preparacion.customViews.EditCaptureDialog;
import com.ht507.preparacion.helpers.ApiCallsGeneral;
import com.ht507.preparacion.helpers.ApiCallsPreparacion;
import com.ht507.preparacion.helpers.ApiCallsRevision;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are static, so the static callbacks below can reach the views and data without an
 * instance, and the values stay in place across separate launches of the screen. onCreate must run
 * before any static method, because those methods use CA, mContext and the dialogs created there.
 */
public class CapturaActivity extends AppCompatActivity {
    /**
     * Instance created most recently, set in onCreate; the static methods use it for
     * runOnUiThread, Toasts and as the owner of new dialogs.
     */
    static CapturaActivity CA;
    FloatingActionButton mFbRefresh;
    /**
     * The first five are header views bound in onCreate. The rest are dialog views rebound every
     * time CapWithQuant or CapOne sets a layout on captureDialog. A field that the current dialog
     * does not look up keeps its earlier binding; for example CapWithQuant does not rebind
     * mTvQCantCap.
     */
    static TextView mTvTotal, mTvPedido, mTvCliente, mTvPais, mTvPag, mTvDesc, mTvRef, mTvQCantPed, mTvQCantSis, mTvQDif, mTvQCap, mTvQCantCap, mTvQLRef, mTvQLCantCap, mTvUPC, mTvCodAlter, mTvTUPC;
    static Spinner mSpPagina;
    /**
     * Page count as text from the Intent; onCreate turns it into the spinner entries after TODAS.
     */
    static String paginas;
    static ProgressBar mProgBar;
    /**
     * strApiServ and strApiPort are filled in onCreate and passed to every API helper call made by
     * this class.
     */
    static String sUser, strServ, sPort, sServer, strApiServ, strApiPort;
    static SharedPreferences sharedPreferences;
    static String pedido, cliente, pais;
    /**
     * cType chooses the mode: "Con" hides the capture controls, and "Cap" lets a row click open
     * the edit dialog. estado picks the API family, with R or A for preparation and V for
     * revision. sRef1, sCod, sCantPed, sCantSis and sCantCap hold the texts of the row last
     * clicked in the item list.
     */
    static String strName, cType, estado, sRef1, sCantPed, sCantSis, sCantCap, sCod;
    EditText mEtFilter;
    ImageView mIvSearch, mIvClear;
    static ListView mLvItems, mLvRef;
    /**
     * Spinner entries: "TODAS" first, then the page numbers as strings.
     */
    static ArrayList<String> aPag;
    /**
     * aDetalles is the full item list last passed to mostrarDetalles, and every filter builds its
     * view from it. aDetalle holds the single row shown in the capture dialog's mLvRef.
     */
    static ArrayList<DetallesClass> aDetalles, aDetalle;
    static DetallesAdapter detallesAdapter;
    /**
     * Created once in onCreate and reused by every flow; each flow replaces the content view
     * before showing, so only one layout per dialog is live at a time.
     */
    static Dialog captureDialog, messageDialog, entryDialog;
    static ProgressDialog progressDialog;
    static Button mBtQBack, mBtQSave, mBtCapOne, mBtCapQuant, mBtMinus, mBtNext, mBtBack, mBtFinalizar;
    static EditText mEtQuant, mEtCCapt, mEtCodigo;
    static ImageButton mIbClear;
    static CheckBox cbOne, cbSinCapt, cbCapt, cbDif;
    private static Context mContext;
    /**
     * Position in aDetalles of the item shown in the capture dialog. It is set by processPedido
     * and mostrarDetalles, and the back and next buttons keep it within 0..size-1.
     */
    static Integer indx;
    static ApiCallsPreparacion apiCallsPreparacion;
    static ApiCallsRevision apiCallsRevision;
    static ApiCallsGeneral apiCallsGeneral;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // CA and mContext are assigned before anything else runs, because every static helper
        // posts through CA and builds adapters from mContext.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captura);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        CA = this;
        mContext = this;
        // Private preference file holding the login name and user, the API host and port, the last
        // capture (lpedido, lref, lcaptura) and the one-by-one flag "one".
        sharedPreferences = getSharedPreferences("com.ht507.preparacion", Context.MODE_PRIVATE);
        mTvPedido = findViewById(R.id.txtPedido);
        mTvCliente = findViewById(R.id.txtCliente);
        mTvPais = findViewById(R.id.txtPais);
        mTvTotal = findViewById(R.id.tvTotal);
        mTvPag = findViewById(R.id.tvPag);
        mLvItems = findViewById(R.id.lvItems);
        mSpPagina = findViewById(R.id.spPagina);
        mEtFilter = findViewById(R.id.etFilter);
        aPag = new ArrayList<>();
        // Only captureDialog uses DialogTheme. messageDialog and entryDialog are shared by
        // warnings, questions and prompts, so showing one flow replaces the other's content.
        captureDialog = new Dialog(this, R.style.DialogTheme);
        messageDialog = new Dialog(this);
        entryDialog = new Dialog(this);
        progressDialog = new ProgressDialog(this);
        aDetalles = new ArrayList<>();
        aDetalle = new ArrayList<>();
        cbDif = findViewById(R.id.cbDif);
        cbSinCapt = findViewById(R.id.cbSinCapt);
        cbCapt = findViewById(R.id.cbCapt);
        mIvSearch = findViewById(R.id.ivSearch);
        mIvClear = findViewById(R.id.ivClear);
        mBtCapQuant = findViewById(R.id.btCapQuant);
        mBtCapOne = findViewById(R.id.btCapOne);
        mBtFinalizar = findViewById(R.id.btFinalizar);
        mProgBar = findViewById(R.id.progBar);
        apiCallsPreparacion = new ApiCallsPreparacion();
        apiCallsRevision = new ApiCallsRevision();
        apiCallsGeneral = new ApiCallsGeneral();
        mFbRefresh = findViewById(R.id.fbRefresh);

        try {
            // If the Intent has no extras, getExtras returns null and the first call throws. The
            // catch then skips the rest of the block, and the static fields keep whatever values
            // an earlier instance left.
            pedido = this.getIntent().getExtras().getString("pedido");
            cliente = this.getIntent().getExtras().getString("cliente");
            pais = this.getIntent().getExtras().getString("pais");
            cType = this.getIntent().getExtras().getString("cType");
            estado = this.getIntent().getExtras().getString("estado");
            paginas = this.getIntent().getExtras().getString("paginas");
            mTvPedido.setText(pedido);
            mTvCliente.setText(cliente);
            mTvPais.setText(pais);
            mTvTotal.setText("");
            mTvPag.setText(paginas);
            Log.e("cType", cType);
            Log.e("estado", estado);
        } catch (Exception e) {

        }

        try {
            // Blank host or port falls back to a built-in default. These values must be in place
            // before BuscarDetalles, which passes them to the helper.
            strName = sharedPreferences.getString("Lname", "");
            sUser = sharedPreferences.getString("Lusr", "");
            strServ = sharedPreferences.getString("dbServ", "");
            strApiServ = sharedPreferences.getString("apiServ", "");
            strApiPort = sharedPreferences.getString("apiPort", "");
            if (TextUtils.isEmpty(strApiPort))
                strApiPort = "3001";

            if (TextUtils.isEmpty(strApiServ))
                strApiServ = "192.168.1.107";
            // Type "I" is handed to the helper. mostrarDetalles only runs its post-save dialog
            // logic when its type is "C".
            BuscarDetalles("I");
        } catch (Exception e) {

        }

        // TODAS is always position 0. For example, paginas "3" gives TODAS, 1, 2, 3.
        // Integer.valueOf throws if paginas is not numeric.
        aPag.add("TODAS");
        if (!TextUtils.isEmpty(paginas)) {
            for (int l = 1; l < Integer.valueOf(paginas) + 1; l++) {
                aPag.add(String.valueOf(l));
            }
        }
        ArrayAdapter paginasAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, aPag);
        mSpPagina.setAdapter(paginasAdapter);
        // Picking a page clears the three status checkboxes and shows only rows whose PAGINA text
        // equals the chosen entry. TODAS shows the aDetalles list itself rather than a copy.
        mSpPagina.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                cbCapt.setChecked(false);
                cbSinCapt.setChecked(false);
                cbDif.setChecked(false);
                ArrayList<DetallesClass> filter = new ArrayList<>();
                String sBus;
                sBus = mSpPagina.getSelectedItem().toString();
                if (sBus.equals("TODAS")) {
                    filter = aDetalles;
                } else {
                    for (DetallesClass det : aDetalles) {
                        if (det.getPAGINA().equals(sBus)) {
                            filter.add(det);
                        }
                    }
                }
                DetallesAdapter detallesAdapter = new DetallesAdapter(getContext(), R.layout.detalles, filter);
                mLvItems.setAdapter(detallesAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        // In Con mode the capture buttons and the search icon are hidden, and the finish button
        // becomes a reversal button. That button stays disabled until permitirReversar enables it.
        if (!TextUtils.isEmpty(cType)) {
            if (cType.equals("Con")) {
                mBtCapOne.setVisibility(View.INVISIBLE);
                mBtCapQuant.setVisibility(View.GONE);
                mIvSearch.setVisibility(View.INVISIBLE);
                mBtFinalizar.setText("Reversar revisión DESDE NAF");
                mBtFinalizar.setEnabled(false);

                // The difference query goes to the helper that matches estado; any other estado
                // makes no call.
                if ("R".equals(estado)) {
                    apiCallsPreparacion.getPedidoDiferencia(pedido, cType, CA, strApiServ, strApiPort);
                } else if ("V".equals(estado)) {
                    apiCallsRevision.getPedidoDiferencia(pedido, cType, CA, strApiServ, strApiPort);
                }
            }
        }
        if (!TextUtils.isEmpty(strName)) {
            setTitle(strName);
        }
        // Listeners
        mBtCapQuant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button opens no dialog itself; it only asks for the order status with mode
                // code "CA", and "CO" is used by the one-by-one button below.
                apiCallsGeneral.getEstado(pedido, "CA", CapturaActivity.this, strApiServ, strApiPort);
            }
        });

        mBtCapOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                apiCallsGeneral.getEstado(pedido, "CO", CapturaActivity.this, strApiServ, strApiPort);
            }
        });

        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Filtrar();
            }
        });

        mIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the filter TextWatcher, which restores the full list.
                mEtFilter.setText("");
            }
        });

        mBtFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Progress stays visible until a later call such as finalizarPedido, resultado or
                // cerrar hides it.
                mProgBar.setVisibility(View.VISIBLE);
                apiCallsPreparacion.UpdateNaf(pedido, sUser, CA, strApiServ, strApiPort);
            }
        });

        // The three status checkboxes act like a radio group. Checking one unchecks the other two
        // and filters the loaded list locally, and unchecking it reloads the list from the server
        // with type "I".
        cbDif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbSinCapt.setChecked(false);
                cbCapt.setChecked(false);
                mProgBar.setVisibility(View.VISIBLE);
                if (cbDif.isChecked()) {
                    CheckBoxFilter("Dif");
                } else if (!cbDif.isChecked()) {
                    BuscarDetalles("I");
                }
            }
        });

        cbSinCapt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbDif.setChecked(false);
                cbCapt.setChecked(false);
                mProgBar.setVisibility(View.VISIBLE);
                if (cbSinCapt.isChecked()) {
                    CheckBoxFilter("Nap");
                } else if (!cbSinCapt.isChecked()) {
                    BuscarDetalles("I");
                }
            }
        });

        cbCapt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbDif.setChecked(false);
                cbSinCapt.setChecked(false);
                mProgBar.setVisibility(View.VISIBLE);
                if (cbCapt.isChecked()) {
                    CheckBoxFilter("Cap");
                } else if (!cbCapt.isChecked()) {
                    BuscarDetalles("I");
                }
            }
        });

        // Only Cap mode reacts. The values come from the clicked row's TextViews, so they are the
        // displayed texts, not the adapter's objects.
        mLvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (cType.equals("Cap")) {
                    TextView mTvRef = view.findViewById(R.id.tvRef);
                    TextView mTvCod = view.findViewById(R.id.tvCodAlt);
                    TextView mTvCantPed = view.findViewById(R.id.tvCant);
                    TextView mTvCantSis = view.findViewById(R.id.tvCantSis);
                    TextView mTvCantCapt = view.findViewById(R.id.tvCantCap);

                    sRef1 = mTvRef.getText().toString();
                    sCod = mTvCod.getText().toString();
                    sCantPed = mTvCantPed.getText().toString();
                    sCantSis = mTvCantSis.getText().toString();
                    sCantCap = mTvCantCapt.getText().toString();
                    // A row with no capture cannot be edited; the user gets both a toast and a
                    // warning dialog, and the click ends there.
                    if (sCantCap.equals("0")) {
                        String sMsg = "No puede editar si la captura es 0";
                        Toast.makeText(CA, sMsg, Toast.LENGTH_SHORT).show();
                        final Dialog dialog = new Dialog(CA);
                        dialog.setContentView(R.layout.warning);
                        final TextView tvWarning = dialog.findViewById(R.id.tvWDescrip);
                        tvWarning.setText(sMsg);
                        final Button btOk = dialog.findViewById(R.id.btWOk);
                        btOk.setOnClickListener((view1) -> {
                            dialog.dismiss();
                        });
                        dialog.show();
                        return;
                    }
                    // onCaptureChange passes the new total, which is saved as is; Integer.valueOf
                    // throws on non-numeric text. onDeleteData sends amount 0 with tipo "borrar".
                    EditCaptureDialog editCaptureDialog = new EditCaptureDialog(CA, sRef1, sCod, sCantPed, sCantSis, sCantCap);
                    editCaptureDialog.show(new EditCaptureDialog.OnCaptureListener() {
                        @Override
                        public void onCaptureChange(String cantidad) {
                            if (!TextUtils.isEmpty(cantidad)) {
                                Integer iCantCap = Integer.valueOf(cantidad);
                                GuardarCaptura(sRef1, sCod, iCantCap, "guardar");
                            }
                        }

                        @Override
                        public void onDeleteData() {
                            GuardarCaptura(sRef1, sCod, 0, "borrar");
                        }
                    });
                }
            }
        });

        // Typing in the filter clears the status checkboxes and keeps rows whose REFERENCIA
        // contains the text, ignoring case; for example "ab" matches "XAB12". Empty text shows
        // aDetalles itself, and nothing changes while aDetalles is empty.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cbDif.setChecked(false);
                cbSinCapt.setChecked(false);
                cbCapt.setChecked(false);
                ArrayList<DetallesClass> filter = new ArrayList<>();

                if (aDetalles.size() > 0) {
                    String sBus = String.valueOf(s);
                    for (DetallesClass ad : aDetalles) {
                        if (!TextUtils.isEmpty(sBus)) {
                            if (ad.getREFERENCIA().toUpperCase().contains(sBus.toUpperCase())) {
                                filter.add(ad);
                            }
                        } else {
                            // The break leaves the loop at once, because the whole list is shown
                            // and no further matching is needed.
                            filter = aDetalles;
                            break;
                        }
                    }
                    DetallesAdapter detallesAdapter = new DetallesAdapter(CA, R.layout.detalles, filter);
                    mLvItems.setAdapter(detallesAdapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        mEtFilter.addTextChangedListener(textWatcher);

        mFbRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual reload keeps the current checkbox filter, since mostrarDetalles reapplies
                // whichever box is checked.
                BuscarDetalles("I");
            }
        });
    }

    private void showProductForAdjustmentDialog() {

    }


    /**
     * Returns the context stored in onCreate, which static code uses to build adapters and read
     * color resources.
     */
    public static Context getContext() {
        return mContext;
    }

    /**
     * Shows progress and asks for the item list. For R and A the per-user preparation call also
     * gets sType and sets the finish button's label; for V the revision call takes no sType.
     * initialTime is the request start in milliseconds. estado must be non-null here, because
     * equals is called on it.
     */
    private static void BuscarDetalles(String sType) {
        mProgBar.setVisibility(View.VISIBLE);
        long initialTime = System.currentTimeMillis();
        if (estado.equals("R") || estado.equals("A")) {
            mBtFinalizar.setText("FINALIZAR PREPARACIÓN");
            apiCallsPreparacion.getDetallesPerUser(pedido, sUser, sType, CA, initialTime, strApiServ, strApiPort);
        } else if (estado.equals("V")) {
            apiCallsRevision.getDetalles(pedido, CA, initialTime, strApiServ, strApiPort);
        }
    }

    /**
     * Opens manual capture for the row last clicked in the item list.
     */
    public static void CapMan() {
        CapturaManual(sRef1);
    }

    /**
     * Builds the list to show. "Nap" keeps rows with nothing captured, "Cap" keeps rows with some
     * capture, and "Dif" keeps rows captured but not equal to CANTIDAD; any other type shows
     * aDetalles itself. For example, CANTIDAD 5 with CANTCAP 3 appears under Cap and Dif but not
     * Nap. CANTCAP is unboxed, so it must not be null, and the progress bar is hidden at the end.
     */
    private static void CheckBoxFilter(String type) {
        ArrayList<DetallesClass> filter = new ArrayList<>();
        for (DetallesClass ad : aDetalles) {
            if (type.equals("Nap")) {
                if (ad.getCANTCAP() == 0) {
                    filter.add(ad);
                }
            } else if (type.equals("Cap")) {
                if (ad.getCANTCAP() != 0) {
                    filter.add(ad);
                }
            } else if (type.equals("Dif")) {
                // equals compares Integer values, so 150 captured against 150 ordered counts as
                // equal even beyond the small-integer cache.
                if (ad.getCANTCAP() != 0 && !ad.getCANTCAP().equals(ad.getCANTIDAD())) {
                    filter.add(ad);
                }
            } else {
                // For an unknown type the loop stops at the first row, since the full list is
                // used.
                filter = aDetalles;
                break;
            }
        }
        DetallesAdapter detallesAdapter = new DetallesAdapter(CA, R.layout.detalles, filter);
        mLvItems.setAdapter(detallesAdapter);
        mProgBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the quantity-capture dialog on the UI thread. It binds the dialog views into the
     * static fields, clears them, restores the one-by-one option and wires the scan, quantity,
     * minus, back, save, clear and navigation handlers. It then shows the dialog and lets
     * processPedido choose the starting item. The context argument is used only for a toast.
     */
    public static void CapWithQuant(Context context) {
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                captureDialog.setContentView(R.layout.captwithquant);
                captureDialog.setCancelable(false);
                mBtQBack = captureDialog.findViewById(R.id.btQBack);
                mBtQSave = captureDialog.findViewById(R.id.btQSave);
                mBtMinus = captureDialog.findViewById(R.id.btMinus);
                mBtBack = captureDialog.findViewById(R.id.btBack);
                mBtNext = captureDialog.findViewById(R.id.btNext);
                mIbClear = captureDialog.findViewById(R.id.ibClear);
                mEtCodigo = captureDialog.findViewById(R.id.etCodigo);
                mEtQuant = captureDialog.findViewById(R.id.etQuant);
                mTvDesc = captureDialog.findViewById(R.id.tvQDesc);
                mTvRef = captureDialog.findViewById(R.id.tvQRef);
                mTvQCantPed = captureDialog.findViewById(R.id.tvQCantPed);
                mTvQCantSis = captureDialog.findViewById(R.id.tvQCantSis);
                mTvQDif = captureDialog.findViewById(R.id.tvQDif);
                mTvQCap = captureDialog.findViewById(R.id.tvQCap);
                mTvQLRef = captureDialog.findViewById(R.id.tvQLRef);
                mTvQLCantCap = captureDialog.findViewById(R.id.tvQLCantCap);
                mTvUPC = captureDialog.findViewById(R.id.tvUPC);
                mTvCodAlter = captureDialog.findViewById(R.id.tvCodAlter);
                mTvTUPC = captureDialog.findViewById(R.id.tvtUPC);
                mLvRef = captureDialog.findViewById(R.id.lvRef);
                cbOne = captureDialog.findViewById(R.id.cbOne);
                // Fields start empty, and quantity stays disabled until a product is loaded.
                mEtCodigo.setText("");
                mEtQuant.setText("");
                mEtQuant.setEnabled(false);
                mTvDesc.setText("");
                mTvRef.setText("");
                mTvQCantPed.setText("");
                mTvQCantSis.setText("");
                mTvQDif.setText("");
                mTvQCap.setText("");
                mTvUPC.setText("");
                mTvCodAlter.setText("");

                // Last capture remembered by mostrarDetalles; processPedido only uses it when
                // lpedido matches this order.
                String lastPedido = sharedPreferences.getString("lpedido", "");
                String lastRef = sharedPreferences.getString("lref", "");
                String lcaptura = sharedPreferences.getString("lcaptura", "");
                // Stored as "1" or "0"; a missing value means one-by-one is off.
                String sCheckOne = sharedPreferences.getString("one", "0");
                ArrayList<DetallesClass> aDetalleq = new ArrayList<>();
                // The buttons cannot take focus, so focus moves only between the code and quantity
                // fields.
                mBtQBack.setFocusable(false);
                mBtQSave.setFocusable(false);
                mBtMinus.setFocusable(false);

                // One-by-one locks the quantity at 1 and disables both editing and the minus
                // button.
                if (sCheckOne.equals("1")) {
                    cbOne.setChecked(true);
                    mEtQuant.setText("1");
                    mEtQuant.setEnabled(false);
                    mBtMinus.setEnabled(false);
                } else {
                    cbOne.setChecked(false);
                }

                // Toggling stores the choice for later dialogs, changes the box color, and either
                // locks the quantity at 1 or clears it for typing.
                cbOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!cbOne.isChecked()) {
                            sharedPreferences.edit().putString("one", "0").apply();
                            cbOne.setBackgroundColor(getContext().getResources().getColor(R.color.Inactive));
                            mEtQuant.setText("");
                            mEtQuant.setEnabled(true);
                            mBtMinus.setEnabled(true);
                        } else {
                            sharedPreferences.edit().putString("one", "1").apply();
                            cbOne.setBackgroundColor(getContext().getResources().getColor(R.color.Active));
                            mEtQuant.setText("1");
                            mEtQuant.setEnabled(false);
                            mBtMinus.setEnabled(false);
                        }
                    }
                });

                // Enter on key down disables back and save, shows the progress dialog and posts
                // the lookup; type "Q" makes DatosProd take its quantity branch. Returning false
                // lets the EditText also handle the key.
                mEtCodigo.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            //noinspection SimplifiableIfStatement
                            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (mEtCodigo.getText() != null)) {
                                mBtQBack.setEnabled(false);
                                mBtQSave.setEnabled(false);
                                progressDialog.setTitle("Buscando...");
                                progressDialog.setMessage("Espere unos segundos...");
                                progressDialog.show();
                                // A Handler built here uses the UI thread's looper, and a zero
                                // delay runs the lookup right after the current key event.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        String codigo = mEtCodigo.getText().toString();
                                        // Focus moves to the quantity field so the amount can be
                                        // typed after the product loads.
                                        mEtQuant.requestFocus();
                                        long initialTime = System.currentTimeMillis();
                                        if (estado.equals("R") || estado.equals("A")) {
                                            apiCallsPreparacion.getProductInfo(pedido, codigo, sUser, "Q", CA, initialTime, strApiServ, strApiPort);
                                        } else if (estado.equals("V")) {
                                            apiCallsRevision.getProductInfo(pedido, codigo, "Q", CA, initialTime, strApiServ, strApiPort);
                                        }

                                    }
                                }, 0);
                            }
                        }
                        return false;
                    }
                });

                // Recomputes difference = typed + already captured - ordered. For example, with 10
                // ordered and 4 captured, typing 5 gives -1 (red, save enabled), while typing 7
                // gives 1 (blue, save disabled, ExceedWarning). A lone "-" leaves the difference
                // at 0.
                final TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // count 0 means characters were only removed, so the stale difference is
                        // cleared before afterTextChanged recomputes it.
                        if (count == 0) {
                            mTvQDif.setText("");
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        DecimalFormat formatter = new DecimalFormat("#,##0.00");

                        // Only 1 to 6 characters are processed, which keeps Integer.valueOf within
                        // int range; longer input is ignored.
                        if (s.length() > 0 && s.length() < 7) {
                            String sCod = mEtCodigo.getText().toString();
                            // Until the product has loaded there is no captured count to add to.
                            if (!TextUtils.isEmpty(sCod) && !TextUtils.isEmpty(mTvQCap.getText())) {

                                mBtQSave.setEnabled(true);
                                String conteo = mEtQuant.getText().toString();
                                String syst = mTvQCantPed.getText().toString();
                                String sCant = mTvQCap.getText().toString();

                                Integer iCantN;
                                Integer dif = 0;
                                if (!TextUtils.isEmpty(sCant)) {
                                    iCantN = Integer.valueOf(sCant);

                                    if (!conteo.equals("-")) {
                                        dif = (Integer.valueOf(conteo) + iCantN - Integer.valueOf(syst));
                                    }
                                }

                                if (dif.equals(0)) {
                                    mTvQDif.setTextColor(Color.DKGRAY);
                                    mBtQSave.setEnabled(true);
                                } else if (dif < 0) {
                                    mTvQDif.setTextColor(Color.RED);
                                    mBtQSave.setEnabled(true);
                                } else if (dif > 0) {
                                    mBtQSave.setEnabled(false);
                                    mTvQDif.setTextColor(Color.BLUE);
                                    ExceedWarning("Q");
                                }
                                mTvQDif.setText(String.valueOf(dif));
                            }
                        } else if (s.length() == 0) {
                            if (mBtQSave.isEnabled()) {
                                mBtQSave.setEnabled(false);
                            }
                        }
                    }
                };

                mEtQuant.addTextChangedListener(textWatcher);

                // Enter on key up saves typed + already captured as the new total; for example, 4
                // captured and 3 typed saves 7. Zero is refused with a toast, and an empty field
                // gets an error mark. Returning false lets the EditText handle the key too.
                mEtQuant.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (mEtQuant.getText() != null)) {
                                String sCant = mEtQuant.getText().toString();
                                if (!TextUtils.isEmpty(sCant)) {
                                    if (Integer.valueOf(sCant) != 0) {
                                        String sRefF = mTvRef.getText().toString();
                                        String sCode = mEtCodigo.getText().toString();
                                        Integer iCantCap = Integer.valueOf(mEtQuant.getText().toString());
                                        Integer iCantN = Integer.valueOf(mTvQCap.getText().toString());
                                        iCantCap = iCantCap + iCantN;
                                        GuardarCaptura(sRefF, sCode, iCantCap, "guardar");
                                    } else {
                                        Toast.makeText(context, "No puede ingresar 0 en la cantidad, verifique", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    mEtQuant.setError("Obligatorio");
                                }
                            }
                        }
                        return false;
                    }
                });

                // Prefixes a minus so the typed amount is subtracted from the captured total; for
                // example "3" becomes "-3". Empty text or text that already has a minus is left
                // alone, and the change fires the quantity watcher.
                mBtMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String cant = mEtQuant.getText().toString();
                        if (!TextUtils.isEmpty(cant)) {
                            if (!cant.contains("-")) {
                                mEtQuant.setText("-" + cant);
                            }
                        }
                    }
                });

                // Before closing, the main list is refreshed: the checked status filter is applied
                // locally, and with no box checked the list is reloaded with type "I".
                mBtQBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (cbDif.isChecked()) {
                            CheckBoxFilter("Dif");
                        } else if (cbSinCapt.isChecked()) {
                            CheckBoxFilter("Nap");
                        } else if (cbCapt.isChecked()) {
                            CheckBoxFilter("Cap");
                        } else if (!(cbSinCapt.isChecked() && cbDif.isChecked() && cbCapt.isChecked())) {
                            BuscarDetalles("I");
                        }
                        captureDialog.dismiss();
                    }
                });

                // Save and quantity are disabled first to block a second click, then typed +
                // captured is sent as the new total. Integer.valueOf throws if either text is not
                // a number.
                mBtQSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mBtQSave.setEnabled(false);
                        mEtQuant.setEnabled(false);
                        String sRefF = mTvRef.getText().toString();
                        String sCode = mEtCodigo.getText().toString();
                        Integer iCantCap = Integer.valueOf(mEtQuant.getText().toString());
                        Integer iCantN = Integer.valueOf(mTvQCap.getText().toString());
                        iCantCap = iCantCap + iCantN;
                        GuardarCaptura(sRefF, sCode, iCantCap, "guardar");
                    }
                });

                mIbClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clears in "Q" mode, which also resets save and quantity.
                        limpiar("Q");
                    }
                });

                // Moves one item toward the start and re-enables next. Back is disabled when the
                // first item is reached, and BuscarRef shows the item at the new position.
                mBtBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (indx <= 0) {
                            mBtBack.setEnabled(false);
                            return;
                        }
                        indx--;
                        mBtNext.setEnabled(true);
                        if (indx == 0) {
                            mBtBack.setEnabled(false);
                        }
                        BuscarRef(indx);
                    }
                });

                // Moves one item toward the end and re-enables back. Next is disabled at the last
                // item, measured against the full aDetalles, not a filtered view.
                mBtNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (indx >= aDetalles.size() - 1) {
                            mBtNext.setEnabled(false);
                            return;
                        }
                        indx++;
                        mBtBack.setEnabled(true);
                        if (indx == aDetalles.size() - 1) {
                            mBtNext.setEnabled(false);
                        }
                        BuscarRef(indx);
                    }
                });

                // The dialog is shown before processPedido because BuscarRef only fills mLvRef
                // while captureDialog is showing.
                captureDialog.show();
                processPedido(lastPedido, pedido, lastRef, lcaptura);
            }
        });
    }

    /**
     * Chooses the item the quantity dialog starts on. For the same order as the last capture it
     * shows the last reference and count and looks that reference up: a fully captured item moves
     * the position to the next one, and a partly captured one is kept. For another order it starts
     * at 0 with back disabled. For example, with 5 items and the last reference at index 1 fully
     * captured, indx becomes 2.
     */
    private static void processPedido(String lastPedido, String pedido, String lastRef, String lcaptura) {
        if (lastPedido.equals(pedido)) {//si el ultimo pedido igual al pedido seleccionado
            mTvQLRef.setText(lastRef);
            mTvQLCantCap.setText(lcaptura);
            Log.e("Aqui", "l" + lastRef);
            if (!TextUtils.isEmpty(lastRef)) {
                for (int k = 0; k < aDetalles.size(); k++) {
                    DetallesClass detalle = aDetalles.get(k);
                    if (detalle.getREFERENCIA().equals(lastRef) && detalle.getCANTCAP().equals(detalle.getCANTIDAD())) {
                        // A finished last item stays selected and next is disabled. A finished
                        // second-to-last item moves to the last one and also disables next.
                        if ((k == aDetalles.size() - 1)) {
                            indx = k;
                            mBtNext.setEnabled(false);
                            BuscarRef(indx);
                            break;
                        } else if (k == aDetalles.size() - 2) {
                            indx = k + 1;
                            mBtNext.setEnabled(false);
                            BuscarRef(indx);
                            break;
                        } else if (k < (aDetalles.size() - 1)) {
                            indx = k + 1;
                            BuscarRef(indx);
                        }
                        break;
                    } else if (detalle.getREFERENCIA().equals(lastRef) && (detalle.getCANTCAP() < detalle.getCANTIDAD())) {
                        indx = k;
                        BuscarRef(indx);
                        break;
                    }
                }
            } else {
                // Same order but no stored reference: start at the first item.
                Log.e("Aqui", "2");
                indx = 0;
                BuscarRef(indx);
            }
        } else {
            mTvQLRef.setText("");
            mTvQLCantCap.setText("");
            mBtBack.setEnabled(false);
            indx = 0;
            BuscarRef(indx);
        }
    }

    /**
     * Saves or deletes a capture only after rechecking the order's current status. Status "A" lets
     * "guardar" send the new total or "borrar" remove the reference's capture; any other status
     * only shows a toast, and other tipo values do nothing. cantidad is a total, not an increment.
     * After a successful save or delete the list reloads with type "C", so mostrarDetalles moves
     * the dialog to the right item.
     */
    private static void GuardarCaptura(String referencia, String codalter, Integer cantidad, String tipo) {
        apiCallsGeneral.getCurrentStatus(pedido, CA, strApiServ, strApiPort, new ApiCallsGeneral.StatusCallback() {
            @Override
            public void onStatusRetrieved(String estado) {
                // The callback's estado parameter shadows the static field, so this check does not
                // change the field that BuscarDetalles reads.
                if (estado.equals("A")) {
                    if (tipo.equals("guardar")) {
                        apiCallsPreparacion.sendCapturedData(pedido, referencia, codalter, cantidad, sUser, CA, strApiServ, strApiPort, new ApiCallsPreparacion.SaveDataCallback() {
                            @Override
                            public void onDataSaved() {
                                BuscarDetalles("C");
                                Toast.makeText(CA, "Captura guardada", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onDataSaveFailed() {
                                String message = "Hubo un error al guardar la captura, por favor intente de nuevo";
                                Toast.makeText(CA, message, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onDataSaveError(String error) {
                                Toast.makeText(CA, error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    else if (tipo.equals("borrar")) {
                        apiCallsPreparacion.deleteCapturedData(pedido, referencia, codalter, cantidad, sUser, CA, strApiServ, strApiPort, new ApiCallsPreparacion.onDataDeleted() {
                            @Override
                            public void onDataDeleted() {
                                BuscarDetalles("C");
                                Toast.makeText(CA, "Captura eliminada", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onDataDeleteFailed() {
                                String message = "Hubo un error al eliminar la captura, por favor intente de nuevo";
                                Toast.makeText(CA, message, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onDataDeleteError(String error) {
                                Toast.makeText(CA, error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    String message = "Ya cambio de estado de este pedido, revisar";
                    Toast.makeText(CA, message, Toast.LENGTH_SHORT).show();
                }
            }

            // An invalid user gets no save and no message.
            @Override
            public void onInvalidUser() {
                // Nothing to do here; an invalid user does not save the capture
            }

            @Override
            public void onError(String error) {
                Toast.makeText(CA, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copies the item at idx into a new DetallesClass in aDetalle and shows it in mLvRef with the
     * single-row layout, but only while the capture dialog is showing. idx must be a valid index
     * into aDetalles.
     */
    private static void BuscarRef(Integer idx) {
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (captureDialog.isShowing()) {
                    if (aDetalles.size() > 0) {
                        aDetalle.clear();
                        aDetalle.add(new DetallesClass(aDetalles.get(idx).getREFERENCIA(), aDetalles.get(idx).getCODALTERNO(),
                                aDetalles.get(idx).getCANTIDAD(), aDetalles.get(idx).getDESCRIP(), aDetalles.get(idx).getCANTSIS(),
                                aDetalles.get(idx).getCANTCAP(), aDetalles.get(idx).getUPC(), aDetalles.get(idx).getPAGINA()));
                    }

                    if (aDetalle.size() > 0) {
                        DetallesAdapter detallesAdapter = new DetallesAdapter(getContext(), R.layout.detalle, aDetalle);
                        mLvRef.setAdapter(detallesAdapter);
                    }
                }
            }
        });
    }

    /**
     * Same result as BuscarRef, but it also checks the dialog and list for null. It reuses
     * mLvRef's existing adapter through updateData instead of building a new one each time.
     */
    private static void BuscarRefNew(final Integer idx) {
        CA.runOnUiThread(() -> {
            if (captureDialog != null && captureDialog.isShowing() && mLvRef != null) {
                DetallesClass detalle = new DetallesClass(
                        aDetalles.get(idx).getREFERENCIA(),
                        aDetalles.get(idx).getCODALTERNO(),
                        aDetalles.get(idx).getCANTIDAD(),
                        aDetalles.get(idx).getDESCRIP(),
                        aDetalles.get(idx).getCANTSIS(),
                        aDetalles.get(idx).getCANTCAP(),
                        aDetalles.get(idx).getUPC(),
                        aDetalles.get(idx).getPAGINA()
                );

                aDetalle.clear();
                aDetalle.add(detalle);

                DetallesAdapter adapter = (DetallesAdapter) mLvRef.getAdapter();
                if (adapter == null) {
                    adapter = new DetallesAdapter(getContext(), R.layout.detalle, aDetalle);
                    mLvRef.setAdapter(adapter);
                } else {
                    adapter.updateData(aDetalle);
                }
            }
        });
    }

    /**
     * Reuses the password layout as a search prompt with plain-text input. OK with an empty
     * criterion reloads the list; OK always closes the prompt and clears the status checkboxes.
     */
    private static void Filtrar() {
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageDialog.setTitle("Filtro");
                messageDialog.setContentView(R.layout.password);
                messageDialog.setCancelable(false);
                final Button mBtCancel = messageDialog.findViewById(R.id.btPCancel);
                final Button mBtOk = messageDialog.findViewById(R.id.btPOk);
                final EditText mEtPass = messageDialog.findViewById(R.id.etPass);
                mEtPass.setHint("Ingrese el criterio de busqueda");
                mEtPass.setInputType(InputType.TYPE_CLASS_TEXT);
                mBtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        messageDialog.dismiss();
                    }
                });
                mBtOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String crit = mEtPass.getText().toString();
                        if (TextUtils.isEmpty(crit)) {
                            BuscarDetalles("I");
                        }
                        messageDialog.dismiss();
                        cbCapt.setChecked(false);
                        cbDif.setChecked(false);
                        cbSinCapt.setChecked(false);
                    }
                });
                messageDialog.show();
            }
        });
    }

    /**
     * Receives a new item list. It replaces aDetalles, reapplies the checked status filter (none
     * means the full list) and updates the captured/total counter. For type "C" with the capture
     * dialog open, it also records the last capture, moves indx as processPedido does, and clears
     * the fields. Work is posted to CA's UI thread so any thread may call it.
     */
    public static void mostrarDetalles(final ArrayList<DetallesClass> aDets, final String nType) {
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                aDetalles = aDets;
                if (cbDif.isChecked()) {
                    CheckBoxFilter("Dif");
                } else if (cbSinCapt.isChecked()) {
                    CheckBoxFilter("Nap");
                } else if (cbCapt.isChecked()) {
                    CheckBoxFilter("Cap");
                } else if (!(cbSinCapt.isChecked() && cbDif.isChecked() && cbCapt.isChecked())) {
                    CheckBoxFilter("");
                }
                // Counts rows with CANTCAP above zero; for example, 12 rows with 5 captured shows
                // "5 / 12".
                Integer iCapt = 0;
                for (int i = 0; i < aDetalles.size(); i++) {
                    if (aDetalles.get(i).getCANTCAP() > 0) {
                        iCapt = iCapt + 1;
                    }
                }
                String total = String.valueOf(aDetalles.size());
                String capturados = String.valueOf(iCapt);
                mTvTotal.setText(capturados + " / " + total);
                Log.e("sType", nType);
                if (nType.equals("C")) {
                    if (captureDialog.isShowing()) {
                        // Read before limpiar clears them. lCapt is the amount typed in this step,
                        // not the new total.
                        String lRef = mTvRef.getText().toString();
                        String lCapt = mEtQuant.getText().toString();
                        mTvQLRef.setText(lRef);
                        mTvQLCantCap.setText(lCapt);
                        for (int k = 0; k < aDetalles.size(); k++) {
                            if (aDetalles.get(k).getREFERENCIA().equals(lRef)) {
                                // Same moves as processPedido: a fully captured item advances the
                                // position, and a partly captured one stays selected.
                                if (aDetalles.get(k).getCANTCAP().equals(aDetalles.get(k).getCANTIDAD())) {
                                    if ((k == aDetalles.size() - 1)) {
                                        indx = k;
                                        mBtNext.setEnabled(false);
                                        BuscarRef(indx);
                                    } else if (k == aDetalles.size() - 2) {
                                        indx = k + 1;
                                        mBtNext.setEnabled(false);
                                        BuscarRef(indx);
                                    } else if (k < (aDetalles.size() - 1)) {
                                        indx = k + 1;
                                        BuscarRef(indx);
                                    }
                                    // After advancing, there is always an earlier item to go back
                                    // to.
                                    mBtBack.setEnabled(true);
                                    break;
                                } else if (aDetalles.get(k).getCANTCAP() < aDetalles.get(k).getCANTIDAD()) {
                                    indx = k;
                                    BuscarRef(indx);
                                    break;
                                }
                            }
                        }
                        // Stored so a later CapWithQuant or CapOne for this order can show and
                        // resume from this capture.
                        sharedPreferences.edit().putString("lpedido", pedido).apply();
                        sharedPreferences.edit().putString("lref", lRef).apply();
                        sharedPreferences.edit().putString("lcaptura", lCapt).apply();
                        limpiar("Q");
                    }
                }
                // Hidden on every path, including when the capture dialog is closed.
                mProgBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Closes the capture dialog and shows a red warning that the order changed state, with an
     * alert tone. OK releases the ToneGenerator and returns to MenuActivity through cerrar.
     */
    public static void PedidoRevisado() {
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (captureDialog.isShowing()) {
                    captureDialog.dismiss();
                }
                messageDialog.setContentView(R.layout.warning);
                messageDialog.setCancelable(false);
                TextView mTvWar = messageDialog.findViewById(R.id.tvWDescrip);
                Button mBtok = messageDialog.findViewById(R.id.btWOk);
                ToneGenerator toneGen1 = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
                mTvWar.setText("Este pedido ha cambiado de estado. Por favor verificar");
                mTvWar.setTextColor(Color.RED);
                mBtok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toneGen1.release();
                        cerrar();
                    }
                });
                messageDialog.show();
                // The tone starts after the dialog is shown and lasts 200 ms.
                toneGen1.startTone(ToneGenerator.TONE_CDMA_ABBR_ALERT, 200);
            }
        });
    }

    /**
     * Shows the over-quantity warning. sType picks the field selected on OK so the user can
     * retype: "Q" the quantity, "S" the scanned code, "M" the manual amount.
     */
    private static void ExceedWarning(String sType) {
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageDialog.setTitle("La cantidad es mayor");
                messageDialog.setContentView(R.layout.warning);
                messageDialog.setCancelable(false);
                TextView mTvWDescrip = messageDialog.findViewById(R.id.tvWDescrip);
                Button mBtWOk = messageDialog.findViewById(R.id.btWOk);
                mTvWDescrip.setText("La cantidad es mayor al pedido");
                mBtWOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (sType.equals("Q")) {
                            mEtQuant.selectAll();
                        } else if (sType.equals("S")) {
                            mEtCodigo.selectAll();
                        } else if (sType.equals("M")) {
                            mEtCCapt.selectAll();
                        }
                        messageDialog.dismiss();
                    }
                });
                messageDialog.show();
            }
        });
    }

    /**
     * Builds the one-by-one dialog. Each Enter on the code field looks up the product with type
     * "S", and DatosProd then adds one unit. The last capture is shown only when it belongs to
     * this order, and back reloads the list with "I" before closing.
     */
    public static void CapOne () {
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                captureDialog.setContentView(R.layout.captoneonone);
                captureDialog.setCancelable(false);
                mBtQBack = captureDialog.findViewById(R.id.btQBack);
                mIbClear = captureDialog.findViewById(R.id.ibClear);
                mEtCodigo = captureDialog.findViewById(R.id.etCodigo);
                mTvQCantCap = captureDialog.findViewById(R.id.tvQCantCap);
                mTvDesc = captureDialog.findViewById(R.id.tvQDesc);
                mTvRef = captureDialog.findViewById(R.id.tvQRef);
                mTvQCantPed = captureDialog.findViewById(R.id.tvQCantPed);
                mTvQCantSis = captureDialog.findViewById(R.id.tvQCantSis);
                mTvQDif = captureDialog.findViewById(R.id.tvQDif);
                mTvQCap = captureDialog.findViewById(R.id.tvQCap);
                mTvQLRef = captureDialog.findViewById(R.id.tvQLRef);
                mTvQLCantCap = captureDialog.findViewById(R.id.tvQLCantCap);
                mTvUPC = captureDialog.findViewById(R.id.tvUPC);
                mTvCodAlter = captureDialog.findViewById(R.id.tvCodAlter);
                mEtCodigo.setText("");
                mTvQCantCap.setText("");
                mTvDesc.setText("");
                mTvRef.setText("");
                mTvQCantPed.setText("");
                mTvQCantSis.setText("");
                mTvQDif.setText("");
                String lastPedido = sharedPreferences.getString("lpedido", "");
                String lastRef = sharedPreferences.getString("lref", "");
                String lcaptura = sharedPreferences.getString("lcaptura", "");
                if (lastPedido.equals(pedido)) {
                    mTvQLRef.setText(lastRef);
                    mTvQLCantCap.setText(lcaptura);
                } else {
                    mTvQLRef.setText("");
                    mTvQLCantCap.setText("");
                }
                mBtQBack.setFocusable(false);
                mEtCodigo.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Same posting scheme as the quantity dialog; back stays disabled until
                        // DatosProd or ProdNoExiste re-enables it.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            //noinspection SimplifiableIfStatement
                            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (mEtCodigo.getText() != null)) {
                                mBtQBack.setEnabled(false);
                                progressDialog.setTitle("Buscando...");
                                progressDialog.setMessage("Espere unos segundos...");
                                progressDialog.show();
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        String codigo = mEtCodigo.getText().toString();
                                        long initialTime = System.currentTimeMillis();
                                        if (estado.equals("R") || estado.equals("A")) {
                                            apiCallsPreparacion.getProductInfo(pedido, codigo, sUser, "S", CA, initialTime, strApiServ, strApiPort);
                                        } else if (estado.equals("V")) {
                                            apiCallsRevision.getProductInfo(pedido, codigo, "S", CA, initialTime, strApiServ, strApiPort);
                                        }

                                    }
                                }, 0);
                            }
                        }
                        return false;
                    }
                });

                mBtQBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BuscarDetalles("I");
                        captureDialog.dismiss();
                    }
                });

                mIbClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        limpiar("S");
                    }
                });
                captureDialog.show();
            }
        });
    }

    /**
     * Fills the capture dialog after a product lookup and closes the progress dialog. If the
     * scanned text equals the reference, the code field is replaced by the alternate code, or by
     * the UPC when there is none. Type "Q" shows the captured count and the difference captured -
     * ordered; any other type adds one unit per scan.
     */
    public static void DatosProd(String sType, String sReferencia, String sCodigo, String sDesc, Integer iCPed, Integer iCSis, Integer iCCap, String UPC) {
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                mTvDesc.setText(sDesc);
                mTvRef.setText(sReferencia);
                mTvQCantPed.setText(String.valueOf(iCPed));
                mTvQCantSis.setText(String.valueOf(iCSis));

                String codigoCapturado = mEtCodigo.getText().toString();
                if (codigoCapturado.equals(sReferencia)) {
                    if (!sCodigo.isEmpty()) {
                        mEtCodigo.setText(sCodigo);
                    } else if (!UPC.isEmpty()) {
                        mEtCodigo.setText(UPC);
                    }
                }

                if (sCodigo != null && !sCodigo.isEmpty()) {
                    mTvCodAlter.setText(sCodigo);
                }

                if (UPC != null && !UPC.isEmpty()) {
                    mTvUPC.setText(UPC);
                }

                Log.e("iCCap", "iCCap: " + String.valueOf(iCCap));

                Integer iCantCap, iDif;

                if (sType.equals("Q")) {
                    // A positive difference leaves the earlier text color unchanged.
                    iDif = iCCap - iCPed;
                    if (iDif.equals(0)) {
                        mTvQDif.setTextColor(Color.DKGRAY);
                    } else if (iDif < 0) {
                        mTvQDif.setTextColor(Color.RED);
                    }

                    mTvQCap.setText(String.valueOf(iCCap));

                    String sRefF = mTvRef.getText().toString();
                    String sCode = mEtCodigo.getText().toString();
                    String sCantidad = mEtQuant.getText().toString();
                    Log.e("sCantidad", "sCantidad: " + sCantidad);

                    // In one-by-one mode the field holds "1", so the save is captured + 1. For
                    // example, with 5 ordered, 4 captured saves 5, while 5 captured gives 6 and
                    // only a toast.
                    iCantCap = sCantidad.isEmpty() ? 0 : Integer.parseInt(sCantidad);
                    iCantCap += iCCap;
                    Log.e("iCantCap", "iCantCap: " + iCantCap);
                    Log.e("CheckBoxState", "cbOne isChecked: " + cbOne.isChecked());
                    if (cbOne.isChecked()) {
                        mEtQuant.setText("1");
                        mEtQuant.setEnabled(false);
                        mBtMinus.setEnabled(false);
                        if (iCantCap <= iCPed) {
                            GuardarCaptura(sRefF, sCode, iCantCap, "guardar");
                        } else {
                            Toast.makeText(CA, "La cantidad es mayor al pedido", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Without one-by-one nothing is saved here; the quantity field is cleared
                        // and focused, and saving waits for Enter or the save button.
                        Toast.makeText(CA, "Ingrese la cantidad", Toast.LENGTH_SHORT).show();
                        mEtQuant.setText("");
                        mEtQuant.setFocusable(true);
                        mEtQuant.setEnabled(true);
                        mEtQuant.requestFocus();
                    }
                } else {
                    mEtCodigo.selectAll();
                    String sRefF = mTvRef.getText().toString();
                    // Each scan adds one. For example, with 3 ordered and 2 captured, the new
                    // total is 3 and the difference 0, so it is recorded; with 3 already captured,
                    // the total 4 gives difference 1, the display reverts to 3 and the warning
                    // appears.
                    iCantCap = iCCap + 1;
                    mTvQCantCap.setText(String.valueOf(iCantCap));

                    iDif = iCantCap - iCPed;
                    if (!iDif.equals(0) && iDif >= 0) {
                        mTvQCantCap.setText(String.valueOf(iCantCap - 1));
                        ExceedWarning("S");
                    } else {
                        // "insert" when nothing was captured before, otherwise "update"; the
                        // status helper gets the new total along with the alternate code and user.
                        String action = "insert";
                        if (iCCap > 0)
                            action = "update";
                        apiCallsGeneral.getEstadoForCapt(pedido, "CAS", sRefF, iCantCap, sType, sCodigo,action, sUser, CA, strApiServ, strApiPort);
                    }
                }

                // iDif is assigned on both branches before this line.
                mTvQDif.setText(String.valueOf(iDif));
                mBtQBack.setEnabled(true);
            }
        });
    }

    /**
     * Result for a code that is not in the order or not assigned to the user. OK reselects the
     * code field and re-enables back, which the Enter handler disabled.
     */
    public static void ProdNoExiste() {
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                messageDialog.setTitle("Producto no corresponde");
                messageDialog.setContentView(R.layout.message);
                messageDialog.setCancelable(false);
                final TextView mTvMessage = messageDialog.findViewById(R.id.txtMessage);
                final Button mBtMOK = messageDialog.findViewById(R.id.btMOk);
                String mensaje = "Este producto no corresponde a este pedido o no está asignado a usted";
                mTvMessage.setText(mensaje);
                mBtMOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mEtCodigo.selectAll();
                        mEtCodigo.requestFocus();
                        mBtQBack.setEnabled(true);
                        messageDialog.dismiss();
                    }
                });
                messageDialog.show();
            }
        });
    }

    /**
     * Clears the product fields and returns focus to the code field. "Q" also resets the quantity
     * to "1" or empty according to the one-by-one box, disables save and quantity, and clears the
     * captured count, alternate code and UPC; other types clear the per-scan count. DatosProd
     * makes the quantity focusable again when an amount must be typed.
     */
    private static void limpiar(String sType) {
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEtCodigo.setText("");
                mTvDesc.setText("");
                mTvRef.setText("");
                mTvQCantPed.setText("");
                mTvQCantSis.setText("");
                mTvQDif.setText("");
                if (sType.equals("Q")) {
                    mBtQSave.setEnabled(false);
                    if (cbOne.isChecked()) {
                        mEtQuant.setText("1");
                    } else {
                        mEtQuant.setText("");
                    }
                    mEtQuant.setEnabled(false);
                    mEtQuant.setFocusable(false);
                    mTvQCap.setText("");
                    mTvCodAlter.setText("");
                    mTvUPC.setText("");
                } else {
                    mTvQCantCap.setText("");
                }
                mEtCodigo.requestFocus();
                mBtQBack.setEnabled(true);
            }
        });
    }

    /**
     * Reports a save result. "S" shows a success toast: for type "Q" it reloads with "C", for "S"
     * it updates the last reference and count labels, and for "M" it closes the entry dialog. "F"
     * shows a failure toast, and any result hides the progress bar.
     */
    public static void resultado(final String result, final String sType) {
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgBar.setVisibility(View.INVISIBLE);
                if (result.equals("S")) {
                    Toast.makeText(CA, "Se ha guardado exitosamente", Toast.LENGTH_SHORT).show();
                    if (sType.equals("Q")) {
                        String lRef = mTvRef.getText().toString();
                        String lCapt = mEtQuant.getText().toString();
                        BuscarDetalles("C");
                    } else if (sType.equals("S")) {
                        String lRef = mTvRef.getText().toString();
                        String lCapt = mTvQCantCap.getText().toString();
                        mTvQLRef.setText(lRef);
                        mTvQLCantCap.setText(lCapt);
                    } else if (sType.equals("M")) {
                        String sRef1 = CapturaActivity.sRef1;
                        String sQuant = mEtCCapt.getText().toString();
                        if (entryDialog.isShowing()) {
                            entryDialog.dismiss();
                        }
                    }
                } else if (result.equals("F")) {
                    Toast.makeText(CA, "Error al guardar, Vuelva a intentarlo", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Manual capture prompt for sRef. It shows the reference, and on Enter it rewrites the typed
     * barcode in upper case in place.
     */
    private static void CapturaManual(final String sRef) {
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageDialog.setTitle("Captura Manual");
                messageDialog.setCancelable(false);
                messageDialog.setContentView(R.layout.capturamanual);
                final EditText mEtCMBarra = messageDialog.findViewById(R.id.etCMBarra);
                final Button mBtCMCancel = messageDialog.findViewById(R.id.btCMCancel);
                final TextView mTvCMRef = messageDialog.findViewById(R.id.tvCMRef);
                mTvCMRef.setText(sRef);

                mEtCMBarra.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            //noinspection SimplifiableIfStatement
                            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (mEtCMBarra.getText() != null)) {
                                progressDialog.setTitle("Buscando...");
                                progressDialog.setMessage("Espere unos segundos...");
                                progressDialog.show();
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        String codigo = mEtCMBarra.getText().toString();
                                        String sRefe = mTvCMRef.getText().toString();
                                        codigo = codigo.toUpperCase();
                                        mEtCMBarra.setText(codigo);
                                    }
                                }, 0);
                            }
                        }
                        return false;
                    }
                });

                mBtCMCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        messageDialog.dismiss();
                    }
                });
                messageDialog.show();
            }
        });
    }

    /**
     * "E" opens the quantity entry dialog filled from the row last clicked in the list. "N" opens
     * a re-entry prompt that stores the typed code in sCod on Enter. In both cases any open
     * message or progress dialog is then closed.
     */
    public static void nuevosResultados(final String rType) {
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rType.equals("E")) {
                    entryDialog.setTitle("Ingrese la cantidad");
                    entryDialog.setContentView(R.layout.cantidadmanual);
                    final Button mBtCCancel = entryDialog.findViewById(R.id.btCCancel);
                    final Button mBtCSave = entryDialog.findViewById(R.id.btCSave);
                    final TextView mTvCRef = entryDialog.findViewById(R.id.tvCRef);
                    final TextView mTvCCod = entryDialog.findViewById(R.id.tvCCod);
                    final TextView mTvCCantPed = entryDialog.findViewById(R.id.tvCCantPed);
                    final TextView mTvCCantSis = entryDialog.findViewById(R.id.tvCCantSis);
                    final TextView mTvCCantCap = entryDialog.findViewById(R.id.tvCCantCapt);
                    mEtCCapt = entryDialog.findViewById(R.id.etCCapt);

                    mTvCRef.setText(sRef1);
                    mTvCCod.setText(sCod);
                    mTvCCantPed.setText(sCantPed);
                    mTvCCantSis.setText(sCantSis);
                    mTvCCantCap.setText(sCantCap);
                    mBtCSave.setEnabled(false);
                    mEtCCapt.setText("");

                    final TextWatcher textWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            DecimalFormat formatter = new DecimalFormat("#,##0.00");

                            // difference = typed + captured - ordered. Save is enabled for a
                            // difference of zero or less only when the row already has a capture,
                            // and a positive difference disables save and warns. For example, with
                            // 8 ordered and 3 captured, typing 5 gives 0 and enables save.
                            if (s.length() > 0 && s.length() < 7) {

                                String conteo = mEtCCapt.getText().toString();
                                String CPed = mTvCCantPed.getText().toString();
                                String sCant = mTvCCantCap.getText().toString();

                                Integer iCantN;
                                Integer dif = 0;
                                if (!TextUtils.isEmpty(sCant)) {
                                    iCantN = Integer.valueOf(sCant);
                                    if (!conteo.equals("-")) {
                                        dif = (Integer.valueOf(conteo) + iCantN) - Integer.valueOf(CPed);
                                    }
                                }

                                if (dif.equals(0) && !(sCant.equals("0"))) {
                                    mBtCSave.setEnabled(true);
                                    Log.e("Test", "here");
                                } else if (dif < 0 && !(sCant.equals("0"))) {
                                    Log.e("Test", "or here");
                                    mBtCSave.setEnabled(true);
                                } else if (dif > 0) {
                                    mBtCSave.setEnabled(false);
                                    ExceedWarning("M");
                                }
                            } else if (s.length() == 0) {
                                if (mBtCSave.isEnabled()) {
                                    mBtCSave.setEnabled(false);
                                }
                            }
                        }
                    };

                    mEtCCapt.addTextChangedListener(textWatcher);
                    mEtCCapt.requestFocus();

                    mBtCSave.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Integer total;
                            // Integer.valueOf throws if the entry or the clicked row's capture
                            // text is not a number.
                            total = (Integer.valueOf(mEtCCapt.getText().toString())) + Integer.valueOf(sCantCap);
                        }
                    });

                    mBtCCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            entryDialog.dismiss();
                        }
                    });
                    entryDialog.setCancelable(false);
                    entryDialog.show();

                } else if (rType.equals("N")) {
                    entryDialog.setTitle("Reingrese el codigo");
                    entryDialog.setContentView(R.layout.recaptura);
                    entryDialog.setCancelable(false);
                    final Button mBtRCancel = entryDialog.findViewById(R.id.btRCancel);
                    final EditText mEtRCod = entryDialog.findViewById(R.id.etRCodigo);

                    mEtRCod.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                //noinspection SimplifiableIfStatement
                                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (mEtRCod.getText() != null)) {
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            String codigo = mEtRCod.getText().toString();

                                            sCod = codigo;
                                        }
                                    }, 0);
                                }
                            }
                            return false;
                        }
                    });

                    mBtRCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            entryDialog.dismiss();
                        }
                    });
                    entryDialog.show();
                }
                if (messageDialog.isShowing()) {
                    messageDialog.dismiss();
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Confirmation for finishing. "INCOMP" asks in red with SI, and "COMP" reports in blue with OK
     * and CANCEL. No closes the dialog, while SI shows progress and closes it.
     */
    public static void finalizarPedido(String sPeds, String sComp) {
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgBar.setVisibility(View.INVISIBLE);
                messageDialog.setTitle("Finalizar pedido: ");
                messageDialog.setContentView(R.layout.question);
                final TextView mTvQMess = messageDialog.findViewById(R.id.tvQMess);
                final Button mBtQSi = messageDialog.findViewById(R.id.btQSi);
                final Button mBtQNo = messageDialog.findViewById(R.id.btQNo);
                if (sComp.equals("INCOMP")) {
                    mTvQMess.setTextColor(Color.RED);
                    mTvQMess.setText("Pedido incompleto: ¿Esta seguro de haber finalizado el pedido: " + sPeds + " ?");
                    mBtQSi.setText("SI");
                } else if (sComp.equals("COMP")) {
                    mTvQMess.setTextColor(Color.BLUE);
                    mTvQMess.setText("Pedido completo: " + sPeds);
                    mBtQSi.setText("OK");
                    mBtQNo.setText("CANCEL");
                }
                mBtQNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        messageDialog.dismiss();
                    }
                });
                mBtQSi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mProgBar.setVisibility(View.VISIBLE);
                        messageDialog.dismiss();
                    }
                });
                messageDialog.show();
            }
        });
    }

    public static void Finalizar() {
    }


    /**
     * Dismisses any of the reused dialogs still open so none outlives the activity's window.
     */
    @Override
    protected void onDestroy() {
        if (captureDialog.isShowing()) {
            captureDialog.dismiss();
        }
        if (messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        if (entryDialog.isShowing()) {
            entryDialog.dismiss();
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Returns to MenuActivity and finishes this activity. It is not posted to the UI thread, so
     * callers must already be on it, as the click in PedidoRevisado is.
     */
    public static void cerrar() {
        mProgBar.setVisibility(View.INVISIBLE);
        Intent intent = new Intent(CA, MenuActivity.class);
        CA.startActivity(intent);
        CA.finish();
    }

    /**
     * Disables the finish/reversal button on the UI thread.
     */
    public static void noReversar() {
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBtFinalizar.setEnabled(false);
            }
        });
    }

    /**
     * Enables the finish button on the UI thread; in Con mode onCreate leaves it disabled until
     * then.
     */
    public static void permitirReversar() {
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBtFinalizar.setEnabled(true);
            }
        });
    }

    /**
     * Password prompt in the entry dialog. A wrong entry marks the field with an error and selects
     * it for retyping, and Cancel closes the prompt.
     */
    public static void reversarQuestion(final String pass) {
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                entryDialog.setTitle("Ingrese la contraseña:");
                entryDialog.setContentView(R.layout.password);
                entryDialog.setCancelable(false);

                final Button mPOK = entryDialog.findViewById(R.id.btPOk);
                final Button mPCancel = entryDialog.findViewById(R.id.btPCancel);
                final EditText mEtPass = entryDialog.findViewById(R.id.etPass);

                mPOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String sPass = mEtPass.getText().toString();
                        if (!sPass.equals(pass)) {
                            mEtPass.setError("Contraseña incorrecta");
                            mEtPass.selectAll();
                            mEtPass.requestFocus();
                        }
                    }
                });

                mPCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        entryDialog.dismiss();
                    }
                });
                entryDialog.show();
            }
        });
    }

    /**
     * Yes/no question for reversing sPeds; either answer closes the dialog.
     */
    private static void reversarPedido(String sPeds) {
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageDialog.setTitle("Reversar pedido");
                messageDialog.setContentView(R.layout.question);
                final TextView mTvQMess = messageDialog.findViewById(R.id.tvQMess);
                final Button mBtQSi = messageDialog.findViewById(R.id.btQSi);
                final Button mBtQNo = messageDialog.findViewById(R.id.btQNo);
                mTvQMess.setTextColor(Color.parseColor("#FF25A062"));
                mTvQMess.setText("¿Esta seguro de reversar este pedido: " + sPeds + " ?");
                mBtQSi.setText("SI");
                mBtQNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        messageDialog.dismiss();
                    }
                });
                mBtQSi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        messageDialog.dismiss();
                    }
                });
                messageDialog.show();
            }
        });
    }

    /**
     * Asks the status endpoint (opc=1) for sPedido through the shared Volley queue and parses the
     * first array element with Gson into EstadoClass. Status "A" calls Finalizar and anything else
     * calls PedidoRevisado. Network errors are only logged, and an empty array makes
     * getJSONObject(0) throw the JSONException caught below.
     */
    private void CheckEstado(String sPedido) {
        String URL = "http://" + strApiServ + ":" + strApiPort + "/status?opc=1&no_factu="+sPedido;
        RequestQueue requestQueue = ApiCallsGeneral.getRequestQueue(this);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    JSONObject estado = response.getJSONObject(0);

                    Gson gson = new Gson();
                    EstadoClass estadoClass = gson.fromJson(String.valueOf(estado), EstadoClass.class);
                    Log.e("respuesta", estadoClass.getESTADO());

                    if (estadoClass.getESTADO().equals("A")) {
                        Finalizar();
                    } else {
                        PedidoRevisado();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("respuestaError", String.valueOf(error));
            }
        });

        requestQueue.add(jsonArrayRequest);
    }

}
