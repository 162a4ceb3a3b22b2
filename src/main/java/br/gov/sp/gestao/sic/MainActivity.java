/*
 * Home menu: on creation it starts background tasks that refresh reference data when stored
 * timestamps are old enough, and it routes taps to the request, tracking and help screens. Two
 * refresh groups are tracked separately in UltimaAtualizacaoDAO: "TIPO_MENSAL" covers seven lookup
 * lists and "TIPO_DIARIA" covers órgãos. Each group runs its tasks and saves the current time when
 * it has no stored date or when its date is at least the group's threshold in days old. In every
 * other case the group does nothing.
 */
package br.gov.sp.gestao.sic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;

import br.gov.sp.gestao.sic.dao.UltimaAtualizacaoDAO;
import br.gov.sp.gestao.sic.model.UltimaAtualizacao;
import br.gov.sp.gestao.sic.task.AreaAtuacaoTask;
import br.gov.sp.gestao.sic.task.EscolaridadeTask;
import br.gov.sp.gestao.sic.task.EstadoTask;
import br.gov.sp.gestao.sic.task.FormaRecebimentoTask;
import br.gov.sp.gestao.sic.task.OrgaoTask;
import br.gov.sp.gestao.sic.task.ProfissaoTask;
import br.gov.sp.gestao.sic.task.TipoDocumentoTask;
import br.gov.sp.gestao.sic.task.TipoInstituicaoTask;
import br.gov.sp.gestao.sic.util.Constantes;
import br.gov.sp.gestao.sic.util.SicHelper;

public class MainActivity extends Activity {
	private TableRow tableRowSolicitacao;
	private TableRow tableRowAcompanhamento;
	private ImageView icon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		tableRowSolicitacao = (TableRow)this.findViewById(R.id.tableRowSolicitacao);
		tableRowAcompanhamento = (TableRow)this.findViewById(R.id.tableRowAcompanhamento);
		icon = (ImageView)this.findViewById(R.id.iconabout);
		addListenerOnButton();
		carregarTasks();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * The comparison is >=, so a difference exactly equal to the threshold already triggers a
	 * refresh.
	 */
	private void carregarTasks(){		
		UltimaAtualizacaoDAO ultimaAtualizacaoDAO = new UltimaAtualizacaoDAO(this);
		SicHelper helper = new SicHelper();
		UltimaAtualizacao ultimaAtualizacaoUpdate;
		
		//Escolaridade, Estado, Forma Recebimento, profissão, TipoDocumento, AreaAtuacao, TipoInstituicao
		UltimaAtualizacao ultimaAtualizacaoMensal = ultimaAtualizacaoDAO.getUltimaAtualizacao("TIPO_MENSAL");
		// getDataHora is called on the DAO result directly, so the DAO must return an object even
		// when no row exists. A null date marks a group that has never been refreshed.
		if(ultimaAtualizacaoMensal.getDataHora() != null){
			if(helper.calculaDiferencaDatas(ultimaAtualizacaoMensal.getDataHora(), helper.getDataHoraAtualDB())
					>= Constantes.QTDE_DIAS_ATUALIZACAO_MENSAL){
				// The seven tasks are started one after another, and this method does not wait for
				// them. The new timestamp is saved right after they start, not when they finish.
				new EscolaridadeTask(this).execute();
				new EstadoTask(this).execute();
				new FormaRecebimentoTask(this).execute();
				new ProfissaoTask(this).execute();
				new TipoDocumentoTask(this).execute();
				new AreaAtuacaoTask(this).execute();
				new TipoInstituicaoTask(this).execute();

				ultimaAtualizacaoUpdate = new UltimaAtualizacao();
				if(ultimaAtualizacaoMensal != null){
					// Carries the stored record's id into the object that is saved. The first-run
					// branch below leaves the id unset.
					ultimaAtualizacaoUpdate.setId(ultimaAtualizacaoMensal.getId());
				}
				ultimaAtualizacaoUpdate.setTipo("TIPO_MENSAL");
				ultimaAtualizacaoUpdate.setDataHora(helper.getDataHoraAtualDB());
				ultimaAtualizacaoDAO.salvar(ultimaAtualizacaoUpdate);
			}
		}else{
			new EscolaridadeTask(this).execute();
			new EstadoTask(this).execute();
			new FormaRecebimentoTask(this).execute();
			new ProfissaoTask(this).execute();
			new TipoDocumentoTask(this).execute();
			new AreaAtuacaoTask(this).execute();
			new TipoInstituicaoTask(this).execute();

			ultimaAtualizacaoUpdate = new UltimaAtualizacao();
			ultimaAtualizacaoUpdate.setTipo("TIPO_MENSAL");
			ultimaAtualizacaoUpdate.setDataHora(helper.getDataHoraAtualDB());
			ultimaAtualizacaoDAO.salvar(ultimaAtualizacaoUpdate);
		}
		//Órgão
		UltimaAtualizacao ultimaAtualizacaoDiaria = ultimaAtualizacaoDAO.getUltimaAtualizacao("TIPO_DIARIA");
		if(ultimaAtualizacaoDiaria.getDataHora() != null){
			if(helper.calculaDiferencaDatas(ultimaAtualizacaoDiaria.getDataHora(), helper.getDataHoraAtualDB())
					>= Constantes.QTDE_DIAS_ATUALIZACAO_DIARIA){
				new OrgaoTask(this).execute();
				
				ultimaAtualizacaoUpdate = new UltimaAtualizacao();
				if(ultimaAtualizacaoUpdate != null){
					ultimaAtualizacaoUpdate.setId(ultimaAtualizacaoDiaria.getId());
				}
				ultimaAtualizacaoUpdate.setTipo("TIPO_DIARIA");
				ultimaAtualizacaoUpdate.setDataHora(helper.getDataHoraAtualDB());
				ultimaAtualizacaoDAO.salvar(ultimaAtualizacaoUpdate);
			}
		}else{
			new OrgaoTask(this).execute();
			
			ultimaAtualizacaoUpdate = new UltimaAtualizacao();
			ultimaAtualizacaoUpdate.setTipo("TIPO_DIARIA");
			ultimaAtualizacaoUpdate.setDataHora(helper.getDataHoraAtualDB());
			ultimaAtualizacaoDAO.salvar(ultimaAtualizacaoUpdate);
		}
		// Closes the database only after both groups have been checked and saved; the DAO is not
		// used afterwards.
		ultimaAtualizacaoDAO.closeDB();
	}
	/**
	 * Each of the three tap targets starts a new activity on top of this one.
	 */
	public void addListenerOnButton() {

		tableRowSolicitacao.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				Intent intent = new Intent(MainActivity.this, SolicitacaoPasso_1.class);
				startActivity(intent);
			}
		});
		
		tableRowAcompanhamento.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				Intent intent = new Intent(MainActivity.this, Acompanhar_buscar.class);
				startActivity(intent);
			}
		});
		
		icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, IconHelpActivity.class);
				startActivity(intent);
				
				
			}
		});
	}
}
