package br.gov.sp.gestao.sic.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import br.gov.sp.gestao.sic.model.Municipio;

import java.util.List;

/**
 * Lista de seleção dos municípios; cada linha mostra a descrição do item.
 */
public class MunicipioAdapter extends ArrayAdapter<Municipio> {

    /**
     * Rows show each item's toString(), inherited from ItemLista as descricao.
     */
    public MunicipioAdapter(Context context, List<Municipio> municipios) {
        super(context, android.R.layout.simple_list_item_1, municipios);
    }
}
