package br.gov.sp.gestao.sic.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Passa para maiúsculas o texto enquanto é digitado.
 */
public class TextAllCaps {

	private TextAllCaps() {
	}

	/**
	 * The caller adds the returned watcher to the field. It rewrites the Editable it receives, not
	 * ediTxt.
	 */
	public static TextWatcher insert(final EditText ediTxt) {
		return new Mask.DepoisDoTexto() {
			@Override
			public void afterTextChanged(Editable s) {
				String maiusculas = s.toString().toUpperCase();
				// A troca dispara o watcher de novo, que então não encontra diferença.
				if (!maiusculas.equals(s.toString())) {
					s.replace(0, s.length(), maiusculas);
				}
			}
		};
	}
}
