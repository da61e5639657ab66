/*
 * Runs the main menu screen. Its buttons ask the helper classes for order lists, and those helpers
 * call this class's static methods back. Those static callbacks work through static fields: MEA
 * holds the activity, and the static fields also hold one shared list dialog, one confirmation
 * dialog, the progress bar and the last lists shown. onCreate must run before any callback,
 * because the callbacks dereference those fields. Picking a row opens a confirmation, then
 * CapturaActivity or EmpaqueActivity, or hands the choice to MainActivity. A separate path
 * compares an update code with a downloaded text and installs a new package.
 */
package com.ht507.preparacion;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ht507.preparacion.adapters.PedidosAdapter;
import com.ht507.preparacion.adapters.PedidosJsonAdapter;
import com.ht507.preparacion.adapters.PreparacionAdapter;
import com.ht507.preparacion.classes.PedidosClass;
import com.ht507.preparacion.helpers.ApiCallsGeneral;
import com.ht507.preparacion.helpers.ApiCallsLista;
import com.ht507.preparacion.helpers.ApiCallsPreparacion;
import com.ht507.preparacion.helpers.ApiCallsRevision;
import com.ht507.preparacion.jsonClasses.PedidosJson;
import com.ht507.preparacion.jsonClasses.PreparacionJson;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

/**
 * Static callbacks run on MEA's UI thread through runOnUiThread, so helpers can call them from
 * background threads. Every list view reuses the same listDialog and mLvPeds, so only one list can
 * be open at a time.
 */
public class MenuActivity extends AppCompatActivity {

