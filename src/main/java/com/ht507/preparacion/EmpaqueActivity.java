/*
 * Runs the packing screen for one order. onCreate reads connection settings and the order from the
 * intent, fetches the order's items into the local SQLite table ItemsPedido, and shows a revision
 * view (sMode "r") or a list view (sMode "l") in one shared ListView. All state is held in static
 * fields: the views, the three reusable dialogs, the current product and the current bulto range.
 * The static callbacks below can therefore be reached through EA from MainActivity and the
 * ApiCalls helpers once onCreate has run. Most of them post their work with runOnUiThread. Capture
 * goes CapturarBultos, CapturarProductos, a code lookup, an accumulated-quantity callback, then
 * guardarCantidad, and each save ends in SavedSuccess or ErrorSaving.
 */
package com.ht507.preparacion;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ht507.preparacion.adapters.CompJsonAdapter;
import com.ht507.preparacion.adapters.DetallesAdapter;
import com.ht507.preparacion.adapters.DetallesJsonAdapter;
import com.ht507.preparacion.adapters.ListaJsonAdapter;
import com.ht507.preparacion.adapters.PesoJsonAdapter;
import com.ht507.preparacion.classes.DetallesClass;
import com.ht507.preparacion.helpers.ApiCallsLista;
import com.ht507.preparacion.helpers.ApiCallsRevision;
import com.ht507.preparacion.jsonClasses.CompJson;
import com.ht507.preparacion.jsonClasses.DetallesJson;
import com.ht507.preparacion.jsonClasses.ItemsPedidoJson;
import com.ht507.preparacion.jsonClasses.ListaJson;
import com.ht507.preparacion.jsonClasses.PesoJson;
import com.ht507.preparacion.jsonClasses.ProdJson;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class EmpaqueActivity extends AppCompatActivity {

    /**
     * Set to the running activity in onCreate. Every static callback reaches views, dialogs and
     * runOnUiThread through it, so none of them may run before onCreate.
     */
    static EmpaqueActivity EA;
    /**
     * Blocking spinner shown while the order's items are fetched. VistaPedido, NoHayDatos and
     * ErrorConexion each dismiss it if it is showing.
     */
    static ProgressDialog dialog;
    /**
     * Three dialogs reused by every popup. Calling setContentView swaps the layout, so opening one
     * popup replaces any other on the same dialog. Options, search, corrections, finalize and
     * bulto entry share dialogPrimary. Weights, comparison and capture share dialogSecondary. The
     * no-data warning and observations share dialogTertiary.
     */
    static Dialog dialogPrimary, dialogSecondary, dialogTertiary;
    /**
     * Shared list that shows either revision rows or list rows. The adapter last set on it decides
     * what a row click means, and sMode records which one that is.
     */
    static ListView mLvLista;
    TextView mTvPedido, mTvCliente, mTvPais;
    Button mBtRevision, mBtLista, mBtOpciones;
    /**
     * Main-screen spinner. It is made visible before each reload, and setArrayRevision,
     * setArrayLista, mostrarDetalles or NoHayDatos hide it again.
     */
    static ProgressBar mProgBar;
    /**
     * Client for the order-items fetch and for finalizing the list. It is created once per
     * onCreate.
     */
    static ApiCallsLista apiCallsLista;
    /**
     * Current order, customer, country and detail type. They are filled from the intent in
     * onCreate and read by nearly every server call in the class.
     */
    static String pedido, cliente, pais, cType;

    //Captura de productos
    static String sBultoIni,sBultoFin, sBultFinLast, sBultIniLast;
    /**
     * Adapter built by mostrarDetalles. It is kept in a static field only so the latest one stays
     * reachable.
     */
    static DetallesAdapter detallesAdapter;
    /**
     * sCod, sRef and sDes hold the product currently being captured and are overwritten by every
     * lookup. sApiServer and sApiPort address every API call. sUser is sent with each save. strDB
     * picks how an unknown code is looked up. sMode is "r" for the revision view or "l" for the
     * list view.
     */
    static String sCod, sRef, sDes, sServer, sApiServer, sApiPort, sUser, strName, strDB, sMode;
    /**
     * tM3 and tKG are sent with each capture. They are reset to 0.00 everywhere except InfoBulto,
     * which copies server values into them. M3 and KG are only ever set to 0.00 in this class.
     */
    static Double tM3, tKG, M3, KG;
    static EditText mEtCodigo, mEtCant, mEtPesoBulto;
    /**
     * iLCant is the ordered quantity of the looked-up product. iTCant is the quantity already
     * captured for it in the current bulto range, and guardarCantidad uses it to choose between
     * inserting and updating.
     */
    static Integer iLCant, iTCant;
    static TextView mTvDescrip, mTvAcu, mTvAcuBulto, mTvRef, mTvSelBulto;
    static TextView mTvUltCap, mTvUltBultos, mTvUltCant, mTvUltCod, mTvUltRef;
    /**
     * Client for product lookups, accumulated quantities and status changes.
     */
    static ApiCallsRevision apiCallsRevision;
    static ProgressBar mProgBarCap, mProgBarOp;
    /**
     * Local database holding ItemsPedido (the order's items) and ListComp (the comparison
     * baseline). It is opened in onCreate.
     */
    static SQLiteDatabase localDB;
    /**
     * App preferences. They hold the connection settings, the last capture shown in the capture
     * dialog, and the "one" flag behind the quantity-of-one checkbox.
     */
    static SharedPreferences sharedPreferences;
    /**
     * When checked, every product found is saved at once with quantity 1 instead of waiting for a
     * typed quantity.
     */
    static CheckBox mCbOne;
    static ListView mLvBultos;
    /**
     * Last list loaded through setArrayLista. The search filter always filters this full list, so
     * one filter never narrows the next.
     */
    static ArrayList<ListaJson> aDetalles;
    ImageView mIvSearch;

//---------------------------DEFAULT SETTINGS-------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empaque);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        EA = this;
        // The same preference file serves connection settings and capture history; both are read
        // back by the code below.
        sharedPreferences = this.getSharedPreferences("com.ht507.preparacion", Context.MODE_PRIVATE);
        mTvPedido = (TextView) findViewById(R.id.txtPedido);
        mTvCliente = (TextView) findViewById(R.id.txtCliente);
        mTvPais = (TextView) findViewById(R.id.txtPais);
        apiCallsRevision = new ApiCallsRevision();
        apiCallsLista = new ApiCallsLista();
        mLvLista = (ListView) findViewById(R.id.lvLista);
        mBtRevision = (Button) findViewById(R.id.btRevision);
        mBtLista = (Button) findViewById(R.id.btLista);
        mBtOpciones = (Button) findViewById(R.id.btOpciones);
        mIvSearch = (ImageView) findViewById(R.id.ivSearch);
        mProgBar = (ProgressBar) findViewById(R.id.progBar);
        mProgBar.setVisibility(View.INVISIBLE);
        dialog = new ProgressDialog(this);
        dialogPrimary = new Dialog(this);
        dialogSecondary = new Dialog(this, R.style.DialogTheme);
        dialogTertiary = new Dialog(this);
        aDetalles = new ArrayList<>();
        localDB = openOrCreateDatabase("kenexdb", MODE_PRIVATE, null);

        sApiServer = "192.168.1.107";
        sApiPort = "3001";
        //CONEXIÓN
        try {
            // Host settings fall back to the defaults set just above when a key is missing.
            // sServer and strDB fall back to empty text, so the equals checks that use them later
            // do not meet null.
            sServer = sharedPreferences.getString("dbServ", "");
            sApiServer = sharedPreferences.getString("apiServ", sApiServer);
            sApiPort = sharedPreferences.getString("apiPort", sApiPort);
            sUser = sharedPreferences.getString("Lusr", "");
            strDB = sharedPreferences.getString("dbDB", "");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the stored database server equals this one host, the API calls are sent to that
        // same host instead of the stored or default API host.
        if (sServer.equals("192.168.4.6")){
            sApiServer = "192.168.4.6";
        }

        //INTENT-----------
        try {
            // A missing extras bundle throws here, and the empty catch below swallows it. The
            // screen then stays empty: no fetch starts and sMode is never set.
            pedido = getIntent().getExtras().getString("pedido");
            cliente = getIntent().getExtras().getString("cliente");
            pais = getIntent().getExtras().getString("pais");
            cType = getIntent().getExtras().getString("cType");
            //INSERTANDO DATOS EN ETIQUETAS
            mTvPedido.setText(pedido);
            mTvCliente.setText(cliente);
            mTvPais.setText(pais);

            // The cType read from the intent is replaced with "E" here. Every later Detalles and
            // DetallesLista call from this screen passes "E".
            cType = "E";
            Log.e("cType","E");

            // This dialog cannot be cancelled by the user. It is dismissed in VistaPedido once the
            // items have been stored locally, in NoHayDatos when there are none, and in
            // ErrorConexion when the server cannot be reached.
            dialog.setTitle("Buscando información...");
            dialog.setMessage("Espere unos segundos mientras buscamos los productos en el servidor");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
            // Starts the item fetch that ends in VistaPedido, NoHayDatos or ErrorConexion. The
            // revision view then loads in revision mode without waiting for the fetch.
            apiCallsLista.getPedidoProds(pedido,EA,sApiServer,sApiPort);
            sMode = "r";
            MainActivity.Detalles(pedido, cType);

        } catch (Exception e) {

        }

        if (!TextUtils.isEmpty(strName)) {
            setTitle(strName);
        }



        //Boton de captura de productos
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // The floating button starts a capture by asking for a bulto range first.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CapturarBultos(pedido);

            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Reloads the revision view. sMode is set before the request so the mode matches the data
        // coming back.
        mBtRevision.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                sMode = "r";
                mProgBar.setVisibility(View.VISIBLE);
                MainActivity.Detalles(pedido,cType);

            }
        });

        // Reloads the list view; setArrayLista shows the result and refreshes aDetalles.
        mBtLista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                sMode = "l";
                mProgBar.setVisibility(View.VISIBLE);
                MainActivity.DetallesLista(pedido, cType);

            }
        });

        mBtOpciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Opciones();
            }
        });

        // Row clicks only open corrections in list mode, because only listar_lista rows carry the
        // bulto and quantity fields read below.
        mLvLista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                if (sMode.equals("l")){

                    TextView mTvBultoIni = (TextView) view.findViewById(R.id.tvBultoIni);
                    TextView mTvBultoFin = (TextView) view.findViewById(R.id.tvBultoFin);
                    TextView mTvRef = (TextView) view.findViewById(R.id.tvRef);
                    TextView mTvCant = (TextView) view.findViewById(R.id.tvCant);

                    // The reference and bulto numbers are trimmed before they reach correcciones.
                    // The quantity text is passed as it is shown.
                    String sRef = mTvRef.getText().toString().trim();
                    String sBIn = mTvBultoIni.getText().toString().trim();
                    String sBFin = mTvBultoFin.getText().toString().trim();
                    String sCant = mTvCant.getText().toString();

                    correcciones(pedido, sRef, sBIn, sBFin, sCant);

                }
            }
        }); //FINAL ON CLICK LISTVIEW

        //-----------------------------------SEARCH------------------------------------------------------------------
        mIvSearch.setOnClickListener(new View.OnClickListener() {
            // The search box reuses the password layout as a one-line text prompt, and it only
            // opens in list mode.
            @Override
            public void onClick(View view) {
                //Search...
                if (sMode.equals("l")){

                    dialogPrimary.setTitle("Filtro");
                    dialogPrimary.setContentView(R.layout.password);
                    dialogPrimary.setCancelable(false);
                    Button mBtCancel = (Button) dialogPrimary.findViewById(R.id.btPCancel);
                    Button mBtOk = (Button) dialogPrimary.findViewById(R.id.btPOk);
                    final EditText mEtPass = (EditText) dialogPrimary.findViewById(R.id.etPass);
                    mEtPass.setHint("Ingrese el criterio de busqueda");
                    mEtPass.setInputType(InputType.TYPE_CLASS_TEXT);

                    mBtCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            dialogPrimary.dismiss();
                        }
                    });

                    mBtOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            String crit = mEtPass.getText().toString();

                            // A non-empty criterion is upper-cased and matched as a substring of
                            // each REFERENCIA in aDetalles, and the list shows only the matches.
                            // For example, "ab1" keeps "XAB10" and "AB1". An empty criterion
                            // reloads the full list from the server instead.
                            if (!TextUtils.isEmpty(crit)){

                                sMode = "l";
                                ArrayList<ListaJson> aList = new ArrayList<>();

                                for (ListaJson item : aDetalles){

                                    if (item.getREFERENCIA().contains(crit.toUpperCase())){
                                        aList.add(item);
                                    }
                                }
                                ListaJsonAdapter listaJsonAdapter = new ListaJsonAdapter(EmpaqueActivity.EA,R.layout.listar_lista,aList);
                                mLvLista.setAdapter(listaJsonAdapter);

                            } else {
                                sMode = "l";
                                mProgBar.setVisibility(View.VISIBLE);
                                MainActivity.DetallesLista(pedido, cType);
                            }
                            dialogPrimary.dismiss();
                        }
                    });
                    dialogPrimary.show();

                }
            }
        }); //FINAL ON CLICK SEARCH

    }//------------------------------------------FIN DEFAULT SETTINGS

    /**
     * Shows revision details built as DetallesClass rows and hides the main spinner. It leaves
     * sMode as it is.
     */
    public static void mostrarDetalles(final ArrayList<DetallesClass> aDets){

        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                detallesAdapter = new DetallesAdapter(EA,R.layout.detalles,aDets);
                mLvLista.setAdapter(detallesAdapter);
                mProgBar.setVisibility(View.INVISIBLE);

            }
        });
    }

