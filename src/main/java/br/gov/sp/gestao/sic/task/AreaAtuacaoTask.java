/*
 * Downloads the list of areas of activity from the service, stores each item locally through
 * AreaAtuacaoDAO, and shows a blocking progress dialog while it works. AsyncTask runs the steps in
 * order. onPreExecute shows the dialog on the UI thread. doInBackground does the HTTP call, the
 * parsing and the saving on a worker thread. onPostExecute dismisses the dialog back on the UI
 * thread. The context passed in must stay valid until then, because the dialog, the DAO and the
 * connectivity check all use it.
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
import br.gov.sp.gestao.sic.dao.AreaAtuacaoDAO;
import br.gov.sp.gestao.sic.model.AreaAtuacao;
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
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONTokener;

public class AreaAtuacaoTask extends AsyncTask<Void, Void, List<AreaAtuacao>> {

	private SicHelper helper;
	private Context context;
	private AreaAtuacaoDAO dao;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute, so it is null until the task starts.
	 */
	private ProgressDialog progressDialog;

	// construtor da classe
	public AreaAtuacaoTask(Context context) {
		this.context = context;
		helper = new SicHelper();
		// AsyncTask allows only one execute per instance, so this DAO is used for a single run and
		// is not reused after doInBackground closes it.
		dao = new AreaAtuacaoDAO(this.context);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(R.string.task_carregando_areas_atuacoes));
		// The dialog cannot be cancelled, so the user cannot dismiss it and only onPostExecute
		// removes it.
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	protected List<AreaAtuacao> doInBackground(Void... param) {
		// The result is null when there is no connection or any exception is thrown, stays this
		// empty list when the server answers with a status other than the OK code, and is the
		// parsed list otherwise.
		List<AreaAtuacao> areasAtuacoes = new ArrayList<AreaAtuacao>();
		if (verificarConexao()) {
			try {
				// Only fields marked with @Expose in AreaAtuacao are read from the JSON; the other
				// fields keep their defaults.
				Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(Constantes.URL_BUSCA_AREA_ATUACAO);
				httpGet.addHeader("Content-Type", "application/json");
				httpGet.addHeader("Accept", "application/json");
				// On API levels above Ice Cream Sandwich, the worker thread's StrictMode policy is
				// set to permit everything before the request is made.
				if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	                StrictMode.setThreadPolicy(policy);
				}
				HttpResponse response = httpClient.execute(httpGet);
				StatusLine status = response.getStatusLine();
				if (status.getStatusCode() == Constantes.CODIGO_RETORNO_CONSULTA_OK) {
					String result = helper.convertStreamToString(response.getEntity().getContent());
					Log.d("debug", "Resposta: " + result);
					// coloca a resposta em array json
					JSONArray json = (JSONArray) new JSONTokener(result).nextValue();
					// coloca o retorno em lista
					Type tipo = new TypeToken<List<AreaAtuacao>>(){}.getType();
					// The body must be a JSON array. An object or any other value fails the cast
					// above with ClassCastException, and the last catch turns that into a null
					// result.
					areasAtuacoes = gson.fromJson(json.toString(), tipo);
					//salva areaAtuacao no SQLite
					for(int location = 0; location < areasAtuacoes.size(); location++){
						// Items are saved in order. If a save fails part way, the earlier rows
						// stay stored and closeDB is skipped.
						dao.salvar(areasAtuacoes.get(location));
					}
					dao.closeDB();
				}
				// Reached on both the OK and the non-OK paths, but skipped when an exception is
				// thrown.
				httpClient.getConnectionManager().shutdown();
			} catch (SocketException e) {
				// SocketException is caught before IOException because it is a subclass, and Java
				// rejects the reverse order.
				Log.d("SocketException", "" + e);
				areasAtuacoes = null;
			} catch (IOException e) {
				Log.d("IOException", "" + e);
				areasAtuacoes = null;
			} catch (Exception e) {
				Log.d("Exception", "" + e);
				areasAtuacoes = null;
			}
		} else {
			areasAtuacoes = null;
		}
		return areasAtuacoes;
	}
	
	protected void onPostExecute(final List<AreaAtuacao> areasAtuacoes) {
		super.onPostExecute(areasAtuacoes);
		// Only the dialog is handled here. The list is not passed on, so callers see it only
		// through AsyncTask.get or in the saved rows.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private boolean verificarConexao() {
		return helper.verificarConexao(context);
	}
}
