package com.ht507.preparacion.jsonClasses;

/**
 * A product found by one of its alternate codes: the code, its reference (NO_ARTI) and description.
 */
public class ProdJson {
    private String COD_ALTERNO, NO_ARTI, DESCRIPCION;

    public String getCOD_ALTERNO() {
        return COD_ALTERNO;
    }

    public String getNO_ARTI() {
        return NO_ARTI;
    }

    public String getDESCRIPCION() {
        return DESCRIPCION;
    }
}
