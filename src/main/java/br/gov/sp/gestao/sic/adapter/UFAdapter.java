package br.gov.sp.gestao.sic.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import br.gov.sp.gestao.sic.model.Estado;

import java.util.List;

/**
 * Lista de seleção dos estados; cada linha mostra a descrição do item.
 */
public class UFAdapter extends ArrayAdapter<Estado> {

    /**
     * Rows show each item's toString(), inherited from ItemLista as descricao.
     */
    public UFAdapter(Context context, List<Estado> estados) {
        super(context, android.R.layout.simple_list_item_1, estados);
    }
}
