/*
 * Fetches every state from the service, stores them through EstadoDAO, and keeps a blocking
 * progress dialog up while doing so. The AsyncTask lifecycle orders the steps. onPreExecute shows
 * the dialog on the UI thread. doInBackground does the request, parsing and saving on a worker
 * thread. onPostExecute dismisses the dialog. The constructor's context backs the dialog, the DAO
 * and the connectivity check, so it must remain usable until the task ends.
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
import br.gov.sp.gestao.sic.dao.EstadoDAO;
import br.gov.sp.gestao.sic.model.Estado;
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

/**
 * Classe que representa a Task para buscar todos so estados da API.
 *
 * */

public class EstadoTask extends AsyncTask<Void, Void, List<Estado>> {

	private ProgressDialog progressDialog;
	private SicHelper helper;
	private Context context;
	/**
	 * Closed by doInBackground after a successful save. AsyncTask permits one execution per
	 * instance, so the DAO is not reused afterwards.
	 */
	private EstadoDAO dao;
	
	//construtor da classe
	public EstadoTask(Context context) {
		this.context = context;
		this.helper = new SicHelper();
		this.dao = new EstadoDAO(this.context);
	}

	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(R.string.task_carregando_estados));
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	protected List<Estado> doInBackground(Void... param) {
		// Null when there is no connection or any exception, empty on a non-OK status, and the
		// parsed list otherwise.
		List<Estado> estados = new ArrayList<Estado>();
		if(this.verificarConexao()){
			try{
				Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(Constantes.URL_LISTAR_ESTADOS);
				httpGet.addHeader("Content-Type", "application/json");
				httpGet.addHeader("Accept", "application/json");
				// On API levels above Ice Cream Sandwich, this worker thread's StrictMode policy
				// is replaced with one that permits everything.
				if(android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH){
					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
					StrictMode.setThreadPolicy(policy);
				}
				HttpResponse response = httpClient.execute(httpGet);
				StatusLine status = response.getStatusLine();
				if(status.getStatusCode() == Constantes.CODIGO_RETORNO_CONSULTA_OK){
					String result = helper.convertStreamToString(response.getEntity().getContent());
					Log.d("debug", "Resposta: " + result);
					//recupera a resposta em array json
					JSONArray json = (JSONArray) new JSONTokener(result).nextValue();
					//coloca o retorno em lista
					Type tipo = new TypeToken<List<Estado>>(){}.getType();
					// Gson maps the array into Estado objects using only @Expose fields. The cast
					// above throws ClassCastException when the body is not a JSON array, and the
					// final catch turns that into null.
					estados = gson.fromJson(json.toString(), tipo);
					//salva estado no SQLite
					for(int location = 0; location < estados.size(); location++){
						// A failing save stops the loop, leaves the earlier rows stored and skips
						// closeDB.
						dao.salvar(estados.get(location));
					}
					dao.closeDB();
				}
				// Runs after both OK and non-OK responses, but not after an exception.
				httpClient.getConnectionManager().shutdown();
			}catch(SocketException e){
				// SocketException is listed first because it extends IOException.
				Log.d("SocketException", ""+ e);
				estados = null;
			}catch(IOException e){
				Log.d("IOException", ""+ e);
				estados = null;
			}catch(Exception e){
				Log.d("Exception", ""+ e);
				estados = null;
			}
		}else{
			estados = null;
		}
		return estados;
	}
	
	protected void onPostExecute(final List<Estado> estados){
		super.onPostExecute(estados);
		// Only the dialog is dismissed; the list is not sent anywhere else from here.
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Método responsável por verificar se o aparelho está com internet ou não.
	 * @return true: caso possua internet, false: caso não possua.
	 * */
	private boolean verificarConexao(){
		// Delegates to SicHelper with the task's context. A false result skips the request
		// entirely and makes the task return null.
		return helper.verificarConexao(context);
	}
}
