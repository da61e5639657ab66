/*
 * Builds one list row per CompJson by inflating the given layout only when no recycled row is
 * offered, and otherwise reusing the four text views cached in the row's ViewHolder tag. getView
 * reads its items from the same list reference the base adapter counts, so positions and items
 * always agree.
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
import com.ht507.preparacion.jsonClasses.CompJson;

import java.util.ArrayList;

/**
 * Shows the references whose packed quantity differs from the order. The layout needs tvRef,
 * tvDescripcion, tvCantOrig and tvCantCap.
 */
public class CompJsonAdapter extends ArrayAdapter<CompJson> {
        private Context context;
        private int layoutResourceId;
        private ArrayList<CompJson> data = new ArrayList<CompJson>();

        public CompJsonAdapter(Context context, int layoutResourceId, ArrayList<CompJson> data) {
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
                        // The cast needs the context to be an Activity; any other Context throws
                        // ClassCastException here.
                        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                        // Passing parent with attachToRoot false applies the layout's parameters
                        // for the parent but leaves it to the list to attach the row.
                        row = inflater.inflate(layoutResourceId, parent, false);

                        holder = new ViewHolder();
                        holder.mTvRef = (TextView)row.findViewById(R.id.tvRef);
                        holder.mTvDescripcion = (TextView)row.findViewById(R.id.tvDescripcion);
                        holder.mTvCantOrig = (TextView)row.findViewById(R.id.tvCantOrig);
                        holder.mTvCantCap = (TextView)row.findViewById(R.id.tvCantCap);
                        // With the holder as the tag, a recycled row skips the four findViewById
                        // lookups.
                        row.setTag(holder);
                }
                else{ holder = (ViewHolder)row.getTag(); }

                CompJson comp = data.get(position);
                holder.mTvRef.setText(comp.getREFERENCIA());
                holder.mTvDescripcion.setText(comp.getDESCRIPCION());
                // String.valueOf on the Integer shows a null quantity as "null"; passing the int
                // straight to setText would be read as a resource id.
                holder.mTvCantOrig.setText(String.valueOf(comp.getCANTORIG()));
                holder.mTvCantCap.setText(String.valueOf(comp.getCANTCAP()));

                return row;
        }

        /**
         * Static, so a holder keeps no reference to the adapter.
         */
        static class ViewHolder
        {
                TextView mTvRef, mTvDescripcion, mTvCantOrig, mTvCantCap;
        }
    }
