package br.gov.sp.gestao.sic.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import br.gov.sp.gestao.sic.model.TipoDocumento;

import java.util.List;

/**
 * Lista de seleção dos tipos de documento de identificação; cada linha mostra a descrição do item.
 */
public class TipoDocumentoIdentificacaoAdapter extends ArrayAdapter<TipoDocumento> {

    /**
     * ArrayAdapter shows each item's toString() in simple_list_item_1, here the ItemLista
     * descricao.
     */
    public TipoDocumentoIdentificacaoAdapter(Context context, List<TipoDocumento> tiposDocumento) {
        super(context, android.R.layout.simple_list_item_1, tiposDocumento);
    }
}
