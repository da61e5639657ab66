/*
 * Sends HTTP GET requests to a server given by host and port for user names, order status and
 * order lists, and routes each parsed answer to static methods on the activities or to a caller's
 * callback. Every method builds its URL from a query path, turns caching off, clears the shared
 * queue's cache and adds the request, so results arrive later in the listeners rather than as
 * return values. The first array element is always checked against a RespJson whose resp is "zero"
 * before being parsed as the real type. getEstadoForCapt hands approved captures on to
 * ApiCallsPreparacion, and cantPeds is instance state used only by getBuscarPedido.
 */
package com.ht507.preparacion.helpers;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.ht507.preparacion.CapturaActivity;
import com.ht507.preparacion.MainActivity;
import com.ht507.preparacion.MenuActivity;
import com.ht507.preparacion.classes.EstadoClass;
import com.ht507.preparacion.jsonClasses.PreparacionJson;
import com.ht507.preparacion.jsonClasses.RespJson;
import com.ht507.preparacion.jsonClasses.UserJson;

import java.util.ArrayList;

import org.json.JSONArray;

public class ApiCallsGeneral {

    /**
     * Used only by getEstadoForCapt, to store a capture once the order's status is "A".
     */
    ApiCallsPreparacion apiCallsPreparacion = new ApiCallsPreparacion();
    ApiCallsRevision apiCallsRevision = new ApiCallsRevision();
    /**
     * Expected number of orders in the last getBuscarPedido response; it is reset to 0 on each
     * call and set again when the response arrives.
     */
    long cantPeds;
    private static RequestQueue requestQueue;

