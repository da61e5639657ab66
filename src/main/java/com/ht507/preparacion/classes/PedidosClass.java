package com.ht507.preparacion.classes;

/**
 * Holds one order of a list read from SQL Server. Every field is set only in the constructor.
 */
public class PedidosClass {
    private String pedido, nombre, pais, estado;

    public PedidosClass(String pedido, String nombre, String pais, String estado) {
        this.pedido = pedido;
        this.nombre = nombre;
        this.pais = pais;
        this.estado = estado;
    }

    public String getPedido() {
        return pedido;
    }

    public String getNombre() {
        return nombre;
    }

    public String getPais() {
        return pais;
    }

    public String getEstado() {
        return estado;
    }
}
