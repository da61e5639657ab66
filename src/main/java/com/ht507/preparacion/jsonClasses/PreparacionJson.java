package com.ht507.preparacion.jsonClasses;

/**
 * One order in preparation as the API answers it: an order of a list with how many users prepare
 * it, its priority, whether its country of origin is required (IND_PAIS_ORIGEN "S") and its number
 * of pages, as text. Gson fills the fields by name.
 */
public class PreparacionJson extends PedidosJson {
    private String IND_PAIS_ORIGEN, PAGINAS;
    private Integer USUARIOS, PRIORIDAD;

    public Integer getUSUARIOS() {
        return USUARIOS;
    }

    public Integer getPRIORIDAD() {
        return PRIORIDAD;
    }

    public String getIND_PAIS_ORIGEN() {
        return IND_PAIS_ORIGEN;
    }

    public String getPAGINAS() {
        return PAGINAS;
    }
}