//TRAE EL DETALLE DE LA LISTA------------------------------------------------------------------------------
    public static void VistaPedido(ArrayList<ItemsPedidoJson> aList){

        // Replaces the local copy of the order's items. The table is cleared first, so rows from
        // an earlier order never mix with this one. No transaction wraps the loop, so if one
        // insert throws, the rows before it stay.
        try {

            localDB.execSQL("Delete From ItemsPedido");

            for (int i = 0; i<aList.size(); i++){

                // Each text value goes through validator so that an embedded quote does not end
                // the SQL literal. For example, O'BRIEN is stored through the literal 'O''BRIEN'.
                String Pedido = validator(aList.get(i).getPEDIDO());
                String Estado = validator(aList.get(i).getESTADO());
                String Vendedor = validator(aList.get(i).getVENDEDOR());
                String Referencia = validator(aList.get(i).getREFERENCIA());
                String CodAlter = validator(aList.get(i).getCOD_ALTERNO1());
                Integer Cantidad = aList.get(i).getCANTIDAD();
                // PESO and M3 are always written as 0.00; the server's item data gives no weight
                // or volume here.
                Double Peso = 0.00;
                Double M3 = 0.00;
                String Cliente = validator(aList.get(i).getCLIENTE());
                String Pais = validator(aList.get(i).getPAIS());
                String Descripcion = validator(aList.get(i).getDESCRIPCION());
                Log.e("Referencia: ", Referencia);

                localDB.execSQL("Insert Into ItemsPedido (PEDIDO, ESTADO, VENDEDOR, REFERENCIA, COD_ALTERNO1, CANTIDAD, PESO, M3, CLIENTE, PAIS, DESCRIPCION)" +
                " Values  ('"+ Pedido +"','"+ Estado +"','"+ Vendedor +"','"+ Referencia +"','"+ CodAlter +"','"+ Cantidad +"','"+ Peso +"','"+ M3 +"','"+ Cliente +"','"+ Pais +"','"+ Descripcion +"')");

                    // The progress dialog shown in onCreate is dismissed after the last row is
                    // inserted; with an empty list or a failed insert, after the loop.
                    if (i == aList.size() - 1) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
            }

        } catch (Exception e){
            e.printStackTrace();
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    // Escapa las comillas simples para usar el valor dentro de un literal SQL
    private static String validator(String valor) {

        // Null passes through unchanged. Any other text has each single quote doubled, so "a'b"
        // becomes "a''b".
        if (valor != null) {
            if (valor.contains("'")) {
                valor = valor.replace("'", "''");
            }
        }
        return valor;
    }


//COMPARAR--------------------------------------------------------------------------------------------------------------
    private void CalculoDiferencias() {

        // Rebuilds the comparison baseline. ListComp is emptied, then each ItemsPedido row is
        // copied with its ordered quantity as CANTORIG and 0 as CANTCAP, and BuscarCapturas is
        // asked to compare against the captures. The Delete runs outside the try, so a failure
        // there reaches the click handler.
        localDB.execSQL("Delete From ListComp");

        try {

            Cursor cursor = localDB.rawQuery("Select PEDIDO, REFERENCIA, COD_ALTERNO1, DESCRIPCION, CANTIDAD FROM ItemsPedido",null);

            int pedIndex = cursor.getColumnIndex("PEDIDO");
            int refIndex = cursor.getColumnIndex("REFERENCIA");
            int codIndex = cursor.getColumnIndex("COD_ALTERNO1");
            int desIndex = cursor.getColumnIndex("DESCRIPCION");
            int canIndex = cursor.getColumnIndex("CANTIDAD");

            // With no items stored, nothing is copied, but BuscarCapturas is still called for the
            // empty baseline.
            if ( cursor != null && cursor.moveToFirst() ){
                String sPedido,sReferencia, sCodigo, sDescripcion;
                Integer iCantidad;

                do {

                    sPedido = cursor.getString(pedIndex);
                    sReferencia = cursor.getString(refIndex);
                    sCodigo = cursor.getString(codIndex);
                    sDescripcion = cursor.getString(desIndex);
                    iCantidad = cursor.getInt(canIndex);

                    localDB.execSQL("Insert into ListComp (PEDIDO, REFERENCIA, CODIGO, DESCRIPCION, CANTORIG, CANTCAP)" +
                    " Values ('"+ validator(sPedido) +"', '"+ validator(sReferencia) +"','"+ validator(sCodigo) +"','"+ validator(sDescripcion) +"','"+ iCantidad +"','0')");
                    Log.e("Referencia",sReferencia);

                } while (cursor.moveToNext());

            } else if (cursor.getCount() == 0) {

            }
            cursor.close();

            //Comparación
            MainActivity.BuscarCapturas(pedido);

        } catch (Exception e){
            e.printStackTrace();
        }

    }

//DIALOG OPCIONES-----------------------------------------------------------------------------------------------------
    private void Opciones() {

        // Options menu for the order. Each button hands off to a server flow, and the dialog stays
        // open until Cancelar.
        dialogPrimary.setContentView(R.layout.opciones_empaque);
        dialogPrimary.setCancelable(false);

        Button mBtCancelar = (Button) dialogPrimary.findViewById(R.id.btCancelar);
        Button mBtAgregarCom = (Button) dialogPrimary.findViewById(R.id.btAgregarCom);
        Button mBtComparar = (Button) dialogPrimary.findViewById(R.id.btComparar);
        Button mBtFinalizar = (Button) dialogPrimary.findViewById(R.id.btFinalizar);
        Button mBtPesos = (Button) dialogPrimary.findViewById(R.id.btPesos);
        // Kept static because ListaComparar hides this spinner when the comparison arrives.
        // Opciones must therefore have run before that callback.
        mProgBarOp = (ProgressBar) dialogPrimary.findViewById(R.id.progBarOp);
        mProgBarOp.setVisibility(View.INVISIBLE);

        mBtPesos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Fetches the bulto weights that PesosBultos displays.
                MainActivity.BuscarPesosPedido(pedido, "NewQuery");

            }
        });

        mBtFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finalizarLista();
            }
        });

        mBtComparar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The spinner stays visible until ListaComparar hides it.
                mProgBarOp.setVisibility(View.VISIBLE);

                CalculoDiferencias();

            }
        });

        mBtAgregarCom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Fetches the stored observations that AgregarObservaciones shows for editing.
                MainActivity.BuscarObservaciones(pedido);

            }
        });

        mBtCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialogPrimary.dismiss();
            }
        });
        dialogPrimary.show();
    }

    /**
     * Opens the weight editor on dialogSecondary with the order's bultos and its total weight. The
     * bulto weight field stays disabled until a row is picked, so a bulto weight is only saved for
     * a chosen range.
     */
    public static void PesosBultos(final ArrayList<PesoJson> aList, final String sPeso) {

        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                dialogSecondary.setContentView(R.layout.pesos_editar);
                dialogSecondary.setCancelable(false);
                Button mBtCerrar = (Button) dialogSecondary.findViewById(R.id.btCerrar);
                Button mBtSavPesoBul = (Button) dialogSecondary.findViewById(R.id.btSavPesoBul);
                Button mBtSavPesoPed = (Button) dialogSecondary.findViewById(R.id.btSavPesoPedido);
                mEtPesoBulto = (EditText) dialogSecondary.findViewById(R.id.etPesoBulto);
                final EditText mEtPesoPedido = (EditText) dialogSecondary.findViewById(R.id.etPesoPedido);
                mTvSelBulto = (TextView) dialogSecondary.findViewById(R.id.tvSelBulto);
                mEtPesoBulto.setEnabled(false);
                mTvSelBulto.setText("");

                mLvBultos = (ListView) dialogSecondary.findViewById(R.id.lvBultos);

                // The total-weight field is filled only when sPeso is not null, not empty and not
                // the literal text "null".
                if (sPeso != null && !TextUtils.isEmpty(sPeso) && !sPeso.equals("null")) {
                    mEtPesoPedido.setText(sPeso);
                }

                // With an empty list no adapter is set, so the bulto list stays blank.
                if (aList.size() > 0) {
                    PesoJsonAdapter pjAdapter = new PesoJsonAdapter(EA, R.layout.pesos_detalles, aList);
                    mLvBultos.setAdapter(pjAdapter);

                }

                mLvBultos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                        TextView mTvBultoIni = (TextView) view.findViewById(R.id.tvBultoIni);
                        TextView mTvBultoFin = (TextView) view.findViewById(R.id.tvBultoFin);
                        TextView mTvPesoBulto = (TextView) view.findViewById(R.id.tvPesoBulto);

                        // The chosen range goes into the static sBultoIni and sBultoFin. The
                        // capture screen uses the same two fields, so picking a weight row changes
                        // them for capture too.
                        sBultoIni = mTvBultoIni.getText().toString();
                        sBultoFin = mTvBultoFin.getText().toString();
                        String sPesoBulto = mTvPesoBulto.getText().toString();

                        mTvSelBulto.setText(sBultoIni + "-" + sBultoFin);
                        mEtPesoBulto.setText(sPesoBulto);
                        mEtPesoBulto.setEnabled(true);
                        mEtPesoBulto.selectAll();
                    }
                });

                mBtSavPesoBul.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The selection label is empty until a row is clicked, and that is how
                        // this check knows whether a bulto was chosen.
                        String selBulto = mTvSelBulto.getText().toString();

                        if (TextUtils.isEmpty(selBulto)) {
                            Toast.makeText(EA, "Debe seleccionar un bulto", Toast.LENGTH_SHORT).show();
                        } else {

                            String sPesoBulto = mEtPesoBulto.getText().toString();

                            // Rejects empty text and the exact text "0.00". A valid value goes to
                            // ActPesoBulto with the range picked from the list.
                            if (!TextUtils.isEmpty(sPesoBulto) && !sPesoBulto.equals("0.00")) {

                                MainActivity.ActPesoBulto(pedido, sBultoIni, sBultoFin, sPesoBulto);

                            } else {
                                mEtPesoBulto.setError("Mayor a cero");
                            }
                        }
                    }
                });

                mBtSavPesoPed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String sPesoPedido = mEtPesoPedido.getText().toString();

                        // The order's total weight follows the same rule as the bulto weight:
                        // empty text or the exact text "0.00" shows an error instead of being
                        // sent.
                        if (!TextUtils.isEmpty(sPesoPedido) && !sPesoPedido.equals("0.00")) {

                            MainActivity.ActPesoPedido(pedido, sPesoPedido);

                        } else {
                            mEtPesoPedido.setError("Mayor a cero");
                        }
                    }
                });

                mBtCerrar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialogSecondary.dismiss();

                    }
                });

                dialogSecondary.show();
            } //Final Run
        }); //Final EA
    }

    /**
     * Refreshes the bulto weight list after an update and clears the selection, so the next save
     * needs a new pick. It uses views created by PesosBultos, so that dialog must have been built
     * first.
     */
    public static void ResultadosPeso(final ArrayList<PesoJson> aList) {

        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                PesoJsonAdapter pjAdapter = new PesoJsonAdapter(EA, R.layout.pesos_detalles, aList);
                mLvBultos.setAdapter(pjAdapter);
                Toast.makeText(EA, "Actualizados los datos", Toast.LENGTH_SHORT).show();
                mEtPesoBulto.setText("");
                mEtPesoBulto.setEnabled(false);
                mTvSelBulto.setText("");

            }
        });
    }

    /**
     * Unlike the other callbacks, this one touches the views without runOnUiThread, so it must be
     * called on the main thread.
     */
    public static void NohayDatos() {
        dialogTertiary.setContentView(R.layout.warning);
        dialogTertiary.setCancelable(false);
        TextView mTvWDes = (TextView) dialogTertiary.findViewById(R.id.tvWDescrip);
        Button mBtWOk = (Button) dialogTertiary.findViewById(R.id.btWOk);

        mTvWDes.setText("No hay datos aun en este pedido");

        mBtWOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogTertiary.dismiss();
            }
        });
        dialogTertiary.show();
    }

    /**
     * Shows the comparison result on dialogSecondary. When sinDif is true, only the no-differences
     * message is visible. Otherwise the message is hidden and the differences in aList are listed
     * under the order title.
     */
    public static void ListaComparar(final ArrayList<CompJson> aList, final Boolean sinDif) {

        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                dialogSecondary.setContentView(R.layout.empaque_comparar);
                dialogSecondary.setCancelable(false);
                TextView mTvtTitle = (TextView) dialogSecondary.findViewById(R.id.tvtTitle);
                TextView mTvSinDif = (TextView) dialogSecondary.findViewById(R.id.tvSinDif);
                Button mBtCerrar = (Button) dialogSecondary.findViewById(R.id.btCerrar);
                ListView mLvComp = (ListView) dialogSecondary.findViewById(R.id.lvComp);
                if (sinDif){
                    mLvComp.setVisibility(View.INVISIBLE);
                    mTvtTitle.setVisibility(View.INVISIBLE);
                } else {
                    mTvSinDif.setVisibility(View.INVISIBLE);
                    mTvtTitle.setText("Diferencias en lista: "+ pedido);
                    CompJsonAdapter cjAdaper = new CompJsonAdapter(EA, R.layout.comparar_detalle, aList);
                    mLvComp.setAdapter(cjAdaper);
                }

                mBtCerrar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogSecondary.dismiss();
                    }
                });
                // Hides the spinner from the options dialog, so this needs Opciones to have been
                // opened first.
                mProgBarOp.setVisibility(View.INVISIBLE);
                dialogSecondary.show();
            }
        });


    }

    /**
     * Opens the observations editor with four fields filled from the stored values. Each parameter
     * must be non-null, because length() is called on it.
     */
    public static void AgregarObservaciones(final String sObserv1, final String sObserv2,final String sObserv3,final String sObserv4) {

        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                dialogTertiary.setContentView(R.layout.empaque_comentarios);
                dialogTertiary.setCancelable(false);
                Button mBtCancelar = (Button) dialogTertiary.findViewById(R.id.btCancelar);
                Button mBtGuardar = (Button) dialogTertiary.findViewById(R.id.btGuardar);
                final EditText mEtObserv1 = (EditText) dialogTertiary.findViewById(R.id.etObserv1);
                final EditText mEtObserv2 = (EditText) dialogTertiary.findViewById(R.id.etObserv2);
                final EditText mEtObserv3 = (EditText) dialogTertiary.findViewById(R.id.etObserv3);
                final EditText mEtObserv4 = (EditText) dialogTertiary.findViewById(R.id.etObserv4);
                final TextView mTvObserv1 = (TextView) dialogTertiary.findViewById(R.id.tvtObserv1);
                final TextView mTvObserv2 = (TextView) dialogTertiary.findViewById(R.id.tvtObserv2);
                final TextView mTvObserv3 = (TextView) dialogTertiary.findViewById(R.id.tvtObserv3);
                final TextView mTvObserv4 = (TextView) dialogTertiary.findViewById(R.id.tvtObserv4);
                // The counters are only set for stored values that are not empty; the watchers
                // below keep each one current as the user types.
                if (sObserv1.length() > 0){
                    mEtObserv1.setText(sObserv1);
                    String cs1 = String.valueOf(sObserv1.length());
                    mTvObserv1.setText("Caracteres: "+ cs1);
                }
                if (sObserv2.length() > 0){
                    mEtObserv2.setText(sObserv2);
                    String cs2 = String.valueOf(sObserv2.length());
                    mTvObserv2.setText("Caracteres: "+ cs2);
                }
                if (sObserv3.length() > 0){
                    mEtObserv3.setText(sObserv3);
                    String cs3 = String.valueOf(sObserv3.length());
                    mTvObserv3.setText("Caracteres: "+ cs3);
                }
                if (sObserv4.length() > 0){
                    mEtObserv4.setText(sObserv4);
                    String cs4 = String.valueOf(sObserv4.length());
                    mTvObserv4.setText("Caracteres: "+ cs4);
                }


                // Each watcher shows the full text length after every change. Typing "abc" into
                // the first field shows "Caracteres: 3".
                TextWatcher twOb1 = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        String cs = String.valueOf(charSequence.length());
                        mTvObserv1.setText("Caracteres: "+ cs);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                };
                mEtObserv1.addTextChangedListener(twOb1);
                TextWatcher twOb2 = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        String cs = String.valueOf(charSequence.length());
                        mTvObserv2.setText("Caracteres: "+ cs);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                };
                mEtObserv2.addTextChangedListener(twOb2);
                TextWatcher twOb3 = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        String cs = String.valueOf(charSequence.length());
                        mTvObserv3.setText("Caracteres: "+ cs);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                };
                mEtObserv3.addTextChangedListener(twOb3);

                TextWatcher twOb4 = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        String cs = String.valueOf(charSequence.length());
                        mTvObserv4.setText("Caracteres: "+ cs);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                };
                mEtObserv4.addTextChangedListener(twOb4);

                // Sends all four fields, even empty ones, with the user and a timestamp. The
                // dialog stays open; in this class, Cancelar and OnCorrecSuccess close it.
                mBtGuardar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String sOb1,sOb2,sOb3,sOb4;
                        sOb1 = mEtObserv1.getText().toString();
                        sOb2 = mEtObserv2.getText().toString();
                        sOb3 = mEtObserv3.getText().toString();
                        sOb4 = mEtObserv4.getText().toString();

                        // Timestamp as yyyy-MM-dd HH:mm:ss in device local time, for example
                        // 2024-03-05 14:07:09. The same format is used in correcciones and
                        // guardarCantidad.
                        String fechaCap = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());

                        MainActivity.RegistrarObservaciones(pedido,sOb1,sOb2,sOb3,sOb4,sUser,fechaCap);

                    }
                });

                mBtCancelar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialogTertiary.dismiss();
                    }
                });
                dialogTertiary.show();
            }
        });


    }

