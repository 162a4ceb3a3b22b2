package br.gov.sp.gestao.sic.util;

/**
 * Validação dos dígitos verificadores do CPF (somente os 11 dígitos, sem máscara).
 */
public class ValidaCPF {

	private ValidaCPF() {
	}

	public static boolean isCPF(String cpf) {
		// Repeated digits such as 11111111111 pass the checksum, so they are refused first.
		if (cpf == null || !cpf.matches("\\d{11}") || cpf.matches("(\\d)\\1{10}")) {
			return false;
		}
		return digito(cpf, 9) == cpf.charAt(9) - '0' && digito(cpf, 10) == cpf.charAt(10) - '0';
	}

	/**
	 * Dígito verificador calculado sobre os primeiros n dígitos, com pesos n+1 até 2.
	 */
	private static int digito(String cpf, int n) {
		int soma = 0;
		for (int i = 0; i < n; i++) {
			soma += (cpf.charAt(i) - '0') * (n + 1 - i);
		}
		int resto = 11 - soma % 11;
		// Results 10 and 11 map to 0, so a sum divisible by 11 gives check digit 0.
		return resto > 9 ? 0 : resto;
	}
}
