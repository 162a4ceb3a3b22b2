package br.gov.sp.gestao.sic.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import br.gov.sp.gestao.sic.model.AreaAtuacao;

import java.util.List;

/**
 * Lista de seleção das áreas de atuação; cada linha mostra a descrição do item.
 */
public class AreaAtuacaoAdapter extends ArrayAdapter<AreaAtuacao> {

    /**
     * Each row shows the item's toString(), which ItemLista returns as descricao.
     */
    public AreaAtuacaoAdapter(Context context, List<AreaAtuacao> areasAtuacao) {
        super(context, android.R.layout.simple_list_item_1, areasAtuacao);
    }
}
