package br.gov.sp.gestao.sic.util;

import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Máscara de telefone: além da máscara dada, aceita o celular de 11 dígitos como (11)98765-4321.
 */
public class MaskPhone {

	private MaskPhone() {
	}

	public static TextWatcher insert(final String mask, final EditText ediTxt) {
		// The 11-digit form applies only once the digits outnumber the '#' in mask.
		return Mask.insert(mask, "(##)#####-####", ediTxt);
	}
}
