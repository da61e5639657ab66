/*
 * Renders each PesoJson range as a row showing its first and last bulto and its own weight,
 * creating the view and ViewHolder only when no recycled row is offered and otherwise rebinding
 * the cached views. The order's total weight is not shown here.
 */
package com.ht507.preparacion.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ht507.preparacion.R;
import com.ht507.preparacion.jsonClasses.PesoJson;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows the bulto ranges of an order with their weights. The layout needs tvBultoIni, tvBultoFin and
 * tvPesoBulto; EmpaqueActivity reads a clicked range back from those views.
 */
public class PesoJsonAdapter extends ArrayAdapter<PesoJson> {
        private Context context;
        private int layoutResourceId;
        private ArrayList<PesoJson> data = new ArrayList<PesoJson>();

        /**
         * Keeps the same list reference the base adapter counts, so getView and the count read one
         * list.
         */
        public PesoJsonAdapter(Context context, int layoutResourceId, ArrayList<PesoJson> data) {
                super(context, layoutResourceId, data);
                this.layoutResourceId = layoutResourceId;
                this.context = context;
                this.data = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView;
                ViewHolder holder = null;
                if(row == null)
                {
                        // The context must be an Activity, or this cast throws.
                        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                        row = inflater.inflate(layoutResourceId, parent, false);

                        holder = new ViewHolder();
                        holder.mTvBultoIni = (TextView)row.findViewById(R.id.tvBultoIni);
                        holder.mTvBultoFin = (TextView)row.findViewById(R.id.tvBultoFin);
                        holder.mTvPesoBulto = (TextView)row.findViewById(R.id.tvPesoBulto);
                        // Keeping the holder as the tag spares recycled rows the lookups.
                        row.setTag(holder);
                }
                else{ holder = (ViewHolder)row.getTag(); }

                // Locale.US keeps a dot as the decimal separator whatever the device's locale, so
                // 12.5 shows as "12.50"; a null weight prints "null", not "0.00".
                PesoJson peso = data.get(position);
                // A null bulto number leaves its field empty.
                holder.mTvBultoIni.setText(peso.getBULTOINI());
                holder.mTvBultoFin.setText(peso.getBULTOFIN());
                // Two decimals, so a bulto not weighed yet shows "0.00", the value saving refuses.
                holder.mTvPesoBulto.setText(String.format(Locale.US, "%.2f", peso.getPESOBULTOREAL()));

                return row;
        }

        /**
         * Static, so a holder keeps no reference to the adapter.
         */
        static class ViewHolder
        {
                TextView mTvBultoIni, mTvBultoFin, mTvPesoBulto;
        }
    }
