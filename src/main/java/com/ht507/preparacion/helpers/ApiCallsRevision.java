package com.ht507.preparacion.helpers;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.ht507.preparacion.CapturaActivity;
import com.ht507.preparacion.EmpaqueActivity;
import com.ht507.preparacion.MenuActivity;
import com.ht507.preparacion.classes.DetallesClass;
import com.ht507.preparacion.jsonClasses.ListaJson;
import com.ht507.preparacion.jsonClasses.PedidosJson;
import com.ht507.preparacion.jsonClasses.ProdJson;
import com.ht507.preparacion.jsonClasses.RespJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Calls to the API's revision/ path. Each answer goes to the static callbacks of the screen that
 * asked, as in ApiCallsPreparacion.
 */
public class ApiCallsRevision {

    //Método para traer los pedidos de un estado
    public void getPedidos(final String estado, final Context context, final long initialTime, String sServer, String sPort){
        getPedidosPorEstado("revision", estado, context, initialTime, sServer, sPort);
    }

    // ApiCallsLista asks its own path for its list, which answers in the same shape.
    static void getPedidosPorEstado(String sPath, final String estado, final Context context, final long initialTime, String sServer, String sPort){
        consultar(sPath + "/?opc=1&estado=" + estado, context, sServer, sPort, response -> {
            try {
                ArrayList<PedidosJson> arrayList = leer(response, PedidosJson.class);
                if (arrayList == null) {
                    MenuActivity.NoHayPedidos();
                } else {
                    MenuActivity.PreLista(arrayList, null, estado, initialTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> MenuActivity.ErrorConexion());
    }

    //Método para traer las líneas del pedido en revisión
    public void getDetalles(final String pedido, final Context context, final long initialTime, String sServer, String sPort){
        consultar("revision/?opc=2&pedido=" + pedido, context, sServer, sPort, response -> {
            try {
                ArrayList<DetallesClass> arrayList = leer(response, DetallesClass.class);
                if (arrayList != null) {
                    CapturaActivity.mostrarDetalles(arrayList, "I");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> MenuActivity.ErrorConexion());
    }

    //Aqui obtenemos los datos de un determinado producto
    public void getProductInfo(String pedido, String codigo, final String sType, final Context context, long initialTime, String sServer, String sPort){
        consultar("revision/?opc=3&pedido=" + pedido + "&codigo=" + Uri.encode(codigo), context, sServer, sPort, response -> {
            try {
                ArrayList<DetallesClass> arrayList = leer(response, DetallesClass.class);
                if (arrayList == null) {
                    CapturaActivity.ProdNoExiste();
                } else {
                    for (DetallesClass detalles : arrayList) {
                        CapturaActivity.DatosProd(sType, detalles.getREFERENCIA(), detalles.getCODALTERNO(), detalles.getDESCRIP(), detalles.getCANTIDAD(), detalles.getCANTSIS(), detalles.getCANTCAP(), detalles.getUPC());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> MenuActivity.ErrorConexion());
    }

    //aqui obtener el pedido para reversarlo
    public void getPedidoDiferencia(final String pedido, final String sType, final Context context, String sServer, String sPort){
        consultar("revision/?opc=4&pedido=" + pedido, context, sServer, sPort, response -> {
            try {
                if (leer(response, DetallesClass.class) != null) {
                    CapturaActivity.noReversar();
                } else {
                    CapturaActivity.permitirReversar();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> MenuActivity.ErrorConexion());
    }

    //Producto por código alterno, para el empaque
    public void getProdInfoAlterCod(final String pedido, final String codigo, final Context context, String sServer, String sPort){
        consultar("revision/?opc=5&pedido=" + pedido + "&codigo=" + Uri.encode(codigo), context, sServer, sPort, response -> {
            try {
                RespJson getResp = new Gson().fromJson(String.valueOf(response.getString(0)), RespJson.class);
                // "nopedido": the code is known, but its product is not in this order.
                if (getResp.resp != null && getResp.resp.equals("nopedido")) {
                    EmpaqueActivity.NoEnEstePedido();
                } else {
                    ArrayList<ProdJson> arrayList = leer(response, ProdJson.class);
                    if (arrayList == null) {
                        EmpaqueActivity.NoExiste();
                    } else {
                        EmpaqueActivity.InfoProducto(arrayList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> MenuActivity.ErrorConexion());
    }

    //Lo que ya está empacado de la referencia en el pedido
    public void getAcumulado(final String pedido, final String referencia, final Context context, String sServer, String sPort){
        consultar("revision/?opc=6&pedido=" + pedido + "&referencia=" + Uri.encode(referencia), context, sServer, sPort, response -> {
            try {
                ArrayList<ListaJson> arrayList = leer(response, ListaJson.class);
                if (arrayList == null) {
                    EmpaqueActivity.NoEnBulto();
                } else {
                    ListaJson lista = arrayList.get(0);
                    // The API carries no weight or volume; the packing screen saves 0.00 for both.
                    EmpaqueActivity.InfoBulto(pedido, referencia, lista.getBULTOINI(), lista.getBULTOFIN(), 0.00, 0.00, lista.getCANTIDAD());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> MenuActivity.ErrorConexion());
    }

    //Método para pasar estado de un pedido
    public void setEstado(String pedido, String estado, String usuario, Context context, String sServer, String sPort){
        actualizar("revision/?opc=7&pedido=" + pedido + "&estado=" + estado + "&usuario=" + usuario, context, sServer, sPort, response -> {
            if (Integer.valueOf(response) > 0) {
                EmpaqueActivity.cerrar();
            } else {
                EmpaqueActivity.resultado("F", "");
            }
        }, error -> EmpaqueActivity.resultado("F", ""));
    }

    /**
     * Reads each element of an answer as type. Returns null when the answer is [{"resp":"zero"}],
     * nothing found; an empty answer throws.
     */
    static <T> ArrayList<T> leer(JSONArray response, Class<T> type) throws JSONException {
        Gson gson = new Gson();
        RespJson getResp = gson.fromJson(String.valueOf(response.getString(0)), RespJson.class);
        if (getResp.resp != null && getResp.resp.equals("zero")) {
            return null;
        }
        ArrayList<T> arrayList = new ArrayList<>();
        for (int i = 0; i < response.length(); i++) {
            arrayList.add(gson.fromJson(String.valueOf(response.getString(i)), type));
        }
        return arrayList;
    }

    // Asks the API for a JSON array, uncached; the answer or the error comes back on the UI thread.
    static void consultar(String sQuery, Context context, String sServer, String sPort, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener){
        final String URL = "http://" + sServer + ":" + sPort + "/" + sQuery;
        Log.e("URL", URL);
        RequestQueue reqQueue = ApiCallsGeneral.getRequestQueue(context);
        JsonArrayRequest JRquest = new JsonArrayRequest(URL, listener, errorListener);
        JRquest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRquest);
    }

    // Sends a write to the API; it answers the number of rows changed, as text.
    static void actualizar(String sQuery, Context context, String sServer, String sPort, Response.Listener<String> listener, Response.ErrorListener errorListener){
        final String URL = "http://" + sServer + ":" + sPort + "/" + sQuery;
        Log.e("URL", URL);
        RequestQueue requestQueue = ApiCallsGeneral.getRequestQueue(context);
        StringRequest stringRequest = new StringRequest(URL, listener, errorListener);
        // timeout de 3000 ms, sin reintentos
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 0, 0.0F));
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }
}
