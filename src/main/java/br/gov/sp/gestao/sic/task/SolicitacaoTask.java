/*
 * Sends a citizen's information request to the server in the background and stores the protocol
 * the server returns. The constructor takes a Context that must also implement
 * SolicitacaoInterfaceTask. onPreExecute shows a blocking progress dialog. doInBackground picks
 * the individual or company URL builder, issues a GET and parses the reply into a Protocolo, and
 * onPostExecute closes the dialog and hands that Protocolo to the callback. All request fields
 * travel as query parameters built through encode, and errors caught during the request come back
 * as text in the Protocolo's mensagem rather than as exceptions.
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
import br.gov.sp.gestao.sic.dao.ProtocoloDAO;
import br.gov.sp.gestao.sic.model.Protocolo;
import br.gov.sp.gestao.sic.model.Solicitacao;
import br.gov.sp.gestao.sic.util.Constantes;
import br.gov.sp.gestao.sic.util.SicHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.URLEncoder;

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
 * realiza uma solicitação no servidor de forma assíncrona.
 * 
 * @see br.gov.sp.gestao.sic.task.SolicitacaoInterfaceTask
 * 
 */
public class SolicitacaoTask extends AsyncTask<Void, Void, Protocolo> {

	/**
	 * Created in onPreExecute on the UI thread and dismissed in onPostExecute.
	 */
	private ProgressDialog progressDialog;
	private Context context;
	/**
	 * Same object as context, cast in the constructor; it receives the finished Protocolo.
	 */
	private SolicitacaoInterfaceTask callBack;
	private Solicitacao solicitacao;
	private SicHelper helper;
	private ProtocoloDAO protocoloDAO;

	public SolicitacaoTask(Context context, Solicitacao solicitacao) {
		this.context = context;
		// The context must implement SolicitacaoInterfaceTask; otherwise this cast throws
		// ClassCastException when the task is built, before anything runs.
		this.callBack = (SolicitacaoInterfaceTask) context;
		this.helper = new SicHelper();
		this.solicitacao = solicitacao;
		this.protocoloDAO = new ProtocoloDAO(context);
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		this.progressDialog = new ProgressDialog(context);
		this.progressDialog.setMessage(context.getString(R.string.task_enviando_solicitacao));
		// Back cannot dismiss the dialog, so the screen stays blocked until onPostExecute runs.
		this.progressDialog.setCancelable(false);
		this.progressDialog.setIndeterminate(true);
		this.progressDialog.show();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected Protocolo doInBackground(Void... param) {

		// Returned on every path. On a caught error only mensagem is filled, and on a non-200
		// status nothing is filled at all.
		Protocolo protocolo = new Protocolo();

		if (verificarConexao()) {
			try {
				HttpClient httpClient = new DefaultHttpClient();

				HttpGet httpGet;

				// A request with a PessoaFisica is sent as an individual (PF); any other is
				// treated as a company and read from getPessoaJuridica.
				if ( solicitacao.getPessoaFisica() != null) {
					httpGet = new HttpGet(getURLSolicitacaoPessoaFisica());
				} else {
					httpGet = new HttpGet(getURLSolicitacaoPessoaJuridica());
				}

				httpGet.addHeader("Content-Type", "application/json");
				httpGet.addHeader("Accept", "application/json");

				// On devices newer than Ice Cream Sandwich only, the StrictMode thread policy of
				// this worker thread is replaced with one that permits everything.
				if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
					StrictMode.setThreadPolicy(policy);
				}

				HttpResponse response = httpClient.execute(httpGet);
				StatusLine statusLine = response.getStatusLine();

				// Any status other than 200 skips parsing and saving, leaving protocolo empty.
				if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
					String responseString = helper.convertStreamToString(response.getEntity().getContent());

					Log.d("debug", "Resposta: " + responseString);

					// The body must be a JSON array; an object or plain value fails this cast and
					// ends in the generic catch with its message.
					JSONArray json = (JSONArray) new JSONTokener(responseString).nextValue();

					// Positions are fixed: index 0 is the number, 1 the status and 2 the
					// description. A shorter array makes JSONArray.get throw JSONException, which
					// is caught below.
					protocolo.setNumero(json.get(0).toString());
					protocolo.setStatus(json.get(1).toString());
					protocolo.setDescricao(json.get(2).toString());
					// The request date is the device's current time from the helper, not a value
					// taken from the server.
					protocolo.setDataSolicitacao(helper.getDataHoraAtualDB());

					// Controle para que somente sejam persistidos no app os
					// cinco últimos protocolos recebidos
					if (protocoloDAO.getCountProtocolos() == Constantes.NUMERO_MAXIMO_PROTOCOLOS) {
						// At the limit, one stored record is removed before the new one is saved,
						// so the count stays at the maximum instead of growing past it.
						protocoloDAO.delete(protocoloDAO.getLastFromDate());
					}

					protocoloDAO.salvar(protocolo);
					// The database is closed only on this success path, after the save.
					protocoloDAO.closeDB();
				}
				// Reached after any completed exchange, whatever the status code.
				httpClient.getConnectionManager().shutdown();
			} catch (SocketException e) {
				// SocketException must be caught before IOException, its superclass, or this
				// clause would not compile.
				Log.d("SocketException", e + "");
				// Appending an empty string turns a null exception message into the text null
				// rather than leaving mensagem null.
				protocolo.setMensagem(e.getMessage() + "");
			} catch (IOException e) {
				Log.d("IOException", e + "");
				protocolo.setMensagem(e.getMessage() + "");
			} catch (Exception e) {
				Log.d("Exception", e + "");
				protocolo.setMensagem(e.getMessage() + "");
			}
		} else {
			// Without a connection no request is made, and this fixed text is the only content of
			// the result.
			protocolo.setMensagem("Habilite uma conexão: 3g/4g/wi-fi");
		}

