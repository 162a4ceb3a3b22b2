package br.gov.sp.gestao.sic.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Lista de seleção de textos fixos, como o sexo; cada linha mostra o texto.
 */
public class SelecaoAdapter extends ArrayAdapter<String> {

    /**
     * ArrayAdapter puts each string as it is into the row's text view.
     */
    public SelecaoAdapter(Context context, List<String> itens) {
        super(context, android.R.layout.simple_list_item_1, itens);
    }
}
