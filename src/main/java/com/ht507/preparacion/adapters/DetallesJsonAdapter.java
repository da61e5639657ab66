package com.ht507.preparacion.adapters;

import android.content.Context;

import com.ht507.preparacion.jsonClasses.DetallesJson;

import java.util.ArrayList;

/**
 * Shows revision lines from the API. They are DetallesClass lines, so they show as DetallesAdapter
 * shows them.
 */
public class DetallesJsonAdapter extends DetallesAdapter {

        public DetallesJsonAdapter(Context context, int layoutResourceId, ArrayList<DetallesJson> data) {
                super(context, layoutResourceId, new ArrayList<>(data));
        }
    }
