/*
 * Binds each DetallesClass line to a row inflated from the given layout, filling six TextViews
 * with its reference, alternate code, description and three quantities. Rows the list view hands
 * back are reused through a ViewHolder kept as the row's tag, so the view lookups run once per
 * inflated row. updateData swaps the list's contents in place and then tells the list view to
 * redraw.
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
import com.ht507.preparacion.classes.DetallesClass;

import java.util.ArrayList;

/**
 * Shows DetallesClass lines. The layout needs tvRef, tvCodAlt, tvDescrip, tvCant, tvCantSis and
 * tvCantCap; CapturaActivity reads a clicked line back from those views.
 */
public class DetallesAdapter extends ArrayAdapter<DetallesClass> {
        private Context context;
        private int layoutResourceId;
        private ArrayList<DetallesClass> data = new ArrayList<DetallesClass>();

        public DetallesAdapter(Context context, int layoutResourceId, ArrayList<DetallesClass> data) {
                super(context, layoutResourceId, data);
                this.layoutResourceId = layoutResourceId;
                this.context = context;
                // This is the same list object handed to super, so ArrayAdapter's count and items
                // follow it, and the clear and addAll in updateData change what both see.
                this.data = data;
        }

        /**
         * Replaces the lines shown. They are copied first, because the new list may be the one this
         * adapter already holds.
         */
        public void updateData(ArrayList<DetallesClass> newData) {
                ArrayList<DetallesClass> lines = new ArrayList<>(newData);
                data.clear();
                data.addAll(lines);
                notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView;
                ViewHolder holder = null;
                if(row == null)
                {
                        // The context must be an Activity, or this cast throws ClassCastException.
                        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                        // Passing parent with false gives the row the parent's layout params
                        // without attaching it; the ListView adds the row itself.
                        row = inflater.inflate(layoutResourceId, parent, false);

                        holder = new ViewHolder();
                        holder.mTvRef = (TextView)row.findViewById(R.id.tvRef);
                        holder.mTvCodAlt = (TextView)row.findViewById(R.id.tvCodAlt);
                        holder.mTvDescrip = (TextView)row.findViewById(R.id.tvDescrip);
                        holder.mTvCant = (TextView)row.findViewById(R.id.tvCant);
                        holder.mTvCantSis = (TextView)row.findViewById(R.id.tvCantSis);
                        holder.mTvCantCap = (TextView)row.findViewById(R.id.tvCantCap);
                        row.setTag(holder);
                }
                else{ holder = (ViewHolder)row.getTag(); }

                // position stays below data.size(), since the ListView asks only for positions
                // under getCount, which reads this same list.
                DetallesClass detalle = data.get(position);
                holder.mTvRef.setText(detalle.getREFERENCIA());
                holder.mTvCodAlt.setText(detalle.getCODALTERNO());
                holder.mTvDescrip.setText(detalle.getDESCRIP());
                // Quantities go through String.valueOf because TextView.setText with a number
                // reads it as a string resource id, not as text.
                holder.mTvCant.setText(String.valueOf(detalle.getCANTIDAD()));
                holder.mTvCantSis.setText(String.valueOf(detalle.getCANTSIS()));
                holder.mTvCantCap.setText(String.valueOf(detalle.getCANTCAP()));

                return row;
        }

        static class ViewHolder
        {
                TextView mTvRef, mTvCodAlt, mTvDescrip, mTvCant, mTvCantSis, mTvCantCap;
        }
    }
