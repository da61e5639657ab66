package com.ht507.preparacion.jsonClasses;

import com.ht507.preparacion.classes.DetallesClass;

/**
 * One revision line as the API answers it: the same fields as DetallesClass, which Gson fills by
 * name.
 */
public class DetallesJson extends DetallesClass {

    public DetallesJson(String REFERENCIA, String CODALTERNO, Integer CANTIDAD,
                        String DESCRIP, Integer CANTSIS, Integer CANTCAP, String UPC, String PAGINA) {
        super(REFERENCIA, CODALTERNO, CANTIDAD, DESCRIP, CANTSIS, CANTCAP, UPC, PAGINA);
    }
}
