/*
 * Downloads the list of accepted document types in the background, stores each one through
 * TipoDocumentoDAO and returns the list. onPreExecute shows a blocking progress dialog.
 * doInBackground performs the GET, converts the JSON array into TipoDocumento objects with Gson
 * and saves them, and onPostExecute only closes the dialog. The result is null when there is no
 * connection or any exception is caught, and an empty list when the server answers with a status
 * other than 200.
 */
package br.gov.sp.gestao.sic.task;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import br.gov.sp.gestao.sic.R;
import br.gov.sp.gestao.sic.dao.TipoDocumentoDAO;
import br.gov.sp.gestao.sic.model.TipoDocumento;
import br.gov.sp.gestao.sic.util.Constantes;
import br.gov.sp.gestao.sic.util.SicHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONTokener;

/**
 * 
 * Tarefa realizada assíncronamente em segundo plano que
 * carrega os tipos de documentos aceitos para solicitação.
 * 
 * @see br.gov.sp.gestao.sic.model.TipoDocumento
 * 
 */
public class TipoDocumentoTask extends AsyncTask<Void, Void, List<TipoDocumento>> {

	private ProgressDialog progressDialog;
	private Context context;
	private SicHelper helper;
	private TipoDocumentoDAO dao;

	public TipoDocumentoTask(Context context) {
		this.context = context;
		this.helper = new SicHelper();
		this.dao = new TipoDocumentoDAO(context);
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		this.progressDialog = new ProgressDialog(context);
		this.progressDialog.setMessage(context.getString(R.string.task_carregando_tipo_documento));
		this.progressDialog.setCancelable(false);
		this.progressDialog.setIndeterminate(true);
		this.progressDialog.show();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.os.AsyncTask#doInBackground(Params[])
	 */
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected List<TipoDocumento> doInBackground(Void... param) {

		List<TipoDocumento> tipoDocumentos = new ArrayList<TipoDocumento>();

		if (verificarConexao()) {
			try {
				// Only fields marked with @Expose in TipoDocumento are read from the JSON; the
				// others keep their defaults.
				Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

				HttpClient httpClient = new DefaultHttpClient();

				HttpGet httpGet = new HttpGet(Constantes.URL_LISTAR_TIPO_DOCUMENTOS);

				httpGet.addHeader("Content-Type", "application/json");
				httpGet.addHeader("Accept", "application/json");

				// On devices newer than Ice Cream Sandwich, this worker thread's StrictMode policy
				// is set to permit everything.
				if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
					StrictMode.setThreadPolicy(policy);
				}

				HttpResponse response = httpClient.execute(httpGet);

				StatusLine statusLine = response.getStatusLine();
				// Any other status skips parsing and saving, so the initial empty list is
				// returned.
				if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
					String responseString = helper.convertStreamToString(response.getEntity().getContent());

					Log.d("debug", "Resposta: " + responseString);

					// Parsing into a JSONArray first means a body that is not an array fails the
					// cast and is reported as null. The array is then written back to text for
					// Gson.
					JSONArray json = (JSONArray) new JSONTokener(responseString).nextValue();

					// The anonymous TypeToken subclass keeps the generic List<TipoDocumento> type
					// that erasure would otherwise drop, so Gson builds TipoDocumento elements.
					Type tipo = new TypeToken<List<TipoDocumento>>() {
					}.getType();

					tipoDocumentos = gson.fromJson(json.toString(), tipo);
					
					// Salva no banco de dados
					for (int i = 0; i < tipoDocumentos.size(); i++) {
						// Items are saved one at a time in server order, and the database is
						// closed only after the whole loop.
						dao.salvar(tipoDocumentos.get(i));
					}

					dao.closeDB();
				}
				// Reached after any completed exchange, whatever the status code.
				httpClient.getConnectionManager().shutdown();
			} catch (SocketException e) {
				// SocketException must precede its superclass IOException for this clause to
				// compile.
				Log.d("SocketException", e + "");
				tipoDocumentos = null;
			} catch (IOException e) {
				Log.d("IOException", e + "");
				tipoDocumentos = null;
			} catch (Exception e) {
				Log.d("Exception", e + "");
				tipoDocumentos = null;
			}
		} else {
			tipoDocumentos = null;
		}

		return tipoDocumentos;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.os.AsyncTask#onPostExecute(Result)
	 */
	@Override
	protected void onPostExecute(List<TipoDocumento> tipoDocumentos) {
		// Only the dialog is handled here; this method does not pass the list on.
		super.onPostExecute(tipoDocumentos);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Verifica se existe uma conexão 3G, 4G ou wi-fi
	 * @return true se existir, false caso contrário
	 */
	private boolean verificarConexao() {
		return helper.verificarConexao(context);
	}
}