//Correcciones-------------------------------------------------------------------------------------------------
    private void correcciones(String sPed, String sRef, String BIn, String BFin, String Cant) {

        // Correction dialog for one list row. The original reference and bulto range identify the
        // row on the server, and the edited values are sent alongside them.
        dialogPrimary.setContentView(R.layout.lista_correc);
        dialogPrimary.setCancelable(false);
        TextView mTvRef = (TextView) dialogPrimary.findViewById(R.id.tvRef);
        EditText mEtBultoIni = (EditText) dialogPrimary.findViewById(R.id.etBultoIni);
        EditText mEtBultoFin = (EditText) dialogPrimary.findViewById(R.id.etBultoFin);
        EditText mEtCant = (EditText) dialogPrimary.findViewById(R.id.etCant);
        CheckBox mCbEditBult = (CheckBox) dialogPrimary.findViewById(R.id.cbEditBultos);
        Button mBtElim = (Button) dialogPrimary.findViewById(R.id.btElim);
        Button mBtUpdate = (Button) dialogPrimary.findViewById(R.id.btUpdate);
        Button mBtCancel = (Button) dialogPrimary.findViewById(R.id.btCancelar);

        // The original values prefill the fields, and the quantity is selected so it can be
        // overtyped straight away.
        mEtBultoIni.setText(BIn.trim());
        mEtBultoFin.setText(BFin.trim());
        mEtCant.setText(Cant);
        mEtCant.selectAll();
        mTvRef.setText(sRef);

        // The checkbox toggles whether the bulto range can be edited. Unchecking disables both
        // bulto fields and moves focus back to the quantity.
        mCbEditBult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCbEditBult.isChecked() == false){
                    mEtBultoIni.setEnabled(false);
                    mEtBultoFin.setEnabled(false);
                    mEtCant.selectAll();
                    mEtCant.requestFocus();
                } else {
                    mEtBultoIni.setEnabled(true);
                    mEtBultoFin.setEnabled(true);
                    mEtBultoIni.selectAll();
                    mEtBultoIni.requestFocus();
                }
            }
        });

        mBtElim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Deletion uses the row's original range, not any edited values in the fields.
                MainActivity.DeleteListaProducto(pedido, sRef, BIn, BFin);

            }
        });

        mBtUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String newBIn = mEtBultoIni.getText().toString();
                String newBFin = mEtBultoFin.getText().toString();
                // An empty quantity stops the update. A non-numeric quantity makes Integer.valueOf
                // throw in this handler.
                if (TextUtils.isEmpty(mEtCant.getText())) {
                    mEtCant.setError("Obligatorio");
                    return;
                }
                Integer newCant = Integer.valueOf( mEtCant.getText().toString());
                String fechaCap = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());

                // Sends the original BIn and BFin as the key and newBIn and newBFin as the
                // replacement. An unchanged range sends the same values twice.
                MainActivity.UpdateListaProducto(pedido, sRef, BIn,BFin, newCant,sUser, newBIn, newBFin, fechaCap);
            }
        });

        mBtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogPrimary.dismiss();
            }
        });

        dialogPrimary.show();
    }


    /**
     * Shows the revision result and sets sMode to "r", so row clicks and search stop acting as
     * list actions.
     */
    public static void setArrayRevision(final ArrayList<DetallesJson> aList) {

        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DetallesJsonAdapter detallesJsonAdapter = new DetallesJsonAdapter(EA,R.layout.detalles,aList);
                mLvLista.setAdapter(detallesJsonAdapter);
                sMode = "r";
                mProgBar.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * Shows the list result, sets sMode to "l" and stores the list in aDetalles, which the search
     * filter reads.
     */
    public static void setArrayLista(final ArrayList <ListaJson> aLista) {

        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ListaJsonAdapter listaJsonAdapter = new ListaJsonAdapter(EA,R.layout.listar_lista,aLista);
                mLvLista.setAdapter(listaJsonAdapter);
                sMode = "l";
                mProgBar.setVisibility(View.INVISIBLE);
                aDetalles = aLista;
            }
        });
    }
