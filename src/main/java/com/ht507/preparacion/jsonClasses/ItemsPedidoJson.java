package com.ht507.preparacion.jsonClasses;

/**
 * One item of an order to pack, as the API answers it. Gson fills the fields by name.
 */
public class ItemsPedidoJson {
    private String PEDIDO, ESTADO, VENDEDOR, REFERENCIA, COD_ALTERNO1, CLIENTE, PAIS, DESCRIPCION;
    private Integer CANTIDAD;

    public String getPEDIDO() {
        return PEDIDO;
    }

    public String getESTADO() {
        return ESTADO;
    }

    public String getVENDEDOR() {
        return VENDEDOR;
    }

    public String getREFERENCIA() {
        return REFERENCIA;
    }

    public String getCOD_ALTERNO1() {
        return COD_ALTERNO1;
    }

    public Integer getCANTIDAD() {
        return CANTIDAD;
    }

    public String getCLIENTE() {
        return CLIENTE;
    }

    public String getPAIS() {
        return PAIS;
    }

    public String getDESCRIPCION() {
        return DESCRIPCION;
    }
}
