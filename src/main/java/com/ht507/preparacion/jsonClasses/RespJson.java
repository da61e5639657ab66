package com.ht507.preparacion.jsonClasses;

/**
 * The API's marker element: [{"resp":"zero"}] means that nothing was found. A data element leaves
 * resp null.
 */
public class RespJson {
    public String resp;
}