//Finalizar Lista-----------------------------------------------------------------------------------------------------
    private void finalizarLista() {

        // Yes/no confirmation before finalizing the list.
        dialogPrimary.setContentView(R.layout.question);
        dialogPrimary.setCancelable(false);
        TextView tvQMess = (TextView) dialogPrimary.findViewById(R.id.tvQMess);
        Button mBtQSi = (Button) dialogPrimary.findViewById(R.id.btQSi);
        Button mBtQNo = (Button) dialogPrimary.findViewById(R.id.btQNo);

        mBtQSi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Asks the server to generate the list with status "P". The dialog closes even
                    // if the call throws UnsupportedEncodingException.
                    apiCallsLista.setGenerarLista(pedido,"P",sUser,"TRAFICO@COMPANY.EXAMPLE",EA, sApiServer, sApiPort);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                dialogPrimary.dismiss();
            }
        });

        mBtQNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialogPrimary.dismiss();
            }
        });

        dialogPrimary.show();
    }

//Mostrar bultos---------------------------------------------------------------------------------------------------
    private void CapturarBultos(final String pedido) {

        // Asks for the bulto range before a capture. Both numbers are left-padded to four digits
        // before CapturarProductos receives them.
        dialogPrimary.setContentView(R.layout.lista_bultos);
        dialogPrimary.setCancelable(false);
        Button mBtCancelar = (Button) dialogPrimary.findViewById(R.id.btCancel);
        Button mBtCapturar = (Button) dialogPrimary.findViewById(R.id.btCapturar);
        final EditText mEtBultoIni = (EditText) dialogPrimary.findViewById(R.id.etBultoIni);
        final EditText mEtBultoFin = (EditText) dialogPrimary.findViewById(R.id.etBultoFin);
        TextView mTvPedido = (TextView) dialogPrimary.findViewById(R.id.tvPedido);

        mTvPedido.setText(pedido);

        // Pressing Enter pads the number in place. The key listeners return false so Enter keeps
        // its normal behaviour, such as moving focus.
        mEtBultoIni.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only key-up is handled, so one Enter press pads the value once, not once for
                // down and once for up.
                if (event.getAction() != KeyEvent.ACTION_UP) {

                }
                else if (keyCode == KeyEvent.KEYCODE_ENTER && mEtBultoIni.getText() != null) {
                    String sBultoIni = mEtBultoIni.getText().toString();
                    if (!TextUtils.isEmpty(sBultoIni)){
                        // Padding adds "000" and keeps the last four characters. "7" becomes
                        // "0007" and "123" becomes "0123", but "12345" becomes "2345".
                        sBultoIni="000"+sBultoIni;
                        sBultoIni=sBultoIni.substring(sBultoIni.length()-4);
                        mEtBultoIni.setText(sBultoIni);

                    } else{
                        mEtBultoIni.setError("Obligatorio");
                    }

                }
                return false;
            }
        });

        mEtBultoFin.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() != KeyEvent.ACTION_UP) {
                }
                else if (keyCode == KeyEvent.KEYCODE_ENTER && mEtBultoFin.getText() != null) {

                    String sBultoFin = mEtBultoFin.getText().toString();

                    if (!TextUtils.isEmpty(sBultoFin)){

                        sBultoFin="000"+sBultoFin;
                        sBultoFin=sBultoFin.substring(sBultoFin.length()-4);
                        mEtBultoFin.setText(sBultoFin);

                    } else {
                        mEtBultoFin.setError("Obligatorio");
                    }

                }
                return false;
            }
        });


        // Capture checks both fields and pads both again, because the user may type without
        // pressing Enter. It moves to product capture only when both are filled.
        mBtCapturar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String sBultoIni = mEtBultoIni.getText().toString();
                String sBultoFin = mEtBultoFin.getText().toString();

                if (TextUtils.isEmpty(sBultoIni)){
                    mEtBultoIni.setError("Obligatorio");

                } else {

                    mEtBultoIni.setError(null);
                    sBultoIni="000"+sBultoIni;
                    sBultoIni=sBultoIni.substring(sBultoIni.length()-4);
                    mEtBultoIni.setText(sBultoIni);

                    if (TextUtils.isEmpty(sBultoFin)){
                        mEtBultoFin.setError("Obligatorio");
                    }else {

                        mEtBultoFin.setError(null);
                        sBultoFin="000"+sBultoFin;
                        sBultoFin=sBultoFin.substring(sBultoFin.length()-4);
                        mEtBultoFin.setText(sBultoFin);

                        // The capture dialog opens before this dialog closes. The two use
                        // different Dialog objects, so dismissing this one leaves capture showing.
                        CapturarProductos(pedido,sBultoIni,sBultoFin);
                        dialogPrimary.dismiss();
                    }
                }
            }
        });

        // Cancelling the range prompt also reloads the list view so it shows what has been
        // captured.
        mBtCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sMode = "l";
                mProgBar.setVisibility(View.VISIBLE);
                MainActivity.DetallesLista(pedido, cType);
                dialogPrimary.dismiss();
            }
        });
        dialogPrimary.show();
    }

