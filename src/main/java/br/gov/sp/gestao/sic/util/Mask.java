package br.gov.sp.gestao.sic.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.widget.EditText;

/**
 * Máscaras de digitação: cada '#' da máscara recebe um dígito digitado, e os outros caracteres
 * são inseridos entre eles ("###.###.###-##" mostra 12345678909 como 123.456.789-09).
 */
public class Mask {

	private Mask() {
	}

	public static TextWatcher insert(final String mask, final EditText ediTxt) {
		return insert(mask, mask, ediTxt);
	}

	/**
	 * Usa maskLonga quando os dígitos digitados não cabem em mask.
	 */
	static TextWatcher insert(final String mask, final String maskLonga, final EditText ediTxt) {
		return new DepoisDoTexto() {
			private boolean isUpdating;

			@Override
			public void afterTextChanged(Editable s) {
				// setText below fires this watcher again, and the flag stops that re-entry from
				// reformatting twice.
				if (isUpdating) {
					return;
				}
				String digitos = s.toString().replaceAll("[^0-9]", "");
				// Switches to maskLonga only when there are more digits than '#' in mask. With
				// "(##)####-####", 10 digits keep it and 11 digits take the long mask.
				String mascara = digitos.length() > mask.replaceAll("[^#]", "").length() ? maskLonga : mask;
				StringBuilder texto = new StringBuilder();
				int i = 0;
				for (char m : mascara.toCharArray()) {
					// Stops at the last typed digit, so no trailing literal is appended and
					// backspace over a separator is not undone.
					if (i >= digitos.length()) {
						break;
					}
					texto.append(m == '#' ? digitos.charAt(i++) : m);
				}
				isUpdating = true;
				ediTxt.setText(texto.toString());
				// Moves the cursor to the end, since setText resets it.
				ediTxt.setSelection(texto.length());
				isUpdating = false;
			}
		};
	}

	/**
	 * TextWatcher que só age depois que o texto muda.
	 */
	abstract static class DepoisDoTexto implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	public static boolean isValidEmail(CharSequence email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
