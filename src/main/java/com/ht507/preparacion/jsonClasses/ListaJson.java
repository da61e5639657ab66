package com.ht507.preparacion.jsonClasses;

/**
 * One line of an order's packing list: a quantity of a reference in a range of bultos.
 */
public class ListaJson {
    private String BULTOINI, BULTOFIN, REFERENCIA, CODIGO, DESCRIPCION;
    private Integer CANTIDAD;

    public ListaJson(String BULTOINI, String BULTOFIN, String REFERENCIA, String CODIGO, String DESCRIPCION, Integer CANTIDAD) {
        this.BULTOINI = BULTOINI;
        this.BULTOFIN = BULTOFIN;
        this.REFERENCIA = REFERENCIA;
        this.CODIGO = CODIGO;
        this.DESCRIPCION = DESCRIPCION;
        this.CANTIDAD = CANTIDAD;
    }

    public String getBULTOINI() {
        return BULTOINI;
    }

    public String getBULTOFIN() {
        return BULTOFIN;
    }

    public String getREFERENCIA() {
        return REFERENCIA;
    }

    public Integer getCANTIDAD() {
        return CANTIDAD;
    }
}
