/*
 * Looks up a request by its protocol number and returns the outcome to the starting activity
 * through ProtocoloInterfaceTask. onPreExecute shows a blocking dialog. doInBackground sends a GET
 * to the search URL with the number as the last path segment and fills the shared resultado field.
 * onPostExecute dismisses the dialog and calls onTaskComplete. The protocolo field supplies the
 * number both for the URL and for the returned record, so it must hold a ProtocoloResult with its
 * protocol set before execute is called.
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
import br.gov.sp.gestao.sic.model.ProtocoloResult;
import br.gov.sp.gestao.sic.model.ProtocoloRetorno;
import br.gov.sp.gestao.sic.util.Constantes;
import br.gov.sp.gestao.sic.util.SicHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketException;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BuscaProtocoloTask extends AsyncTask<ProtocoloRetorno, Void, ProtocoloResult> {

	private Context activity;
	private ProgressDialog progress;
	private SicHelper helper;
	private ProtocoloInterfaceTask callBack;
	private ProtocoloResult protocolo;
	/**
	 * Created with the task and filled in place by doInBackground, so on success getResultado
	 * returns the same object that is passed to the callback.
	 */
	ProtocoloResult resultado = new ProtocoloResult();
	
	public static final int progress_bar_type = 0;

	//Construtor para a task
	public BuscaProtocoloTask(Context activity, ProtocoloResult protocolo, ProgressDialog prog){
		// The dialog passed in is stored, but onPreExecute replaces it before anything is shown.
		this.setProgress(prog);
		this.setActivity(activity);
		this.setProtocolo(protocolo);
		// The context must implement ProtocoloInterfaceTask, or this cast throws
		// ClassCastException.
		this.callBack = (ProtocoloInterfaceTask) activity;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progress = new ProgressDialog(activity);
		progress.setMessage(activity.getString(R.string.task_carregando_protocolo));
		progress.setCancelable(false);
		progress.setIndeterminate(true);
		progress.show();
	}

	// Executa apos o fim do processamento do método [doInBackground]
	protected void onPostExecute(ProtocoloResult resultProtocolo){
		super.onPostExecute(resultProtocolo);
		if(progress != null && progress.isShowing()){
			progress.dismiss();
		}
		try {
			// Receives null when doInBackground threw. An ExecutionException from the callback is
			// only printed.
			callBack.onTaskComplete(resultProtocolo);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}


	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected ProtocoloResult doInBackground(ProtocoloRetorno... params) {
		// Stays an empty ProtocoloRetorno when the status is not OK or the array is empty, and
		// that empty object is what the result then holds.
		ProtocoloRetorno protocoloFinal = new ProtocoloRetorno();
		// helper is assigned inside verificarConexao, which therefore must run before
		// convertStreamToString is used. With no connection, nothing is requested.
		if(verificarConexao()){
			try{
				Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
				HttpClient httpClient = new DefaultHttpClient();
				// For example, number 123 gives URL_BUSCA_SOLICITACAO + "/123". A null protocolo,
				// or a null protocol inside it, throws here and becomes a null result.
				HttpGet httpGet = new HttpGet(Constantes.URL_BUSCA_SOLICITACAO + "/"+protocolo.getProtocolo().getNumero());
				httpGet.addHeader("Content-Type", "application/json");
				httpGet.addHeader("Accept", "application/json");
                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                }
				HttpResponse response = httpClient.execute(httpGet);
				StatusLine status = response.getStatusLine();
                String result;
				if(status.getStatusCode() == Constantes.CODIGO_RETORNO_CONSULTA_OK){
					result = helper.convertStreamToString(response.getEntity().getContent());
					JSONArray json = (JSONArray) new JSONTokener(result).nextValue();
					for(int i = 0; i < json.length(); i++){
						JSONObject json_proto = json.getJSONObject(i);
						Type tipo = new TypeToken<ProtocoloRetorno>(){}.getType();
						// When the array has several elements, each one overwrites protocoloFinal,
						// so only the last is kept.
						protocoloFinal = gson.fromJson(json_proto.toString(), tipo);
						resultado.setProtocolo(new ProtocoloRetorno());	
					}
				}else{
					result = helper.convertStreamToString(response.getEntity().getContent());
					// On a non-OK status, the raw body becomes the message, and an empty
					// ProtocoloRetorno is still attached below.
					resultado.setMensagem(result);
				}
				resultado.setProtocolo(protocoloFinal);
				// The number from the input is copied onto the returned record, so it is set even
				// when the server sent no record.
				resultado.getProtocolo().setNumero(protocolo.getProtocolo().getNumero());
				Log.d("debug", "Resposta: " + resultado);
				httpClient.getConnectionManager().shutdown();
			}catch(SocketException e){
				Log.d("SocketException", "" + e);
				// Every exception path returns null instead of resultado, so the callback gets no
				// message in that case.
				return null;
			}catch(IOException e){
				Log.d("IOException", "" + e);
				return null;
			}catch(Exception e){
				Log.d("Exception", "" + e);
				return null;
			}
		}
		//Verifica se nenhum protocolo foi encontrado
		if(resultado.getProtocolo() == null){
			resultado.setIsInternet(false);
		}
		return resultado;
	}

	/**
	 * Método responsável por verificar se o aparelho está com internet ou não.
	 * @return true: caso possua internet, false: caso não possua.
	 * */
	private boolean verificarConexao(){
		// Creates a fresh SicHelper on every call, replacing any helper set through setHelper.
		helper = new SicHelper();
		return helper.verificarConexao(activity);
	}


	public ProgressDialog getProgress() {
		return progress;
	}

	public void setProgress(ProgressDialog progress) {
		this.progress = progress;
	}

	public SicHelper getHelper() {
		return helper;
	}

	public void setHelper(SicHelper helper) {
		this.helper = helper;
	}

	public ProtocoloResult getProtocolo() {
		return protocolo;
	}

	public void setProtocolo(ProtocoloResult protocolo) {
		this.protocolo = protocolo;
	}

	public ProtocoloInterfaceTask getCallBack() {
		return callBack;
	}

	public void setCallBack(ProtocoloInterfaceTask callBack) {
		this.callBack = callBack;
	}

	public Context getActivity() {
		return activity;
	}

	public void setActivity(Context activity) {
		this.activity = activity;
	}

	public ProtocoloResult getResultado() {
		return resultado;
	}

	public void setResultado(ProtocoloResult resultado) {
		this.resultado = resultado;
	}

}
