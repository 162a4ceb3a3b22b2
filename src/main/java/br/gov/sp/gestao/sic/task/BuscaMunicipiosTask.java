/*
 * Fetches the municipalities of one state from the service and hands them back through a callback
 * to the activity that started the task. onPreExecute shows a blocking progress dialog.
 * doInBackground performs the GET with the state id in the query string and builds a
 * MunicipioResult. onPostExecute dismisses the dialog and calls
 * MunicipioInterfaceTask.onTaskComplete. The resultado field is shared between doInBackground and
 * its getter, and a null result means the request or the parsing threw.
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
import br.gov.sp.gestao.sic.model.Municipio;
import br.gov.sp.gestao.sic.model.MunicipioResult;
import br.gov.sp.gestao.sic.model.MunicipioRetorno;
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

public class BuscaMunicipiosTask extends AsyncTask<MunicipioRetorno, Void, MunicipioResult> {

	private Context activity;
	private ProgressDialog progress;
	private SicHelper helper;
	/**
	 * Always the same object as activity, cast in the constructor.
	 */
	private MunicipioInterfaceTask callBack;
	/**
	 * Appended as-is as the EstadoId query parameter; for example, state 35 gives
	 * URL_LISTAR_MUNICIPIOS + "?EstadoId=35".
	 */
	private String estado;
	private MunicipioResult resultado;
	
	public static final int progress_bar_type = 0; 

	MunicipioResult protoResult = new MunicipioResult();

	//Construtor para a task
	public BuscaMunicipiosTask(Context activity, String estado, ProgressDialog prog){
		// The dialog given here is stored, but onPreExecute replaces it with a new one before
		// anything is shown.
		this.setProgress(prog);
		this.setActivity(activity);
		this.setEstado(estado);
		// The context must implement MunicipioInterfaceTask, otherwise this cast throws
		// ClassCastException when the task is constructed.
		this.callBack = (MunicipioInterfaceTask) activity;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progress = new ProgressDialog(activity);
		progress.setMessage(activity.getString(R.string.task_carregando_cidades));
		progress.setCancelable(false);
		progress.setIndeterminate(true);
		progress.show();
	}

	// Executa apos o fim do processamento do método [doInBackground]
	protected void onPostExecute(MunicipioResult resultMunicipio){
		super.onPostExecute(resultMunicipio);
		if(progress != null && progress.isShowing()){
			progress.dismiss();
		}
		try {
			// Called even when resultMunicipio is null, so the callback has to handle the failure
			// case. An ExecutionException it throws is only printed.
			callBack.onTaskComplete(resultMunicipio);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}


	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected MunicipioResult doInBackground(MunicipioRetorno... params) {
		Municipio municipioFinal = new Municipio();
		// A new result replaces the field on each run, so getResultado reflects the latest run.
		resultado= new MunicipioResult();
		// verificarConexao must run before helper is used, because helper is created inside it.
		if(verificarConexao()){
			try{
				Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(Constantes.URL_LISTAR_MUNICIPIOS + "?EstadoId="+estado);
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
					// If the body is not a JSON array, this cast fails. Like any other exception
					// here, that ends in a null result.
					JSONArray json = (JSONArray) new JSONTokener(result).nextValue();
					for(int i = 0; i < json.length(); i++){
						JSONObject json_municipio = json.getJSONObject(i);
						Type tipo = new TypeToken<Municipio>(){}.getType();
						// Each array element is parsed on its own, filling only the @Expose fields
						// of Municipio, and is then appended to the result's list.
						municipioFinal = gson.fromJson(json_municipio.toString(), tipo);
						resultado.getMunicipios().add(municipioFinal);	
					}
				}else{
					// On a non-OK status, the raw body is kept as the message and no
					// municipalities are added.
					result = helper.convertStreamToString(response.getEntity().getContent());
					resultado.setMensagem(result);
				}
				Log.d("debug", "Resposta: " + resultado);
				httpClient.getConnectionManager().shutdown();
			}catch(SocketException e){
				Log.d("SocketException", "" + e);
				// Returning null here skips the no-results check below, so onPostExecute receives
				// null.
				return null;
			}catch(IOException e){
				Log.d("IOException", "" + e);
				return null;
			}catch(Exception e){
				Log.d("Exception", "" + e);
				return null;
			}
		}else{		
			// Without a connection, no request is made. The result carries isInternet false and a
			// fixed message asking the user to turn on mobile data or wi-fi.
			resultado.setIsInternet(false);
			resultado.setMensagem("Habilite uma conexão: 3g/4g/wi-fi");
		}
		//Verifica se nenhum municipio com o estado selecionado for encontrado
		if(resultado != null && resultado.getMunicipios() == null || resultado.getMunicipios().size() == 0){
			// An empty list is also reported with isInternet false, so the flag covers both a
			// missing connection and a state with no municipalities found.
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

	public MunicipioInterfaceTask getCallBack() {
		return callBack;
	}

	public void setCallBack(MunicipioInterfaceTask callBack) {
		this.callBack = callBack;
	}

	public Context getActivity() {
		return activity;
	}

	public void setActivity(Context activity) {
		this.activity = activity;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public MunicipioResult getResultado() {
		return resultado;
	}

	public void setResultado(MunicipioResult resultado) {
		this.resultado = resultado;
	}

	public MunicipioResult getProtoResult() {
		return protoResult;
	}

	public void setProtoResult(MunicipioResult protoResult) {
		this.protoResult = protoResult;
	}

}