		return protocolo;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPostExecute(Result)
	 */
	@Override
	protected void onPostExecute(Protocolo protocolo) {
		super.onPostExecute(protocolo);
		// The checks cover a dialog that was never created or has already been closed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Exceptions thrown by the callback are printed and swallowed, so they do not escape
		// onPostExecute on the UI thread.
		try {
			callBack.onTaskComplete(protocolo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Verifica se existe uma conexão 3G, 4G ou wi-fi
	 * 
	 * @return true se existir, false caso contrário
	 */
	private boolean verificarConexao() {
		return helper.verificarConexao(context);
	}

	/**
	 * Monta a URL para submissão da solicitação de pessoa física no Web Service ao servidor do SIC-SP
	 * @return URL completa para execução no servidor SIC-SP
	 */
	private String getURLSolicitacaoPessoaFisica() {

		// Every parameter key is appended even when its value is skipped, so the server always
		// receives the same fixed set of keys, blank where no value applies.
		StringBuffer url = new StringBuffer();
		url.append(Constantes.URL_ENVIAR_SOLICITACAO + "?");
		url.append("Nome=");
		// User values go through encode, which turns each object into text with String.valueOf, so
		// a null field is sent as the text null.
		url.append(encode(solicitacao.getPessoaFisica().getNome()));
		url.append("&CPFCNPJ=");
		url.append(encode(solicitacao.getPessoaFisica().getCpf()));
		url.append("&DataNascimento=");
		url.append(encode(solicitacao.getPessoaFisica().getDataNascimento()));
		url.append("&Email=");
		url.append(encode(solicitacao.getPessoaFisica().getEmail()));
		url.append("&Endereco=");
		url.append(encode(solicitacao.getPessoaFisica().getEndereco()));
		url.append("&Pais=");
		url.append(encode(solicitacao.getPessoaFisica().getPais()));
		url.append("&CEP=");
		// Hyphens are stripped from the postal code before encoding; for example, 12345-678
		// becomes 12345678.
		url.append(encode(solicitacao.getPessoaFisica().getCep().replaceAll("-", "")));
		url.append("&Fone=");
		url.append(encode(solicitacao.getPessoaFisica().getTelefone()));
		url.append("&EscolaridadeCidadao=");
		// List choices send only their id, and only when both the item and its id are set;
		// otherwise the key stays empty.
		if (solicitacao.getPessoaFisica().getEscolaridade() != null
				&& solicitacao.getPessoaFisica().getEscolaridade().getIdItem() != null) {
			url.append(encode(solicitacao.getPessoaFisica().getEscolaridade().getIdItem()));
		}
		url.append("&EstadoCidadao=");
		if (solicitacao.getPessoaFisica().getEstado() != null
				&& solicitacao.getPessoaFisica().getEstado().getIdItem() != null) {
			url.append(encode(solicitacao.getPessoaFisica().getEstado().getIdItem()));
		}
		url.append("&CdMunicipio=");
		if (solicitacao.getPessoaFisica().getCidade() != null
				&& solicitacao.getPessoaFisica().getCidade().getIdItem() != null) {
			url.append(encode(solicitacao.getPessoaFisica().getCidade().getIdItem()));
		}
		url.append("&ProfissaoCidadao=");
		if (solicitacao.getPessoaFisica().getProfissao() != null
				&& solicitacao.getPessoaFisica().getProfissao().getIdItem() != null) {
			url.append(encode(solicitacao.getPessoaFisica().getProfissao().getIdItem()));
		}
		url.append("&DocIdent=");
		url.append(encode(solicitacao.getPessoaFisica().getNumeroDocumentoIdentificacao()));
		url.append("&TipoPessoa=");
		url.append("PF");
		url.append("&TipoInstituicao=");
		url.append("&AreaAtuacao=");
		url.append("&TipoDocIdent=");
		if (solicitacao.getPessoaFisica().getTipoDocumento() != null
				&& solicitacao.getPessoaFisica().getTipoDocumento().getIdItem() != null) {
			url.append(encode(solicitacao.getPessoaFisica().getTipoDocumento().getIdItem()));
		}
		url.append("&CasoOutro=");
		// CasoOutro is filled under the same test as TipoDocIdent, sending the free-text document
		// type only when a document type id is selected.
		if (solicitacao.getPessoaFisica().getTipoDocumento() != null
				&& solicitacao.getPessoaFisica().getTipoDocumento().getIdItem() != null) {
			url.append(encode(solicitacao.getPessoaFisica().getTipoDocumentoIdentificacao()));
		}
		url.append("&OrgaoEmissorDoc=");
		url.append(encode(solicitacao.getPessoaFisica().getOrgaoExpedicaoRG()));
		url.append("&NomeRep=");
		url.append("&CargoRep=");
		url.append("&Sexo=");
		// Sex is matched case-insensitively to the server codes M, F and ND. Any other text clears
		// the field on the request object itself and sends an empty value.
		if (solicitacao.getPessoaFisica().getSexo().equalsIgnoreCase("Masculino")) {
			url.append("M");
		} else if (solicitacao.getPessoaFisica().getSexo().equalsIgnoreCase("Feminino")) {
			url.append("F");
		} else if (solicitacao.getPessoaFisica().getSexo().equalsIgnoreCase("Prefiro não declarar")) {
			url.append("ND");
		} else {
			solicitacao.getPessoaFisica().setSexo("");
			url.append("");
		}
		url.append("&descricao=");
		url.append(encode(solicitacao.getPergunta()));
		url.append("&formaRecebimentoID=");
		if (solicitacao.getFormaRecebimento() != null && solicitacao.getFormaRecebimento().getIdItem() != null) {
			url.append(encode(solicitacao.getFormaRecebimento().getIdItem()));
		}
		url.append("&sicID=");
		if (solicitacao.getOrgao() != null && solicitacao.getOrgao().getIdItem() != null) {
			url.append(encode(solicitacao.getOrgao().getIdItem()));
		}
		url.append("&MeioRecebimento=");
		// Appended already encoded and bypassing encode, so the space is written directly as %20.
		url.append("Dispositivo%20Movel");
		url.append("&NomeSocial=");
		// NomeSocial is the last parameter and is sent only in the individual request.
		url.append(encode(solicitacao.getPessoaFisica().getNomeSocial()));

		return url.toString();
	}

	/**
	 * Codifica um valor para uso como parâmetro na URL
	 * @param value valor do parâmetro
	 * @return valor codificado em UTF-8
	 */
	private static String encode(Object value) {
		// URLEncoder uses form encoding, which writes spaces as +. A literal + is already encoded
		// as %2B, so replacing each remaining + with %20 affects only spaces: for example, a b+c
		// becomes a+b%2Bc, then a%20b%2Bc.
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is required of every Java platform, so this wrap only satisfies the
			// checked exception.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Monta a URL para submissão da solicitação de pessoa jurídica no Web Service ao servidor do SIC-SP
	 * @return URL completa para execução no servidor SIC-SP
	 */
	private String getURLSolicitacaoPessoaJuridica() {

		// Uses the same keys in the same order as the individual URL. Individual-only keys such as
		// DataNascimento, EscolaridadeCidadao, ProfissaoCidadao and Sexo go blank, Nome carries
		// the corporate name and CPFCNPJ the CNPJ.
		StringBuffer url = new StringBuffer();
		url.append(Constantes.URL_ENVIAR_SOLICITACAO + "?");
		url.append("Nome=");
		url.append(encode(solicitacao.getPessoaJuridica().getRazaoSocial()));
		url.append("&CPFCNPJ=");
		url.append(encode(solicitacao.getPessoaJuridica().getCnpj()));
		url.append("&DataNascimento=");
		url.append("&Email=");
		url.append(encode(solicitacao.getPessoaJuridica().getEmail()));
		url.append("&Endereco=");
		url.append(encode(solicitacao.getPessoaJuridica().getEndereco()));
		url.append("&Pais=");
		url.append(encode(solicitacao.getPessoaJuridica().getPais()));
		url.append("&CEP=");
		url.append(encode(solicitacao.getPessoaJuridica().getCep().replaceAll("-", "")));
		url.append("&Fone=");
		url.append(encode(solicitacao.getPessoaJuridica().getTelefone()));
		url.append("&EscolaridadeCidadao=");
		url.append("&EstadoCidadao=");
		if (solicitacao.getPessoaJuridica().getEstado() != null
				&& solicitacao.getPessoaJuridica().getEstado().getIdItem() != null) {
			url.append(encode(solicitacao.getPessoaJuridica().getEstado().getIdItem()));
		}
		url.append("&CdMunicipio=");
		if (solicitacao.getPessoaJuridica().getCidade() != null
				&& solicitacao.getPessoaJuridica().getCidade().getIdItem() != null) {
			url.append(encode(solicitacao.getPessoaJuridica().getCidade().getIdItem()));
		}
		url.append("&ProfissaoCidadao=");
		url.append("&DocIdent=");
		// For companies, DocIdent carries the state registration number.
		url.append(encode(solicitacao.getPessoaJuridica().getInscricaoEstadual()));
		url.append("&TipoPessoa=");
		url.append("PJ");
		url.append("&TipoInstituicao=");
		// Here only the item is checked for null; its id is passed to encode as it is.
		if (solicitacao.getPessoaJuridica().getTipoInstituicao() != null) {
			url.append(encode(solicitacao.getPessoaJuridica().getTipoInstituicao().getIdItem()));
		}
		url.append("&AreaAtuacao=");
		if (solicitacao.getPessoaJuridica().getAreaAtuacao() != null) {
			url.append(encode(solicitacao.getPessoaJuridica().getAreaAtuacao().getIdItem()));
		}
		url.append("&TipoDocIdent=");
		url.append("&CasoOutro=");
		url.append("&OrgaoEmissorDoc=");
		url.append("&NomeRep=");
		url.append(encode(solicitacao.getPessoaJuridica().getNomeRepresentante()));
		url.append("&CargoRep=");
		url.append(encode(solicitacao.getPessoaJuridica().getCargoRepresentante()));
		url.append("&Sexo=");
		url.append("&descricao=");
		url.append(encode(solicitacao.getPergunta()));
		url.append("&formaRecebimentoID=");
		if (solicitacao.getFormaRecebimento() != null && solicitacao.getFormaRecebimento().getIdItem() != null) {
			url.append(encode(solicitacao.getFormaRecebimento().getIdItem()));
		}
		url.append("&sicID=");
		if (solicitacao.getOrgao() != null && solicitacao.getOrgao().getIdItem() != null) {
			url.append(encode(solicitacao.getOrgao().getIdItem()));
		}
		url.append("&MeioRecebimento=");
		// No NomeSocial parameter is sent for companies.
		url.append("Dispositivo%20Movel");

		return url.toString();
	}
}
