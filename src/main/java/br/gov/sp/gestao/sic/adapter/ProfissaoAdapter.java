package br.gov.sp.gestao.sic.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import br.gov.sp.gestao.sic.model.Profissao;

import java.util.List;

/**
 * Lista de seleção das profissões; cada linha mostra a descrição do item.
 */
public class ProfissaoAdapter extends ArrayAdapter<Profissao> {

    /**
     * Rows show each item's toString(), inherited from ItemLista as descricao.
     */
    public ProfissaoAdapter(Context context, List<Profissao> profissoes) {
        super(context, android.R.layout.simple_list_item_1, profissoes);
    }
}