    Button mBtCerrar, mBtPrep, mBtRev, mBtLista;
    String strName;
    /**
     * These helpers are created anew in each onCreate and stored statically. Each button click
     * starts a request that later reports to one of this class's static methods.
     */
    static ApiCallsPreparacion apiCallsPreparacion;
    static ApiCallsRevision apiCallsRevision;
    static ApiCallsLista apiCallsLista;
    static ApiCallsGeneral apiCallsGeneral;
    /**
     * listDialog shows lists and confirmDialog shows confirmations and the search prompt. Each
     * call re-inflates their content, so listeners from an earlier use are replaced and not added.
     */
    static Dialog listDialog, confirmDialog;
    /**
     * These three hold the rows of the last list shown, so busqueda can filter them: alPedidos for
     * type R, aJpedidos for L, aJpreps for P.
     */
    static ArrayList<PedidosClass> alPedidos;
    static ArrayList<PedidosJson> aJpedidos;
    static ArrayList<PreparacionJson> aJpreps;
    /**
     * mLvPeds always points at the list inside the most recently built listDialog. busqueda and
     * Filtrar swap its adapter.
     */
    static ListView mLvPeds;
    static ProgressBar mProgBar;
    /**
     * MEA is set to this activity in onCreate and gives static code a Context and UI-thread
     * access.
     */
    static MenuActivity MEA;
    /**
     * These values are read in onCreate or written by row clicks. pedido, nombre, pais and cType
     * always hold the last selected row.
     */
    static String sApiPort, sApiServer, sServer, sUser, nombre, pais, cType, pedido;
    SharedPreferences sharedPreferences;
    EditText mEtBuscar;
    ImageView mIvBuscar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads settings, wires the four buttons and the search icon, and resets the static state.
        // Settings are read on every creation, so changes take effect when the activity is
        // recreated.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // Uses the same private preference file that stores the login name, user and server
        // settings read below.
        sharedPreferences = this.getSharedPreferences(
                "com.ht507.preparacion", Context.MODE_PRIVATE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        MEA = this;
        mBtCerrar = findViewById(R.id.btCerrar);
        mBtPrep = findViewById(R.id.btPrep);
        mBtRev = findViewById(R.id.btRev);
        mBtLista = findViewById(R.id.btLista);
        mProgBar = findViewById(R.id.progBar);
        mProgBar.setVisibility(View.INVISIBLE);
        mEtBuscar = findViewById(R.id.etBuscar);
        mIvBuscar = findViewById(R.id.ivBuscar);
        // listDialog uses a custom dialog style; confirmDialog uses the default theme.
        listDialog = new Dialog(MEA, R.style.DialogTheme);
        confirmDialog = new Dialog(this);

        // Both lists start empty, so a search before any list arrives filters nothing. aJpreps is
        // not reset here and keeps its last value.
        alPedidos = new ArrayList<>();
        aJpedidos = new ArrayList<>();

        apiCallsPreparacion = new ApiCallsPreparacion();
        apiCallsRevision = new ApiCallsRevision();
        apiCallsLista = new ApiCallsLista();
        apiCallsGeneral = new ApiCallsGeneral();

        // These literals are the defaults for a key not stored yet; a stored value replaces them
        // just below.
        sApiServer = "192.168.1.107";
        sApiPort = "3001";

        try {
            // dbServ defaults to the empty string, so the equals check below never sees null from
            // this call.
            sServer = sharedPreferences.getString("dbServ", "");
            sApiServer = sharedPreferences.getString("apiServ", sApiServer);
            sApiPort = sharedPreferences.getString("apiPort", sApiPort);
        } catch (Exception er) {
            er.printStackTrace();
        }

        // When the stored database server equals this literal, the API host is forced to the same
        // value, overriding any stored apiServ.
        if (sServer.equals("192.168.4.6"))
            sApiServer = "192.168.4.6";

        TextView mTvVersion = findViewById(R.id.txtVersion);

        try {
            mTvVersion.setText("1.1.78");
        } catch (Exception er) {
            er.printStackTrace();
        }

        try {
            // Lname becomes the toolbar title only when it is non-empty. Lusr is sent with the
            // preparation request.
            strName = sharedPreferences.getString("Lname", "");
            sUser = sharedPreferences.getString("Lusr", "");
        } catch (Exception ex) {
        }

        if (!TextUtils.isEmpty(strName))
            this.setTitle(strName);

        mBtCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the session as logged out before returning to MainActivity. finish()
                // removes this menu from the back stack.
                sharedPreferences.edit().putString("logIn", "out").apply();
                Intent intent = new Intent(MenuActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        mBtPrep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress bar stays visible until a callback hides it: PreLista, NoHayPedidos
                // or ErrorConexion. The start time goes to the helper so PreLista can show the
                // elapsed milliseconds.
                mProgBar.setVisibility(View.VISIBLE);
                long initialTime = System.currentTimeMillis();
                // Unlike the other two buttons, this request is filtered by the logged-in user
                // sUser.
                apiCallsPreparacion.getMisPedidos(sUser, MenuActivity.this, initialTime, sApiServer, sApiPort);
            }
        });

        mBtRev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgBar.setVisibility(View.VISIBLE);
                long initialTime = System.currentTimeMillis();
                // Asks for orders with code V. PreLista ignores row clicks when estado is V.
                apiCallsRevision.getPedidos("V", MEA, initialTime, sApiServer, sApiPort);
            }
        });

        mBtLista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long initialTime = System.currentTimeMillis();
                mProgBar.setVisibility(View.VISIBLE);
                // Asks for orders with code Y. In PreLista a row click with estado Y opens
                // EmpaqueActivity.
                apiCallsLista.getPedidos("Y", MEA, initialTime, sApiServer, sApiPort);
            }
        });

        mIvBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String buscar = mEtBuscar.getText().toString();

                // An empty search box only shows the error mark and sends no request.
                if (TextUtils.isEmpty(buscar))
                    mEtBuscar.setError("Obligatorio");
                else{
                    mEtBuscar.setError(null);
                    apiCallsGeneral.getBuscarPedido(buscar, MenuActivity.this, sApiServer, sApiPort);
                }
            }
        });
    }

    /**
     * Stores aPeds for the R search and shows them in listDialog with a green background. The
     * dialog cannot be cancelled, so it closes only through the close button or later dismiss
     * calls.
     */
    public static void Pedidos(final ArrayList<PedidosClass> aPeds) {
        alPedidos = aPeds;
        MEA.runOnUiThread(new Runnable() {
            public void run() {
                mProgBar.setVisibility(View.INVISIBLE);
                listDialog.setTitle("Escoja un pedido");
                listDialog.setContentView(R.layout.listado_pedidos);
                listDialog.setCancelable(false);
                RelativeLayout mListado_peds = (RelativeLayout)
                        listDialog.findViewById(R.id.listado_peds);
                mListado_peds.setBackgroundColor(ContextCompat.getColor(MEA.getApplicationContext(),
                        R.color.verde));
                Button mBtClose = listDialog.findViewById(R.id.btClose);
                final ImageView mIvSearch = listDialog.findViewById(R.id.ivSearch2);
                mLvPeds = listDialog.findViewById(R.id.lvPedidos);
                // A new adapter is built on each call, so the list always shows exactly aPeds.
                PedidosAdapter pedidosAdapter = new PedidosAdapter(MEA, R.layout.pedidos, aPeds);
                mLvPeds.setAdapter(pedidosAdapter);

                mBtClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listDialog.dismiss();
                    }
                });

                mIvSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        busqueda("R");
                    }
                });

                mLvPeds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        TextView mTxtPedido = view.findViewById(R.id.txtPedido);
                        TextView mTxtNombre = view.findViewById(R.id.txtNombre);
                        TextView mTxtPais = view.findViewById(R.id.txtPais);
                        pedido = mTxtPedido.getText().toString();
                        nombre = mTxtNombre.getText().toString();
                        pais = mTxtPais.getText().toString();
                        cType = "Cap";
                        // Trims spaces from the displayed order number before passing it on.
                        pedido = pedido.trim();
                        MainActivity.getEstado(pedido, nombre, pais, cType);
                    }
                });
                listDialog.show();
            }
        });
    }

    /**
     * Shows either orders or preparation rows. A non-null aPeds uses the orders layout and is
     * saved for search "L". A null aPeds uses the preparation layout with aPreps, saved for search
     * "P". estado decides
     * what a row click does: "R" goes to entrarPedido, "Y" to entrarEmpaque, "V" does nothing.
     */
    public static void PreLista(final ArrayList<PedidosJson> aPeds, final ArrayList<PreparacionJson> aPreps,
                                final String estado, final long initialTime) {
        // Elapsed time in milliseconds from the button click to this callback. For example, a
        // click at 1000 and a callback at 1350 show 350 in tvFinalTime.
        final long finalTime = System.currentTimeMillis() - initialTime;
        Log.e("finalTime", String.valueOf(finalTime));
        // This runs on the caller's thread, unlike the rest of the method, which is posted to the
        // UI thread.
        mProgBar.setVisibility(View.INVISIBLE);
        MEA.runOnUiThread(new Runnable() {
            public void run() {
                listDialog.setTitle("Escoja un pedido");
                // Each branch keeps its rows for the search of the list it shows.
                if (aPeds != null){
                    aJpedidos = aPeds;
                    listDialog.setContentView(R.layout.listado_pedidos);
                }
                else {
                    aJpreps = aPreps;
                    listDialog.setContentView(R.layout.listado_preparacion);
                    // These buttons are only looked up here and get no listeners.
                    Button mBtMine = listDialog.findViewById(R.id.btMine);
                    Button mBtAll = listDialog.findViewById(R.id.btAll);
                }
                listDialog.setCancelable(false);
                Button mBtClose = listDialog.findViewById(R.id.btClose);
                final ImageView mIvSearch = listDialog.findViewById(R.id.ivSearch2);
                // tvFinalTime is looked up in both layouts, so each layout must define that id.
                TextView mTvFinalTime = listDialog.findViewById(R.id.tvFinalTime);
                mLvPeds = listDialog.findViewById(R.id.lvPedidos);
                if (aPeds != null) {
                    PedidosJsonAdapter pedidosAdapter = new PedidosJsonAdapter(MEA, R.layout.pedidos, aPeds);
                    mLvPeds.setAdapter(pedidosAdapter);
                } else {
                    PreparacionAdapter preparacionAdapter = new PreparacionAdapter(MEA, R.layout.pedidos_prep, aPreps);
                    mLvPeds.setAdapter(preparacionAdapter);
                }
                mTvFinalTime.setText(String.valueOf(finalTime));
                mBtClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listDialog.dismiss();
                    }
                });
                mIvSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The search type is chosen from the list shown. For example, a null aPeds
                        // gives P, which filters aJpreps.
                        busqueda(aPeds != null ? "L" : "P");
                    }
                });
                mLvPeds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        TextView mTxtPedido = view.findViewById(R.id.txtPedido);
                        TextView mTxtNombre = view.findViewById(R.id.txtNombre);
                        TextView mTxtPais = view.findViewById(R.id.txtPais);
                        // tvPaginas must exist in both row layouts, because every click reads it.
                        TextView mTvPaginas = view.findViewById(R.id.tvPaginas);
                        pedido = mTxtPedido.getText().toString();
                        nombre = mTxtNombre.getText().toString();
                        pais = mTxtPais.getText().toString();
                        String paginas = mTvPaginas.getText().toString();
                        // The static cType becomes List, but entrarPedido and entrarEmpaque
                        // receive the literal Cap as their type.
                        cType = "List";
                        pedido = pedido.trim();
                        if (estado.equals("R")) {
                            entrarPedido(pedido, nombre, pais, "Cap", estado, paginas);
                        } else if (estado.equals("V")) {

                        } else if (estado.equals("Y")){
                            entrarEmpaque(pedido, nombre, pais, "Cap", estado);
                        }
                    }
                });
                listDialog.show();
            }
        });
    }

    /**
     * Asks for confirmation, then starts EmpaqueActivity with the order data and estado as extras.
     * Both dialogs are dismissed after the start, so returning to this screen shows the plain
     * menu.
     */
    public static void entrarEmpaque(final String sPed, final String sNomb, final String sPai,
                                     final String scType, final String estado) {
        MEA.runOnUiThread(new Runnable() {
            public void run() {
                confirmDialog.setTitle("Pedido seleccionado:");
                confirmDialog.setContentView(R.layout.confirmacion);
                confirmDialog.setCancelable(false);
                Button mBtOK = confirmDialog.findViewById(R.id.btOk);
                Button mBtCancel = confirmDialog.findViewById(R.id.btCancel);
                TextView mTvPedido = confirmDialog.findViewById(R.id.txtCPedido);
                // Displays the static pedido, which the last row click set; the extras below use
                // sPed.
                mTvPedido.setText(pedido);

                mBtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });

                mBtOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MEA, EmpaqueActivity.class);
                        intent.putExtra("pedido", sPed);
                        intent.putExtra("cliente", sNomb);
                        intent.putExtra("pais", sPai);
                        intent.putExtra("cType", scType);
                        intent.putExtra("estado", estado);
                        MEA.startActivity(intent);
                        confirmDialog.dismiss();
                        listDialog.dismiss();
                    }
                });
                confirmDialog.show();
            }
        });
    }

    /**
     * Works like entrarEmpaque but starts CapturaActivity and also passes paginas. The dialog
     * window is widened to the full screen width and centered.
     */
    public static void entrarPedido(final String sPed, final String sNomb, final String sPai,
                                    final String scType, final String estado, final String paginas) {
        MEA.runOnUiThread(new Runnable() {
            public void run() {
                confirmDialog.setTitle("Pedido seleccionado:");
                confirmDialog.setContentView(R.layout.confirmacion);
                confirmDialog.setCancelable(false);
                Window window = confirmDialog.getWindow();
                // setLayout must come after setContentView for the size to apply to the new
                // content.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
                Button mBtOK = confirmDialog.findViewById(R.id.btOk);
                Button mBtCancel = confirmDialog.findViewById(R.id.btCancel);
                TextView mTvPedido = confirmDialog.findViewById(R.id.txtCPedido);
                mTvPedido.setText(pedido);

                mBtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });

                mBtOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MEA, CapturaActivity.class);
                        intent.putExtra("pedido", sPed);
                        intent.putExtra("cliente", sNomb);
                        intent.putExtra("pais", sPai);
                        intent.putExtra("cType", scType);
                        intent.putExtra("estado", estado);
                        intent.putExtra("paginas", paginas);
                        MEA.startActivity(intent);
                        confirmDialog.dismiss();
                        listDialog.dismiss();
                    }
                });
                confirmDialog.show();
            }
        });
    }

    /**
     * Tells the user that the selected order was already reviewed. Cancel is hidden, so OK is the
     * only way out.
     */
    public static void pedidoRevisado(final String sPed) {
        MEA.runOnUiThread(new Runnable() {
            public void run() {
                confirmDialog.setTitle("Pedido ya revisado:");
                confirmDialog.setContentView(R.layout.confirmacion);
                confirmDialog.setCancelable(false);
                Button mBtOK = confirmDialog.findViewById(R.id.btOk);
                Button mBtCancel = confirmDialog.findViewById(R.id.btCancel);
                TextView mTvPedido = confirmDialog.findViewById(R.id.txtCPedido);
                mTvPedido.setText("Este pedido ya fue revisado: " + pedido);
                mTvPedido.setTextColor(Color.RED);
                // The hidden Cancel button still gets a listener below, but it cannot be tapped
                // while invisible.
                mBtCancel.setVisibility(View.INVISIBLE);

                mBtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });

                mBtOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        listDialog.dismiss();
                        // After both dialogs close, control passes to MainActivity.Pedidos.
                        MainActivity.Pedidos();
                    }
                });
                confirmDialog.show();
            }
        });
    }

    /**
     * Shows aPeds like Pedidos, but this list's search uses type C. A row click builds the
     * confirmation inline instead of calling a helper. aPeds is not stored in alPedidos, so a
     * local filter would not apply here.
     */
    public static void Consulta(final ArrayList<PedidosClass> aPeds) {
        mProgBar.setVisibility(View.INVISIBLE);
        MEA.runOnUiThread(new Runnable() {
            public void run() {
                listDialog.setTitle("Escoja un pedido");
                listDialog.setContentView(R.layout.listado_pedidos);
                listDialog.setCancelable(false);
                RelativeLayout mListado_peds = (RelativeLayout)
                        listDialog.findViewById(R.id.listado_peds);
                mListado_peds.setBackgroundColor(ContextCompat.getColor(MEA.getApplicationContext(),
                        R.color.verde));
                Button mBtClose = listDialog.findViewById(R.id.btClose);
                final ImageView mIvSearch = listDialog.findViewById(R.id.ivSearch2);
                mLvPeds = listDialog.findViewById(R.id.lvPedidos);
                PedidosAdapter pedidosAdapter = new PedidosAdapter(MEA, R.layout.pedidos, aPeds);
                mLvPeds.setAdapter(pedidosAdapter);

                mBtClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listDialog.dismiss();
                    }
                });

                mIvSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        busqueda("C");
                    }
                });

                mLvPeds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        TextView mTxtPedido = view.findViewById(R.id.txtPedido);
                        TextView mTxtNombre = view.findViewById(R.id.txtNombre);
                        TextView mTxtPais = view.findViewById(R.id.txtPais);
                        pedido = mTxtPedido.getText().toString();
                        nombre = mTxtNombre.getText().toString();
                        pais = mTxtPais.getText().toString();
                        pedido = pedido.trim();
                        // Con is sent as cType. Neither estado nor paginas is added to this
                        // intent.
                        cType = "Con";

                        confirmDialog.setTitle("Pedido seleccionado:");
                        confirmDialog.setContentView(R.layout.confirmacion);
                        confirmDialog.setCancelable(false);
                        Button mBtOK = confirmDialog.findViewById(R.id.btOk);
                        Button mBtCancel = confirmDialog.findViewById(R.id.btCancel);
                        TextView mTvPedido = confirmDialog.findViewById(R.id.txtCPedido);
                        mTvPedido.setText(pedido);

                        mBtCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        });

                        // The listener reads the static fields at click time. It uses the values
                        // set just above, because the confirmation stays modal until OK or Cancel.
                        mBtOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MEA, CapturaActivity.class);
                                intent.putExtra("pedido", pedido);
                                intent.putExtra("cliente", nombre);
                                intent.putExtra("pais", pais);
                                intent.putExtra("cType", cType);
                                MEA.startActivity(intent);
                                confirmDialog.dismiss();
                                listDialog.dismiss();
                            }
                        });
                        confirmDialog.show();
                    }
                });
                listDialog.show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Closes the topmost dialog first: the confirmation sits above the list. With no dialog
        // open, the task moves to the background and this activity is not finished.
        if (confirmDialog.isShowing())
            confirmDialog.dismiss();
        else if (listDialog.isShowing())
            listDialog.dismiss();
        else
            moveTaskToBack(true);
    }

    /**
     * Fetches a text of the form "code name" and compares its code with the local 78. For example,
     * "80 x.apk" gives 78 < 80, so updateApp("x.apk") runs; "78 x.apk" does nothing.
     */
    private void checkNewVer() {
        DownloadTask task = new DownloadTask();
        String result = null;

        try {
            // get() blocks the calling thread until the download finishes. The two catches leave
            // result null, and the later Log.e throws into the outer catch.
            result = task.execute("https://updates.example/app/appver1.txt").get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        try {
            Integer currentCode = 78;
            Log.e("BuildConfig", String.valueOf(currentCode));
            Log.e("Contents Of URL", result);
            // A failed download returns the text Failed. Integer.valueOf then throws
            // NumberFormatException, which the catch below absorbs, so no update starts.
            String[] datos = result.split(" ");
            Integer updateCode = Integer.valueOf(datos[0]);
            String updateName = datos[1];
            if (currentCode < updateCode) {
                updateApp(updateName);
                Log.e("Update", "Ejecutandose");
            }
            Log.e("CodeVer", datos[0]);
            Log.e("AppName", datos[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads a URL's body as text on a background thread. It returns the literal Failed on any
     * exception.
     */
    public class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            try {
                String result = "";
                URL url = new URL(urls[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                InputStream in = urlConnection.getInputStream();

                InputStreamReader reader = new InputStreamReader(in);
                // Reads one character at a time until read() returns -1 at the end of the stream.
                // It appends to a String, so each character builds a new string.
                int data = reader.read();
                while (data != -1) {
                    char current = (char) data;
                    result += current;
                    data = reader.read();
                }
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "Failed";
        }
    }

    /**
     * Queues appName for download into the public Downloads folder under a fixed file name. It
     * then waits for a download-complete broadcast before starting the installer and finishing
     * this activity.
     */
    private void updateApp(final String appName) {
        String destination = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + "/";
        final String fileName = "ExampleWH.apk";
        destination += fileName;
        final Uri uri = Uri.parse("file://" + destination);

        //Delete update file if exists
        final File file = new File(destination);
        // Removes any earlier copy so the download is written under the same fixed name, the name
        // the install step looks for.
        if (file.exists())
            file.delete();

        //Url to AppName in Server
        String url = "https://updates.example/app/" + appName;

        final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDescription("Descargando Example Warehouse...");
        request.setTitle(getString(R.string.app_name));
        // The destination is a file URI built from the path above. The receiver reuses that URI on
        // older systems.
        request.setDestinationUri(uri);

        //Start Download
        final DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        final long downloadId = manager.enqueue(request);

        //Install on Completed Download
        final BroadcastReceiver onComplete = new BroadcastReceiver() {
            public void onReceive(Context ctxt, Intent intent) {
                try {
                    // From Android N, file URIs cannot be passed to other apps. The file is
                    // therefore shared through this FileProvider authority, with temporary read
                    // permission for the installer.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri apkUri = FileProvider.getUriForFile(MenuActivity.this,
                                "com.ht507.preparacion.fileprovider", file);
                        Intent install = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                        install.setData(apkUri);
                        install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(install);
                    } else {
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Before N, the raw file URI is used, with the MIME type reported by
                        // DownloadManager for this download id.
                        install.setDataAndType(uri,
                                manager.getMimeTypeForDownloadedFile(downloadId));
                        startActivity(install);
                    }

                    // The receiver unregisters itself after the first handled broadcast, so the
                    // install starts only once. If an exception is thrown before this line, the
                    // receiver stays registered.
                    unregisterReceiver(this);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        //Register receiver for when .apk download is compete
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Reuses confirmDialog with the password layout as a numeric search prompt. "R" filters
     * alPedidos, "L" filters aJpedidos and "P" filters aJpreps by substring of the order number;
     * for example, "12" matches both "1203" and "5120". "C" asks SQL Server for the reviewed
     * orders whose number starts with the criterion.
     */
    private static void busqueda(final String sType) {
        // The dialog reuses the password layout's field, restricted to numeric input.
        MEA.runOnUiThread(new Runnable() {
            public void run() {
                confirmDialog.setTitle("Busqueda");
                confirmDialog.setContentView(R.layout.password);
                confirmDialog.setCancelable(false);
                Button mBtCancel = confirmDialog.findViewById(R.id.btPCancel);
                Button mBtOk = confirmDialog.findViewById(R.id.btPOk);
                final EditText mEtPass = confirmDialog.findViewById(R.id.etPass);
                mEtPass.setHint("Ingrese el criterio de busqueda");
                mEtPass.setInputType(InputType.TYPE_CLASS_NUMBER);

                mBtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });

                mBtOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty criterion shows the whole saved list again. The saved list
                        // itself is used, not a copy.
                        String crit = mEtPass.getText().toString();
                        if (sType.equals("R")) {
                            ArrayList<PedidosClass> aFilter = new ArrayList<>();

                            if (!(TextUtils.isEmpty(crit))) {
                                for (PedidosClass item : alPedidos) {
                                    if (item.getPedido().contains(crit))
                                        aFilter.add(item);
                                }
                            } else
                                aFilter = alPedidos;

                            Log.e("array", String.valueOf(alPedidos.size()) + " - " +
                                    String.valueOf(aFilter.size()));

                            // Filtering only replaces the adapter of the list now shown. The saved
                            // list keeps all rows for the next search.
                            PedidosAdapter pedidosAdapter = new PedidosAdapter(MEA, R.layout.pedidos, aFilter);
                            mLvPeds.setAdapter(pedidosAdapter);
                        } else if (sType.equals("L")) {
                            ArrayList<PedidosJson> aFilter = new ArrayList<>();

                            if (!(TextUtils.isEmpty(crit))) {
                                for (PedidosJson item : aJpedidos) {
                                    if (item.getPEDIDO().contains(crit))
                                        aFilter.add(item);
                                }
                            } else
                                aFilter = aJpedidos;

                            Log.e("array", String.valueOf(aJpedidos.size()) + " - " +
                                    String.valueOf(aFilter.size()));

                            PedidosJsonAdapter pedidosAdapter = new PedidosJsonAdapter(MEA,
                                    R.layout.pedidos, aFilter);
                            mLvPeds.setAdapter(pedidosAdapter);
                        } else if (sType.equals("P")) {
                            ArrayList<PreparacionJson> aFilter = new ArrayList<>();

                            if (!(TextUtils.isEmpty(crit))) {
                                for (PreparacionJson item : aJpreps) {
                                    if (item.getPEDIDO().contains(crit))
                                        aFilter.add(item);
                                }
                            } else
                                aFilter = aJpreps;

                            PreparacionAdapter preparacionAdapter = new PreparacionAdapter(MEA,
                                    R.layout.pedidos_prep, aFilter);
                            mLvPeds.setAdapter(preparacionAdapter);
                        } else if (sType.equals("C")) {
                            // Type C filters nothing here and passes the criterion to
                            // MainActivity.PedidosFiltrados.
                            MainActivity.PedidosFiltrados("C", crit);
                        }

                        // The prompt closes after every choice, including an unknown type, which
                        // changes nothing.
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show();
            }
        });
    }

    /**
     * Replaces the rows of the open list with aPeds. It needs a list built earlier by Pedidos,
     * PreLista or Consulta, because mLvPeds comes from that dialog.
     */
    public static void Filtrar(final ArrayList<PedidosClass> aPeds) {
        MEA.runOnUiThread(new Runnable() {
            public void run() {
                PedidosAdapter pedidosAdapter = new PedidosAdapter(MEA, R.layout.pedidos, aPeds);
                mLvPeds.setAdapter(pedidosAdapter);
            }
        });
    }

    /**
     * Ends a request that found nothing: it hides the progress bar and shows a short message. No
     * dialog is opened.
     */
    public static void NoHayPedidos() {
        MEA.runOnUiThread(new Runnable() {
            public void run() {
                mProgBar.setVisibility(View.INVISIBLE);
                Toast.makeText(MEA, "No hay pedidos", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Ends a failed request: it hides the progress bar and shows a long message asking to retry.
     * The stored lists and open dialogs stay as they are.
     */
    public static void ErrorConexion() {
        MEA.runOnUiThread(new Runnable() {
            public void run() {
                mProgBar.setVisibility(View.INVISIBLE);
                Toast.makeText(MEA, "Error de conexión, Vuelva a intentarlo",
                        Toast.LENGTH_LONG).show();
                mProgBar.setVisibility(View.INVISIBLE);
            }
        });
    }

}
