/*
 * Immutable record of one order-detail line: references, description, UPC, page and three
 * quantities, set once through the constructor and read back through getters, with no setters.
 */
package com.ht507.preparacion.classes;

public class DetallesClass {
    private String REFERENCIA, CODALTERNO, DESCRIP, UPC, PAGINA;
    /**
     * Boxed Integer quantities can be null, so callers that unbox them must check first.
     */
    private Integer CANTIDAD, CANTSIS, CANTCAP;

    /**
     * The argument order mixes strings and quantities, so positional calls must match it exactly.
     */
    public DetallesClass(String REFERENCIA, String CODALTERNO, Integer CANTIDAD,
                         String DESCRIP, Integer CANTSIS, Integer CANTCAP, String UPC, String PAGINA) {
        this.REFERENCIA = REFERENCIA;
        this.CODALTERNO = CODALTERNO;
        this.CANTIDAD = CANTIDAD;
        this.DESCRIP = DESCRIP;
        this.CANTSIS = CANTSIS;
        this.CANTCAP = CANTCAP;
        this.UPC = UPC;
        this.PAGINA = PAGINA;
    }

    public String getREFERENCIA() {
        return REFERENCIA;
    }

    public String getCODALTERNO() {
        return CODALTERNO;
    }

    public Integer getCANTIDAD() {
        return CANTIDAD;
    }

    public String getDESCRIP() {
        return DESCRIP;
    }

    public Integer getCANTSIS() {
        return CANTSIS;
    }

    public Integer getCANTCAP() {
        return CANTCAP;
    }

    public String getUPC() {
        return UPC;
    }

    public String getPAGINA() {
        return PAGINA;
    }
}
