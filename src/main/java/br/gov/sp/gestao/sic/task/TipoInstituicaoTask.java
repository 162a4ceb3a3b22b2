/*
 * Fetches the institution types offered for company requests in the background, stores each one
 * through TipoInstituicaoDAO and returns them as a list. A non-cancelable progress dialog is shown
 * in onPreExecute. doInBackground checks connectivity, issues the GET, turns the JSON array into
 * TipoInstituicao objects with Gson and saves them, and onPostExecute closes the dialog. A null
 * result means no connection or a caught exception, while an empty list means the server replied
 * with a status other than 200.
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
import br.gov.sp.gestao.sic.dao.TipoInstituicaoDAO;
import br.gov.sp.gestao.sic.model.TipoInstituicao;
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
 * carrega os tipos de instituições permitidas para cadastro nas solicitações de
 * pessoas jurídicas.
 * 
 * @see br.gov.sp.gestao.sic.model.TipoInstituicao
 * 
 */
public class TipoInstituicaoTask extends AsyncTask<Void, Void, List<TipoInstituicao>> {

	private ProgressDialog progressDialog;
	private Context context;
	private SicHelper helper;
	private TipoInstituicaoDAO dao;

	public TipoInstituicaoTask(Context context) {
		this.context = context;
		this.helper = new SicHelper();
		this.dao = new TipoInstituicaoDAO(context);
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		this.progressDialog = new ProgressDialog(context);
		this.progressDialog.setMessage(context.getString(R.string.task_carregando_tipos_instituicoes));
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
	protected List<TipoInstituicao> doInBackground(Void... param) {

		List<TipoInstituicao> tiposInstituicoes = new ArrayList<TipoInstituicao>();

		if (verificarConexao()) {
			try {
				// Gson reads only fields annotated with @Expose, leaving the rest of each
				// TipoInstituicao unset.
				Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

				HttpClient httpClient = new DefaultHttpClient();

				HttpGet httpGet = new HttpGet(Constantes.URL_BUSCA_TIPO_INSTITUICAO);

				httpGet.addHeader("Content-Type", "application/json");
				httpGet.addHeader("Accept", "application/json");

				// On devices newer than Ice Cream Sandwich, the StrictMode policy of this worker
				// thread is replaced with one that permits everything.
				if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
					StrictMode.setThreadPolicy(policy);
				}

				HttpResponse response = httpClient.execute(httpGet);

				StatusLine statusLine = response.getStatusLine();
				// Any other status skips parsing and saving and leaves the initial empty list as
				// the result.
				if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
					String responseString = helper.convertStreamToString(response.getEntity().getContent());

					Log.d("debug", "Resposta: " + responseString);

					// A body that is not a JSON array fails this cast and ends in the generic
					// catch, giving a null result. Otherwise the array is written back to text for
					// Gson.
					JSONArray json = (JSONArray) new JSONTokener(responseString).nextValue();

					// The anonymous TypeToken subclass captures the full List<TipoInstituicao>
					// type, which erasure would otherwise lose, so Gson creates TipoInstituicao
					// elements.
					Type tipo = new TypeToken<List<TipoInstituicao>>() {
					}.getType();

					tiposInstituicoes = gson.fromJson(json.toString(), tipo);
					
					// Salva no banco de dados
					for (int i = 0; i < tiposInstituicoes.size(); i++) {
						// Items are saved one at a time in the order received, and the database is
						// closed only after the whole loop.
						dao.salvar(tiposInstituicoes.get(i));
					}

					dao.closeDB();
				}
				// Reached after any completed exchange, whatever the status code.
				httpClient.getConnectionManager().shutdown();
			} catch (SocketException e) {
				// SocketException is listed before IOException, its superclass, because the
				// reverse order would not compile.
				Log.d("SocketException", e + "");
				tiposInstituicoes = null;
			} catch (IOException e) {
				Log.d("IOException", e + "");
				tiposInstituicoes = null;
			} catch (Exception e) {
				Log.d("Exception", e + "");
				tiposInstituicoes = null;
			}
		} else {
			// No request is made without a connection.
			tiposInstituicoes = null;
		}

		return tiposInstituicoes;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.os.AsyncTask#onPostExecute(Result)
	 */
	@Override
	protected void onPostExecute(List<TipoInstituicao> tiposInstituicoes) {
		// Nothing else is done with the list here; only the dialog is closed.
		super.onPostExecute(tiposInstituicoes);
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
