/*
 * Holds a single state string, set at construction and only read afterwards.
 */
package com.ht507.preparacion.classes;

public class EstadoClass {
    private String ESTADO;

    public EstadoClass(String ESTADO) {
        this.ESTADO = ESTADO;
    }

    public String getESTADO() {
        return ESTADO;
    }
}
