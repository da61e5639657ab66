package com.ht507.preparacion.jsonClasses;

/**
 * One user as the API answers it. Gson fills the field by name.
 */
public class UserJson {
    private String NOMBRE;

    public String getNOMBRE() {
        return NOMBRE;
    }
}
