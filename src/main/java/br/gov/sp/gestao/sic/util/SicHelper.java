package br.gov.sp.gestao.sic.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Funções de apoio das telas e tarefas: conexão, alertas, leitura de respostas e datas.
 */
public class SicHelper {

	/**
	 * Formato das datas gravadas no banco; ordena como texto (ProtocoloDAO ordena por ele).
	 */
	private static final String FORMATO_DATA_HORA_DB = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Verifica se existe uma conexão 3G, 4G ou wi-fi ativa.
	 * @return true se existir, false caso contrário
	 */
	public boolean verificarConexao(Context context) {
		// Needs the ACCESS_NETWORK_STATE permission to read the network state.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo rede = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null with no network at all, hence the check before
		// isConnected.
		return rede != null && rede.isConnected();
	}

	public AlertDialog gerarAlertDialog(String titulo, String mensagem, Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(titulo);
		builder.setMessage(mensagem);
		// A null listener makes the button just close the dialog.
		builder.setPositiveButton(Constantes.MSG_OK, null);
		return builder.create();
	}

	/**
	 * Lê todo o conteúdo de uma resposta como texto UTF-8.
	 */
	public String convertStreamToString(InputStream is) throws IOException {
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int lidos;
		while ((lidos = is.read(buffer)) != -1) {
			saida.write(buffer, 0, lidos);
		}
		// The stream is closed here after a full read, so callers must not read it again.
		is.close();
		return saida.toString("UTF-8");
	}

	public String getDataHoraAtualDB() {
		// A new SimpleDateFormat on each call because the class is not thread-safe. Locale.US
		// keeps ASCII digits so stored dates sort correctly as text.
		return new SimpleDateFormat(FORMATO_DATA_HORA_DB, Locale.US).format(new Date());
	}

	/**
	 * Converte uma data gravada por getDataHoraAtualDB; devolve null se o texto não estiver nesse
	 * formato.
	 */
	public Date toDateTime(String dataHora) {
		try {
			return new SimpleDateFormat(FORMATO_DATA_HORA_DB, Locale.US).parse(dataHora);
		} catch (ParseException e) {
			return null;
		}
	}

	public String dateToString(Date data) {
		return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(data);
	}

	/**
	 * Quantidade de dias inteiros entre duas datas no formato de getDataHoraAtualDB.
	 */
	public long calculaDiferencaDatas(String dataInicial, String dataFinal) {
		// Truncates toward zero: 47 hours apart gives 1 day, and a final date before the initial
		// one gives a negative count.
		return TimeUnit.MILLISECONDS.toDays(toDateTime(dataFinal).getTime() - toDateTime(dataInicial).getTime());
	}
}
