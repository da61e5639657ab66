package com.ht507.preparacion.jsonClasses;

/**
 * A reference whose quantity in the order (CANTORIG) differs from its quantity in the packing list
 * (CANTCAP).
 */
public class CompJson {
    private String PEDIDO, REFERENCIA, CODIGO, DESCRIPCION;
    private Integer CANTORIG, CANTCAP;

    public CompJson(String PEDIDO, String REFERENCIA, String CODIGO, String DESCRIPCION, Integer CANTORIG, Integer CANTCAP) {
        this.PEDIDO = PEDIDO;
        this.REFERENCIA = REFERENCIA;
        this.CODIGO = CODIGO;
        this.DESCRIPCION = DESCRIPCION;
        this.CANTORIG = CANTORIG;
        this.CANTCAP = CANTCAP;
    }

    public String getREFERENCIA() {
        return REFERENCIA;
    }

    public String getDESCRIPCION() {
        return DESCRIPCION;
    }

    public Integer getCANTORIG() {
        return CANTORIG;
    }

    public Integer getCANTCAP() {
        return CANTCAP;
    }
}