//-----------------------------------Mostrar captura -----------------------------------------------------------------
    private void CapturarProductos(final String pedido,final String bultoini,final String bultofin) {

        // Builds the capture screen on dialogSecondary for one bulto range. Scanning a code finds
        // the product, a callback brings back the accumulated quantity, and guardarCantidad saves
        // either the typed quantity or 1 when the checkbox is on.
        dialogSecondary.setContentView(R.layout.lista_captura);
        dialogSecondary.setCancelable(false);
        TextView mTvPedido = (TextView) dialogSecondary.findViewById(R.id.tvPedido);
        TextView mTvBultoIni = (TextView) dialogSecondary.findViewById(R.id.tvBultoIni);
        TextView mTvBultoFin = (TextView) dialogSecondary.findViewById(R.id.tvBultoFin);
        mTvAcu = (TextView) dialogSecondary.findViewById(R.id.tvAcu);
        mTvAcuBulto = (TextView) dialogSecondary.findViewById(R.id.tvAcuBulto);
        mProgBarCap = (ProgressBar) dialogSecondary.findViewById(R.id.progBarCap);
        mCbOne = (CheckBox) dialogSecondary.findViewById(R.id.cbOne);
        mProgBarCap.setVisibility(View.INVISIBLE);
        mTvUltCap = (TextView) dialogSecondary.findViewById(R.id.tvtUltCaptura);
        mTvUltBultos = (TextView) dialogSecondary.findViewById(R.id.tvUltBultos);
        mTvUltCod = (TextView) dialogSecondary.findViewById(R.id.tvUltCod);
        mTvUltCant = (TextView) dialogSecondary.findViewById(R.id.tvUltCant);
        mTvUltRef = (TextView) dialogSecondary.findViewById(R.id.tvUltRef);
        mTvDescrip = (TextView) dialogSecondary.findViewById(R.id.tvDescripcion);
        mTvRef = (TextView) dialogSecondary.findViewById(R.id.tvReferencia);
        mEtCodigo = (EditText) dialogSecondary.findViewById(R.id.etCodigo);
        mEtCant = (EditText) dialogSecondary.findViewById(R.id.etCant);
        ImageView mIvClear = (ImageView) dialogSecondary.findViewById(R.id.ivClear);
        Button mBtCambBulto = (Button) dialogSecondary.findViewById(R.id.btCambBulto);

        mTvPedido.setText(pedido);
        mTvBultoIni.setText(bultoini);
        mTvBultoFin.setText(bultofin);

        // Stores the range in the static fields that the lookups and guardarCantidad read.
        sBultoIni = bultoini;
        sBultoFin = bultofin;

        mTvAcu.setText("");
        mTvAcuBulto.setText("");
        mEtCodigo.setText("");
        mEtCant.setText("");
        mTvRef.setText("");
        mTvDescrip.setText("");

        // Fills the "last capture" panel from the values SavedSuccess stored, so the panel
        // survives the dialog being reopened or the app restarting.
        try {
            String sUltRef = sharedPreferences.getString("ultref", "");
            String sUltcod = sharedPreferences.getString("ultcod", "");
            String sUltcap = sharedPreferences.getString("ultcap", "");
            String sUltBultos = sharedPreferences.getString("ultbultos", "");
            String sUltCant = sharedPreferences.getString("ultcant", "");
            String sCheckOne = sharedPreferences.getString("one", "");

            //mostrar
            if (!TextUtils.isEmpty(sUltRef)) {
                mTvUltRef.setText(sUltRef);
            } else {
                mTvUltRef.setText("");
            }
            if (!TextUtils.isEmpty(sUltcod)) {
                mTvUltCod.setText(sUltcod);
            } else {
                mTvUltCod.setText("");
            }
            if (!TextUtils.isEmpty(sUltBultos)) {
                mTvUltBultos.setText(sUltBultos);
            } else {
                mTvUltBultos.setText("");
            }
            if (!TextUtils.isEmpty(sUltCant)) {
                mTvUltCant.setText(sUltCant);
            } else {
                mTvUltCant.setText("");
            }
            if (!TextUtils.isEmpty(sUltcap)) {
                mTvUltCap.setText("Ultima captura en:" + sUltcap);
            } else {
                mTvUltCap.setText("Sin capturas");
            }

            // The "one" preference restores the checkbox. A value of "1" fixes the quantity at 1
            // and disables the quantity field.
            if (!TextUtils.isEmpty(sCheckOne)) {
                if (sCheckOne.equals("1")) {

                    mCbOne.setChecked(true);
                    mCbOne.setBackgroundColor(getResources().getColor(R.color.Active));
                    mEtCant.setText("1");
                    mEtCant.setEnabled(false);
                } else {
                    mCbOne.setChecked(false);
                    mCbOne.setBackgroundColor(getResources().getColor(R.color.Inactive));
                    mEtCant.setText("");
                }
            } else {
                mCbOne.setChecked(false);
                mCbOne.setBackgroundColor(getResources().getColor(R.color.Inactive));
                mEtCant.setText("");
            }

        } catch (Exception e) {
        }

        // Saves the checkbox state at once. Unchecking clears the quantity but does not enable the
        // field; that only happens when Acumulado, InfoBulto or NoEnBulto run without the box
        // checked.
        mCbOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!mCbOne.isChecked()) {

                    sharedPreferences.edit().putString("one", "0").apply();

                    mCbOne.setBackgroundColor(getResources().getColor(R.color.Inactive));
                    mEtCant.setText("");

                } else {

                    sharedPreferences.edit().putString("one", "1").apply();

                    mCbOne.setBackgroundColor(getResources().getColor(R.color.Active));
                    mEtCant.setText("1");
                    mEtCant.setEnabled(false);
                }
            }
        });

        mIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mEtCodigo.setText("");

            }
        });

        // Emptying the code field resets the product display and disables the quantity.
        // SavedSuccess clears the field after each save, so this same reset prepares the next
        // scan.
        TextWatcher twCodigo = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // The check is on the new length. A partial edit leaves the current product shown
                // until the field is empty.
                if (charSequence.length() == 0){

                    mTvAcu.setText("");
                    mTvAcuBulto.setText("");
                    mTvRef.setText("");
                    mTvDescrip.setText("");
                    mTvDescrip.setTextColor(Color.BLACK);
                    mEtCant.setText("");
                    mEtCant.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        mEtCodigo.addTextChangedListener(twCodigo);


        // Enter on the code field starts the lookup. The code is trimmed and upper-cased, then
        // searched in the local ItemsPedido copy.
        mEtCodigo.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() != KeyEvent.ACTION_UP) {

                }
                else if (keyCode == KeyEvent.KEYCODE_ENTER && mEtCodigo.getText() != null) {

                    String sCodigo = mEtCodigo.getText().toString().trim();

                    if (!TextUtils.isEmpty(sCodigo)){

                        sCodigo = sCodigo.toUpperCase();
                        mEtCodigo.setText(sCodigo);
                        sCod = sCodigo;

                        mProgBarCap.setVisibility(View.VISIBLE);

                        //Buscar codigos
                        try {

                            // Matches the code against the alternate code or the reference, so
                            // scanning either one finds the item.
                            Cursor cursor = localDB.rawQuery("SELECT REFERENCIA, COD_ALTERNO1, CANTIDAD, PESO, M3, DESCRIPCION FROM ItemsPedido Where COD_ALTERNO1 = '"+ validator(sCodigo) +"' or REFERENCIA = '"+ validator(sCodigo) +"'",null);

                            int refIndex = cursor.getColumnIndex("REFERENCIA");
                            int codIndex = cursor.getColumnIndex("COD_ALTERNO1");
                            int canIndex = cursor.getColumnIndex("CANTIDAD");
                            int pesIndex = cursor.getColumnIndex("PESO");
                            int m3Index = cursor.getColumnIndex("M3");
                            int desIndex = cursor.getColumnIndex("DESCRIPCION");


                            // Each matching row overwrites the current product and triggers a
                            // BuscarAcumulado call. When two rows match, the last row's values
                            // stay shown.
                            if ( cursor != null && cursor.moveToFirst() ){

                                do {

                                    // The stored alternate code replaces what was typed. Scanning
                                    // a reference therefore ends with the alternate code in the
                                    // field.
                                    sCod = cursor.getString(codIndex);
                                    sRef = cursor.getString(refIndex);
                                    sDes = cursor.getString(desIndex);
                                    M3 = 0.00;
                                    KG = 0.00;
                                    iLCant = cursor.getInt(canIndex);

                                    mEtCodigo.setText(sCod);
                                    mTvRef.setText(sRef);
                                    mTvDescrip.setText(sDes);

                                    MainActivity.BuscarAcumulado(pedido, sRef, sBultoIni, sBultoFin);

                                } while (cursor.moveToNext());

                            } else if (cursor.getCount() == 0) {

                                // No local match means the product is looked up by alternate code.
                                // When strDB is "KenexWH" that goes through MainActivity;
                                // otherwise it goes through the revision API.
                                Toast.makeText(EA, "Buscando codigo alterno", Toast.LENGTH_SHORT).show();

                                if (strDB.equals("KenexWH")){
                                    MainActivity.BuscarCodAlterLista(pedido,sCodigo);
                                } else{
                                    apiCallsRevision.getProdInfoAlterCod(pedido,sCodigo,EA, sApiServer, sApiPort);
                                }
                            }

                            cursor.close();
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                    } else {
                        mEtCodigo.setError("Obligatorio");
                    }
                }
                // The spinner shown above stays visible until a lookup or accumulated-quantity
                // callback hides it.
                return false;
            }
        });


        // Enter on the quantity saves it. An empty field shows an error and saves nothing.
        mEtCant.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {

                if (keyEvent.getAction() != KeyEvent.ACTION_UP) {



                }
                else if (i == KeyEvent.KEYCODE_ENTER && mEtCant.getText() != null) {

                    String sCant = mEtCant.getText().toString();

                    if (!TextUtils.isEmpty(sCant)){

                        guardarCantidad(sCant);

                    } else {
                        mEtCant.setError("Obligatorio");
                    }
                }
                return false;
            }
        });

        // Changing bulto returns to the range prompt and closes the capture screen.
        mBtCambBulto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CapturarBultos(pedido);
                dialogSecondary.dismiss();
            }
        });
        dialogSecondary.show();
    }

