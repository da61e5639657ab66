/*
 * Runs the login screen and a set of static background database routines that the menu, capture
 * and packing screens call. onCreate creates the local SQLite tables, pre-fills the last user ID
 * from SharedPreferences, and sends a zero-padded user ID to ApiCallsGeneral.getUserName; login,
 * UserInvalid and ErrorToast are static end points for that attempt. onResume reloads the server
 * and API settings into static fields, which every later query depends on. Each static routine
 * starts its own thread, runs SQL on the shared JDBC connection `connect`, and passes the results
 * or a status code to static methods of MenuActivity, CapturaActivity or EmpaqueActivity.
 */
package com.ht507.preparacion;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ht507.preparacion.classes.DetallesClass;
import com.ht507.preparacion.classes.PedidosClass;
import com.ht507.preparacion.helpers.ApiCallsGeneral;
import com.ht507.preparacion.helpers.SQLConnection;
import com.ht507.preparacion.jsonClasses.CompJson;
import com.ht507.preparacion.jsonClasses.ListaJson;
import com.ht507.preparacion.jsonClasses.PesoJson;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    Dialog passwordDialog;
    Dialog warningDialog;
    ProgressDialog dialog;
    Button mBtOK;
    Button mBtCancel;
    Button mBtLogin;
    Button mBtWOk;
    Button mBtWCancel;
    ImageView mIvGear;
    /**
     * Static so that the static UserInvalid can select and focus it. It is assigned only in
     * onCreate, so it is null until an instance has been created.
     */
    static EditText mEtUser;
    static EditText mEtPass;
    TextView mTvSucursal;
    /**
     * Holds both the login state keys (logIn, Lusr, Lname) and the connection settings (db* and
     * api* keys) in one preferences file.
     */
    static SharedPreferences sharedPreferences;
    /**
     * Filled from the db* preference keys by validateConfig on each onResume. Every reconnect
     * passes them to ConnectionHelper in the order user, pass, db, serv, inst, port.
     */
    static String strDes;
    static String strServ;
    static String strInst;
    static String strUser;
    static String strPass;
    static String strDB;
    static String strPort;
    /**
     * API host and port for Volley calls. validateConfig gives them in-memory defaults when the
     * stored values are empty.
     */
    static String sApiServ;
    static String sApiPort;
    static ApiCallsGeneral apiCallsGeneral;
    static SQLConnection sqlConnection;
    /**
     * One JDBC connection shared by every worker thread. Some routines reopen it when it is null
     * or closed. The others call prepareStatement on it directly, so they rely on an earlier
     * routine having opened it.
     */
    public static Connection connect;
    static Statement st;
    static Statement st2;
    static Statement stQuant;
    static PreparedStatement preparedStatement;
    static ResultSet resultSet;
    static ResultSet resultSet2;
    static ResultSet resultQuant;
    static ResultSet resultListCap;
    /**
     * Local SQLite database opened in onCreate. BuscarCapturas uses its ListComp table to compare
     * ordered and captured quantities.
     */
    static SQLiteDatabase localDB;
    private static Context context;
    static String strLogin;
    static String strLUsr;
    /**
     * Set to the most recently created instance. The static login and SetEstado use it as their
     * Context and for starting activities.
     */
    static MainActivity MA;
    static ProgressBar mProgBar;
    static Intent intCust;

    /**
     * Builds the screen, the local schema and the two click handlers. validateConfig is not called
     * here; onResume calls it right after onCreate, so the API settings are loaded before the user
     * can press login.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // MA is set before anything else, so static callbacks that arrive later find a live
        // Context.
        MA = MainActivity.this;
        // Private preferences file shared with the other screens through the static field. The
        // same name must be used wherever these keys are read.
        sharedPreferences = this.getSharedPreferences("com.ht507.preparacion", this.MODE_PRIVATE);
        passwordDialog = new Dialog(this);
        warningDialog = new Dialog(this);
        dialog = new ProgressDialog(this);
        TextView mTvVersion = (TextView) findViewById(R.id.txtVersion);
        mTvSucursal = (TextView) findViewById(R.id.tvSucursal);
        mIvGear = (ImageView) findViewById(R.id.ivGear);
        mBtLogin = (Button) findViewById(R.id.btLogIn);
        mEtUser = (EditText) findViewById(R.id.etUser);
        mProgBar = (ProgressBar) findViewById(R.id.progBar);
        // Hidden until a login request starts. ErrorToast and UserInvalid hide it again.
        mProgBar.setVisibility(View.INVISIBLE);
        apiCallsGeneral = new ApiCallsGeneral();
        sqlConnection = new SQLConnection();
        // Opens the database file, or creates it on first run. The handle stays open in a static
        // field for the life of the process.
        localDB = this.openOrCreateDatabase("kenexdb", Context.MODE_PRIVATE, null);
        try {
            // CREATE TABLE IF NOT EXISTS lets this run on every start without touching existing
            // rows. A table that already exists with other columns is left as it is, so schema
            // changes here do not reach installed devices.
            localDB.execSQL("CREATE TABLE IF NOT EXISTS ItemsPedido (data_id INTEGER PRIMARY KEY, PEDIDO VARCHAR, ESTADO VARCHAR, VENDEDOR VARCHAR ,REFERENCIA VARCHAR, COD_ALTERNO1 VARCHAR, CANTIDAD  INT(6), PESO REAL, M3 REAL, CLIENTE VARCHAR, PAIS VARCHAR, DESCRIPCION VARCHAR)");
            localDB.execSQL("CREATE TABLE IF NOT EXISTS CodAlter (REFERENCIA VARCHAR, COD_ALTERNO1 VARCHAR)");
            localDB.execSQL("CREATE TABLE IF NOT EXISTS ListData (data_id INTEGER PRIMARY KEY, PEDIDO VARCHAR, BULTOINI VARCHAR, BULTOFIN VARCHAR ,REFERENCIA VARCHAR, CODIGO VARCHAR, DESCRIPCION VARCHAR, CANTIDAD  INT(6), PESOBULTO REAL, PESOPEDIDO REAL, USUARIO VARCHAR, FECHACAPTURA VARCHAR)");
            // ListComp holds the ordered quantity (CANTORIG) and the captured quantity (CANTCAP)
            // for each reference. BuscarCapturas only updates and reads it; it never inserts rows.
            localDB.execSQL("CREATE TABLE IF NOT EXISTS ListComp (PEDIDO VARCHAR, REFERENCIA VARCHAR, CODIGO VARCHAR, DESCRIPCION VARCHAR, CANTORIG INT(6), CANTCAP INT(6))");
            Log.e("SQLITE", "TABLAS CREADAS");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The version label is a fixed string and must be changed by hand for each release.
            String stVersion = "1.1.78";
            mTvVersion.setText(stVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Missing keys come back as empty strings, which the emptiness check below treats like
            // a first run.
            strLogin = sharedPreferences.getString("logIn", "");
            strLUsr = sharedPreferences.getString("Lusr", "");
            sApiServ = sharedPreferences.getString("apiServ", "");
            sApiPort = sharedPreferences.getString("apiPort", "");
        } catch (Exception e) {
        }
        // The user field is pre-filled only when both the state and the stored ID are non-empty.
        // The "in" and "out" branches do the same thing; any other state value leaves the field
        // blank.
        if (TextUtils.isEmpty(strLogin) || TextUtils.isEmpty(strLUsr)){
        } else {
            if (strLogin.equals("in")){
                mEtUser.setText(strLUsr);
            } else if (strLogin.equals("out")) {
                mEtUser.setText(strLUsr);
            }
        }
        // The gear icon leads to the configuration screen through the password dialog in config().
        mIvGear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                config();
            }
        });
        // Starts a login attempt. It shows the progress bar and hands the padded ID to
        // ApiCallsGeneral. The outcome is delivered asynchronously, not returned here.
        mBtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String stUserLogin = mEtUser.getText().toString();
                // An empty field gets a toast and an inline error, and no request is sent.
                if (TextUtils.isEmpty(stUserLogin)){
                    Toast.makeText(MainActivity.this, "Debe ingresar el usuario", Toast.LENGTH_SHORT).show();
                    mEtUser.setError("Obligatorio");
                } else {
                    mEtUser.setError(null);
                    // Pad the user ID to three digits
                    stUserLogin = "000" + stUserLogin;
                    // Only the last three characters are kept. "7" becomes "0007" and then "007";
                    // "42" becomes "042"; "1234" becomes "0001234" and then "234", so IDs longer
                    // than three digits lose their leading digits.
                    stUserLogin = stUserLogin.substring(stUserLogin.length() - 3);
                    mProgBar.setVisibility(View.VISIBLE);
                    // Uses the API host and port that validateConfig loaded in onResume, including
                    // its fallbacks: port "3000" and the database server as host.
                    apiCallsGeneral.getUserName(stUserLogin, getApplicationContext(), sApiServ, sApiPort);
                }
            }
        });
    }

    private void loginTry() {
        if (!validarDatos()) {
            return;
        }
        dialog.setTitle("Conectandose...");
        dialog.setMessage("Espere unos segundos mientras contactamos al servidor");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        Thread mThread = new Thread(){
            @Override
            public void run() {
                connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                String stUserLogin = mEtUser.getText().toString();
                stUserLogin = "000" + stUserLogin;
                stUserLogin = stUserLogin.substring(stUserLogin.length() -3);
                logIn(stUserLogin);
            }
        };
        mThread.start();
    }

    private void logIn(String username) {
        String strName = null;
        String strErr = null;
        try{
            PreparedStatement preparedStatement = connect.prepareStatement("select [ID], Nombre From ManUserPDT where [ID] = ?");
            preparedStatement.setString(1, username);
            ResultSet resultSet = preparedStatement.executeQuery();
            while (resultSet.next()){
                strName = resultSet.getString(2);
            }
            if (!TextUtils.isEmpty(strName)){
                sharedPreferences.edit().putString("logIn", "in").apply();
                sharedPreferences.edit().putString("Lusr", username).apply();
                sharedPreferences.edit().putString("Lname", strName).apply();
                Intent intent = new Intent(MainActivity.this, MenuActivity.class);
                startActivity(intent);
            } else {
                strErr = "Usuario incorrecto";
            }
            if (dialog.isShowing()){
                dialog.dismiss();
            }
        } catch (Exception e) {
            strErr = "Error al conectar, vuelva a intentarlo: "+e.getMessage();
            if (dialog.isShowing()){
                dialog.dismiss();
            }
        }
        if (TextUtils.isEmpty(strErr)){
        } else {
            showToast(strErr);
        }
    }

    /**
     * Posts the toast to the UI thread, so worker threads may call this directly.
     */
    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                Toast.makeText(MainActivity.this, toast, Toast.LENGTH_LONG).show();
            }
        });
    }

    private boolean validarDatos() {
        boolean valid = true;
        String usuario = mEtUser.getText().toString();
        if (TextUtils.isEmpty(usuario)){
            mEtUser.setError("Obligatorio");
            valid = false;
        } else {
            mEtUser.setError(null);
        }
        return valid;
    }

    /**
     * Builds the password dialog each time it is opened. setContentView replaces the earlier
     * layout, so the buttons and field are found and wired again on every call. The dialog cannot
     * be cancelled, so only its two buttons close it.
     */
    private void config() {
        passwordDialog.setContentView(R.layout.password);
        passwordDialog.setCancelable(false);
        passwordDialog.setTitle("Introducir Contraseña");
        mBtOK = passwordDialog.findViewById(R.id.btPOk);
        mBtCancel = passwordDialog.findViewById(R.id.btPCancel);
        mEtPass = passwordDialog.findViewById(R.id.etPass);
        mBtOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares the typed text with a fixed literal. A match opens ConfigActivity and
                // closes the dialog; a mismatch shows an error and clears the field for another
                // try.
                if (mEtPass.getText().toString().equals("4321")){
                    Intent intent = new Intent(MainActivity.this, ConfigActivity.class);
                    startActivity(intent);
                    passwordDialog.dismiss();
                } else {
                    Toast.makeText(getApplicationContext(),"Error de contraseña", Toast.LENGTH_SHORT).show();
                    mEtPass.setText("");
                }
            }
        });
        mBtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the field before closing, so nothing typed stays in the view.
                mEtPass.setText("");
                passwordDialog.dismiss();
            }
        });
        passwordDialog.show();

    }

    /**
     * Copies every stored connection setting into the static fields. It runs on each onResume, so
     * changes saved in ConfigActivity take effect as soon as this screen is shown again.
     */
    private void validateConfig() {
        try {
            strDes = sharedPreferences.getString("dbDes", "");
            strServ = sharedPreferences.getString("dbServ", "");
            strInst = sharedPreferences.getString("dbInst", "");
            strUser = sharedPreferences.getString("dbUser", "");
            strPass = sharedPreferences.getString("dbPass", "");
            strDB = sharedPreferences.getString("dbDB", "");
            strPort = sharedPreferences.getString("dbPort", "");
            sApiServ = sharedPreferences.getString("apiServ", "");
            sApiPort = sharedPreferences.getString("apiPort", "");
        } catch (Exception e) {
            e.printStackTrace();
            showToast("validateConfig: "+e.getMessage());
        }
        // An empty database server counts as "not configured" and opens the warning dialog.
        // Otherwise the label shows description and server joined by a slash: description "X" and
        // server "Y" give "X/Y".
        if (TextUtils.isEmpty(strServ)){
            warning();
        } else {
            try {
                mTvSucursal.setText(strDes+"/"+strServ);
            } catch (Exception e){
            }
        }
        // These defaults live only in the static fields and are not written back to preferences.
        // They are applied after the check above, so with no database server saved the API host
        // also stays empty.
        if (TextUtils.isEmpty(sApiPort)){
            sApiPort = "3000";
        }
        if (TextUtils.isEmpty(sApiServ)){
            sApiServ = strServ;
        }

    }

    /**
     * Non-cancellable notice shown when no server is configured. OK opens the password dialog
     * before this dialog closes; the other button just closes it.
     */
    private void warning() {
        warningDialog.setTitle("No config");
        warningDialog.setCancelable(false);
        warningDialog.setContentView(R.layout.warning);
        mBtWOk = warningDialog.findViewById(R.id.btWOk);
        mBtWCancel = warningDialog.findViewById(R.id.btPCancel);
        mBtWOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                config();
                warningDialog.dismiss();
            }
        });
        mBtWCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                warningDialog.dismiss();
            }
        });
        warningDialog.show();

    }

    /**
     * Reloads the settings every time the screen comes to the front, including the first time
     * after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        validateConfig();
    }

    /**
     * Loads the orders in state 'A' or 'V' and passes them to MenuActivity.Pedidos from the worker
     * thread. The join with ESTADOPEDIDO supplies the state text in column 4. GROUP BY folds an
     * order's many lines into one row, and orders come newest first by number.
     */
    public static void Pedidos() {
        Thread thread = new Thread() {
            public void run() {
                try {
                    // Reconnect rule shared by several routines: a new connection is opened only
                    // when `connect` is null or reports closed. Otherwise the existing one is
                    // reused.
                    if (connect == null){
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    } else {
                        if (connect.isClosed()) {
                            connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                        }
                    }
                    ArrayList<PedidosClass> aPeds = new ArrayList();
                    Statement st = connect.createStatement();
                    ResultSet resultSet = st.executeQuery("Select a.Pedido, a.Nombre, a.Pais, b.Estado From REVISIONPEDIDO as a, ESTADOPEDIDO as b where a.Estado = b.ID and (a.Estado = 'A' or a.Estado = 'V') group by a.Pedido, a.Nombre, a.Pais, b.Estado Order by Pedido DESC");
                    while (resultSet.next()){
                        String pedido = resultSet.getString(1);
                        String nombre = resultSet.getString(2);
                        String pais = resultSet.getString(3);
                        String estado = resultSet.getString(4);
                        aPeds.add(new PedidosClass(pedido, nombre, pais, estado));
                    }
                    resultSet.close();
                    MenuActivity.Pedidos(aPeds);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    public static void Revisado() {
        Thread thread = new Thread() {
            public void run() {
                try {
                    if (connect == null){
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    } else {
                        if (connect.isClosed()) {
                            connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                        }
                    }
                    ArrayList<PedidosClass> aPeds = new ArrayList();
                    Statement st = connect.createStatement();
                    ResultSet resultSet = st.executeQuery("Select a.Pedido, a.Nombre, a.Pais, b.Estado From REVISIONPEDIDO as a, ESTADOPEDIDO as b where a.Estado = b.ID and a.Estado = 'Y' group by a.Pedido, a.Nombre, a.Pais, b.Estado Order by Pedido DESC");
                    while (resultSet.next()){
                        String pedido = resultSet.getString(1);
                        String nombre = resultSet.getString(2);
                        String pais = resultSet.getString(3);
                        String estado = resultSet.getString(4);
                        aPeds.add(new PedidosClass(pedido, nombre, pais, estado));
                    }
                    resultSet.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Same listing as Pedidos but only for orders in state 'Y', passed to MenuActivity.Consulta.
     */
    public static void Consulta() {
        Thread thread = new Thread() {
            public void run() {
                try {
                    if (connect == null){
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    } else {
                        if (connect.isClosed()) {
                            connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                        }
                    }
                    ArrayList<PedidosClass> aPeds = new ArrayList();
                    Statement st = connect.createStatement();
                    ResultSet resultSet = st.executeQuery("Select a.Pedido, a.Nombre, a.Pais, b.Estado From REVISIONPEDIDO as a, ESTADOPEDIDO as b where a.Estado = b.ID and a.Estado = 'Y' group by a.Pedido, a.Nombre, a.Pais, b.Estado Order by Pedido DESC");
                    while (resultSet.next()){
                        String pedido = resultSet.getString(1);
                        String nombre = resultSet.getString(2);
                        String pais = resultSet.getString(3);
                        String estado = resultSet.getString(4);
                        aPeds.add(new PedidosClass(pedido, nombre, pais, estado));
                    }
                    resultSet.close();
                    MenuActivity.Consulta(aPeds);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Lists orders in state 'L'. It delivers to the same MenuActivity.Consulta receiver as
     * Consulta, so that screen cannot tell which of the two lists it received.
     */
    public static void Empacado() {
        Thread thread = new Thread() {
            public void run() {
                try {
                    if (connect == null){
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    } else {
                        if (connect.isClosed()) {
                            connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                        }
                    }
                    ArrayList<PedidosClass> aPeds = new ArrayList();
                    Statement st = connect.createStatement();
                    ResultSet resultSet = st.executeQuery("Select a.Pedido, a.Nombre, a.Pais, b.Estado From REVISIONPEDIDO as a, ESTADOPEDIDO as b where a.Estado = b.ID and a.Estado = 'L' group by a.Pedido, a.Nombre, a.Pais, b.Estado Order by Pedido DESC");
                    while (resultSet.next()){
                        String pedido = resultSet.getString(1);
                        String nombre = resultSet.getString(2);
                        String pais = resultSet.getString(3);
                        String estado = resultSet.getString(4);
                        aPeds.add(new PedidosClass(pedido, nombre, pais, estado));
                    }
                    resultSet.close();
                    MenuActivity.Consulta(aPeds);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Prefix search over order numbers. sType "P" uses the same state filter as Pedidos and "C"
     * the same as Consulta. Results go to MenuActivity.Filtrar.
     */
    public static void PedidosFiltrados(String sType, String criteria){
        Thread thread = new Thread() {
            public void run() {
                try {
                    if (connect == null){
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    } else {
                        if (connect.isClosed()) {
                            connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                        }
                    }
                    String sQuery = "";
                    if (sType.equals("P")){
                        sQuery = "Select a.Pedido, a.Nombre, a.Pais, b.Estado From REVISIONPEDIDO as a, ESTADOPEDIDO as b where a.Estado = b.ID and (a.Estado = 'A' or a.Estado = 'V') and a.Pedido like ? group by a.Pedido, a.Nombre, a.Pais, b.Estado Order by Pedido DESC";
                    } else if (sType.equals("C")) {
                        sQuery = "Select a.Pedido, a.Nombre, a.Pais, b.Estado From REVISIONPEDIDO as a, ESTADOPEDIDO as b where a.Estado = b.ID and a.Estado = 'Y' and a.Pedido like ? group by a.Pedido, a.Nombre, a.Pais, b.Estado Order by Pedido DESC";
                    }
                    ArrayList<PedidosClass> aPeds = new ArrayList();
                    PreparedStatement preparedStatement = connect.prepareStatement(sQuery);
                    // A '%' is appended so LIKE matches by prefix: criteria "12" matches "12",
                    // "123" and "1200", but not "312".
                    preparedStatement.setString(1, criteria+"%");
                    ResultSet resultSet = preparedStatement.executeQuery();
                    while (resultSet.next()){
                        String pedido = resultSet.getString(1);
                        String nombre = resultSet.getString(2);
                        String pais = resultSet.getString(3);
                        String estado = resultSet.getString(4);
                        aPeds.add(new PedidosClass(pedido, nombre, pais, estado));
                    }
                    resultSet.close();
                    MenuActivity.Filtrar(aPeds);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Loads every line of one order, sorted by Clase, Categoria and Referencia, as DetallesClass
     * items. The list is passed on only when cType is "E", to EmpaqueActivity.mostrarDetalles.
     */
    public static void Detalles(String pedido, String cType){
        Thread thread = new Thread() {
            public void run() {
                try {
                    Log.e("Test cType", cType);
                    if (connect == null){
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    } else {
                        if (connect.isClosed()) {
                            connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                        }
                    }
                    ArrayList<DetallesClass> aDets = new ArrayList();
                    PreparedStatement preparedStatement = connect.prepareStatement("Select Referencia, Cod_alterno, CantPed, Descripcion, CantSis, CantCap from REVISIONPEDIDO where Pedido = ? Order by Clase, Categoria, Referencia");
                    preparedStatement.setString(1, pedido);
                    ResultSet resultSet2 = preparedStatement.executeQuery();
                    while (resultSet2.next()){
                        String referencia = resultSet2.getString(1);
                        String codAlte = resultSet2.getString(2);
                        // getInt returns 0 for SQL NULL, so a missing quantity becomes 0 rather
                        // than failing. The constructor gets CantPed third, CantSis fifth and
                        // CantCap sixth, with null for its last two arguments.
                        String cant = String.valueOf(resultSet2.getInt(3));
                        String descrip = resultSet2.getString(4);
                        int iCantCap = resultSet2.getInt(5);
                        String cantcap = String.valueOf(resultSet2.getInt(6));
                        aDets.add(new DetallesClass(referencia, codAlte, Integer.valueOf(cant), descrip, iCantCap, Integer.valueOf(cantcap), null, null));
                    }
                    resultSet2.close();
                    if (cType.equals("C")){
                    } else if (cType.equals("E")){
                        EmpaqueActivity.mostrarDetalles(aDets);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    public static void DetSearch(String pedido, String criteria){
        Thread thread = new Thread() {
            public void run() {
                try {
                    ArrayList<DetallesClass> aDets = new ArrayList();
                    PreparedStatement preparedStatement = connect.prepareStatement("Select Referencia, Cod_alterno, CantPed, Descripcion, CantSis, CantCap from REVISIONPEDIDO where Pedido = ? and Referencia Like ? Order by Clase, Categoria, Referencia");
                    preparedStatement.setString(1, pedido);
                    preparedStatement.setString(2, criteria+"%");
                    ResultSet resultSet = preparedStatement.executeQuery();
                    while (resultSet.next()){
                        String referencia = resultSet.getString(1);
                        String codAlte = resultSet.getString(2);
                        Integer cant = resultSet.getInt(3);
                        String descrip = resultSet.getString(4);
                        Integer iCantCap = resultSet.getInt(5);
                        Integer cantcap = resultSet.getInt(6);
                    }
                    resultSet.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    public static void DetaDif(String pedido, String cType){
        Thread thread = new Thread() {
            public void run() {
                try {
                    ArrayList<DetallesClass> aDets = new ArrayList();
                    PreparedStatement preparedStatement = connect.prepareStatement("Select Referencia, Cod_alterno, CantPed, Descripcion, CantSis, CantCap from REVISIONPEDIDO where Pedido = ? Order by Clase, Categoria, Referencia");
                    preparedStatement.setString(1, pedido);
                    ResultSet resultSet = preparedStatement.executeQuery();
                    while (resultSet.next()){
                        String referencia = resultSet.getString(1);
                        String codAlte = resultSet.getString(2);
                        Integer cant = resultSet.getInt(3);
                        String descrip = resultSet.getString(4);
                        Integer iCantCap = resultSet.getInt(5);
                        Integer cantcap = resultSet.getInt(6);
                        Integer iDif = cant - cantcap;
                    }
                    resultSet.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    public static void DetaSinCapt(String pedido){
        Thread thread = new Thread() {
            public void run() {
                try {
                    ArrayList<DetallesClass> aDets = new ArrayList();
                    PreparedStatement preparedStatement = connect.prepareStatement("Select Referencia, Cod_alterno, CantPed, Descripcion, CantSis, CantCap from REVISIONPEDIDO where Pedido = ? and CantCap = '0' Order by Clase, Categoria, Referencia");
                    preparedStatement.setString(1, pedido);
                    ResultSet resultSet = preparedStatement.executeQuery();
                    while (resultSet.next()){
                        String referencia = resultSet.getString(1);
                        String codAlte = resultSet.getString(2);
                        String cant = String.valueOf(resultSet.getInt(3));
                        String descrip = resultSet.getString(4);
                        int iCantCap = resultSet.getInt(5);
                        String cantcap = String.valueOf(resultSet.getInt(6));
                    }
                    resultSet.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    public static void DetaCapt(String pedido, String cType){
        Thread thread = new Thread() {
            public void run() {
                try {
                    ArrayList<DetallesClass> aDets = new ArrayList();
                    PreparedStatement preparedStatement = connect.prepareStatement("Select Referencia, Cod_alterno, CantPed, Descripcion, CantSis, CantCap from REVISIONPEDIDO where Pedido = ? and CantCap <> '0' Order by Clase, Categoria, Referencia");
                    preparedStatement.setString(1, pedido);
                    ResultSet resultSet = preparedStatement.executeQuery();
                    while (resultSet.next()){
                        String referencia = resultSet.getString(1);
                        String codAlte = resultSet.getString(2);
                        String cant = String.valueOf(resultSet.getInt(3));
                        String descrip = resultSet.getString(4);
                        int iCantCap = resultSet.getInt(5);
                        String cantcap = String.valueOf(resultSet.getInt(6));
                    }
                    resultSet.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Looks up one line of an order by either its reference or any of its alternate codes. Because
     * of the join with CODALTER, a reference with no CODALTER row is never found, even if the
     * reference itself matches.
     */
    public static void BuscarProd(String sPed, String sCod, String sType){
        Thread thread = new Thread() {
            public void run() {
                try {
                    String Descrip = "";
                    String CantidadPed = "";
                    PreparedStatement preparedStatement = connect.prepareStatement("Select TOP 1 a.Referencia, b.Codigo, a.CantPed, a.Descripcion, a.CantSis, a.CantCap from REVISIONPEDIDO as a, CODALTER as b where  a.Pedido = ? and a.Referencia = b.Referencia and (a.Referencia = ? or b.codigo = ?)");
                    preparedStatement.setString(1, sPed);
                    preparedStatement.setString(2, sCod);
                    preparedStatement.setString(3, sCod);
                    ResultSet resultSet = preparedStatement.executeQuery();
                    while (resultSet.next()){
                        String Referencia = resultSet.getString(1);
                        String CodAlt = resultSet.getString(2);
                        CantidadPed = String.valueOf(resultSet.getInt(3));
                        Descrip = resultSet.getString(4);
                        String CantSis = String.valueOf(resultSet.getInt(5));
                        String CantCap = String.valueOf(resultSet.getInt(6));
                    }
                    resultSet.close();
                    // Descrip changes from "" only when a row is returned. An empty or null
                    // description is treated the same as no match and reported through
                    // ProdNoExiste.
                    if (TextUtils.isEmpty(Descrip)){
                        CapturaActivity.ProdNoExiste();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Checks whether this exact reference/code pair already exists in CODALTER. It reports "E" if
     * it does and "N" if not. An empty stored code also counts as "N".
     */
    public static void BuscarProdManual(String sPed, String sCod, String sRef, String sType){
        Thread thread = new Thread() {
            public void run() {
                String Codigo = "";
                try {
                    PreparedStatement preparedStatement = connect.prepareStatement("Select Referencia, Codigo from CODALTER where Referencia = ? and Codigo = ?");
                    preparedStatement.setString(1, sRef);
                    preparedStatement.setString(2, sCod);
                    ResultSet resultSet = preparedStatement.executeQuery();
                    while (resultSet.next()){
                        String Referencia = resultSet.getString(1);
                        Codigo = resultSet.getString(2);
                    }
                    resultSet.close();
                    if (TextUtils.isEmpty(Codigo)){
                        CapturaActivity.nuevosResultados("N");
                    } else {
                        CapturaActivity.nuevosResultados("E");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    public static void BuscarProdPorCodAlter(String sPed, String sCod, String sRef, String sType){
        Thread thread = new Thread() {
            public void run() {
                String Codigo = "";
                try {
                    PreparedStatement preparedStatement = connect.prepareStatement("Select a.Referencia, Descripcion from CODALTER as a where Referencia = ? and Codigo = ?");
                    preparedStatement.setString(1, sRef);
                    preparedStatement.setString(2, sCod);
                    ResultSet resultSet = preparedStatement.executeQuery();
                    while (resultSet.next()){
                        String Referencia = resultSet.getString(1);
                        Codigo = resultSet.getString(2);
                    }
                    resultSet.close();
                    if (TextUtils.isEmpty(Codigo)){
                        CapturaActivity.nuevosResultados("N");
                    } else {
                        CapturaActivity.nuevosResultados("E");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Writes the captured quantity, the logged-in user (strLUsr) and the alternate code onto one
     * order line. It then moves every line of the order to state 'V'. If the first update throws,
     * the second is skipped and "F" is reported. An update that matches no row still counts as
     * success ("S"). sType is passed back unchanged so the caller knows which capture mode
     * finished.
     */
    public static void actCap(String sPed, String sRef, Integer iCant, String sType, String sCode){
        Thread thread = new Thread() {
            public void run() {
                Integer iErr = 0;
                try {
                    PreparedStatement preparedStatement = connect.prepareStatement("Update REVISIONPEDIDO Set CantCap = ?, Usuario = ?, Cod_alterno = ?  where Pedido = ? and Referencia = ?");
                    preparedStatement.setString(1, String.valueOf(iCant));
                    preparedStatement.setString(2, strLUsr);
                    preparedStatement.setString(3, sCode);
                    preparedStatement.setString(4, sPed);
                    preparedStatement.setString(5, sRef);
                    preparedStatement.executeUpdate();
                    preparedStatement = connect.prepareStatement("Update REVISIONPEDIDO Set Estado = 'V' where Pedido = ?");
                    preparedStatement.setString(1, sPed);
                    preparedStatement.executeUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                    iErr = 1;
                }
                // iErr is only ever 0 or 1, so exactly one of these two results is sent.
                if (iErr.equals(0)){
                    CapturaActivity.resultado("S", sType);
                } else if(iErr.equals(1)){
                    CapturaActivity.resultado("F", sType);
                }
            }
        };
        thread.start();
    }

    /**
     * Records a new alternate code in two steps: it sets Cod_alterno on the order line, then
     * inserts a CODALTER row with fixed Nuevo and Cia values. On success it reports "E", the same
     * "code exists" signal as BuscarProdManual, so the capture screen can carry on as if the code
     * had been found.
     */
    public static void actCod(String sPed, String sRef, String sCode, String sType){
        Thread thread = new Thread() {
            public void run() {
                Integer iErr = 0;
                try {
                    PreparedStatement preparedStatement = connect.prepareStatement("Update REVISIONPEDIDO Set Cod_alterno = ?, Usuario = ? where Pedido = ? and Referencia = ?");
                    preparedStatement.setString(1, sCode);
                    preparedStatement.setString(2, strLUsr);
                    preparedStatement.setString(3, sPed);
                    preparedStatement.setString(4, sRef);
                    preparedStatement.executeUpdate();
                    preparedStatement = connect.prepareStatement("Insert Into CodAlter (Referencia,Codigo,Nuevo,Cia,Usuario,Pedido) Values (?,?,'1','90',?,?)");
                    preparedStatement.setString(1, sRef);
                    preparedStatement.setString(2, sCode);
                    preparedStatement.setString(3, strLUsr);
                    preparedStatement.setString(4, sPed);
                    preparedStatement.executeUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                    iErr = 1;
                }
                if (iErr.equals(0)){
                    CapturaActivity.nuevosResultados("E");
                } else {
                    CapturaActivity.resultado("F", sType);
                }
            }
        };
        thread.start();
    }

    /**
     * Marks the order as reviewed ('Y') through the HTTP status call. The thread only builds and
     * queues the Volley request, so the catch here covers only those steps; the real result
     * arrives through SetEstado's listeners.
     */
    public static void finish(String sPed, String sUser) {
        Thread thread = new Thread() {
            public void run() {
                Integer iErr = 0;
                try {
                    SetEstado(sPed, "Y", sUser);
                } catch (Exception e){
                    e.printStackTrace();
                    iErr = 1;
                }
            }
        };
        thread.start();
    }

    /**
     * Compares the order's total ordered quantity with its total captured quantity. For example,
     * 10 ordered and 7 captured gives "INCOMP", and 10 and 10 gives "COMP". When more was captured
     * than ordered, no callback is made. With no rows, both SUMs are NULL, getInt turns them into
     * 0, and the result is "COMP".
     */
    public static void verificarPedido(String sPed1) {
        Thread thread = new Thread() {
            public void run() {
                try {
                    Integer iPed = 0;
                    Integer iCap = 0;
                    PreparedStatement preparedStatement = connect.prepareStatement("Select SUM(CantPed), SUM(CantCap) from REVISIONPEDIDO where Pedido = ?");
                    preparedStatement.setString(1, sPed1);
                    ResultSet resultSet = preparedStatement.executeQuery();
                    while (resultSet.next()){
                        iPed = resultSet.getInt(1);
                        iCap = resultSet.getInt(2);
                    }
                    resultSet.close();
                    if (iPed > iCap){
                        CapturaActivity.finalizarPedido(sPed1, "INCOMP");
                    } else if (iPed.equals(iCap)){
                        CapturaActivity.finalizarPedido(sPed1, "COMP");
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Same totals as verificarPedido. It calls CapturaActivity.noReversar only when every ordered
     * unit has been captured; in every other case it does nothing.
     */
    public static void verificarPedidoCon(String sPed1) {
        Thread thread = new Thread() {
            public void run() {
                try {
                    Integer iPed = 0;
                    Integer iCap = 0;
                    PreparedStatement preparedStatement = connect.prepareStatement("Select SUM(CantPed), SUM(CantCap) from REVISIONPEDIDO where Pedido = ?");
                    preparedStatement.setString(1, sPed1);
                    ResultSet resultSet = preparedStatement.executeQuery();
                    while (resultSet.next()){
                        iPed = resultSet.getInt(1);
                        iCap = resultSet.getInt(2);
                    }
                    resultSet.close();
                    if (iPed.equals(iCap)){
                        CapturaActivity.noReversar();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Returns every line of the order to state 'V'. On success the capture screen is closed; on an
     * SQL error it gets "F" with an empty type.
     */
    public static void reversar(String sPed){
        Thread thread = new Thread() {
            public void run() {
                Integer iErr = 0;
                try {
                    PreparedStatement preparedStatement = connect.prepareStatement("Update REVISIONPEDIDO Set Estado = 'V' where Pedido = ?");
                    preparedStatement.setString(1, sPed);
                    preparedStatement.executeUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                    iErr = 1;
                }
                if (iErr.equals(0)){
                    CapturaActivity.cerrar();
                } else if(iErr.equals(1)){
                    CapturaActivity.resultado("F", "");
                }
            }
        };
        thread.start();
    }

    /**
     * Reads the password stored in REVERSARPASS row ID '1' and passes it to
     * CapturaActivity.reversarQuestion. If there is no row or the value is empty, no callback is
     * made.
     */
    public static void BuscarPass() {
        Thread thread = new Thread() {
            public void run() {
                try {
                    String contra = "";
                    Statement st = connect.createStatement();
                    ResultSet resultSet = st.executeQuery("Select Pass from REVERSARPASS where ID = '1'");
                    while (resultSet.next()){
                        contra = resultSet.getString(1);
                    }
                    resultSet.close();
                    if (TextUtils.isEmpty(contra)){
                    } else {
                        CapturaActivity.reversarQuestion(contra);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Reads the state from any one line of the order; TOP 1 has no ORDER BY. This works because
     * the state writes in this class (actCap, reversar, ActLocalStatus) update all lines of an
     * order together. Only state 'Y' with scType "Cap" leads to MenuActivity.pedidoRevisado.
     */
    public static void getEstado(String sPed, String sNomb, String sPai, String scType){
        Thread thread = new Thread() {
            public void run() {
                try {
                    String estado = "";
                    PreparedStatement preparedStatement = connect.prepareStatement("Select top 1 Pedido, Estado from REVISIONPEDIDO where Pedido = ?");
                    preparedStatement.setString(1, sPed);
                    ResultSet resultSet = preparedStatement.executeQuery();
                    while (resultSet.next()){
                        estado = resultSet.getString(2);
                    }
                    resultSet.close();
                    if (estado.equals("A")){
                    } else if (estado.equals("V")){
                    } else if (estado.equals("Y")){
                        if (scType.equals("Cap")){
                            MenuActivity.pedidoRevisado(sPed);
                        } else if (scType.equals("List")) {
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Checks the order's current state before starting a capture action. In 'A' and 'V', CA, CO,
     * FINREV and CM open the matching capture flow. In 'Y', those four codes report the order as
     * already reviewed, and only REVREV goes on to Finalizar. Any other state, such as 'L', gets
     * no callback.
     */
    public static void verEstado(String sPed, String sTyp){
        Thread thread = new Thread() {
            public void run() {
                try {
                    String estado = "";
                    PreparedStatement preparedStatement = connect.prepareStatement("Select top 1 Pedido, Estado from REVISIONPEDIDO where Pedido = ?");
                    preparedStatement.setString(1, sPed);
                    ResultSet resultSet = preparedStatement.executeQuery();
                    while (resultSet.next()){
                        estado = resultSet.getString(2);
                    }
                    resultSet.close();
                    if (estado.equals("A")){
                        if (sTyp.equals("CA")){
                            CapturaActivity.CapWithQuant(context);
                        } else if (sTyp.equals("CO")){
                            CapturaActivity.CapOne();
                        } else if (sTyp.equals("FINREV")){
                            CapturaActivity.Finalizar();
                        } else if (sTyp.equals("CM")){
                            CapturaActivity.CapMan();
                        }
                    } else if (estado.equals("V")){
                        if (sTyp.equals("CA")){
                            CapturaActivity.CapWithQuant(context);
                        } else if (sTyp.equals("CO")){
                            CapturaActivity.CapOne();
                        } else if (sTyp.equals("FINREV")){
                            CapturaActivity.Finalizar();
                        } else if (sTyp.equals("CM")){
                            CapturaActivity.CapMan();
                        }
                    } else if (estado.equals("Y")){
                        if (sTyp.equals("FINREV")) {
                            CapturaActivity.PedidoRevisado();
                        } else if (sTyp.equals("CA")){
                            CapturaActivity.PedidoRevisado();
                        } else if (sTyp.equals("CO")){
                            CapturaActivity.PedidoRevisado();
                        } else if (sTyp.equals("CM")){
                            CapturaActivity.PedidoRevisado();
                        } else if (sTyp.equals("REVREV")){
                            CapturaActivity.Finalizar();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Checks the state again immediately before writing, so a capture is saved only while the
     * order is in 'A' or 'V'; in 'Y' the screen is told it is already reviewed. The codes are
     * mutually exclusive, so at most one actCap starts, on a further thread. CAM always passes the
     * type "M", while CAQ and CAS pass sType through.
     */
    public static void verEstadoCap(String sPed, String sTyp, String sRef, Integer iCant, String sType, String sCode){
        Thread thread = new Thread() {
            public void run() {
                try {
                    String estado = "";
                    PreparedStatement preparedStatement = connect.prepareStatement("Select top 1 Pedido, Estado from REVISIONPEDIDO where Pedido = ?");
                    preparedStatement.setString(1, sPed);
                    ResultSet resultSet = preparedStatement.executeQuery();
                    while (resultSet.next()){
                        estado = resultSet.getString(2);
                    }
                    resultSet.close();
                    if (estado.equals("A")){
                        if (sTyp.equals("CAQ")){
                            actCap(sPed, sRef, iCant, sType, sCode);
                        }
                        if (sTyp.equals("CAS")){
                            actCap(sPed, sRef, iCant, sType, sCode);
                        }
                        if (sTyp.equals("CAM")){
                            actCap(sPed, sRef, iCant, "M", sCode);
                        }
                    } else if (estado.equals("V")){
                        if (sTyp.equals("CAQ")){
                            actCap(sPed, sRef, iCant, sType, sCode);
                        }
                        if (sTyp.equals("CAS")){
                            actCap(sPed, sRef, iCant, sType, sCode);
                        }
                        if (sTyp.equals("CAM")){
                            actCap(sPed, sRef, iCant, "M", sCode);
                        }
                    } else if (estado.equals("Y")){
                        CapturaActivity.PedidoRevisado();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Changes the order's state through the REST API rather than JDBC. Uri.encode escapes both
     * values, so an order "A 1" is sent as "A%201". Volley calls the listeners on the main thread,
     * which is why the JDBC follow-up in ActLocalStatus runs on its own thread.
     */
    public static void SetEstado(String sPedido, String sEstado, String sUsr){
        String URL = "http://"+sApiServ+":"+sApiPort+"/status?opc=2&no_factu="+Uri.encode(sPedido)+"&estado="+Uri.encode(sEstado);
        // MA is used as the Context, so a MainActivity must have been created earlier in this
        // process.
        RequestQueue requestQueue = ApiCallsGeneral.getRequestQueue(MA);
        StringRequest stringRequest = new StringRequest(URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("respuesta", response);
                        // The response body is read as a plain decimal integer. A value above 0
                        // means success; 0 or a negative value reports "F" to the capture screen.
                        int iResp = Integer.valueOf(response);
                        if (iResp > 0){
                            // The local update thread is started and cerrar() is called at once,
                            // so the screen closes without waiting for the database writes.
                            ActLocalStatus(sPedido, sUsr);
                            CapturaActivity.cerrar();
                        } else {
                            CapturaActivity.resultado("F", "");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("respuestaError", String.valueOf(error));
                CapturaActivity.resultado("F", "");
            }
        });
        requestQueue.add(stringRequest);
    }
    /**
     * After the API call succeeds, sets every line of the order to 'Y' and adds a RepoDifRev row
     * with Estado '0' for the user. Errors are only logged; no screen is told about them.
     */
    private static void ActLocalStatus(String sPedido, String sUsr){
        Thread mThread = new Thread() {
            public void run() {
                try {
                    PreparedStatement preparedStatement = connect.prepareStatement("Update REVISIONPEDIDO Set Estado = 'Y' where Pedido = ?");
                    preparedStatement.setString(1, sPedido);
                    preparedStatement.executeUpdate();
                    preparedStatement = connect.prepareStatement("Insert Into RepoDifRev (Pedido,Usuario,Estado) Values (?,?,'0')");
                    preparedStatement.setString(1, sPedido);
                    preparedStatement.setString(2, sUsr);
                    preparedStatement.executeUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mThread.start();
    }

    /**
     * Returns two totals for one reference in the packing list: its total across the whole order,
     * and its total within the given package range. For example, 5 units in range 1–1 and 3 in
     * range 2–3, queried with 2 and 3, give acumulado "8" and acubulto "3".
     */
    public static void BuscarAcumulado(String pedido, String referencia, String bultoIni, String bultoFin) {
        Thread thread = new Thread() {
            public void run() {
                try {
                    if (connect == null){
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    } else {
                        if (connect.isClosed()) {
                            connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                        }
                    }
                    String selectStatement = "Select SUM(CANTIDAD) as ACUMULADO FROM LISTDATA WHERE PEDIDO = ? and REFERENCIA = ?";
                    String acumulado = "0";
                    PreparedStatement preparedStatement = connect.prepareStatement(selectStatement);
                    preparedStatement.setString(1, pedido);
                    preparedStatement.setString(2, referencia);
                    ResultSet resultSet2 = preparedStatement.executeQuery();
                    while (resultSet2.next()){
                        acumulado = resultSet2.getString(1);
                    }
                    resultSet2.close();
                    String selectStatement1 = "Select SUM(CANTIDAD) as ACUMULADO FROM LISTDATA WHERE PEDIDO = ? and REFERENCIA = ? and BultoIni = ? and BultoFin = ?";
                    String acubulto = "0";
                    preparedStatement = connect.prepareStatement(selectStatement1);
                    preparedStatement.setString(1, pedido);
                    preparedStatement.setString(2, referencia);
                    preparedStatement.setString(3, bultoIni);
                    preparedStatement.setString(4, bultoFin);
                    resultSet2 = preparedStatement.executeQuery();
                    while (resultSet2.next()){
                        acubulto = resultSet2.getString(1);
                    }
                    resultSet2.close();
                    // SUM over no rows is NULL, which getString returns as null. Both totals
                    // therefore fall back to "0" before being sent to the screen.
                    if (TextUtils.isEmpty(acumulado)){
                        acumulado = "0";
                    }
                    if (TextUtils.isEmpty(acubulto)){
                        acubulto = "0";
                    }
                    EmpaqueActivity.Acumulado(acumulado, acubulto);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * sType "I" inserts a new packing-list row; any other value only rewrites CANTIDAD on the row
     * matching order, package range and reference. The parameters come as tM3 then tKG, but the
     * INSERT binds KG at index 8 and M3 at index 9, so keep that pairing when editing. The update
     * path leaves code, weights, user and MODIFICADO unchanged.
     */
    public static void ListaGuardarCaptura(String sPed, String sRef, String sBultoIni, String sBultoFin, String sDescrip, String sCod, Integer iCant, Double tM3, Double tKG, String sUser, String fechaCap, String sType){
        Thread thread = new Thread() {
            public void run() {
                Integer iErr = 0;
                try {
                    String insertStatement = "INSERT INTO [dbo].[LISTDATA] ([PEDIDO],[BULTOINI],[BULTOFIN],[REFERENCIA],[CODIGO],[DESCRIPCION],[CANTIDAD],[KG],[M3],[USUARIOPDT],[MODIFICADO]) VALUES (?,?,?,?,?,?, ?,?,?,?,?)";
                    String updateStatement = "Update [dbo].[LISTDATA] Set [CANTIDAD] = ? where [PEDIDO] = ? and  [BULTOINI] = ? and [BULTOFIN] = ? and [REFERENCIA] = ?";
                    if (sType.equals("I")){
                        PreparedStatement preparedStatement = connect.prepareStatement(insertStatement);
                        preparedStatement.setString(1, sPed);
                        preparedStatement.setString(2, sBultoIni);
                        preparedStatement.setString(3, sBultoFin);
                        preparedStatement.setString(4, sRef);
                        preparedStatement.setString(5, sCod);
                        preparedStatement.setString(6, sDescrip);
                        preparedStatement.setString(7, String.valueOf(iCant));
                        preparedStatement.setString(8, String.valueOf(tKG));
                        preparedStatement.setString(9, String.valueOf(tM3));
                        preparedStatement.setString(10, sUser);
                        preparedStatement.setString(11, fechaCap);
                        preparedStatement.executeUpdate();
                    } else {
                        PreparedStatement preparedStatement = connect.prepareStatement(updateStatement);
                        preparedStatement.setString(1, String.valueOf(iCant));
                        preparedStatement.setString(2, sPed);
                        preparedStatement.setString(3, sBultoIni);
                        preparedStatement.setString(4, sBultoFin);
                        preparedStatement.setString(5, sRef);
                        preparedStatement.executeUpdate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    iErr = 1;
                }
                if (iErr.equals(0)){
                    // The package range is shown as "start - end": start "2" and end "3" give "2 -
                    // 3".
                    String bultos = sBultoIni+" - "+sBultoFin;
                    String cantidad = String.valueOf(iCant);
                    EmpaqueActivity.SavedSuccess(sPed, sRef, sCod, cantidad, bultos);
                } else {
                    EmpaqueActivity.ErrorSaving();
                }
            }
        };
        thread.start();
    }

    /**
     * Sends every packing-list row of the order to EmpaqueActivity.setArrayLista, with the most
     * recently modified row first.
     */
    public static void DetallesLista(String pedido, String cType) {
        Thread thread = new Thread() {
            public void run() {
                try {
                    if (connect == null){
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    } else {
                        if (connect.isClosed()) {
                            connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                        }
                    }
                    ArrayList<ListaJson> aList = new ArrayList<>();
                    Integer count = 0;
                    String selectStatement = "Select [BULTOINI], [BULTOFIN], [REFERENCIA], [CODIGO], [DESCRIPCION], [CANTIDAD] From ListData Where Pedido = ? Order By Modificado DESC";
                    PreparedStatement preparedStatement = connect.prepareStatement(selectStatement);
                    preparedStatement.setString(1, pedido);
                    ResultSet resultSet2 = preparedStatement.executeQuery();
                    while (resultSet2.next()) {
                        String BultoIni = resultSet2.getString(1);
                        String BultoFin = resultSet2.getString(2);
                        String Referencia = resultSet2.getString(3);
                        String Codigo = resultSet2.getString(4);
                        String Descrip = resultSet2.getString(5);
                        Integer Cantidad = resultSet2.getInt(6);
                        aList.add(new ListaJson(BultoIni, BultoFin, Referencia, Codigo, Descrip, Cantidad));
                    }
                    resultSet2.close();
                    EmpaqueActivity.setArrayLista(aList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Finds the row by its old package range and writes the new quantity and range, so a line can
     * be moved. For example, BIn/BFin "1"/"1" with new values "2"/"3" moves it to packages 2–3. If
     * no row has the old range, nothing changes and the result is still reported as success.
     */
    public static void UpdateListaProducto(String pedido, String sRef, String BIn, String BFin, Integer newCant, String sUser, String newBIn, String newBFin, String fechaCap){
        Thread thread = new Thread() {
            public void run() {
                Integer iErr = 0;
                try {
                    PreparedStatement preparedStatement = connect.prepareStatement("Update LISTDATA Set CANTIDAD = ?, BULTOINI = ?, BULTOFIN = ?, USUARIOPDT = ?, MODIFICADO = ? where Pedido = ? and Referencia = ? and BULTOINI = ? and BULTOFIN = ?");
                    preparedStatement.setString(1, String.valueOf(newCant));
                    preparedStatement.setString(2, newBIn);
                    preparedStatement.setString(3, newBFin);
                    preparedStatement.setString(4, sUser);
                    preparedStatement.setString(5, fechaCap);
                    preparedStatement.setString(6, pedido);
                    preparedStatement.setString(7, sRef);
                    preparedStatement.setString(8, BIn);
                    preparedStatement.setString(9, BFin);
                    preparedStatement.executeUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                    iErr = 1;
                }
                if (iErr.equals(0)){
                    EmpaqueActivity.OnCorrecSuccess();
                } else if(iErr.equals(1)){
                    EmpaqueActivity.ErrorSaving();
                }
            }
        };
        thread.start();
    }

    /**
     * Deletes the rows that match order, reference and package range, then reports through the
     * same success and error callbacks as the update.
     */
    public static void DeleteListaProducto(String pedido, String sRef, String BIn, String BFin){
        Thread thread = new Thread() {
            public void run() {
                Integer iErr = 0;
                try {
                    PreparedStatement preparedStatement = connect.prepareStatement("Delete From LISTDATA Where Pedido = ? and Referencia = ? and BultoIni = ? and BultoFin = ?");
                    preparedStatement.setString(1, pedido);
                    preparedStatement.setString(2, sRef);
                    preparedStatement.setString(3, BIn);
                    preparedStatement.setString(4, BFin);
                    preparedStatement.executeUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                    iErr = 1;
                }
                if (iErr.equals(0)){
                    EmpaqueActivity.OnCorrecSuccess();
                } else if(iErr.equals(1)){
                    EmpaqueActivity.ErrorSaving();
                }
            }
        };
        thread.start();
    }

    /**
     * Returns one entry for each distinct combination of package range and recorded weights,
     * sorted by range. sPesos takes the order weight from the last row read. getDouble returns 0.0
     * for SQL NULL, so a NULL is shown as "0.0"; with no rows sPesos stays "0.00". "NewQuery"
     * sends the list and that total to PesosBultos; any other type sends only the list to
     * ResultadosPeso.
     */
    public static void BuscarPesosPedido(String pedido, String type) {
        Thread thread = new Thread() {
            public void run() {
                try {
                    if (connect == null){
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    } else {
                        if (connect.isClosed()) {
                            connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                        }
                    }
                    String selectStatement = "Select BultoIni, BultoFin, PesoBultoReal, PesoPedidoReal  From ListData where Pedido = ? Group by BultoIni, BultoFin, PesoBultoReal, PesoPedidoReal  Order by BultoIni, BultoFin";
                    ArrayList<PesoJson> arrayList = new ArrayList();
                    String sPesos = "0.00";
                    PreparedStatement preparedStatement = connect.prepareStatement(selectStatement);
                    preparedStatement.setString(1, pedido);
                    ResultSet resultSet2 = preparedStatement.executeQuery();
                    while (resultSet2.next()) {
                        String BULTOINI = resultSet2.getString(1);
                        String BULTOFIN = resultSet2.getString(2);
                        Double PESOBULTOREAL = resultSet2.getDouble(3);
                        Double PESOPEDIDOREAL = resultSet2.getDouble(4);
                        PesoJson pesoJson = new PesoJson(BULTOINI, BULTOFIN, PESOBULTOREAL, PESOPEDIDOREAL);
                        arrayList.add(pesoJson);
                        if (pesoJson.getPESOPEDIDOREAL() != null) {
                            sPesos = String.valueOf(pesoJson.getPESOPEDIDOREAL());
                        }
                    }
                    resultSet2.close();
                    if (type.equals("NewQuery")){
                        EmpaqueActivity.PesosBultos(arrayList, sPesos);
                    } else {
                        EmpaqueActivity.ResultadosPeso(arrayList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Sets the real weight on every row of one package range. On success it reloads the weights
     * with type "Refresh", so the screen is refreshed through ResultadosPeso; on failure it gets
     * "E".
     */
    public static void ActPesoBulto(String pedido, String bultoini, String bultofin, String pesobulto){
        Thread thread = new Thread() {
            public void run() {
                Integer iErr = 0;
                try {
                    String updateStatement = "Update ListData set PesoBultoReal = ? where Pedido = ? and BultoIni = ? and BultoFin = ?";
                    PreparedStatement preparedStatement = connect.prepareStatement(updateStatement);
                    preparedStatement.setString(1, pesobulto);
                    preparedStatement.setString(2, pedido);
                    preparedStatement.setString(3, bultoini);
                    preparedStatement.setString(4, bultofin);
                    preparedStatement.executeUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                    iErr = 1;
                }
                if (iErr.equals(0)){
                    BuscarPesosPedido(pedido, "Refresh");
                } else if(iErr.equals(1)){
                    EmpaqueActivity.OnPesoPedidoResult("E");
                }
            }
        };
        thread.start();
    }

    /**
     * The order's real weight is stored on every ListData row of the order, which is why
     * BuscarPesosPedido can read it from any of them.
     */
    public static void ActPesoPedido(String pedido, String PesoPedido){
        Thread thread = new Thread() {
            public void run() {
                Integer iErr = 0;
                try {
                    String updateStatement = "Update ListData set PesoPedidoReal = ? where Pedido = ?";
                    PreparedStatement preparedStatement = connect.prepareStatement(updateStatement);
                    preparedStatement.setString(1, PesoPedido);
                    preparedStatement.setString(2, pedido);
                    preparedStatement.executeUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                    iErr = 1;
                }
                if (iErr.equals(0)){
                    EmpaqueActivity.OnPesoPedidoResult("S");
                } else if(iErr.equals(1)){
                    EmpaqueActivity.OnPesoPedidoResult("E");
                }
            }
        };
        thread.start();
    }


    /**
     * Loads the four observation fields of the order. With no row they stay empty strings. If
     * several rows exist, the last one read wins. SQL NULL columns are passed on as null.
     */
    public static void BuscarObservaciones(String pedido) {
        Thread thread = new Thread() {
            public void run() {
                try {
                    if (connect == null){
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    } else {
                        if (connect.isClosed()) {
                            connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                        }
                    }
                    String selectStatement = "Select Observ1, Observ2, Observ3, Observ4  From ListPedido where Pedido = ?";
                    String sOb1 = "";
                    String sOb2 = "";
                    String sOb3 = "";
                    String sOb4 = "";
                    PreparedStatement preparedStatement = connect.prepareStatement(selectStatement);
                    preparedStatement.setString(1, pedido);
                    ResultSet resultSet2 = preparedStatement.executeQuery();
                    while (resultSet2.next()) {
                        sOb1 = resultSet2.getString(1);
                        sOb2 = resultSet2.getString(2);
                        sOb3 = resultSet2.getString(3);
                        sOb4 = resultSet2.getString(4);
                    }
                    resultSet2.close();
                    EmpaqueActivity.AgregarObservaciones(sOb1, sOb2, sOb3, sOb4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Replaces the order's observations by deleting its rows and then inserting one new row. If
     * the insert fails after the delete, the order is left with no observations and ErrorSaving is
     * reported.
     */
    public static void RegistrarObservaciones(String pedido, String observ1, String observ2, String observ3, String observ4, String usuario, String fecha){
        Thread thread = new Thread() {
            public void run() {
                Integer iErr = 0;
                try {
                    String deleteStatement = "Delete From ListPedido where Pedido = ?";
                    PreparedStatement preparedStatement = connect.prepareStatement(deleteStatement);
                    preparedStatement.setString(1, pedido);
                    preparedStatement.executeUpdate();
                    String updateStatement = "Insert ListPedido ([PEDIDO],[USEROP],[FECHAOP],[OBSERV1],[OBSERV2],[OBSERV3],[OBSERV4])  Values (?,?,?,?,?,?,?)";
                    preparedStatement = connect.prepareStatement(updateStatement);
                    preparedStatement.setString(1, pedido);
                    preparedStatement.setString(2, usuario);
                    preparedStatement.setString(3, fecha);
                    preparedStatement.setString(4, observ1);
                    preparedStatement.setString(5, observ2);
                    preparedStatement.setString(6, observ3);
                    preparedStatement.setString(7, observ4);
                    preparedStatement.executeUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                    iErr = 1;
                }
                if (iErr.equals(0)){
                    EmpaqueActivity.OnCorrecSuccess();
                } else if(iErr.equals(1)){
                    EmpaqueActivity.ErrorSaving();
                }
            }
        };
        thread.start();
    }

    /**
     * Compares what was ordered with what has been packed. It sums the packed quantity for each
     * reference from the server's LISTDATA, writes those sums into the local ListComp.CANTCAP,
     * then reads the order's ListComp rows and keeps only those whose two quantities differ.
     */
    public static void BuscarCapturas(String Pedido) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    PreparedStatement preparedStatement = connect.prepareStatement("Select [PEDIDO],[REFERENCIA],SUM([CANTIDAD]) from [dbo].[LISTDATA] where Pedido = ? Group by [PEDIDO],[REFERENCIA]");
                    preparedStatement.setString(1, Pedido);
                    ResultSet resultSet = preparedStatement.executeQuery();
                    while (resultSet.next()){
                        // The server keys are trimmed so they match the local rows. A local row
                        // with no server captures keeps whatever CANTCAP it had before.
                        String PEDIDO = resultSet.getString(1).trim();
                        String REFERENCIA = resultSet.getString(2).trim();
                        Integer CANTIDAD = resultSet.getInt(3);
                        localDB.execSQL("Update ListComp Set CANTCAP = ? where Pedido = ? and REFERENCIA = ?", new Object[]{CANTIDAD, PEDIDO, REFERENCIA});
                    }
                    resultSet.close();
                    ArrayList<CompJson> arrayList = new ArrayList();
                    Cursor c = localDB.rawQuery("Select PEDIDO, REFERENCIA, CODIGO, DESCRIPCION, CANTORIG, CANTCAP FROM ListComp Where PEDIDO = ?", new String[]{Pedido});
                    int pedIndex = c.getColumnIndex("PEDIDO");
                    int refIndex = c.getColumnIndex("REFERENCIA");
                    int codIndex = c.getColumnIndex("CODIGO");
                    int desIndex = c.getColumnIndex("DESCRIPCION");
                    int canorgIndex = c.getColumnIndex("CANTORIG");
                    int cancapIndex = c.getColumnIndex("CANTCAP");
                    if (c != null && c.moveToFirst()){
                        do {
                            String aPedido = c.getString(pedIndex);
                            String aReferencia = c.getString(refIndex);
                            String aCodigo = c.getString(codIndex);
                            String aDescripcion = c.getString(desIndex);
                            Integer aCantOrig = c.getInt(canorgIndex);
                            Integer aCantCap = c.getInt(cancapIndex);
                            // For example, CANTORIG 10 with 6 + 4 packed gives 10 and the line is
                            // left out; 7 packed would put it in the list.
                            if (!aCantOrig.equals(aCantCap)){
                                arrayList.add(new CompJson(aPedido, aReferencia, aCodigo, aDescripcion, aCantOrig, aCantCap));
                            }
                        } while (c.moveToNext());
                    }
                    c.close();
                    // The flag is true only when no differences were found, meaning the packed
                    // quantities match the order.
                    if (arrayList.size() > 0){
                        EmpaqueActivity.ListaComparar(arrayList,false);
                    } else {
                        EmpaqueActivity.ListaComparar(arrayList, true);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Same lookup as BuscarProd, by reference or alternate code, but for the packing screen. On a
     * hit it passes the alternate code, reference, description and CantSis (column 5) as the
     * quantity to ProductoEncontrado. An empty description is reported as NoExisteProducto.
     */
    public static void BuscarCodAlterLista(String Pedido, String Codigo){
        Thread thread = new Thread() {
            public void run() {
                try {
                    String Referencia = "";
                    String CodAlt = "";
                    String CantidadPed = "";
                    String Descrip = "";
                    String CantSis = "";
                    Integer iCant = 0;
                    String CantCap = "";
                    PreparedStatement preparedStatement = connect.prepareStatement("Select TOP 1 a.Referencia, b.Codigo, a.CantPed, a.Descripcion, a.CantSis, a.CantCap from REVISIONPEDIDO as a, CODALTER as b where  a.Pedido = ? and a.Referencia = b.Referencia and (a.Referencia = ? or b.codigo = ?)");
                    preparedStatement.setString(1, Pedido);
                    preparedStatement.setString(2, Codigo);
                    preparedStatement.setString(3, Codigo);
                    ResultSet resultSet = preparedStatement.executeQuery();
                    while (resultSet.next()){
                        Referencia = resultSet.getString(1);
                        CodAlt = resultSet.getString(2);
                        CantidadPed = String.valueOf(resultSet.getInt(3));
                        Descrip = resultSet.getString(4);
                        CantSis = String.valueOf(resultSet.getInt(5));
                        iCant = resultSet.getInt(5);
                        CantCap = String.valueOf(resultSet.getInt(6));
                    }
                    resultSet.close();
                    if (TextUtils.isEmpty(Descrip)){
                        EmpaqueActivity.NoExisteProducto();
                    } else {
                        EmpaqueActivity.ProductoEncontrado(CodAlt, Referencia, Descrip, iCant);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }



    //Excepciones
    public static void ErrorToast(String error, Context context){
        // Shows the error and hides the login progress bar. Toast.makeText needs a Looper thread,
        // so callers must be on the main thread.
        Toast.makeText(context, "Error, Verifique: "+error, Toast.LENGTH_SHORT).show();
        mProgBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Tells the user the ID is unknown and hides the progress bar. It then selects the typed ID
     * and focuses the field so it can be retyped at once.
     */
    public static void UserInvalid(Context context){
        Toast.makeText(context, "Este usuario no existe, verifique", Toast.LENGTH_SHORT).show();
        mProgBar.setVisibility(View.INVISIBLE);
        mEtUser.selectAll();
        mEtUser.requestFocus();
    }

    /**
     * Completes a successful login. It stores the state "in", the padded ID and the display name
     * under the same keys that onCreate reads, then opens MenuActivity from the current instance.
     * Each apply() writes asynchronously, and the next screen starts without waiting for those
     * writes.
     */
    public static void login(String userId, String userName){
        String strErr = null;
        try{
            sharedPreferences.edit().putString("logIn", "in").apply();
            sharedPreferences.edit().putString("Lusr", userId).apply();
            sharedPreferences.edit().putString("Lname", userName).apply();
            Intent intent = new Intent(MA, MenuActivity.class);
            MA.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(strErr)){
        } else {
        }

    }
}
