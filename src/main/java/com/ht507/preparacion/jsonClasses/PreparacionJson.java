package com.ht507.preparacion.jsonClasses;

/**
 * One order in preparation as the API answers it. PAGINAS is text, the number of pages of the
 * order; IND_PAIS_ORIGEN is "S" when the country of origin is required. Gson fills the fields by
 * name.
 */
public class PreparacionJson {
    private String PEDIDO, CLIENTE, PAIS, ESTADO, IND_PAIS_ORIGEN, PAGINAS;
    private Integer USUARIOS, PRIORIDAD;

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
