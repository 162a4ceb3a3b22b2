/*
 * Shows a list of Protocolo entries as rows with the protocol number and request date, alternating
 * two background drawables. The constructor keeps the list by reference, so changes to it appear
 * once the list view refreshes. Row views are recycled, with their TextViews cached in a
 * ViewHolder stored as the view's tag.
 */
package br.gov.sp.gestao.sic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.gov.sp.gestao.sic.R;
import br.gov.sp.gestao.sic.model.Protocolo;
import br.gov.sp.gestao.sic.util.SicHelper;

import java.util.List;

public class ProtocolosAdapter extends BaseAdapter {

    private LayoutInflater mInflator;

    private List<Protocolo> listProtocolo;

    /**
     * Caches a row's two TextViews so a recycled view skips findViewById.
     */
    static class ViewHolder {
        TextView txtProtoView;
        TextView txtDataView;
    }

    public ProtocolosAdapter(Context contexto, List<Protocolo> listProtocolos) {
        listProtocolo = listProtocolos;
        mInflator = LayoutInflater.from(contexto);
    }

    @Override
    public int getCount() {
        return listProtocolo.size();
    }

    @Override
    public Object getItem(final int position) {
        return listProtocolo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflator.inflate(R.layout.row_itens_municipio_result, null);
            holder = new ViewHolder();
            // SET TEXT VIEWS
            holder.txtProtoView = (TextView) convertView.findViewById(R.id.txtProtocoloExibe);
            holder.txtDataView = (TextView) convertView.findViewById(R.id.txtDataExibe);
            convertView.setTag(holder);
            convertView.setBackgroundResource(R.drawable.borderlist);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The background is set on every call, not only on inflation, because a recycled view may
        // come from a row of the other parity: rows 0, 2 and 4 get borderlist, rows 1, 3 and 5 get
        // borderlist_cinza.
        if (position % 2 == 0) {
            convertView.setBackgroundResource(R.drawable.borderlist);
        } else {
            convertView.setBackgroundResource(R.drawable.borderlist_cinza);
        }
        SicHelper helper = new SicHelper();
        holder.txtProtoView.setText(listProtocolo.get(position).getNumero());
        // The stored request date is parsed by toDateTime and formatted back to text by
        // dateToString for display.
        holder.txtDataView.setText(helper.dateToString(helper.toDateTime(listProtocolo.get(position).getDataSolicitacao())));
        return convertView;
    }

}