//Código alterno encontrado
    public static void ProductoEncontrado(final String sCodigo, final String sReferencia, final String sDescripcion, final Integer iCant){

        // Makes the product found by alternate-code lookup the current product, then asks for its
        // accumulated quantity in the current range, just as a local match does.
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                sCod = sCodigo;
                sRef = sReferencia;
                sDes = sDescripcion;
                M3 = KG = 0.00;
                iLCant = iCant;

                mEtCodigo.setText(sCod);
                mTvRef.setText(sRef);
                mTvDescrip.setText(sDes);

                MainActivity.BuscarAcumulado(pedido, sRef, sBultoIni, sBultoFin);
            }
        });
    }

//No existe producto
    public static void NoExisteProducto(){

        // Marks the scanned code as unknown in red and selects it so the next scan replaces it.
        // The red colour stays until the code field is emptied.
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Toast.makeText(EA, "No encontramos este producto", Toast.LENGTH_SHORT).show();
                mTvDescrip.setText("PRODUCTO NO EXISTE, REVISAR");
                mProgBarCap.setVisibility(View.INVISIBLE);
                mTvDescrip.setTextColor(Color.RED);
                mEtCodigo.requestFocus();
                mEtCodigo.selectAll();
            }
        });
    }

//Guardar Cantidad--------------------------------------------------------------------------------------------------
    private static void guardarCantidad(String sCant) {

        // Saves one capture for the current product and range. If iTCant is positive, the item is
        // already in this range, so the new quantity is added and sent with "U": iTCant 5 plus a
        // typed 3 sends 8. Otherwise the typed quantity is sent alone with "I".
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String fechaCap = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());

                // The quantity reaches here only from the quantity field or as "1". Text that is
                // not an integer makes valueOf throw inside the runnable.
                Integer iCant = Integer.valueOf(sCant);
                tKG = tM3 = 0.00;

                // In the update branch iTCant keeps the new total, so a second save before any new
                // lookup adds to 8, not to 5.
                if ( iTCant != null && iTCant > 0 ){
                    Log.e("iTCantBefore", String.valueOf(iTCant));
                    iTCant = iTCant + iCant;
                    Log.e("iTCantAfter", String.valueOf(iTCant));
                    MainActivity.ListaGuardarCaptura(pedido,sRef, sBultoIni, sBultoFin, sDes, sCod, iTCant, tM3, tKG, sUser, fechaCap, "U");
                } else {
                    MainActivity.ListaGuardarCaptura(pedido,sRef, sBultoIni, sBultoFin, sDes, sCod, iCant, tM3, tKG, sUser, fechaCap, "I");
                }
            }
        });
    }

