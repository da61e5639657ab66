/*
 * Sends the order-preparation screens' requests to a "preparacion/" HTTP endpoint and hands the
 * results to static methods of MenuActivity and CapturaActivity. Each method builds a GET URL from
 * the caller's server and port plus an opc number and query values, then enqueues a Volley request
 * on the queue returned by ApiCallsGeneral.getRequestQueue. JSON-array queries parse every element
 * with Gson, treat a first element whose resp is "zero" as "no rows", and pass the parsed list on.
 * String requests read the body as an integer, where a positive value means success. Each JSON
 * query resets the instance fields cantPeds and mRequestStartTime, which its listener reads later,
 * so they hold the values of the most recent call on that instance.
 */
package com.ht507.preparacion.helpers;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.ht507.preparacion.CapturaActivity;
import com.ht507.preparacion.MenuActivity;
import com.ht507.preparacion.classes.DetallesClass;
import com.ht507.preparacion.jsonClasses.PreparacionJson;
import com.ht507.preparacion.jsonClasses.RespJson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Keeps no server address of its own; every method receives host and port, so one instance can be
 * reused for any server the caller chooses.
 */
public class ApiCallsPreparacion {

    Integer cantPeds;//lo uso en verificar el numero de pedidos traidos del servidor
    /**
     * Set at the start of each JSON query and subtracted from the clock inside the listener, so
     * the logged responseTime is the round trip in milliseconds of the latest query on this
     * instance.
     */
    private long mRequestStartTime;

    Integer cantObserv;

    //Metodo para Traer el pedido en el servidor
    public void getPedidos(final Integer asignado, final Context context, final long initialTime, String sServer, String sPort){
        mRequestStartTime = System.currentTimeMillis(); // Record the start time
        // Cleared before sending; the listener later overwrites it with the array length, which
        // the parsing loop uses as its target count.
        cantPeds = 0;
        // opc=1 selects the orders list on the server; asignado is appended as-is, so a null
        // Integer becomes the text "null" in the URL.
        final String sQuery = "preparacion/?opc=1&asignado=" + asignado;
        final String URL = "http://" + sServer + ":" + sPort + "/" + sQuery;
        Log.e("URL", URL);

        // Uses the queue from ApiCallsGeneral rather than building a new one per call, so all
        // requests of this class share it.
        RequestQueue reqQueue = ApiCallsGeneral.getRequestQueue(context);
        // A JsonArrayRequest built from a URL and two listeners issues a GET, and Volley delivers
        // either listener on the main thread, which lets the static activity methods touch views.
        JsonArrayRequest JRquest   = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {
                    public void onResponse(JSONArray response) {
                        long responseTime = System.currentTimeMillis() - mRequestStartTime;
                        Log.e("responseTime", String.valueOf(responseTime));
                        try {
                            // The total number of elements; the loop below compares the growing
                            // list against it to know when the last element has been parsed.
                            cantPeds = response.length();
                            ArrayList<PreparacionJson> arrayList = new ArrayList<>();
                            PreparacionJson preparacion;
                            Gson gson = new Gson();
                            // The first element is read as a RespJson only to look for the "zero"
                            // marker; if the array is empty, getString(0) throws and the catch
                            // below reports no orders.
                            RespJson getResp = gson.fromJson(String.valueOf(response.getString(0)), RespJson.class);
                            // A null resp means the first element is a normal row, so only the
                            // explicit "zero" marker leads to the empty-list path.
                            if(getResp.resp != null && getResp.resp.equals("zero"))
                            {
                                MenuActivity.NoHayPedidos();
                            } else{
                                for (int i =0; i<response.length();i++){
                                    preparacion = gson.fromJson(String.valueOf(response.getString(i)), PreparacionJson.class);
                                    arrayList.add(preparacion);
                                    // True only after the last element is added, so PreLista runs
                                    // once with the full list; for a 3-element response it fires
                                    // at i = 2 with 3 entries.
                                    if (cantPeds == arrayList.size()){
                                        // The "P" tag is what separates this list from the one
                                        // getMisPedidos sends with "R", since both go through the
                                        // same PreLista call.
                                        MenuActivity.PreLista(null, arrayList, "P", initialTime);
                                    }
                                }
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            // Any parse failure, including an empty array or an element Gson
                            // cannot map, ends on the same no-orders path as the "zero" marker.
                            MenuActivity.NoHayPedidos();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("resErrorgetPedidos", String.valueOf(error));
                        // Network failures, timeouts and HTTP error statuses all arrive here as a
                        // VolleyError.
                        MenuActivity.ErrorConexion();
                    }
                }
        );
        // The request neither reads nor stores a cached copy, and clearing the queue's cache also
        // drops entries stored by other requests on the same shared queue, so every call reaches
        // the server.
        JRquest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRquest);
    }

