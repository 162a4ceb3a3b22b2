/*
 * Confirmation screen shown after a request is registered. It reads a Solicitacao and a Protocolo
 * from the "TIPO_SOLICITACAO" and "TIPO_PROTOCOLO" extras and restores spaces in the requester's
 * name. It then shows the name, a notification sentence, and the protocol number, status and date.
 * Both the Concluído button and the Up arrow open MainActivity as a new activity instead of
 * finishing.
 */
package br.gov.sp.gestao.sic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.gov.sp.gestao.sic.model.Protocolo;
import br.gov.sp.gestao.sic.model.Solicitacao;
import br.gov.sp.gestao.sic.util.CharFilter;
import br.gov.sp.gestao.sic.util.SicHelper;

public class SolicitacaoPasso_3 extends Activity {
	private TextView txtNumeroProtocolo;
	private TextView txtDataSolicitacao;
	private TextView txtSituacaoSolicitacao;
	private TextView txtNomeRazaoSocial;
	private TextView txtNotificacaoSolicitacao;
	private Button btnConcluido;
	private SicHelper helper;
	private Protocolo protocolo;
	private Solicitacao solicitacao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.solicitacao_passo_3);
		txtNomeRazaoSocial = (TextView)this.findViewById(R.id.txtNomeRazaoSocial);
		txtNotificacaoSolicitacao = (TextView)this.findViewById(R.id.txtNotificacaoSolicitacao);
		txtNumeroProtocolo = (TextView)this.findViewById(R.id.txtNumeroProtocolo);
		txtSituacaoSolicitacao = (TextView)this.findViewById(R.id.txtSituacaoSolicitacao);
		txtDataSolicitacao = (TextView)this.findViewById(R.id.txtDataSolicitacao);
		btnConcluido = (Button)this.findViewById(R.id.btnConcluido);		
		
		// Each field is assigned only when its extra is present and stays null otherwise.
		// preencherCampos reads both fields, so callers must supply both extras.
		if(getIntent().getSerializableExtra("TIPO_SOLICITACAO") != null){
			solicitacao = (Solicitacao)getIntent().getSerializableExtra("TIPO_SOLICITACAO");
		}
		if(getIntent().getSerializableExtra("TIPO_PROTOCOLO") != null){
			protocolo = (Protocolo)getIntent().getSerializableExtra("TIPO_PROTOCOLO");
		}
		helper = new SicHelper();
		addOnClickListener();
		preencherCampos();
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}
	private void addOnClickListener(){		
		btnConcluido.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				Intent intent = new Intent(SolicitacaoPasso_3.this, MainActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * Applies CharFilter.recoverWhiteSpaces to the pessoa física name, or to the razão social when
	 * there is no pessoa física, and writes the result back into solicitacao. A pessoa física
	 * takes precedence, so when it is null the PessoaJuridica must be non-null.
	 */
	private void removerPorcentagemVinte() {
		String nomeFormatada;
		String razaoFormatada;
		if(solicitacao.getPessoaFisica() != null){ 
			nomeFormatada = CharFilter.recoverWhiteSpaces(solicitacao.getPessoaFisica().getNome());
			solicitacao.getPessoaFisica().setNome(nomeFormatada);
		}else{
			razaoFormatada =  CharFilter.recoverWhiteSpaces(solicitacao.getPessoaJuridica().getRazaoSocial());
			solicitacao.getPessoaJuridica().setRazaoSocial(razaoFormatada);

		}
	}
	private void preencherCampos(){
		// Must run first so that the name shown below is the converted one.
		removerPorcentagemVinte();
		if(solicitacao.getPessoaFisica() != null){ 
			// The name is followed by a comma; a name X is shown as "X,".
			txtNomeRazaoSocial.setText(new StringBuilder()
							.append(solicitacao.getPessoaFisica().getNome())
							.append(",").toString());
		}else{
			txtNomeRazaoSocial.setText(new StringBuilder()
							.append(solicitacao.getPessoaJuridica().getRazaoSocial())
							.append(",").toString());
		}
	
		
		// The request date goes through the same toDateTime and dateToString steps here and in
		// txtDataSolicitacao, so both show the same text.
		txtNotificacaoSolicitacao.setText("Sua solicitação foi registrada em "+
	 helper.dateToString(helper.toDateTime(protocolo.getDataSolicitacao()))+ " e em breve será respondida.");
		txtNumeroProtocolo.setText(protocolo.getNumero());
		txtSituacaoSolicitacao.setText(protocolo.getStatus());
		txtDataSolicitacao.setText(helper.dateToString(helper.toDateTime(protocolo.getDataSolicitacao())));
	}
	
	/**
	 * Unlike the other screens, Up starts MainActivity instead of finishing; any other item falls
	 * through to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;

		switch(item.getItemId()){

		case android.R.id.home:
			intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			return true;

		}
		return super.onOptionsItemSelected(item);

	}
}
