/*
 * Shows the details of one protocol found by Acompanhar_buscar. onCreate fills a WebView with HTML
 * text from two string resources, binds six text fields, and reads the ProtocoloRetorno from the
 * "PROTOCOLO_RESULTADO" extra. It then fills the fields and wires the advance button to open
 * MainActivity. setarDadosTela must run after both the view binding and recuperardadosConsulta,
 * because it uses both. Without the extra, or with a null SIC, the fields keep their layout
 * defaults.
 */
package br.gov.sp.gestao.sic;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import br.gov.sp.gestao.sic.model.ProtocoloRetorno;
import br.gov.sp.gestao.sic.util.SicHelper;

import java.util.Date;

public class Acompanhar_resposta  extends FragmentActivity {

	private TextView tx_proto_resultado; 
	private TextView tx_situacao_resultado; 
	private TextView tx_datasolicitacao_resultado; 
	private TextView tx_orgaoentidade_resultado; 
	private TextView tx_formarecebimento_resultado; 
	private TextView tx_solicitacao_resultado; 
	
	private ProtocoloRetorno protocoloRetorno=null;
	
	private Button btnAvancar;
	
	private SicHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acompanhamento_passo_2);
		
		WebView webView  = (WebView)findViewById(R.id.wvSobre);
		// The charset is given in the MIME type, so the encoding argument is null. The transparent
		// background lets the layout show through the page.
		webView.loadData(getStrTexto(), "text/html; charset=UTF-8", null);
		webView.setBackgroundColor(Color.TRANSPARENT);
		
		tx_proto_resultado=   (TextView)findViewById(R.id.tx_protocolo_resultado);
		tx_situacao_resultado= (TextView)findViewById(R.id.tx_situacaosolicitacao_resultado);
		tx_datasolicitacao_resultado= (TextView)findViewById(R.id.tx_datasolicitacao_resultado);
		tx_orgaoentidade_resultado= (TextView)findViewById(R.id.tx_orgaoentidade_resultado);
		tx_formarecebimento_resultado= (TextView)findViewById(R.id.tx_formarecebimento_resultado);
		tx_solicitacao_resultado= (TextView)findViewById(R.id.tx_solicitacao_resultado);
		
		btnAvancar = (Button)this.findViewById(R.id.btnAvancar);
		helper = new SicHelper();
		
		recuperardadosConsulta();
		setarDadosTela();
		addOnClickListener();
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	/**
	 * The page text is sobre_texto_1 followed directly by sobre_texto_2, with nothing added
	 * between them.
	 */
	private String  getStrTexto(){
		String intro = getString(R.string.sobre_texto_1);
		
		return intro+getString(R.string.sobre_texto_2);
		
	}
	
	/**
	 * protocoloRetorno stays null when the extra is absent, and setarDadosTela then skips filling.
	 */
	public void recuperardadosConsulta(){
		if(getIntent().getSerializableExtra("PROTOCOLO_RESULTADO") != null){
			protocoloRetorno = (ProtocoloRetorno)getIntent().getSerializableExtra("PROTOCOLO_RESULTADO");
		}
	}
	
	public void setarDadosTela(){
		// A null SIC is the same condition Acompanhar_buscar uses to reject a lookup result.
		if( protocoloRetorno!= null && protocoloRetorno.getSIC() != null){
			tx_proto_resultado.setText(protocoloRetorno.getNumero());
			tx_situacao_resultado.setText(protocoloRetorno.getSituacaoSolicitacao());
			// The request date is wrapped in a Date and then formatted by SicHelper.dateToString.
			tx_datasolicitacao_resultado.setText(helper.dateToString(new Date(protocoloRetorno.getDataSolicitacao())));
			tx_orgaoentidade_resultado.setText(protocoloRetorno.getSIC());			
			tx_formarecebimento_resultado.setText(protocoloRetorno.getFormaRecebimento());	
			tx_solicitacao_resultado.setText(protocoloRetorno.getSolicitacaoDescricao());
		}
	}
	private void addOnClickListener(){		
		btnAvancar.setOnClickListener(new View.OnClickListener() {

			// Starts MainActivity as a new activity without intent flags, so this screen stays in
			// the back stack beneath it.
			public void onClick(View view) {
				Intent intent = new Intent(Acompanhar_resposta.this, MainActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	        case android.R.id.home:
	            finish();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
        }
	}
}
