/*
 * Renders PreparacionJson items as rows showing order, client, country, state, user count,
 * priority, pages and an optional country-of-origin marker. getView inflates a row only when none
 * is recycled, caching its eight TextViews in a ViewHolder saved as the row's tag, and otherwise
 * reuses that holder. Every visible property is set on each call, including the marker's
 * visibility and the state color, so values left by a recycled row's previous item are
 * overwritten.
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
import com.ht507.preparacion.jsonClasses.PreparacionJson;

import java.util.ArrayList;

public class PreparacionAdapter extends ArrayAdapter<PreparacionJson>{
        private Context context;
        private int layoutResourceId;
        private ArrayList<PreparacionJson> data = new ArrayList<PreparacionJson>();
        String mID;
        String strImg;

        /**
         * The context is cast to Activity in getView, so it must be one; data is the list read by
         * position.
         */
        public PreparacionAdapter(Context context, int layoutResourceId, ArrayList<PreparacionJson> data) {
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
                        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                        row = inflater.inflate(layoutResourceId, parent, false);

                        holder = new ViewHolder();
                        holder.mTvPedido = (TextView)row.findViewById(R.id.txtPedido);
                        holder.mTvNombre = (TextView)row.findViewById(R.id.txtNombre);
                        holder.mTvPais = (TextView)row.findViewById(R.id.txtPais);
                        holder.mTvEstado = (TextView)row.findViewById(R.id.txtEstado);
                        // Besides the four shared ids, the layout must provide tvUserQty,
                        // tvPrioridad, tvPaginas and tvCountryRequired, or the later setText and
                        // setVisibility calls fail on a null view.
                        holder.mTvUserQty = (TextView)row.findViewById(R.id.tvUserQty);
                        holder.mTvPrioridad = (TextView)row.findViewById(R.id.tvPrioridad);
                        holder.mTvPaginas = (TextView)row.findViewById(R.id.tvPaginas);
                        holder.mTvCountryRequired = (TextView)row.findViewById(R.id.tvCountryRequired);
                        row.setTag(holder);
                }
                else{ holder = (ViewHolder)row.getTag(); }

                PreparacionJson preparacionJson = data.get(position);
                holder.mTvPedido.setText(preparacionJson.getPEDIDO().trim());
                holder.mTvNombre.setText(preparacionJson.getCLIENTE());
                holder.mTvPais.setText(preparacionJson.getPAIS());
                holder.mTvEstado.setText(preparacionJson.getESTADO());
                // Converting to a string first keeps a numeric value from being taken as a string
                // resource id by the int overload of setText.
                holder.mTvUserQty.setText(String.valueOf(preparacionJson.getUSUARIOS()));
                holder.mTvPrioridad.setText(String.valueOf(preparacionJson.getPRIORIDAD()));
                // The marker appears only when IND_PAIS_ORIGEN is exactly "S"; null, "s" or any
                // other value hide it, and GONE also removes its space from the layout. Setting it
                // in both branches keeps a recycled row from showing a stale marker.
                if (preparacionJson.getIND_PAIS_ORIGEN() != null && preparacionJson.getIND_PAIS_ORIGEN().equals("S")) {
                        holder.mTvCountryRequired.setVisibility(View.VISIBLE);
                } else {
                        holder.mTvCountryRequired.setVisibility(View.GONE);
                }



                // The state is matched exactly and case-sensitively against the text just set.
                // Other states take the default color that txtNombre keeps.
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

                holder.mTvPaginas.setText(preparacionJson.getPAGINAS());

                return row;
        }

        /**
         * Holds one row's eight TextViews so each is looked up once per inflated row.
         */
        static class ViewHolder
        {
                TextView mTvPedido, mTvNombre, mTvPais, mTvEstado, mTvUserQty, mTvPrioridad,
                mTvPaginas, mTvCountryRequired;
        }
    }