    //Método para traer menu de reversar
    public void getMisPedidos(final String usuario, final Context context, final long initialTime, String sServer, String sPort){
        mRequestStartTime = System.currentTimeMillis(); // Record the start time
        cantPeds = 0;
        // opc=2 lists the orders tied to this user; usuario is not URL-encoded, so spaces or '&'
        // in it would change the query.
        final String sQuery = "preparacion/?opc=2&usuario=" + usuario;
        final String URL = "http://" + sServer + ":" + sPort + "/" + sQuery;
        Log.e("URL", URL);

        RequestQueue reqQueue = ApiCallsGeneral.getRequestQueue(context);
        JsonArrayRequest JRquest   = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {
                    public void onResponse(JSONArray response) {
                        long responseTime = System.currentTimeMillis() - mRequestStartTime;
                        Log.e("responseTime", String.valueOf(responseTime));
                        try {
                            cantPeds = response.length();
                            ArrayList<PreparacionJson> arrayList = new ArrayList<>();
                            PreparacionJson reversar;
                            Gson gson = new Gson();
                            // Same first-element check as getPedidos: an empty array throws here
                            // and is reported as no orders.
                            RespJson getResp = gson.fromJson(String.valueOf(response.getString(0)), RespJson.class);
                            if(getResp.resp != null && getResp.resp.equals("zero"))
                            {
                                MenuActivity.NoHayPedidos();
                            } else{
                                for (int i =0; i<response.length();i++) {
                                    reversar = gson.fromJson(String.valueOf(response.getString(i)), PreparacionJson.class);
                                    arrayList.add(reversar);
                                    if (cantPeds == arrayList.size()){
                                        // Fires once, after the last element, with the "R" tag.
                                        MenuActivity.PreLista(null,arrayList, "R", initialTime);
                                    }
                                }
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            // Parse failures are reported as no orders, as in getPedidos.
                            MenuActivity.NoHayPedidos();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("resErrorgetPedidos", String.valueOf(error));
                        MenuActivity.ErrorConexion();
                    }
                }
        );
        JRquest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRquest);
    }