//Acumulado y mostrar informacion producto (Cuando es encontrado)
    public static void InfoProducto(final ArrayList<ProdJson> aProd){

        // Takes the current product from each item returned by the server and asks for its
        // accumulated quantity. With several items, each triggers its own getAcumulado, and the
        // last one stays shown.
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                for (int i=0; i < aProd.size(); i++){

                    sCod = aProd.get(i).getCOD_ALTERNO();
                    sRef = aProd.get(i).getNO_ARTI();
                    sDes = aProd.get(i).getDESCRIPCION();
                    M3 = KG = 0.00;


                    apiCallsRevision.getAcumulado(pedido, sRef,EA, sApiServer,sApiPort);

                    mEtCodigo.setText(sCod);
                    mTvRef.setText(sRef);
                    mTvDescrip.setText(sDes);

                }
            }
        });
    }

//No existe producto
    public static void NoExiste(){
        // Same red "not found" display as NoExisteProducto, without the toast.
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mTvDescrip.setText("PRODUCTO NO EXISTE, REVISAR");
                mProgBarCap.setVisibility(View.INVISIBLE);
                mTvDescrip.setTextColor(Color.RED);
                mEtCodigo.requestFocus();
                mEtCodigo.selectAll();
            }
        });

    }

    /**
     * Shows in red that the product exists but does not belong to this order, and selects the code
     * for rescanning.
     */
    public static void NoEnEstePedido(){
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvDescrip.setText("PRODUCTO NO PERTENECE A ESTE PEDIDO, REVISAR");
                mProgBarCap.setVisibility(View.INVISIBLE);
                mTvDescrip.setTextColor(Color.RED);
                mEtCodigo.requestFocus();
                mEtCodigo.selectAll();
            }
        });
    }

