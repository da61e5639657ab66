package com.ht507.preparacion.helpers;

import android.content.Context;

import com.ht507.preparacion.EmpaqueActivity;
import com.ht507.preparacion.jsonClasses.ItemsPedidoJson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Calls to the API's lista/ path, for packing. Requests go through ApiCallsRevision's helpers.
 */
public class ApiCallsLista {

    //Método para traer los pedidos de un estado
    public void getPedidos(final String estado, final Context context, final long initialTime, String sServer, String sPort){
        ApiCallsRevision.getPedidosPorEstado("lista", estado, context, initialTime, sServer, sPort);
    }

    //Los productos del pedido a empacar
    public void getPedidoProds(String pedido, Context context, String sServer, String sPort){
        ApiCallsRevision.consultar("lista/?opc=2&pedido=" + pedido, context, sServer, sPort, response -> {
            try {
                ArrayList<ItemsPedidoJson> arrayList = ApiCallsRevision.leer(response, ItemsPedidoJson.class);
                if (arrayList == null) {
                    EmpaqueActivity.NoHayDatos();
                } else {
                    EmpaqueActivity.VistaPedido(arrayList);
                }
            } catch (Exception e) {
                // An empty answer: no items either.
                e.printStackTrace();
                EmpaqueActivity.NoHayDatos();
            }
        }, error -> EmpaqueActivity.ErrorConexion());
    }

    //Generar la lista de empaque; si hay líneas, el pedido pasa a empacado (L)
    public void setGenerarLista(String pedido, String tipo, String usuario, String correo, Context context, String sServer, String sPort) throws UnsupportedEncodingException {
        String sQuery = "lista/?opc=3&pedido=" + pedido + "&tipo=" + tipo + "&usuario=" + usuario + "&correo=" + URLEncoder.encode(correo, "UTF-8");
        ApiCallsRevision.actualizar(sQuery, context, sServer, sPort, response -> {
            if (Integer.valueOf(response) > 0) {
                EmpaqueActivity.CambiarEstado("L");
            } else {
                EmpaqueActivity.resultado("F", "");
            }
        }, error -> EmpaqueActivity.resultado("F", ""));
    }
}