    // One queue for the whole app: each new queue starts dispatcher threads that are never stopped.
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    /**
     * Asks for the user with opc=6; a "zero" answer marks the user invalid, otherwise the same
     * element is parsed as UserJson and its NOMBRE is passed with the id to MainActivity.login.
     */
    public void getUserName(String userId, Context context, String sServer, String sPort)
    {
        String sQuery="usuarios/?opc=6&userId="+userId;
        String URL = "http://"+sServer+":"+sPort+"/"+sQuery;
        Log.e("URL", URL);
        RequestQueue reqQueue = getRequestQueue(context);
        JsonArrayRequest JRequest=new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e("response", String.valueOf(response));
                        try {
                            Gson gson=new Gson();
                            // getString(0) throws on an empty array; the catch only prints the
                            // trace, so an empty answer leaves the screen unchanged.
                            RespJson respJson=gson.fromJson(String.valueOf(response.getString(0)), RespJson.class);
                            if(respJson.resp!=null && respJson.resp.equals("zero")){
                                MainActivity.UserInvalid(context);
                            }else{
                                UserJson userJson=gson.fromJson(String.valueOf(response.getString(0)), UserJson.class);
                                MainActivity.login(userId,userJson.getNOMBRE());
                            }
                        }catch (Exception e){e.printStackTrace();}
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MainActivity.ErrorToast(String.valueOf(error),context);
                    }
                });
        // Caching is off and the cache is cleared so every lookup reaches the server; clearing
        // acts on the whole shared queue, not only this request.
        JRequest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRequest);
    }

    /**
     * Reads the order's status and runs the CapturaActivity action chosen by sTyp, but only for
     * the status and sTyp pairs listed below; any other pair does nothing.
     */
    public void getEstado(String sPed, String sTyp, Context context,  String sServer, String sPort){
        String sQuery="status/?opc=1&no_factu="+sPed;
        String URL = "http://"+sServer+":"+sPort+"/"+sQuery;
        Log.e("URL", URL);
        RequestQueue reqQueue = getRequestQueue(context);
        JsonArrayRequest JRequest=new JsonArrayRequest(URL,response -> {

            Log.e("response", String.valueOf(response));
            try {
                Gson gson=new Gson();
                RespJson respJson=gson.fromJson(String.valueOf(response.getString(0)), RespJson.class);
                if(respJson.resp!=null && respJson.resp.equals("zero")){
                    MainActivity.UserInvalid(context);
                }else{
                    EstadoClass estadoClass=gson.fromJson(String.valueOf(response.getString(0)), EstadoClass.class);
                    String estado=estadoClass.getESTADO();
                    // A missing ESTADO makes the equals calls below throw; the exception is caught
                    // and printed, so no activity method runs.
                    Log.e("estado",estado);
                    // For status R, A, V or T the action follows sTyp: CA runs CapWithQuant, CO
                    // runs CapOne, FINREV runs Finalizar, CM runs CapMan; REVREV does nothing
                    // here.
                    if(estado.equals("R") || estado.equals("A") || estado.equals("V") || estado.equals("T") )
                    {
                        if(sTyp.equals("CA"))
                            CapturaActivity.CapWithQuant(context);
                        else if(sTyp.equals("CO"))
                            CapturaActivity.CapOne();
                        else if(sTyp.equals("FINREV"))
                            CapturaActivity.Finalizar();
                        else if(sTyp.equals("CM"))
                            CapturaActivity.CapMan();

                    } else if(estado.equals("Y")) {
                        // With status "Y" the capture types and FINREV report the order as already
                        // reviewed, while REVREV finalizes; for example status "Y" with sTyp "CA"
                        // calls PedidoRevisado.
                        if(sTyp.equals("FINREV") || sTyp.equals("CA") || sTyp.equals("CO") || sTyp.equals("CM"))
                            CapturaActivity.PedidoRevisado();
                        else if(sTyp.equals("REVREV"))
                            CapturaActivity.Finalizar();
                    }
                }
            }catch (Exception e1){e1.printStackTrace();}
        },
                error -> MainActivity.ErrorToast(String.valueOf(error),context));
        JRequest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRequest);
    }

    /**
     * Same status query as getEstado, but instead of choosing an action it gates one capture
     * write: the capture values are forwarded to InsertUpdateDatos only when the order is still
     * open.
     */
    public void getEstadoForCapt(String sPed, String sTyp, String sRef, Integer iCant, String sType, String sCode, String action, String user, Context context, String sServer, String sPort){
        String sQuery="status/?opc=1&no_factu="+sPed;
        String URL = "http://"+sServer+":"+sPort+"/"+sQuery;
        Log.e("URL", URL);
        RequestQueue reqQueue = getRequestQueue(context);
        JsonArrayRequest JRequest=new JsonArrayRequest(URL,response -> {

            Log.e("response", String.valueOf(response));
            try {
                Gson gson=new Gson();
                RespJson respJson=gson.fromJson(String.valueOf(response.getString(0)), RespJson.class);
                if(respJson.resp!=null && respJson.resp.equals("zero")){
                    MainActivity.UserInvalid(context);
                }else{
                    EstadoClass estadoClass=gson.fromJson(String.valueOf(response.getString(0)), EstadoClass.class);
                    // Only "A" lets the capture through; any other status, R, V or T included, is
                    // reported as already reviewed, so a status of "V" blocks the write here even
                    // though getEstado accepts it.
                    if(estadoClass.getESTADO().equals("A")){
                        apiCallsPreparacion.InsertUpdateDatos(sPed, sRef, sCode, iCant, user, sType, action, context,sServer, sPort);
                    }else{
                        CapturaActivity.PedidoRevisado();
                    }
                }
            }catch (Exception e1){e1.printStackTrace();}
        },
                error -> MainActivity.ErrorToast(String.valueOf(error),context));
        JRequest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRequest);
    }

    // Callback interface per gestire la risposta asincrona
    public interface StatusCallback {
        /**
         * Receives the raw ESTADO string from the first array element, unchanged.
         */
        void onStatusRetrieved(String estado);
        void onInvalidUser();
        void onError(String errorMessage);
    }

    /**
     * Same status query, but the outcome goes to the callback instead of being dispatched to an
     * activity, and the URL is not logged.
     */
    public void getCurrentStatus(String pedido, Context context, String sServer, String sPort, StatusCallback callback) {
        String sQuery = "status/?opc=1&no_factu=" + pedido;
        String URL = "http://" + sServer + ":" + sPort + "/" + sQuery;

        JsonArrayRequest JRequest = new JsonArrayRequest(URL,
                response -> {
                    try {
                        Gson gson = new Gson();
                        RespJson respJson = gson.fromJson(String.valueOf(response.getString(0)), RespJson.class);

                        if (respJson.resp != null && respJson.resp.equals("zero")) {
                            callback.onInvalidUser();
                        } else {
                            EstadoClass estadoClass = gson.fromJson(String.valueOf(response.getString(0)), EstadoClass.class);
                            callback.onStatusRetrieved(estadoClass.getESTADO());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any parse failure, an empty array included, ends in onError with the
                        // exception's message, so exactly one callback method runs per successful
                        // HTTP answer.
                        callback.onError(e.getMessage());
                    }
                },
                error -> {
                    // Network errors both show a toast and reach onError, so a caller that also
                    // shows a message will show it twice.
                    MainActivity.ErrorToast(String.valueOf(error), context);
                    callback.onError(error.toString());
                });

        // The queue is taken after the request is built; the request is dispatched only by add, so
        // this order does not matter.
        RequestQueue reqQueue = getRequestQueue(context);
        JRequest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRequest);
    }

    /**
     * Searches orders with opc=1, parses every element as PreparacionJson and hands the full list
     * to MenuActivity.PreLista with status "R"; a "zero" answer or a parse error shows no orders,
     * and a network error shows a connection error.
     */
    public void getBuscarPedido(String pedido, Context context, String sServer, String sPort) {
        // Taken before the request is built and passed to PreLista, which works out the total time
        // itself.
        long mRequestStartTime = System.currentTimeMillis();
        cantPeds = 0;

        String sQuery = "general/?opc=1&pedido=" + pedido;
        String URL = "http://" + sServer + ":" + sPort + "/" + sQuery;
        Log.e("URL", URL);
        RequestQueue reqQueue = getRequestQueue(context);
        JsonArrayRequest JRquest = new JsonArrayRequest(
                URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Elapsed time runs from the method call, so it includes taking the queue.
                        // PreLista gets the start time and measures the elapsed time itself.
                        long totalRequestTime = System.currentTimeMillis() - mRequestStartTime;
                        Log.e("responseTime", String.valueOf(totalRequestTime));
                        try {
                            // Set before the loop because the loop compares the list size against
                            // it to find the last element.
                            cantPeds = response.length();
                            ArrayList<PreparacionJson> arrayList = new ArrayList<>();
                            Gson gson = new Gson();
                            // An empty array throws in getString(0), which lands in the catch and
                            // shows the no-orders message.
                            RespJson respJson = gson.fromJson(String.valueOf(response.getString(0)), RespJson.class);
                            if (respJson.resp != null && respJson.resp.equals("zero")) {
                                MenuActivity.NoHayPedidos();
                            } else {
                                // PreLista fires once, when the list size equals the response
                                // length, which is after the last element. For 3 orders it is
                                // called after the third. If one element fails to parse, the loop
                                // stops and PreLista is never called; the menu says no orders came.
                                for (int i = 0; i < response.length(); i++) {
                                    PreparacionJson preparacionJson = gson.fromJson(String.valueOf(response.getString(i)), PreparacionJson.class);
                                    arrayList.add(preparacionJson);
                                    if( cantPeds == arrayList.size()){
                                        MenuActivity.PreLista(null, arrayList, "R", mRequestStartTime);
                                    }
                                }
                            }
                        } catch (Exception e){e.printStackTrace(); MenuActivity.NoHayPedidos();}
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("resErrorgetPedidos", String.valueOf(error));
                        // Unlike the other methods, network failures here go to
                        // MenuActivity.ErrorConexion, and the error text is only logged.
                        MenuActivity.ErrorConexion();}
                });
        JRquest.setShouldCache(false);
        reqQueue.getCache().clear();
        reqQueue.add(JRquest);
    }


}
