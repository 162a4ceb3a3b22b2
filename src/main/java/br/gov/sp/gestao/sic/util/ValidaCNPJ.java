package br.gov.sp.gestao.sic.util;

/**
 * Validação dos dígitos verificadores do CNPJ (somente os 14 dígitos, sem máscara).
 */
public class ValidaCNPJ {

	private ValidaCNPJ() {
	}

	public static boolean isCNPJ(String cnpj) {
		// All-equal digits such as 00000000000000 would pass the checksum, so they are refused
		// first.
		if (cnpj == null || !cnpj.matches("\\d{14}") || cnpj.matches("(\\d)\\1{13}")) {
			return false;
		}
		return digito(cnpj, 12) == cnpj.charAt(12) - '0' && digito(cnpj, 13) == cnpj.charAt(13) - '0';
	}

	/**
	 * Dígito verificador calculado sobre os primeiros n dígitos, com pesos de 2 a 9 da direita
	 * para a esquerda.
	 */
	private static int digito(String cnpj, int n) {
		int soma = 0;
		for (int i = 0; i < n; i++) {
			// Weights cycle 2..9 from the right. For n=12 the last digit weighs 2 and the first
			// weighs 5.
			soma += (cnpj.charAt(n - 1 - i) - '0') * (2 + i % 8);
		}
		int resto = soma % 11;
		return resto < 2 ? 0 : 11 - resto;
	}
}
