/*
 * Shows the details of one request that Acompanhar_buscar passes in the intent, with fixed HTML
 * text from string resources above it in a WebView. onCreate binds the views, reads the extra and
 * only then fills the text fields, so that order must be kept. The Avançar button opens
 * MainDrawerActivity, and the up button closes this screen.
 */
package br.gov.sp.gestao.sic.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import br.gov.sp.gestao.sic.R;
import br.gov.sp.gestao.sic.model.ProtocoloRetorno;
import br.gov.sp.gestao.sic.util.SicHelper;

public class Acompanhar_resposta extends FragmentActivity {

	private TextView tx_proto_resultado;
	private TextView tx_situacao_resultado;
	private TextView tx_datasolicitacao_resultado;
	private TextView tx_orgaoentidade_resultado;
	private TextView tx_formarecebimento_resultado;
	private TextView tx_solicitacao_resultado;
	private Button btnAvancar;
	private SicHelper helper;
	private ProtocoloRetorno protocoloRetorno = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acompanhamento_passo_2);

		//exibe o texto padrao (string) na webview como texto da pagina
		final WebView webView = (WebView) findViewById(R.id.wvSobre);
		// The page is built from two string resources and rendered as HTML with an explicit UTF-8
		// charset.
		webView.loadData(getStrTexto(), "text/html; charset=UTF-8", null);
		// A transparent background lets the layout's own background show behind the text.
		webView.setBackgroundColor(Color.TRANSPARENT);

		//make connection with layout 
		tx_proto_resultado = (TextView) findViewById(R.id.tx_protocolo_resultado);
		tx_situacao_resultado = (TextView) findViewById(R.id.tx_situacaosolicitacao_resultado);
		tx_datasolicitacao_resultado = (TextView) findViewById(R.id.tx_datasolicitacao_resultado);
		tx_orgaoentidade_resultado = (TextView) findViewById(R.id.tx_orgaoentidade_resultado);
		tx_formarecebimento_resultado = (TextView) findViewById(R.id.tx_formarecebimento_resultado);
		tx_solicitacao_resultado = (TextView) findViewById(R.id.tx_solicitacao_resultado);
		btnAvancar = (Button) findViewById(R.id.btnAvancar);
		
		helper = new SicHelper();
		// Must come before setarDadosTela, which reads the protocoloRetorno field this call sets.
		recuperardadosConsulta();
		setarDadosTela();

		addOnClickListener();
		
		//display 'back' button on top-bar
        getActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	/**
	 * Concatenates the two resources with no separator, so any spacing or tags between them must
	 * be inside the resources.
	 */
	private String getStrTexto() {
		
		final StringBuilder builder = new StringBuilder();
		
		builder.append(getString(R.string.sobre_texto_1));		
		builder.append(getString(R.string.sobre_texto_2));
		
		return builder.toString();
	}

	public void recuperardadosConsulta() {

		// If the extra is absent, protocoloRetorno stays null and setarDadosTela leaves every
		// field as the layout defines it.
		if (getIntent().getSerializableExtra("PROTOCOLO_RESULTADO") != null) {
			protocoloRetorno = (ProtocoloRetorno) getIntent().getSerializableExtra("PROTOCOLO_RESULTADO");
		}

	}

	public void setarDadosTela() {

		// Requires a SIC value, the same condition Acompanhar_buscar checks before opening this
		// screen.
		if (protocoloRetorno != null && protocoloRetorno.getSIC() != null) {
			tx_proto_resultado.setText(protocoloRetorno.getNumero());
			tx_situacao_resultado.setText(protocoloRetorno.getSituacaoSolicitacao());
			tx_datasolicitacao_resultado.setText(protocoloRetorno.getDataSolicitacao());
			tx_orgaoentidade_resultado.setText(protocoloRetorno.getSIC());
			tx_formarecebimento_resultado.setText(protocoloRetorno.getFormaRecebimento());
			tx_solicitacao_resultado.setText(protocoloRetorno.getSolicitacaoDescricao());
		}
	}
	
	private void addOnClickListener() {
		btnAvancar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// No flags are set, so this screen stays on the back stack beneath the main
				// screen.
				Intent intent = new Intent(Acompanhar_resposta.this, MainDrawerActivity.class);
				startActivity(intent);
			}
		});
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retorno = true;
        
        switch (item.getItemId()) {
            case android.R.id.home:
            	//when 'back' on top-bar is clicked
                finish(); 
                break;
            default:
                retorno = super.onOptionsItemSelected(item);
                break;
        }
        return retorno;
    }
}
