package br.gov.sp.gestao.sic.util;

import java.text.Normalizer;

/**
 * Tratamento de espaços e acentos dos textos digitados.
 */
public class CharFilter {

	private CharFilter() {
	}

	/**
	 * Junta em um só espaço cada sequência de espaços no meio do texto.
	 */
	public static String removeWhiteSpacesMiddle(String texto) {
		// Only the space character counts here. Tabs and line breaks stay, unlike in
		// replaceWhiteSpaces.
		return texto.replaceAll(" {2,}", " ");
	}

	/**
	 * Normaliza o texto antes do envio: cada sequência de espaços, tabulações ou quebras de linha
	 * vira um só espaço. A codificação para a URL fica com SolicitacaoTask.
	 */
	public static String replaceWhiteSpaces(String texto) {
		return texto.replaceAll("\\s+", " ");
	}

	/**
	 * Devolve os espaços de um texto que chegou codificado com %20.
	 */
	public static String recoverWhiteSpaces(String texto) {
		// Only %20 is decoded; other escapes such as %3F stay as they are.
		return texto.replace("%20", " ");
	}

	/**
	 * Remove os acentos: "Saúde" vira "Saude".
	 */
	public static String replaceSpecial(String texto) {
		// NFD splits each accented letter into a base letter plus a combining mark, and the regex
		// then drops the marks.
		return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}
}
