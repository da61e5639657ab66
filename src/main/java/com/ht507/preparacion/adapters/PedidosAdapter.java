/*
 * Binds each PedidosClass in the list to one row of a list view, writing pedido, name, country and
 * state into four TextViews and tinting the state text by its value. getView either inflates a new
 * row and caches its TextViews in a ViewHolder stored as the row's tag, or reuses a recycled row
 * and its cached holder, then fills that row from the item at the given position.
 */
package com.ht507.preparacion.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ht507.preparacion.R;
import com.ht507.preparacion.classes.PedidosClass;

import java.util.ArrayList;

public class PedidosAdapter extends ArrayAdapter<PedidosClass>{
        private Context context;
        private int layoutResourceId;
        private ArrayList<PedidosClass> data = new ArrayList<PedidosClass>();
        String mID;
        String strImg;

        /**
         * The context must be an Activity, since getView casts it to get a layout inflater; the
         * list given here is the one getView reads by position.
         */
        public PedidosAdapter(Context context, int layoutResourceId, ArrayList<PedidosClass> data) {
                super(context, layoutResourceId, data);
                this.layoutResourceId = layoutResourceId;
                this.context = context;
                this.data = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView;
                ViewHolder holder = null;
                // Only a newly inflated row looks up its views; a recycled row already carries its
                // ViewHolder as its tag, which avoids repeated findViewById calls while scrolling.
                if(row == null)
                {
                        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                        row = inflater.inflate(layoutResourceId, parent, false);

                        holder = new ViewHolder();
                        holder.mTvPedido = (TextView)row.findViewById(R.id.txtPedido);
                        holder.mTvNombre = (TextView)row.findViewById(R.id.txtNombre);
                        holder.mTvPais = (TextView)row.findViewById(R.id.txtPais);
                        holder.mTvEstado = (TextView)row.findViewById(R.id.txtEstado);
                        row.setTag(holder);
                }
                else{ holder = (ViewHolder)row.getTag(); }

                PedidosClass pedidosClass = data.get(position);
                // Only the pedido value is trimmed of surrounding whitespace before display; the
                // other fields are shown as stored.
                holder.mTvPedido.setText(pedidosClass.getPedido().trim());
                holder.mTvNombre.setText(pedidosClass.getNombre());
                holder.mTvPais.setText(pedidosClass.getPais());
                holder.mTvEstado.setText(pedidosClass.getEstado());

                // The color is chosen from the text just set, using an exact, case-sensitive
                // match. Other states take the default color that txtNombre keeps, so a recycled
                // row does not show the color of its previous state.
                String statusOrder = holder.mTvEstado.getText().toString();
                Log.e("Estado",statusOrder);
                if(statusOrder.equals("PREPARACI\u00d3N"))
                {
                        holder.mTvEstado.setTextColor(Color.RED);
                }
                else if(statusOrder.equals("REVISI\u00d3N"))
                {
                        holder.mTvEstado.setTextColor(Color.BLUE);
                }
                else if(statusOrder.equals("REVISADO"))
                {
                        holder.mTvEstado.setTextColor(Color.parseColor("#FF25A062"));
                }
                else
                {
                        holder.mTvEstado.setTextColor(holder.mTvNombre.getTextColors());
                }

                return row;
        }

        /**
         * Holds the four TextViews of one row so they are found once per inflated row and reused
         * on every later bind.
         */
        static class ViewHolder
        {
                TextView mTvPedido, mTvNombre, mTvPais, mTvEstado;
        }
    }
