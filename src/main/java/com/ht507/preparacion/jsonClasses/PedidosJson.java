package com.ht507.preparacion.jsonClasses;

/**
 * One order of a list as the API answers it. ESTADO is the state's name. Gson fills the fields by
 * name.
 */
public class PedidosJson {
    private String PEDIDO, CLIENTE, PAIS, ESTADO;

    public String getPEDIDO() {
        return PEDIDO;
    }

    public String getCLIENTE() {
        return CLIENTE;
    }

    public String getPAIS() {
        return PAIS;
    }

    public String getESTADO() {
        return ESTADO;
    }
}
