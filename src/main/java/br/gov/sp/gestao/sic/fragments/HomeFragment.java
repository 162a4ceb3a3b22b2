/*
 * Home screen fragment: it inflates the main layout, makes three views open other activities when
 * tapped, and refreshes locally stored reference data when saved timestamps show it is stale.
 * onCreateView keeps the view references, and onViewCreated then attaches the click listeners and
 * runs carregarTasks. carregarTasks reads two timestamp records, "TIPO_MENSAL" and "TIPO_DIARIA",
 * through UltimaAtualizacaoDAO. When a record has no date or is old enough, it starts the matching
 * AsyncTasks and saves the current time for that record.
 */
package br.gov.sp.gestao.sic.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;

import br.gov.sp.gestao.sic.R;
import br.gov.sp.gestao.sic.activity.Acompanhar_buscar;
import br.gov.sp.gestao.sic.activity.IconHelpActivity;
import br.gov.sp.gestao.sic.activity.SolicitacaoPasso_1;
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

public class HomeFragment extends Fragment {
	/**
	 * Set only in onCreateView; addListenerOnButton dereferences these, so it must not run before
	 * the view is inflated.
	 */
	private TableRow tableRowSolicitacao, tableRowAcompanhamento;

	private ImageView icon;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.activity_main, container, false);
		this.tableRowSolicitacao = view.findViewById(R.id.tableRowSolicitacao);
		this.tableRowAcompanhamento = view.findViewById(R.id.tableRowAcompanhamento);
		this.icon = view.findViewById(R.id.iconabout);

		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// Runs after onCreateView has returned, so the row and icon fields are already assigned
		// when the listeners are attached.
		addListenerOnButton();
		carregarTasks();
	}

	@Override
	public void onResume() {
		// Only delegates, so no refresh check happens on resume; the checks run when the view is
		// created.
		super.onResume();
	}
	
	// Refreshes the reference tables monthly and the orgao list daily
	private void carregarTasks(){
		// One DAO instance serves both the monthly and the daily check and is closed at the end of
		// the method.
		UltimaAtualizacaoDAO ultimaAtualizacaoDAO = new UltimaAtualizacaoDAO(getActivity());
		
		SicHelper helper = new SicHelper();
		UltimaAtualizacao ultimaAtualizacao = ultimaAtualizacaoDAO.getUltimaAtualizacao("TIPO_MENSAL");
		// A null date means no monthly record has been saved yet; the else branch then starts
		// every task and saves a new record with no id set.
		if(ultimaAtualizacao.getDataHora() != null){
			// The comparison is >=, so a difference exactly equal to the threshold already
			// triggers the refresh.
			if(helper.calculaDiferencaDatas(ultimaAtualizacao.getDataHora(), helper.getDataHoraAtualDB()) >= Constantes.QTDE_DIAS_ATUALIZACAO_MENSAL){
				// execute() only starts each task and does not wait for it, so the timestamp below
				// is saved right after the tasks start, whatever their outcome.
				new EscolaridadeTask(getActivity()).execute();
				new EstadoTask(getActivity()).execute();
				new FormaRecebimentoTask(getActivity()).execute();
				new ProfissaoTask(getActivity()).execute();
				new TipoDocumentoTask(getActivity()).execute();
				new AreaAtuacaoTask(getActivity()).execute();
				new TipoInstituicaoTask(getActivity()).execute();
				
				UltimaAtualizacao ult = new UltimaAtualizacao();
				if(ultimaAtualizacao != null){
					// Carrying the stored id over means the save targets the record that was read,
					// not a second one.
					ult.setId(ultimaAtualizacao.getId());
				}
				ult.setTipo("TIPO_MENSAL");
				ult.setDataHora(helper.getDataHoraAtualDB());
				ultimaAtualizacaoDAO.salvar(ult);
			}
		} else{
			new EscolaridadeTask(getActivity()).execute();
			new EstadoTask(getActivity()).execute();
			new FormaRecebimentoTask(getActivity()).execute();
			new ProfissaoTask(getActivity()).execute();
			new TipoDocumentoTask(getActivity()).execute();
			new AreaAtuacaoTask(getActivity()).execute();
			new TipoInstituicaoTask(getActivity()).execute();
			
			UltimaAtualizacao ult = new UltimaAtualizacao();
			ult.setTipo("TIPO_MENSAL");
			ult.setDataHora(helper.getDataHoraAtualDB());
			ultimaAtualizacaoDAO.salvar(ult);
		}
		
		// Same pattern for the daily record, which refreshes only the orgao list through
		// OrgaoTask.
		ultimaAtualizacao = ultimaAtualizacaoDAO.getUltimaAtualizacao("TIPO_DIARIA");
		if(ultimaAtualizacao.getDataHora() != null){
			if(helper.calculaDiferencaDatas(ultimaAtualizacao.getDataHora(), helper.getDataHoraAtualDB()) >= Constantes.QTDE_DIAS_ATUALIZACAO_DIARIA){
				new OrgaoTask(getActivity()).execute();
				
				UltimaAtualizacao ult = new UltimaAtualizacao();
				if(ult != null){
					ult.setId(ultimaAtualizacao.getId());
				}
				ult.setTipo("TIPO_DIARIA");
				ult.setDataHora(helper.getDataHoraAtualDB());
				ultimaAtualizacaoDAO.salvar(ult);
			}
		} else{
			new OrgaoTask(getActivity()).execute();
			
			UltimaAtualizacao ult = new UltimaAtualizacao();
			ult.setTipo("TIPO_DIARIA");
			ult.setDataHora(helper.getDataHoraAtualDB());
			ultimaAtualizacaoDAO.salvar(ult);
		}
		ultimaAtualizacaoDAO.closeDB();
	}
	
	/**
	 * Public, but it dereferences the view fields, so callers must invoke it only after
	 * onCreateView.
	 */
	public void addListenerOnButton() {
			 
		tableRowSolicitacao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), SolicitacaoPasso_1.class);
				// Each listener starts its target activity through the host activity returned by
				// getActivity().
				getActivity().startActivity(intent);
			}
		});
			
		tableRowAcompanhamento.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), Acompanhar_buscar.class);
				getActivity().startActivity(intent);
			}
		});
		this.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), IconHelpActivity.class);
				getActivity().startActivity(intent);
			}
		});
	}
}
