package br.gov.sp.gestao.sic.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Diálogo de escolha de data. Abre no dia informado por setDay, setMonth e setYear (mês a partir
 * de zero) ou, sem eles, em hoje; a data escolhida vai para o listener.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	public interface OnDateSetDialogListener {
		void setDataNascimento(int year, int month, int day);
	}

	private OnDateSetDialogListener listener;
	/**
	 * Starts at the current date. Each setter overwrites a single field, so any field left unset
	 * keeps today's value.
	 */
	private Calendar calendar = Calendar.getInstance();

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Read only when the dialog is created, so the setters must run before the fragment is
		// shown.
		return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// month arrives zero-based, with January as 0, just as DatePickerDialog reports it.
		listener.setDataNascimento(year, month, day);
	}

	public void setListener(OnDateSetDialogListener listener) {
		this.listener = listener;
	}

	public void setDay(int day) {
		calendar.set(Calendar.DAY_OF_MONTH, day);
	}

	public void setMonth(int month) {
		calendar.set(Calendar.MONTH, month);
	}

	public void setYear(int year) {
		calendar.set(Calendar.YEAR, year);
	}
}
