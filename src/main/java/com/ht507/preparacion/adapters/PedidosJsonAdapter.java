/*
 * Fills list rows from PedidosJson items, showing order, client, country and state, and colors the
 * state text by its value. For each position getView inflates a fresh row and stores its four
 * TextViews in a ViewHolder tag, or reuses a recycled row through that tag, then writes the item's
 * values into it. The layout passed in must contain txtPedido, txtNombre, txtPais and txtEstado.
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
import com.ht507.preparacion.jsonClasses.PedidosJson;

import java.util.ArrayList;

public class PedidosJsonAdapter extends ArrayAdapter<PedidosJson> {
        private Context context;
        private int layoutResourceId;
        private ArrayList<PedidosJson> data = new ArrayList<PedidosJson>();
        String mID;
        String strImg;

        /**
         * The context must be an Activity because getView casts it to get the inflater; data is
         * the list indexed by position in getView.
         */
        public PedidosJsonAdapter(Context context, int layoutResourceId, ArrayList<PedidosJson> data) {
                super(context, layoutResourceId, data);
                this.layoutResourceId = layoutResourceId;
                this.context = context;
                this.data = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView;
                ViewHolder holder = null;
                // convertView is null when no row is available for reuse, so only then is the
                // layout inflated and its views looked up.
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

                PedidosJson pedidosJson = data.get(position);
                // Only the order value is trimmed; CLIENTE goes into txtNombre, so that view holds
                // the client name.
                holder.mTvPedido.setText(pedidosJson.getPEDIDO().trim());
                holder.mTvNombre.setText(pedidosJson.getCLIENTE());
                holder.mTvPais.setText(pedidosJson.getPAIS());
                holder.mTvEstado.setText(pedidosJson.getESTADO());

                // The state text is compared exactly and case-sensitively. Any other state takes
                // the default color that txtNombre keeps, so a recycled row does not keep the
                // color of its previous state.
                String statusOrder = holder.mTvEstado.getText().toString();
                // Each bound row logs its state at error level under the tag Estado.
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
         * Caches a row's TextViews between getView calls through the row's tag.
         */
        static class ViewHolder
        {
                TextView mTvPedido, mTvNombre, mTvPais, mTvEstado;
        }
    }
