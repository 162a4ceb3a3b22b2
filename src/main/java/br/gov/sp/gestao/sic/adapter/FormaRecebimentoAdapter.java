package br.gov.sp.gestao.sic.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import br.gov.sp.gestao.sic.model.FormaRecebimento;

import java.util.List;

/**
 * Lista de seleção das formas de recebimento; cada linha mostra a descrição do item.
 */
public class FormaRecebimentoAdapter extends ArrayAdapter<FormaRecebimento> {

    /**
     * ArrayAdapter shows each item's toString() in simple_list_item_1, here the ItemLista
     * descricao.
     */
    public FormaRecebimentoAdapter(Context context, List<FormaRecebimento> formasRecebimento) {
        super(context, android.R.layout.simple_list_item_1, formasRecebimento);
    }
}
