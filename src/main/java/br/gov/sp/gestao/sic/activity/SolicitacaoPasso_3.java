/*
 * Final step of the request flow. It receives a Solicitacao and a Protocolo as serializable extras
 * and restores spaces in the requester's name. It then shows the name, a confirmation sentence,
 * the number, the status and the date. The Concluído button, the up button and the back key all go
 * to MainDrawerActivity in a cleared task, so the earlier request screens cannot be returned to.
 * The extras are read before preencherCampos, which uses both objects.
 */
package br.gov.sp.gestao.sic.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.gov.sp.gestao.sic.R;
import br.gov.sp.gestao.sic.model.Protocolo;
import br.gov.sp.gestao.sic.model.Solicitacao;
import br.gov.sp.gestao.sic.util.CharFilter;
import br.gov.sp.gestao.sic.util.SicHelper;

public class SolicitacaoPasso_3 extends Activity {
	
    private Solicitacao solicitacao;
    private Protocolo protocolo;
    
    private SicHelper helper;
    
    private TextView txtNomeRazaoSocial;
    private TextView txtNotificacaoSolicitacao;
    private TextView txtNumeroProtocolo;
    private TextView txtSituacaoSolicitacao;
    private TextView txtDataSolicitacao;
    
    private Button btnConcluido;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.solicitacao_passo_3);
        
        //Montar compomente de tela
        txtNomeRazaoSocial = (TextView) findViewById(R.id.txtNomeRazaoSocial);
        txtNotificacaoSolicitacao = (TextView) findViewById(R.id.txtNotificacaoSolicitacao);
        txtNumeroProtocolo = (TextView) findViewById(R.id.txtNumeroProtocolo);
        txtSituacaoSolicitacao = (TextView) findViewById(R.id.txtSituacaoSolicitacao);
        txtDataSolicitacao = (TextView) findViewById(R.id.txtDataSolicitacao);
        btnConcluido = (Button) findViewById(R.id.btnConcluido);
        
        if (getIntent().getSerializableExtra("TIPO_SOLICITACAO") != null) {
            solicitacao = (Solicitacao)getIntent().getSerializableExtra("TIPO_SOLICITACAO");
        }
        if (getIntent().getSerializableExtra("TIPO_PROTOCOLO") != null) {
        	protocolo = (Protocolo)getIntent().getSerializableExtra("TIPO_PROTOCOLO");
        }
        
        helper = new SicHelper();
        addOnClickListener();
        preencherCampos();
        
        //display the 'back' button on top-bar
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }
    
    /*
     * Setar o clicker do botao.
     * Voltar para a tela inicial ao clicar.
     */
    private void addOnClickListener() {
    	btnConcluido.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    redirectHome();
			}
		});
	}
    
    /**
     * Chooses the individual's name when PessoaFisica is set and the company name otherwise. It
     * passes the value through CharFilter.recoverWhiteSpaces and writes it back into the object,
     * so preencherCampos reads the converted text.
     */
    private void removerPorcentagemVinte(){
    	
    	String nomeFormatada = "";
    	
    	if(this.solicitacao.getPessoaFisica() != null){
    		nomeFormatada = CharFilter.recoverWhiteSpaces(this.solicitacao.getPessoaFisica().getNome());
    		this.solicitacao.getPessoaFisica().setNome(nomeFormatada);
    	}else{
    		nomeFormatada = CharFilter.recoverWhiteSpaces(this.solicitacao.getPessoaJuridica().getRazaoSocial());
    		this.solicitacao.getPessoaJuridica().setRazaoSocial(nomeFormatada);
    	}
    }
    
    /*
     * Preencher os campos da view com os dados recebidos
     */
    private void preencherCampos(){
    	
    	removerPorcentagemVinte();
    	
    	// Pessoa Fisica ou Juridica
    	if (solicitacao.getPessoaFisica() != null) {
    		// The trailing comma makes the name read as the greeting before the notification
    		// sentence.
    		txtNomeRazaoSocial.setText(solicitacao.getPessoaFisica().getNome()+",");
    	}else{
    		txtNomeRazaoSocial.setText(solicitacao.getPessoaJuridica().getRazaoSocial()+",");
    	}
    	
    	// The request date is parsed with toDateTime and formatted with dateToString, the same
    	// conversion used for txtDataSolicitacao below.
    	txtNotificacaoSolicitacao.setText("Sua solicitação foi registrada em "+
    								      helper.dateToString(helper.toDateTime(protocolo.getDataSolicitacao()))+
    								      " e em breve será respondida.");
    	txtNumeroProtocolo.setText(protocolo.getNumero());
    	txtSituacaoSolicitacao.setText(protocolo.getStatus());
    	txtDataSolicitacao.setText(helper.dateToString(helper.toDateTime(protocolo.getDataSolicitacao())));
    }
    
    /**
     * Detecta botao da barra do topo
     * 
     * @param MenuItem item
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retorno = true;
        
        switch (item.getItemId()) {
            case android.R.id.home:
            	//botao da barra superior
            	redirectHome();
            	break;
            default:
                retorno = super.onOptionsItemSelected(item);
                break;
        }
        return retorno;
    }
    
    /*
     * Detecta se o botao voltar foi clicado
     * 
     * @return void
     */
    @Override
    public void onBackPressed() {    	
    	// The default handling finishes this activity, then redirectHome starts the main screen
    	// and calls finish again.
    	super.onBackPressed();
    	redirectHome();
    }
    
    /*
     * Redireciona para a tela inicial do aplicativo (menu)
     * 
     * @return void
     */
    private void redirectHome(){
    	Intent intent = new Intent(this, MainDrawerActivity.class);
    	// CLEAR_TASK with NEW_TASK empties the current task, so the main screen becomes its only
    	// activity.
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    	startActivity(intent);
    	finish();
    }
}
