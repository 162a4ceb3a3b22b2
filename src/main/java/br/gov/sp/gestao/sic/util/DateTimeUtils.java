package br.gov.sp.gestao.sic.util;

import java.util.Locale;

public class DateTimeUtils {

	private DateTimeUtils() {
	}

	/**
	 * Monta dd/MM/yyyy a partir do DatePicker, cujo mês começa em zero.
	 */
	public static String formatDateFromDatePicker(int year, int month, int day) {
		// Locale.US keeps ASCII digits. The month is shifted by one, so month 0 becomes "01".
		return String.format(Locale.US, "%02d/%02d/%04d", day, month + 1, year);
	}
}
