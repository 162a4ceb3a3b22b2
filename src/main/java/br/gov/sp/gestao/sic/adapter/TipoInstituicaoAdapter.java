package br.gov.sp.gestao.sic.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import br.gov.sp.gestao.sic.model.TipoInstituicao;

import java.util.List;

/**
 * Lista de seleção dos tipos de instituição; cada linha mostra a descrição do item.
 */
public class TipoInstituicaoAdapter extends ArrayAdapter<TipoInstituicao> {

    /**
     * Each row shows the item's toString(), which ItemLista returns as descricao.
     */
    public TipoInstituicaoAdapter(Context context, List<TipoInstituicao> tiposInstituicao) {
        super(context, android.R.layout.simple_list_item_1, tiposInstituicao);
    }
}