//Guardar en dialogo cantidad acumulado del producto, total artículos por bulto, peso, m3
    public static void Acumulado (final String Acumulado, final String AcuBulto) {
        // Shows the product's accumulated total and its total in the current bulto, and stores the
        // latter in iTCant for guardarCantidad.
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mTvAcu.setText(Acumulado);
                mTvAcuBulto.setText(AcuBulto);
                tKG = tM3 = 0.00;
                // AcuBulto must be integer text. "0" leads the next save down the insert branch,
                // and "4" leads it down the update branch.
                iTCant = Integer.valueOf(AcuBulto);
                Log.e("ITCANT", String.valueOf(iTCant));
                mProgBarCap.setVisibility(View.INVISIBLE);
                // With the one-unit checkbox on, the capture is saved at once with quantity 1.
                // Otherwise the quantity field opens for typing.
                if (mCbOne.isChecked() == true){
                    guardarCantidad("1");
                } else {
                    mEtCant.setEnabled(true);
                    mEtCant.requestFocus();
                }
            }
        });
    }

    /**
     * Alternative to Acumulado: takes the bulto's volume, weight and captured quantity straight
     * from the server, and then follows the same save-or-ask rule.
     */
    public static void InfoBulto(String pedido, String referencia, String bultoini, String bultofin, Double dM3, Double dKG, Integer Cantidad) {

        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The server's M3 and KG go into tM3 and tKG, but guardarCantidad resets both to
                // 0.00 before it sends them.
                tM3 = dM3;
                tKG = dKG;
                iTCant = Cantidad;

                mProgBarCap.setVisibility(View.INVISIBLE);
                if (mCbOne.isChecked() == true){

                    guardarCantidad("1");
                } else {
                    mEtCant.setEnabled(true);
                    mEtCant.requestFocus();
                }
            }
        });
    }

    /**
     * The product has nothing captured in this range yet. iTCant is set to 0, so the next save is
     * an insert.
     */
    public static void NoEnBulto() {

        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                tKG = tM3 = 0.00;
                iTCant = 0;

                mProgBarCap.setVisibility(View.INVISIBLE);
                if (mCbOne.isChecked() == true){

                    guardarCantidad("1");
                } else {
                    mEtCant.setEnabled(true);
                    mEtCant.requestFocus();
                }
            }
        });
    }

//Guardado exitoso.
    public static void SavedSuccess (final String sPed, final String Ref, final String Cod, final String Can, final String Bultos) {

        // Records a finished capture. The panel and the preferences hold the same values, so the
        // next CapturarProductos shows them again.
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mTvUltCap.setText("Ultima captura en: " + sPed);
                mTvUltBultos.setText(Bultos);
                mTvUltCod.setText(Cod);
                mTvUltCant.setText(Can);
                mTvUltRef.setText(Ref);

                // Each key is written with its own apply. They are stored in order but not as one
                // atomic edit.
                sharedPreferences.edit().putString("ultref", Ref).apply();
                sharedPreferences.edit().putString("ultcod", Cod).apply();
                sharedPreferences.edit().putString("ultcant", Can).apply();
                sharedPreferences.edit().putString("ultbultos", Bultos).apply();
                sharedPreferences.edit().putString("ultcap", sPed).apply();

                // Clearing the code fires the code field's watcher, which resets the product
                // display and disables quantity for the next scan.
                mEtCodigo.setText("");
                mEtCodigo.requestFocus();
            }
        });
    }

    /**
     * After a correction, observation or similar save, closes whichever dialogs are showing and
     * reloads the list view.
     */
    public static void OnCorrecSuccess() {

        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Any of the three dialogs may be the one in use, so each is checked before being
                // dismissed.
                if (dialogPrimary.isShowing()){
                    dialogPrimary.dismiss();
                }
                if (dialogSecondary.isShowing()){
                    dialogSecondary.dismiss();
                }
                if (dialogTertiary.isShowing()){
                    dialogTertiary.dismiss();
                }

                Toast.makeText(EA, "Se han registrado los cambios", Toast.LENGTH_SHORT).show();
                sMode = "l";
                mProgBar.setVisibility(View.VISIBLE);
                MainActivity.DetallesLista(pedido, cType);
            }
        });
    }

    /**
     * "S" means the weight was saved. Any other value, including an unexpected one, shows the
     * retry message.
     */
    public static void OnPesoPedidoResult(final String sTyp) {

        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (sTyp.equals("S")){
                    Toast.makeText(EA, "Se han registrado los cambios", Toast.LENGTH_SHORT).show();
                } else{
                    Toast.makeText(EA, "Error al registrar los cambios, vuelva a intentarlo", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows the save error while leaving the capture screen as it is, so the same quantity can be
     * entered again.
     */
    public static void ErrorSaving() {
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(EA, "Error al guardar la información, Vuelva a intentar", Toast.LENGTH_LONG).show();
            }
        });
    }

    //CAMBIAR ESTADO
    public static void CambiarEstado(final String estado) {

        // Posts a toast and then asks the server to change the order's status for the current
        // user.
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(EA, "Actualizando Estado...", Toast.LENGTH_SHORT).show();
                apiCallsRevision.setEstado(pedido,estado, sUser, EA, sApiServer, sApiPort);
            }
        });

    }
    /**
     * Only the toast is posted to the main thread. startActivity and finish run on the calling
     * thread, and they replace this screen with MenuActivity.
     */
    public static void cerrar() {
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(EA, "Estado Actualizado", Toast.LENGTH_SHORT).show();
            }
        });
        Intent intent = new Intent(EA,MenuActivity.class);
        EA.startActivity(intent);
        EA.finish();
    }
    /**
     * "S" shows success and "F" shows failure; any other result shows nothing.
     */
    public static void resultado(final String result, final String sType) {
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if  (result.equals("S")) {
                    Toast.makeText(EA, "Se ha guardado exitosamente", Toast.LENGTH_SHORT).show();
                } else if (result.equals("F")){
                    Toast.makeText(EA, "Error al guardar, Vuelva a intentarlo", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Called when the order has no records. It hides both spinners, tells the user, and leaves
     * revision mode set so row clicks and search do nothing.
     */
    public static void NoHayDatos() {

        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgBar.setVisibility(View.INVISIBLE);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(EA, "No hay registros para este pedido", Toast.LENGTH_SHORT).show();
                sMode = "r";
            }
        });
    }

    /**
     * Dismisses the fetch spinner so the screen is not left blocked. The main-screen progress bar
     * is left as it was.
     */
    public static void ErrorConexion() {
        EA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(EA, "Error de conexión, Vuelva a intentarlo", Toast.LENGTH_LONG).show();
            }
        });
    }


}
