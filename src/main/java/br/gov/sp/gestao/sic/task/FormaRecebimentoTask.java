package br.gov.sp.gestao.sic.task;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import br.gov.sp.gestao.sic.R;
import br.gov.sp.gestao.sic.dao.FormaRecebimentoDAO;
import br.gov.sp.gestao.sic.model.FormaRecebimento;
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
 * Downloads the FormaRecebimento list, saves each item through the DAO and returns it. A null
 * result means there was no connection or the request failed.
 */
public class FormaRecebimentoTask extends AsyncTask<Void, Void, List<FormaRecebimento>> {

    private Context context;
    private ProgressDialog progressDialog;

    private SicHelper helper;
    private FormaRecebimentoDAO dao;

    public FormaRecebimentoTask(Context context) {
        this.context = context;
        this.helper = new SicHelper();
        this.dao = new FormaRecebimentoDAO(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is built from the given context, so that context must be able to show a
        // window. It cannot be cancelled and stays up until onPostExecute.
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setMessage(this.context.getString(R.string.task_carregando_forma_recebimentos));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    protected List<FormaRecebimento> doInBackground(Void... params) {
        // If the response is not 200, this empty list is the result and nothing is saved.
        List<FormaRecebimento> formaRecebimentos = new ArrayList<FormaRecebimento>();

        if (verificarConexao()) {
            try {

                // Only fields marked with Expose are filled from the JSON; the others keep their
                // defaults.
                Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(Constantes.URL_LISTAR_FORMA_RECEBIMENTOS);
                httpGet.addHeader("Content-Type", "application/json");
                httpGet.addHeader("Accept", "application/json");

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                }

                HttpResponse response = httpClient.execute(httpGet);
                StatusLine statusLine = response.getStatusLine();
                if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                    String responseString = helper.convertStreamToString(response.getEntity().getContent());
                    Log.d("debug", "Resposta: " + responseString);
                    // A top-level value that is not an array fails this cast, as does an empty
                    // body. Both end in the catch-all below with a null result.
                    JSONArray json = (JSONArray) new JSONTokener(responseString).nextValue();
                    Type tipo = new TypeToken<List<FormaRecebimento>>() {
                    }.getType();
                    formaRecebimentos = gson.fromJson(json.toString(), tipo);

                    //percorre a lista de forma de recebimento e salva na base de dados
                    for (int i = 0; i < formaRecebimentos.size(); i++) {
                        dao.salvar(formaRecebimentos.get(i));
                    }
                    // Reached only after every item was saved. An exception in salvar skips this
                    // and goes to the catch blocks.
                    dao.closeDB();
                }
                httpClient.getConnectionManager().shutdown();

            } catch (SocketException e) {
                // This clause must stay ahead of the IOException one, its superclass. In the
                // reverse order it would be unreachable and would not compile.
                Log.d("SocketException", "" + e);
                formaRecebimentos = null;
            } catch (IOException e) {
                Log.d("IOException", "" + e);
                formaRecebimentos = null;
            } catch (Exception e) {
                Log.d("Exception", "" + e);
                formaRecebimentos = null;
            }
        } else {
            formaRecebimentos = null;
        }

        return formaRecebimentos;
    }

    @Override
    protected void onPostExecute(List<FormaRecebimento> formarecebimentos) {
        super.onPostExecute(formarecebimentos);
        // A null result also reaches here, so failures dismiss the dialog too.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private boolean verificarConexao() {
        return helper.verificarConexao(this.context);
    }
}