    //Método para getDetalles
    public void getDetalles(final String pedido, final String sType, final Context context, final long initialTime, String sServer, String sPort){
        mRequestStartTime = System.currentTimeMillis(); // Record the start time
        cantPeds = 0;
        // opc=6 returns the detail lines of one order; pedido is appended without encoding.
        final String sQuery = "preparacion/?opc=6&pedido=" + pedido;
        final String URL = "http://" + sServer + ":" + sPort + "/" + sQuery;
        Log.e("URL", URL);

        RequestQueue reqQueue = ApiCallsGeneral.getRequestQueue(context);
        JsonArrayRequest JRquest   = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {
                    public void onResponse(JSONArray response) {
                        long responseTime = System.currentTimeMillis() - mRequestStartTime;
                        Log.e("responseTime", String.valueOf(responseTime));
                        try {
                            // Logs the full body before parsing, which helps when a row fails to
                            // map to DetallesClass.
                            Log.e("resp", String.valueOf(response));
                            cantPeds = response.length();
                            ArrayList<DetallesClass> arrayList = new ArrayList<>();
                            DetallesClass detalles;
                            Gson gson = new Gson();
                            RespJson getResp = gson.fromJson(String.valueOf(response.getString(0)), RespJson.class);
                            // Inverse of the menu check: on "zero" nothing is called, so the
                            // capture screen gets no callback at all for an order without lines.
                            if(getResp.resp == null || !getResp.resp.equals("zero")){
                                for (int i =0; i<response.length();i++){
                                    detalles = gson.fromJson(String.valueOf(response.getString(i)), DetallesClass.class);
                                    arrayList.add(detalles);
                                    // Passes the complete list once; sType is forwarded untouched
                                    // so mostrarDetalles can tell which caller asked.
                                    if (cantPeds == arrayList.size()){
                                        CapturaActivity.mostrarDetalles(arrayList, sType);
                                    }
                                }
                            }
                        }
                        catch (Exception e) {
                            // Unlike the menu queries, exceptions here are only printed, so an
                            // empty or malformed body leaves the screen unchanged.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("resErrorgetPedidos", String.valueOf(error));
                        // Connection errors still go to MenuActivity even though successful
                        // results go to CapturaActivity.
                        MenuActivity.ErrorConexion();
                    }
                }
        );
        JRquest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRquest);
    }

    //Método para gettraer pedido validado por usuario
    public void getDetallesPerUser(final String pedido, final String usuario, final String sType, final Context context, final long initialTime, String sServer, String sPort){
        mRequestStartTime = System.currentTimeMillis(); // Record the start time
        cantPeds = 0;
        // opc=21 narrows the detail lines to those of one user, adding usuario to the same request
        // shape as getDetalles.
        final String sQuery = "preparacion/?opc=21&pedido=" + pedido + "&usuario=" + usuario;
        final String URL = "http://" + sServer + ":" + sPort + "/" + sQuery;
        Log.e("URL", URL);

        RequestQueue reqQueue = ApiCallsGeneral.getRequestQueue(context);
        JsonArrayRequest JRquest   = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {
                    public void onResponse(JSONArray response) {
                        long responseTime = System.currentTimeMillis() - mRequestStartTime;
                        Log.e("responseTime", String.valueOf(responseTime));
                        try {
                            Log.e("resp", String.valueOf(response));
                            cantPeds = response.length();
                            ArrayList<DetallesClass> arrayList = new ArrayList<>();
                            DetallesClass detalles;
                            Gson gson = new Gson();
                            RespJson getResp = gson.fromJson(String.valueOf(response.getString(0)), RespJson.class);
                            if(getResp.resp == null || !getResp.resp.equals("zero")){
                                for (int i =0; i<response.length();i++){
                                    detalles = gson.fromJson(String.valueOf(response.getString(i)), DetallesClass.class);
                                    arrayList.add(detalles);
                                    // As in getDetalles, the list is delivered once, after the
                                    // last row is parsed.
                                    if (cantPeds == arrayList.size()){
                                        CapturaActivity.mostrarDetalles(arrayList, sType);
                                    }
                                }
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("resErrorgetPedidos", String.valueOf(error));
                        MenuActivity.ErrorConexion();
                    }
                }
        );
        JRquest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRquest);
    }

    //Método para insert en detalles
    public void InsertUpdateDatos(String pedido, String referencia, String codalter, Integer cantidad, String usuario, final String sType, String action, Context context, String sServer, String sPort){

        String sQuery = null;

        // opc 7 is used for any action other than exactly "update", which switches it to 8; action
        // must not be null, since equals is called on it.
        Integer iAction = 7;

        if(action.equals("update")){
            iAction = 8;
        }
        try {
            // Only codalter is form-encoded (a space becomes '+'); the other values are appended
            // raw.
            sQuery = "preparacion/?opc=" + iAction + "&pedido=" + pedido + "&referencia=" + referencia + "&codalter=" + URLEncoder.encode(codalter, "UTF-8") + "&cantidad=" + cantidad + "&usuario=" + usuario;
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is supported by every Java platform, so this branch, which would leave sQuery
            // null and the URL ending in "null", is not reached in practice.
            e.printStackTrace();
        }
        // Built after the try so the URL is formed whether or not encoding succeeded.
        final String URL = "http://" + sServer + ":" + sPort + "/" + sQuery;

        //Consultar...tomamos la RequestQueue de la app
        RequestQueue requestQueue = ApiCallsGeneral.getRequestQueue(context);
        //Creamos un objeto StringRequest
        //Colocamos como parametros la url, un listener
        //y un errorlistener si hay errores
        StringRequest stringRequest = new StringRequest(URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The body is expected to be a decimal integer, such as an affected-row
                        // count.
                        int iResp = Integer.valueOf(response);

                        // A body of "1" reports "S"; "0" or any negative value reports "F".
                        if (iResp > 0) {
                            CapturaActivity.resultado("S", sType);
                        } else {
                            CapturaActivity.resultado("F", sType);
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("respuestaError", String.valueOf(error));
                        // Transport errors report the same "F" result as a server answer of zero,
                        // so the screen cannot tell them apart.
                        CapturaActivity.resultado("F",sType);
                    }
                }

        );

        // timeout de 3000 ms, sin reintentos
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 0, 0.0F));
        //set no caching at all
        stringRequest.setShouldCache(false);
        // Together with the 3000 ms timeout and zero retries set above, a slow server fails once
        // instead of being sent the write again.
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * Reports the three outcomes of sendCapturedData: saved for a positive body, failed for zero
     * or negative, and error with a message when the request itself fails.
     */
    public interface SaveDataCallback {
        void onDataSaved();
        void onDataSaveFailed();
        void onDataSaveError(String errorMessage);
    }

    // Método para enviar datos capturados
    public void sendCapturedData(String pedido, String referencia, String codalter, Integer cantidad, String usuario, Context context, String sServer, String sPort, SaveDataCallback callback) {

        String sQuery = null;
        try {
            // opc=26 sends one captured quantity; encoding follows InsertUpdateDatos, with only
            // codalter encoded.
            sQuery = "preparacion/?opc=26&pedido=" + pedido + "&referencia=" + referencia + "&codalter=" + URLEncoder.encode(codalter, "UTF-8") + "&cantidad=" + cantidad + "&usuario=" + usuario;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If encoding had failed, sQuery would still be null here and the request would go to a
        // path ending in "null".
        final String URL = "http://" + sServer + ":" + sPort + "/" + sQuery;
        RequestQueue requestQueue = ApiCallsGeneral.getRequestQueue(context);
        StringRequest stringRequest = new StringRequest(URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Same integer convention as InsertUpdateDatos, but the outcome goes to
                        // the caller's callback instead of CapturaActivity.
                        int iResp = Integer.valueOf(response);
                        if (iResp > 0) {
                            callback.onDataSaved();
                        } else {
                            callback.onDataSaveFailed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("respuestaError", String.valueOf(error));
                        // Builds a message from the VolleyError when one is given, and uses a
                        // fixed text otherwise.
                        if(error != null){
                            callback.onDataSaveError("Error: " + error);
                        }else{
                            callback.onDataSaveError("Error desconocido");
                        }
                    }
                });

        // 3000 ms timeout with no retries, so one failed attempt goes straight to onDataSaveError.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 0, 0.0F));
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    // Método para borrar datos capturados
    public void deleteCapturedData(String pedido, String referencia, String codalter, Integer cantidad, String usuario, Context context, String sServer, String sPort, onDataDeleted callback) {

        String sQuery = null;
        try {
            // opc=27 removes a captured entry and takes the same fields as the save, including
            // cantidad.
            sQuery = "preparacion/?opc=27&pedido=" + pedido + "&referencia=" + referencia + "&codalter=" + URLEncoder.encode(codalter, "UTF-8") + "&cantidad=" + cantidad + "&usuario=" + usuario;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String URL = "http://" + sServer + ":" + sPort + "/" + sQuery;
        RequestQueue requestQueue = ApiCallsGeneral.getRequestQueue(context);
        StringRequest stringRequest = new StringRequest(URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A positive body calls onDataDeleted; zero or negative calls
                        // onDataDeleteFailed.
                        int iResp = Integer.valueOf(response);
                        if (iResp > 0) {
                            callback.onDataDeleted();
                        } else {
                            callback.onDataDeleteFailed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("respuestaError", String.valueOf(error));
                        if(error != null){
                            // The error text includes the VolleyError's string form so the caller
                            // can show or log it.
                            callback.onDataDeleteError("Error: " + error);
                        }else{
                            callback.onDataDeleteError("Error desconocido");
                        }
                    }
                });

        // Same single-attempt policy as the save, so a timeout is reported rather than retried.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 0, 0.0F));
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }


    //Aqui obtenemos los datos de un determinado producto
    public void getProductInfo(String pedido, String codigo, String usuario, final String sType, final Context context, long initialTime, String sServer, String sPort){
        mRequestStartTime = System.currentTimeMillis(); // Record the start time
        cantPeds = 0;
        // opc=10 looks up one product in an order; codigo and usuario go through Uri.encode (a
        // space becomes %20), while pedido is appended as-is.
        final String sQuery = "preparacion/?opc=10&pedido=" + pedido + "&codigo=" + Uri.encode(codigo) + "&usuario=" + Uri.encode(usuario);
        final String URL = "http://" + sServer + ":" + sPort + "/" + sQuery;
        Log.e("URL", URL);

        RequestQueue reqQueue = ApiCallsGeneral.getRequestQueue(context);
        JsonArrayRequest JRquest   = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {
                    public void onResponse(JSONArray response) {
                        long responseTime = System.currentTimeMillis() - mRequestStartTime;
                        Log.e("responseTime", String.valueOf(responseTime));
                        try {
                            Log.e("resp", String.valueOf(response));
                            cantPeds = response.length();
                            ArrayList<DetallesClass> arrayList = new ArrayList<>();
                            DetallesClass detalles;
                            Gson gson = new Gson();
                            // Uses the first element to tell a missing product from a real row, as
                            // the menu queries do.
                            RespJson getResp = gson.fromJson(String.valueOf(response.getString(0)), RespJson.class);
                            if(getResp.resp != null && getResp.resp.equals("zero"))
                            {
                                // Only the "zero" marker reaches ProdNoExiste; an empty array
                                // throws instead and is only printed.
                                CapturaActivity.ProdNoExiste();
                            } else{
                                // Unlike the list queries, DatosProd is called once per element,
                                // so a code that matches two rows updates the screen twice, with
                                // the last row's values left in place.
                                for (int i =0; i<response.length();i++){
                                    detalles = gson.fromJson(String.valueOf(response.getString(i)), DetallesClass.class);
                                    // Passes the row's fields one by one, including the ordered,
                                    // system and captured quantities.
                                    CapturaActivity.DatosProd(sType,detalles.getREFERENCIA(), detalles.getCODALTERNO(), detalles.getDESCRIP(), detalles.getCANTIDAD(), detalles.getCANTSIS(), detalles.getCANTCAP(), detalles.getUPC());

                                }
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("resErrorgetPedidos", String.valueOf(error));
                        // Lookup failures are sent to MenuActivity.ErrorConexion, like the other
                        // queries.
                        MenuActivity.ErrorConexion();
                    }
                }
        );
        JRquest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRquest);
    }


    //aqui obtener el pedido para reversarlo
    public void getPedidoDiferencia(final String pedido, final String sType, final Context context, String sServer, String sPort){
        mRequestStartTime = System.currentTimeMillis(); // Record the start time
        cantPeds = 0;
        // opc=11 returns the order's lines so their captured quantities can be checked before a
        // reversal.
        final String sQuery = "preparacion/?opc=11&pedido=" + pedido;
        final String URL = "http://" + sServer + ":" + sPort + "/" + sQuery;
        Log.e("URL", URL);

        RequestQueue reqQueue = ApiCallsGeneral.getRequestQueue(context);
        JsonArrayRequest JRquest   = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {
                    public void onResponse(JSONArray response) {
                        long responseTime = System.currentTimeMillis() - mRequestStartTime;
                        Log.e("responseTime", String.valueOf(responseTime));
                        try {
                            Log.e("resp", String.valueOf(response));
                            cantPeds = response.length();
                            ArrayList<DetallesClass> arrayList = new ArrayList<>();
                            DetallesClass detalles;
                            Gson gson = new Gson();
                            RespJson getResp = gson.fromJson(String.valueOf(response.getString(0)), RespJson.class);
                            // On "zero", neither noReversar nor permitirReversar is called, so the
                            // caller gets no answer.
                            if(getResp.resp == null || !getResp.resp.equals("zero")){
                                // For lines with (captured, ordered) of (2, 5) and (6, 5), the
                                // second line stops the loop with noReversar; with (2, 5) and (5,
                                // 5), permitirReversar runs at i = 1.
                                for (int i =0; i<response.length();i++){
                                    detalles = gson.fromJson(String.valueOf(response.getString(i)), DetallesClass.class);
                                    // One line captured above its order forbids the reversal;
                                    // otherwise it is allowed once the last line is read.
                                    if(detalles.getCANTCAP() > detalles.getCANTIDAD()) {
                                        CapturaActivity.noReversar();
                                        // Stops at the first offending line, so noReversar is
                                        // called once and permitirReversar is never reached.
                                        break;
                                    } else if (i == response.length() - 1) {
                                        CapturaActivity.permitirReversar();
                                    }
                                }
                            }
                        }
                        catch (Exception e) {
                            // An empty array or unreadable row is only printed, and neither
                            // callback runs.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("resErrorgetPedidos", String.valueOf(error));
                        MenuActivity.ErrorConexion();
                    }
                }
        );
        JRquest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRquest);
    }

    //Método para pasar estado de un pedido
    public void UpdateNaf(String pedido, String usuario, Context context, String sServer, String sPort){


        // opc=23 changes the state of the whole order for this user; neither value is encoded.
        String sQuery = "preparacion/?opc=23&pedido=" + pedido + "&usuario=" + usuario;
        final String URL = "http://" + sServer + ":" + sPort + "/" + sQuery;

        //Consultar...tomamos la RequestQueue de la app
        RequestQueue requestQueue = ApiCallsGeneral.getRequestQueue(context);
        //Creamos un objeto StringRequest
        //Colocamos como parametros la url, un listener
        //y un errorlistener si hay errores
        StringRequest stringRequest = new StringRequest(URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("respuesta", response);
                        // Logs the raw body first so an unexpected answer can be seen before it is
                        // parsed.
                        int iResp = Integer.valueOf(response);

                        // A positive body closes the capture screen; zero or negative keeps it
                        // open with a failure result.
                        if(iResp > 0){
                            //Cerrar Activtiy
                            CapturaActivity.cerrar();
                        } else {
                            // An empty sType is passed because this call is not tied to a capture
                            // type.
                            CapturaActivity.resultado("F", "");
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("respuestaError", String.valueOf(error));
                        // Transport errors show the same failure as a zero answer and leave the
                        // screen open.
                        CapturaActivity.resultado("F","");
                    }
                }

        );

        // timeout 0, un reintento
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 0.0F));

        //set no caching at all
        stringRequest.setShouldCache(false);
        // The retry policy set above has a 0 ms timeout and one retry, unlike the 3000 ms,
        // no-retry writes above.
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * Reports the outcomes of deleteCapturedData: deleted for a positive body, failed for zero or
     * negative, and error with a message when the request fails.
     */
    public interface onDataDeleted {
        void onDataDeleted();
        void onDataDeleteFailed();
        void onDataDeleteError(String errorMessage);
    }
}
