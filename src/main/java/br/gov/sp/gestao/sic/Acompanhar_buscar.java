/*
 * Lets the user look up a request protocol, either by typing its number and tapping the search
 * button or by tapping a saved protocol in the list loaded from ProtocoloDAO. Both paths build a
 * fresh ProtocoloResult that holds only the number and start BuscaProtocoloTask with this activity
 * as the ProtocoloInterfaceTask. The result comes back through onTaskComplete. A result with no
 * message and a non-null SIC is copied into a ProtocoloRetorno and sent to Acompanhar_resposta
 * under the "PROTOCOLO_RESULTADO" extra. Any other result shows an alert dialog.
 */
package br.gov.sp.gestao.sic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.gov.sp.gestao.sic.adapter.ProtocolosAdapter;
import br.gov.sp.gestao.sic.dao.ProtocoloDAO;
import br.gov.sp.gestao.sic.model.Protocolo;
import br.gov.sp.gestao.sic.model.ProtocoloResult;
import br.gov.sp.gestao.sic.model.ProtocoloRetorno;
import br.gov.sp.gestao.sic.task.BuscaProtocoloTask;
import br.gov.sp.gestao.sic.task.ProtocoloInterfaceTask;
import br.gov.sp.gestao.sic.util.SicHelper;

import java.util.concurrent.ExecutionException;

public class Acompanhar_buscar extends FragmentActivity implements ProtocoloInterfaceTask {
	private EditText edtPesquisaProto;
	private Button btnPesquisar;
	/**
	 * Builds the alert dialogs; onTaskComplete replaces it with a new instance on every result.
	 */
	private SicHelper helper = new SicHelper();
	/**
	 * Request object for the current lookup, rebuilt on every search whether it comes from the
	 * text field or from a list row.
	 */
	private ProtocoloResult resultado;
	private ListView listaViewProtocolos;
	/**
	 * Copy of the found protocol that is passed to the next screen.
	 */
	private ProtocoloRetorno protocoloResultado = new ProtocoloRetorno(); 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acompanhamento_passo_1);
		edtPesquisaProto =(EditText)this.findViewById(R.id.edtPesquisaProto);
		btnPesquisar = (Button)this.findViewById(R.id.btnPesquisar);
		
		addOnClickListener();
		
		// The saved protocols are read from the database only here, in onCreate, so this screen's
		// list does not change while it stays open.
		montaTabelaProtocolo();
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Input that is only spaces, such as "   ", reaches the check below as "" because
	 * recuperarProtocoloTela trims it.
	 */
	private void carregarTasks() {
		resultado = new ProtocoloResult();
		resultado.setProtocolo(new ProtocoloRetorno()); 
		resultado.getProtocolo().setNumero(recuperarProtocoloTela());
		// An empty search field shows the warning instead of reaching the task.
		if( resultado.getProtocolo() == null ||
			resultado.getProtocolo().getNumero().trim().equals("") ){
			helper.gerarAlertDialog("Aviso", "Erro ao consultar o protocolo selecionado! Favor selecionar um protocolo válido", this).show();
		}else{
			
			// The protocol number travels inside resultado, so execute gets an empty array and the
			// third constructor argument is null.
			new BuscaProtocoloTask(this, resultado,  null).execute(new ProtocoloRetorno[0]);
		}
	}
	
	public String recuperarProtocoloTela(){
		String protocoloTela = edtPesquisaProto.getText().toString().trim();
		return protocoloTela;
	}
	

	private void addOnClickListener(){
		btnPesquisar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				carregarTasks();
			}
		});
	}

	/**
	 * Three outcomes: with no internet, a generic error dialog; a result that carries a message or
	 * lacks a SIC, an invalid-number dialog; otherwise the protocol opens in Acompanhar_resposta.
	 */
	@Override
	public void onTaskComplete(ProtocoloResult resultProtocolo
			) throws ExecutionException{
		helper = new SicHelper();
		if(resultProtocolo.getIsInternet()){
			if(resultProtocolo != null &&
					resultProtocolo.getMensagem() == null &&
					resultProtocolo.getProtocolo().getSIC() != null){
				
				// A new object on each result, so the extra carries only these seven fields;
				// Acompanhar_resposta reads it back with getSerializableExtra, so ProtocoloRetorno
				// must stay Serializable.
				protocoloResultado = new ProtocoloRetorno();
				protocoloResultado.setNumero(resultProtocolo.getProtocolo().getNumero());
				protocoloResultado.setDataSolicitacao(resultProtocolo.getProtocolo().getDataSolicitacao());
				protocoloResultado.setDescricao(resultProtocolo.getProtocolo().getDescricao());
				protocoloResultado.setFormaRecebimento(resultProtocolo.getProtocolo().getFormaRecebimento());
				protocoloResultado.setSituacaoSolicitacao(resultProtocolo.getProtocolo().getSituacaoSolicitacao());
				protocoloResultado.setSolicitacaoDescricao(resultProtocolo.getProtocolo().getSolicitacaoDescricao());
				protocoloResultado.setSIC(resultProtocolo.getProtocolo().getSIC());
				
				Intent intent = new Intent(this, Acompanhar_resposta.class);
				intent.putExtra("PROTOCOLO_RESULTADO", protocoloResultado);
				startActivity(intent);
			}else{
				helper.gerarAlertDialog("Aviso", "Erro ao consultar o protocolo." +
						"Número de protocolo é inválido. ", this).show();
			}
		}else{
			helper.gerarAlertDialog("helper", "Erro ao consultar o protocolo selecionado! ", this).show();
		}
	}

	private void montaTabelaProtocolo() {
		// Adiciona um cabeçalho
		View headerTable = View.inflate(this,R.layout.resultado_table_producao_header, null);
		
		listaViewProtocolos = (ListView)findViewById(R.id.listProd_acomp);
		// The header is added with null data and isSelectable false, so it takes list position 0.
		// ListView.getAdapter then returns a header-wrapping adapter.
		listaViewProtocolos.addHeaderView(headerTable,null,false);
		
		listaViewProtocolos.setAdapter(new ProtocolosAdapter(this, new ProtocoloDAO(this).getListProtocolos()));
		
		listaViewProtocolos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override

			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Because getAdapter is the header-aware wrapper, position maps back to the
				// correct Protocolo. The header's null data is what the null check below filters
				// out.
				Protocolo protocolo = (Protocolo) listaViewProtocolos.getAdapter().getItem(position);
				if(protocolo != null){
					resultado = new ProtocoloResult();
					resultado.setProtocolo(new ProtocoloRetorno()); 
					resultado.getProtocolo().setNumero(protocolo.getNumero());
					
					// Runs the same lookup as the search button, but with the saved row's number
					// and without the empty-field check.
					new BuscaProtocoloTask(Acompanhar_buscar.this, resultado,  null).execute(new ProtocoloRetorno[0]);
				}
			}
		});
		
		// Column labels of the header row, found through the activity once the header has been
		// added to the list.
		TextView lblProto = (TextView)findViewById(R.id.lblProto);
		TextView lblData = (TextView)findViewById(R.id.lblData);
		lblProto.setText("Protocolo");
		lblData.setText("Data");
	}
	/**
	 * The Up arrow finishes this screen and returns to the activity below it in the back stack.
	 */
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
