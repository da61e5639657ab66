/*
 * Turns each ListaJson line into a row, inflating the layout and caching its four text views in a
 * ViewHolder only for new rows, then rebinding cached views on recycled ones. The constructor's
 * list backs both the base adapter's count and the lookup in getView.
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
import com.ht507.preparacion.jsonClasses.ListaJson;

import java.util.ArrayList;

/**
 * Shows packing list lines. The layout needs tvBultoIni, tvBultoFin, tvRef and tvCant;
 * EmpaqueActivity reads a clicked line back from those views.
 */
public class ListaJsonAdapter extends ArrayAdapter<ListaJson> {
        private Context context;
        private int layoutResourceId;
        private ArrayList<ListaJson> data = new ArrayList<ListaJson>();

        /**
         * The list is kept by reference, the same one the base adapter holds, not as a copy.
         */
        public ListaJsonAdapter(Context context, int layoutResourceId, ArrayList<ListaJson> data) {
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
                        // Fails with ClassCastException unless the context is an Activity.
                        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                        row = inflater.inflate(layoutResourceId, parent, false);

                        holder = new ViewHolder();
                        holder.mTvBultoIni = (TextView)row.findViewById(R.id.tvBultoIni);
                        holder.mTvBultoFin = (TextView)row.findViewById(R.id.tvBultoFin);
                        holder.mTvRef = (TextView)row.findViewById(R.id.tvRef);
                        holder.mTvCant = (TextView)row.findViewById(R.id.tvCant);
                        // Storing the holder as the tag lets recycled rows skip the lookups.
                        row.setTag(holder);
                }
                else{ holder = (ViewHolder)row.getTag(); }

                // The position is below the base adapter's count, which is this same list's size.
                ListaJson lista = data.get(position);
                // Bulto numbers are text and are shown as they are; a null one leaves the field
                // empty.
                holder.mTvBultoIni.setText(lista.getBULTOINI());
                holder.mTvBultoFin.setText(lista.getBULTOFIN());
                holder.mTvRef.setText(lista.getREFERENCIA());
                // String.valueOf turns a null quantity into "null" and keeps setText from reading
                // the number as a resource id.
                holder.mTvCant.setText(String.valueOf(lista.getCANTIDAD()));

                return row;
        }

        /**
         * Static, so a holder keeps no reference to the adapter.
         */
        static class ViewHolder
        {
                TextView mTvBultoIni, mTvBultoFin, mTvRef, mTvCant;
        }
    }
