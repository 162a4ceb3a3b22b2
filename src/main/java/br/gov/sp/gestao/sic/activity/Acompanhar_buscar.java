/*
 * Looks up the status of a request, either by a number typed into a text box or by tapping a saved
 * entry in a list loaded from ProtocoloDAO. Both paths build a fresh ProtocoloResult that holds
 * only the number. Each then starts a BuscaProtocoloTask, passing this activity as the
 * ProtocoloInterfaceTask. onTaskComplete copies the returned fields into a new ProtocoloRetorno
 * and opens Acompanhar_resposta with it, or shows a warning dialog. The fields resultado and
 * protocoloResultado are replaced on every search rather than reused.
 */
package br.gov.sp.gestao.sic.activity;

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

import br.gov.sp.gestao.sic.R;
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

	private SicHelper helper = new SicHelper();
	private EditText edtPesquisaProto;
	private Button   btnPesquisar;
	private ProtocoloResult resultado;
	private ProtocoloRetorno protocoloResultado = new ProtocoloRetorno();
    private ListView listaViewProtocolos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acompanhamento_passo_1);
		
		//instancia componentes da tela
		edtPesquisaProto = (EditText) findViewById(R.id.edtPesquisaProto);
		btnPesquisar = (Button) findViewById(R.id.btnPesquisar);
	    
		//adiciona os eventos de clique e montagem da tabela de protocolo
		addOnClickListener();
		// Must run after setContentView, because it looks up the list and header labels in the
		// inflated layout.
		montaTabelaProtocolo();
		
		//exibe o botao "voltar" na barra superior
        getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Handles the Pesquisar button: it only starts a search when the typed number is not blank,
	 * and otherwise shows a warning dialog.
	 */
	private void carregarTasks() {
		
		resultado = new ProtocoloResult();
		resultado.setProtocolo(new ProtocoloRetorno());
		resultado.getProtocolo().setNumero(recuperarProtocoloTela());
		
		// The protocol object was created just above, so the real test is the trimmed number; a
		// blank box never reaches the task.
		if (resultado.getProtocolo() != null && !resultado.getProtocolo().getNumero().trim().equals("")) {
			BuscaProtocoloTask buscaProtocoloTask = new BuscaProtocoloTask(this, resultado, null);
			// The number travels inside resultado given to the constructor, so execute is called
			// with an empty array.
			buscaProtocoloTask.execute(new ProtocoloRetorno[0]);
		} else {
			helper.gerarAlertDialog("Aviso", "Erro ao consultar o protocolo selecionado! Favor selecionar um protocolo válido", Acompanhar_buscar.this).show();
		}
	}

	/**
	 * Recuperar protocolo digitado na caixa de texto
	 * 
	 * @return String
	 */
	public String recuperarProtocoloTela(){
		String protocoloTela = edtPesquisaProto.getText().toString().trim();
		return protocoloTela;
	}
	
	private void addOnClickListener() {
		
		btnPesquisar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				carregarTasks();
			}
		});
	}

	@Override
	public void onTaskComplete(ProtocoloResult resultProtocolo) throws ExecutionException {
		
		helper = new SicHelper();
		// There are three outcomes: without internet a generic error dialog appears; with internet
		// but a message set or no SIC, an invalid-number dialog appears; otherwise the next screen
		// opens.
		if(resultProtocolo.getIsInternet()){
			if (resultProtocolo != null && resultProtocolo.getMensagem() == null && resultProtocolo.getProtocolo().getSIC() != null ) {
				
				// A new object is built on each success and only these seven fields are copied
				// into it from the task's result.
				protocoloResultado = new ProtocoloRetorno();
				protocoloResultado.setNumero(resultProtocolo.getProtocolo().getNumero());
				protocoloResultado.setDataSolicitacao(resultProtocolo.getProtocolo().getDataSolicitacao());
				protocoloResultado.setDescricao(resultProtocolo.getProtocolo().getDescricao());
				protocoloResultado.setFormaRecebimento(resultProtocolo.getProtocolo().getFormaRecebimento());
				protocoloResultado.setSituacaoSolicitacao(resultProtocolo.getProtocolo().getSituacaoSolicitacao());
				protocoloResultado.setSolicitacaoDescricao(resultProtocolo.getProtocolo().getSolicitacaoDescricao());
				protocoloResultado.setSIC(resultProtocolo.getProtocolo().getSIC());
				
				Intent intent = new Intent(Acompanhar_buscar.this, Acompanhar_resposta.class);
				// The key must match the one Acompanhar_resposta reads with getSerializableExtra.
				intent.putExtra("PROTOCOLO_RESULTADO", protocoloResultado);
				startActivity(intent);
				
			} else {
				helper.gerarAlertDialog("Aviso", "Erro ao consultar o protocolo. Número de protocolo inválido. ", Acompanhar_buscar.this).show();
			}
		}else {
			helper.gerarAlertDialog("Aviso", "Erro ao consultar o protocolo selecionado! ", Acompanhar_buscar.this).show();
		}
	}
	
	private void montaTabelaProtocolo(){
		
        View headerTable = View.inflate(this, R.layout.resultado_table_producao_header, null);
        listaViewProtocolos = (ListView) findViewById(R.id.listProd_acomp);
        // The header is added before setAdapter, is not selectable and carries null data, so
        // getItem at the header position returns null.
        listaViewProtocolos.addHeaderView(headerTable, null, false);
        // Saved requests are read once, when the screen is created; the list is not reloaded later
        // in this class.
        listaViewProtocolos.setAdapter(new ProtocolosAdapter(this, new ProtocoloDAO(this).getListProtocolos()));
        
        
        
        listaViewProtocolos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int position, long index) {
				// getAdapter returns the header-aware wrapper, so positions include the header;
				// tapping the first saved row gives position 1, which maps to the DAO list's item
				// 0.
				Protocolo protocoloConsulta = (Protocolo) listaViewProtocolos.getAdapter().getItem(position);
				// A null result (the header row) is ignored; any other row starts the same search
				// as the button, using the row's stored number.
				if (protocoloConsulta != null) {
					resultado = new ProtocoloResult();
					resultado.setProtocolo(new ProtocoloRetorno());
					resultado.getProtocolo().setNumero(protocoloConsulta.getNumero());
					BuscaProtocoloTask buscaProtocoloTask = new BuscaProtocoloTask(Acompanhar_buscar.this, resultado, null);
					buscaProtocoloTask.execute(new ProtocoloRetorno[0]);
				}
			}
		});
        
		TextView lblProto = (TextView)findViewById(R.id.lblProto);
		TextView lblData  = (TextView)findViewById(R.id.lblData);
		
		lblProto.setText("Protocolo");
		lblData.setText("Data");
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retorno = true;
        
        switch (item.getItemId()) {
            // The action bar's up button just finishes, returning to whatever screen opened this
            // one.
            case android.R.id.home:
                finish(); 
                break;
            default:
                retorno = super.onOptionsItemSelected(item);
                break;
        }
        return retorno;
    }
}
