/*
 * Holds a bulto range as text and two boxed Double weights, set only through the constructor and
 * read back by the getters.
 */
package com.ht507.preparacion.jsonClasses;

/**
 * The weight of one range of bultos and the weight of its whole order.
 */
public class PesoJson {
    private String BULTOINI, BULTOFIN;
    /**
     * Both weights are boxed and may be null; unboxing a null one into a double throws
     * NullPointerException.
     */
    private Double PESOBULTOREAL, PESOPEDIDOREAL;

    public PesoJson(String BULTOINI, String BULTOFIN, Double PESOBULTOREAL, Double PESOPEDIDOREAL) {
        this.BULTOINI = BULTOINI;
        this.BULTOFIN = BULTOFIN;
        this.PESOBULTOREAL = PESOBULTOREAL;
        this.PESOPEDIDOREAL = PESOPEDIDOREAL;
    }

    public String getBULTOINI() {
        return BULTOINI;
    }

    public String getBULTOFIN() {
        return BULTOFIN;
    }

    public Double getPESOBULTOREAL() {
        return PESOBULTOREAL;
    }

    public Double getPESOPEDIDOREAL() {
        return PESOPEDIDOREAL;
    }
}
