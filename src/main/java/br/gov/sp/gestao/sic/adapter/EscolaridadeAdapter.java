package br.gov.sp.gestao.sic.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import br.gov.sp.gestao.sic.model.Escolaridade;

import java.util.List;

/**
 * Lista de seleção das escolaridades; cada linha mostra a descrição do item.
 */
public class EscolaridadeAdapter extends ArrayAdapter<Escolaridade> {

    /**
     * Each row shows the item's toString(), which ItemLista returns as descricao.
     */
    public EscolaridadeAdapter(Context context, List<Escolaridade> escolaridades) {
        super(context, android.R.layout.simple_list_item_1, escolaridades);
    }
}
