/*
 * Collects the first step of an information request, either for an individual (PF) or a legal
 * entity (PJ), and hands the result to SolicitacaoPasso_2. A radio group swaps which table rows
 * are shown, and read-only fields open list dialogs whose adapters are fed by DAOs, a fixed list
 * or a municipality list. Choosing a state starts BuscaMunicipiosTask, and onTaskComplete stores
 * its result for the city dialog, so the state must be chosen before the city. On advance,
 * required-field checks run first, then format rules; only when both return an empty message is a
 * PessoaFisica or PessoaJuridica built from the fields and selected objects.
 */
package br.gov.sp.gestao.sic;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;

import br.gov.sp.gestao.sic.activity.SolicitacaoPasso_2;
import br.gov.sp.gestao.sic.adapter.AreaAtuacaoAdapter;
import br.gov.sp.gestao.sic.adapter.EscolaridadeAdapter;
import br.gov.sp.gestao.sic.adapter.MunicipioAdapter;
import br.gov.sp.gestao.sic.adapter.ProfissaoAdapter;
import br.gov.sp.gestao.sic.adapter.SelecaoAdapter;
import br.gov.sp.gestao.sic.adapter.TipoDocumentoIdentificacaoAdapter;
import br.gov.sp.gestao.sic.adapter.TipoInstituicaoAdapter;
import br.gov.sp.gestao.sic.adapter.UFAdapter;
import br.gov.sp.gestao.sic.dao.AreaAtuacaoDAO;
import br.gov.sp.gestao.sic.dao.EscolaridadeDAO;
import br.gov.sp.gestao.sic.dao.EstadoDAO;
import br.gov.sp.gestao.sic.dao.ProfissaoDAO;
import br.gov.sp.gestao.sic.dao.TipoDocumentoDAO;
import br.gov.sp.gestao.sic.dao.TipoInstituicaoDAO;
import br.gov.sp.gestao.sic.fragments.DatePickerFragment;
import br.gov.sp.gestao.sic.model.AreaAtuacao;
import br.gov.sp.gestao.sic.model.Escolaridade;
import br.gov.sp.gestao.sic.model.Estado;
import br.gov.sp.gestao.sic.model.Municipio;
import br.gov.sp.gestao.sic.model.MunicipioResult;
import br.gov.sp.gestao.sic.model.MunicipioRetorno;
import br.gov.sp.gestao.sic.model.PessoaFisica;
import br.gov.sp.gestao.sic.model.PessoaJuridica;
import br.gov.sp.gestao.sic.model.Profissao;
import br.gov.sp.gestao.sic.model.TipoDocumento;
import br.gov.sp.gestao.sic.model.TipoInstituicao;
import br.gov.sp.gestao.sic.task.BuscaMunicipiosTask;
import br.gov.sp.gestao.sic.task.MunicipioInterfaceTask;
import br.gov.sp.gestao.sic.util.CharFilter;
import br.gov.sp.gestao.sic.util.DateTimeUtils;
import br.gov.sp.gestao.sic.util.Mask;
import br.gov.sp.gestao.sic.util.SicHelper;
import br.gov.sp.gestao.sic.util.ValidaCPF;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Activity for the first form step; it also receives the birth date from DatePickerFragment and
 * the municipality list from the lookup task, through the two interfaces it implements.
 */
public class SolicitacaoPasso_1 extends FragmentActivity implements DatePickerFragment.OnDateSetDialogListener, MunicipioInterfaceTask {
	private String TAG;
	private RadioGroup rgTipoPessoa;
	private RadioButton rbFisica, rbJuridica;
	//PF
	private EditText edtNome, edtCPF, edtTipoDocIdentificacao, edtNumeroDocIdentificacao, edtOrgaoExpedicaoRG,
					 edtEmail, edtEndereco, edtPais, edtCEP, edtSexo, edtDataNascimento, edtUF,
					 edtCidade, edtEscolaridade, edtProfissao, edtTipoDocumento;
	//PJ
	private EditText edtRazaoSocial, edtCNPJ, edtInscricaoEstadual, edtNomeRepresentante, edtCargoRepresentante, edtTipoInstituicao, edtAreaAtuacao, edtTelefone;
	private Button btnAvancar;
	
	/**
	 * Masks are attached through the static Mask.insert in inserirMascaras, so this instance field
	 * is not needed for that.
	 */
	private Mask mask;
	/**
	 * Current selections from the dialogs, read later by getPessoaFisica and getPessoaJuridica.
	 * Four of them are replaced by empty objects in onCreate; municipio, areaAtuacao and
	 * tipoInstituicao stay null until chosen, and municipio is reset to null whenever the state
	 * field is tapped.
	 */
	private TipoDocumento tipoDocumento = null;
	private Estado estado = null;
	private Municipio municipio = null;
	/**
	 * Filled only by onTaskComplete and shown as is by the municipality dialog; it starts empty,
	 * so the city dialog lists nothing until a lookup has finished.
	 */
	private List<Municipio> municipioLista = new ArrayList<Municipio>();
	private Escolaridade escolaridade = null;
	private Profissao profissao = null;
	private AreaAtuacao areaAtuacao = null;
	private TipoInstituicao tipoInstituicao = null;
	
	/**
	 * Builds alert dialogs and checks connectivity; verificarConexao replaces it with a new
	 * instance on each call.
	 */
	private SicHelper helper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.solicitacao_passo_1);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);		
		
		rgTipoPessoa = (RadioGroup) findViewById(R.id.rgTipoPessoa);
		rbFisica = (RadioButton) findViewById(R.id.rbFisica);
		rbJuridica = (RadioButton) findViewById(R.id.rbJuridica);
		
		edtNome = (EditText) findViewById(R.id.edtNome);
		
		edtCPF = (EditText) findViewById(R.id.edtCPF);
		edtTipoDocIdentificacao = (EditText) findViewById(R.id.edtTipoDocIdentificacao);
		edtNumeroDocIdentificacao = (EditText) findViewById(R.id.edtNumeroDocIdentificacao);
		edtOrgaoExpedicaoRG = (EditText) findViewById(R.id.edtOrgaoExpedicaoRG);
		edtTipoDocumento = (EditText) findViewById(R.id.edtTipoDocumento);
		
		edtRazaoSocial = (EditText) findViewById(R.id.edtRazaoSocial);
		edtCNPJ = (EditText) findViewById(R.id.edtCNPJ);
		
		edtEmail = (EditText) findViewById(R.id.edtEmail);
		edtEndereco = (EditText) findViewById(R.id.edtEndereco);
		edtPais = (EditText) findViewById(R.id.edtPais);
		edtUF = (EditText) findViewById(R.id.edtUF);
		edtCidade = (EditText) findViewById(R.id.edtCidade);
		edtCEP = (EditText) findViewById(R.id.edtCEP);
		edtSexo = (EditText) findViewById(R.id.edtSexo);		
		edtDataNascimento = (EditText) findViewById(R.id.edtDataNascimento);
		edtEscolaridade = (EditText) findViewById(R.id.edtEscolaridade);
		edtProfissao = (EditText) findViewById(R.id.edtProfissao);
		edtInscricaoEstadual = (EditText) findViewById(R.id.edtInscricaoEstadual);
		
		edtNomeRepresentante = (EditText) findViewById(R.id.edtNomeRepresentante);
		edtCargoRepresentante = (EditText) findViewById(R.id.edtCargoRepresentante);
		edtTipoInstituicao = (EditText) findViewById(R.id.edtTipoInstituicao);
		edtAreaAtuacao = (EditText) findViewById(R.id.edtAreaAtuacao);
		edtTelefone = (EditText) findViewById(R.id.edtTelefone);
		
		// Masks must be attached after the EditText lookups above, because inserirMascaras
		// dereferences those fields.
		inserirMascaras();
		
		btnAvancar = (Button) findViewById(R.id.btnAvancar);
		
		// These empty objects mean a PessoaFisica built without opening the dialogs still carries
		// non-null document type, state, education and profession objects.
		tipoDocumento = new TipoDocumento();
		estado = new Estado();
		escolaridade = new Escolaridade();
		profissao = new Profissao();
		
		helper = new SicHelper();
		
		// Listeners are wired only after every view field is assigned, since the anonymous classes
		// read those fields when they fire.
		addListenerRadioGroupTipo();
		addOnClickListener();
		setUpListeners();
		
		// The form always starts in the individual layout, with the RG issuer and other-document
		// rows hidden until a document type is picked.
		setVisibilityPessoaFisica();
		setInvisibleCamposDocumentoIdentificacao();
		
	}
	
	/**
	 * Each pattern uses # for one typed character, so a full CPF has 11 digits, a CNPJ 14, a CEP 8
	 * and a phone 11, including the two-digit area code.
	 */
	private void inserirMascaras() {
		edtCPF.addTextChangedListener(Mask.insert("###.###.###-##", edtCPF));
		edtCNPJ.addTextChangedListener(Mask.insert("###.###.###/####-##", edtCNPJ));
		edtCEP.addTextChangedListener(Mask.insert("#####-###", edtCEP));
		
		edtTelefone.addTextChangedListener(Mask.insert("(##)#####-####", edtTelefone));
	}
	
	/**
	 * Starts the municipality lookup for one state id only when the id has text; a blank id starts
	 * nothing and leaves municipioLista as it was. The task receives this activity, so its result
	 * can come back through onTaskComplete.
	 */
	private void carregarTasksMunicipios(String idEstado) {
		if(idEstado != null && !idEstado.trim().equals("")) {
			BuscaMunicipiosTask taskMunicipio = new BuscaMunicipiosTask(this, idEstado, null);
			taskMunicipio.execute(new MunicipioRetorno[] {});
		}
	}
	
	/**
	 * Swaps the visible rows when the person type changes; any other checked id, including the -1
	 * a cleared group reports, changes nothing.
	 */
	private void addListenerRadioGroupTipo() {
		
		rgTipoPessoa.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbFisica:
					setVisibilityPessoaFisica();
					break;
				case R.id.rbJuridica:
					setVisibilityPessoaJuridica();
					break;
				default:
					break;
				}
				
				
			}
		});
	}
	
	/**
	 * Shows the individual rows and hides the company rows; it is the exact mirror of
	 * setVisibilityPessoaJuridica, so a row added to one should be added to the other.
	 */
	private void setVisibilityPessoaFisica() {
		((TableRow) findViewById(R.id.tableRowNome)).setVisibility(View.VISIBLE);
		((TableRow) findViewById(R.id.tableRowCPF)).setVisibility(View.VISIBLE);
		((TableRow) findViewById(R.id.tableRowTipoDocIdentificacao)).setVisibility(View.VISIBLE);
		((TableRow) findViewById(R.id.tableRowNumeroDocIdentificacao)).setVisibility(View.VISIBLE);
		((TableRow) findViewById(R.id.tableRowFisrtOU)).setVisibility(View.VISIBLE);
		
		((TableRow) findViewById(R.id.tableRowRazaoSocial)).setVisibility(View.GONE);
		((TableRow) findViewById(R.id.tableRowCNPJ)).setVisibility(View.GONE);
				
		((TableRow) findViewById(R.id.tableRowSexo)).setVisibility(View.VISIBLE);
		((TableRow) findViewById(R.id.tableRowDataNascimento)).setVisibility(View.VISIBLE);
		((TableRow) findViewById(R.id.tableRowEscolaridade)).setVisibility(View.VISIBLE);				
		((TableRow) findViewById(R.id.tableRowProfissao)).setVisibility(View.VISIBLE);
		((TableRow) findViewById(R.id.tableRowInscricaoEstadual)).setVisibility(View.GONE);				
		((TableRow) findViewById(R.id.tableRowNomeRepresentante)).setVisibility(View.GONE);				
		((TableRow) findViewById(R.id.tableRowCargoRepresentante)).setVisibility(View.GONE);				
		((TableRow) findViewById(R.id.tableRowTipoInstituicao)).setVisibility(View.GONE);			
		((TableRow) findViewById(R.id.tableRowAreaAtuacao)).setVisibility(View.GONE);
	}
	
	/**
	 * Shows the company rows and hides the individual rows. Values typed into the hidden rows stay
	 * in their fields, but only the fields read by the chosen builder reach the next step.
	 */
	private void setVisibilityPessoaJuridica() {
		((TableRow) findViewById(R.id.tableRowNome)).setVisibility(View.GONE);
		((TableRow) findViewById(R.id.tableRowCPF)).setVisibility(View.GONE);
		((TableRow) findViewById(R.id.tableRowTipoDocIdentificacao)).setVisibility(View.GONE);
		((TableRow) findViewById(R.id.tableRowNumeroDocIdentificacao)).setVisibility(View.GONE);
		((TableRow) findViewById(R.id.tableRowFisrtOU)).setVisibility(View.GONE);
		
		((TableRow) findViewById(R.id.tableRowRazaoSocial)).setVisibility(View.VISIBLE);
		((TableRow) findViewById(R.id.tableRowCNPJ)).setVisibility(View.VISIBLE);
		
		((TableRow) findViewById(R.id.tableRowSexo)).setVisibility(View.GONE);
		((TableRow) findViewById(R.id.tableRowDataNascimento)).setVisibility(View.GONE);
		((TableRow) findViewById(R.id.tableRowEscolaridade)).setVisibility(View.GONE);				
		((TableRow) findViewById(R.id.tableRowProfissao)).setVisibility(View.GONE);
		((TableRow) findViewById(R.id.tableRowInscricaoEstadual)).setVisibility(View.VISIBLE);				
		((TableRow) findViewById(R.id.tableRowNomeRepresentante)).setVisibility(View.VISIBLE);				
		((TableRow) findViewById(R.id.tableRowCargoRepresentante)).setVisibility(View.VISIBLE);				
		((TableRow) findViewById(R.id.tableRowTipoInstituicao)).setVisibility(View.VISIBLE);			
		((TableRow) findViewById(R.id.tableRowAreaAtuacao)).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hides both rows that depend on the document type, which is the state before any type has
	 * been chosen.
	 */
	private void setInvisibleCamposDocumentoIdentificacao() {
		((TableRow) findViewById(R.id.tableRowOrgaoExpedicao)).setVisibility(View.GONE);
		((TableRow) findViewById(R.id.tableRowTipoDocumento)).setVisibility(View.GONE);
	}
	
	/**
	 * Shows the issuing-body row for a document described as RG and the free-text type row for one
	 * described as Outro; the comparison ignores case, and any other description hides both rows.
	 * It relies on tipoDocumento having a non-null description, which holds when called right
	 * after a dialog selection.
	 */
	private void setVisibilityCamposDocumentoIdentificacao() {
		if(tipoDocumento.getDescricao().equalsIgnoreCase("RG")) {
			((TableRow) findViewById(R.id.tableRowOrgaoExpedicao)).setVisibility(View.VISIBLE);
			((TableRow) findViewById(R.id.tableRowTipoDocumento)).setVisibility(View.GONE);
		} else if(tipoDocumento.getDescricao().equalsIgnoreCase("Outro")) {
			((TableRow) findViewById(R.id.tableRowOrgaoExpedicao)).setVisibility(View.GONE);
			((TableRow) findViewById(R.id.tableRowTipoDocumento)).setVisibility(View.VISIBLE);
		} else  {
			((TableRow) findViewById(R.id.tableRowOrgaoExpedicao)).setVisibility(View.GONE);
			((TableRow) findViewById(R.id.tableRowTipoDocumento)).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Moves focus to the field only when it is empty or blank; clearing focus first makes the
	 * request take effect even if the field already has focus.
	 */
	private void setFocusOrganize(EditText campo) {
		if(campo != null && campo.getText().toString().trim().equals("")) {
			campo.clearFocus();
			campo.requestFocus();
		}
	}
	
	/**
	 * Every read-only selection field opens showDialogSelecao with its own key, and the keys must
	 * match the ones tested in that method.
	 */
	private void addOnClickListener() {
		edtTipoDocIdentificacao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showDialogSelecao("TIPO_DOCUMENTO_IDENTIFICACAO");
				
			}
		});
		
		// Tapping the state clears the city text and selection before the dialog opens, so a city
		// can never stay paired with a different state.
		edtUF.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				edtCidade.setText("");
				municipio = null;
				showDialogSelecao("TIPO_ESTADOS");
			}
		});
		
				
		// The city dialog opens only when a state has been chosen and a connection is present,
		// since its list depends on the network lookup started by the state choice.
		edtCidade.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(edtUF != null && !edtUF.getText().toString().trim().equals("")) {
					if(verificarConexao()) {
						showDialogSelecao("TIPO_MUNICIPIOS");
					} else {
						helper.gerarAlertDialog("helper", "Habilite uma conexão: 3g/4g/wi-fi", SolicitacaoPasso_1.this).show();						
					}
				} else {
					helper.gerarAlertDialog("helper", "Favor escolher um estado antes de selecionar o município", SolicitacaoPasso_1.this).show();
				}
			}
		});
		
		
		//PF
		
		edtSexo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			   showDialogSelecao("TIPO_SEXO");				
			}
		});
		
		edtEscolaridade.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			   showDialogSelecao("TIPO_ESCOLARIDADE");				
			}
		});
		
		edtProfissao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			   showDialogSelecao("TIPO_PROFISSAO");				
			}
		});
		
		
		//PJ
		
		edtAreaAtuacao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			   showDialogSelecao("AREA_ATUACAO");				
			}
		});
		
		edtTipoInstituicao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			   showDialogSelecao("TIPO_INSTITUICAO");				
			}
		});
		
		// Validation runs in two stages: required fields for the checked person type first, then
		// the CPF and email format rules.
		btnAvancar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String msgError = "";
				
				if(rbFisica.isChecked()) {
					msgError = validarCamposPF();
				} else {
					msgError = validarCamposPJ();
				}
				
				
				// An empty string from the validators means no error; any other text is shown as
				// the warning message.
				if(msgError.equals("")) {
					if(validarRegraCampos().equals("")) {
						Intent intent = new Intent(SolicitacaoPasso_1.this, SolicitacaoPasso_2.class);
						if(rbFisica.isChecked()) {
							intent.putExtra("TIPO_PESSOA_FISICA", getPessoaFisica());
						} else {
							intent.putExtra("TIPO_PESSOA_JURIDICA", getPessoaJuridica());
						}
						
						// The next step gets the built object under TIPO_PESSOA_FISICA or
						// TIPO_PESSOA_JURIDICA, and finish removes this step from the back stack,
						// so Back does not return to it.
						startActivity(intent);
						finish();				
					} else {
						helper.gerarAlertDialog("Aviso", validarRegraCampos(), SolicitacaoPasso_1.this).show();
					}					
				} else {
					helper.gerarAlertDialog("Aviso", " " + msgError, SolicitacaoPasso_1.this).show();
				} 
			}
		});		
		
		
	}
	/**
	 * Builds and shows a list dialog for one of eight keys, choosing the adapter and title from
	 * the key. An unknown key leaves the adapter and title null and shows an empty untitled
	 * dialog. The same key decides, in the click listener, which field and selection are updated.
	 */
	public void showDialogSelecao(final String tipo) {
		
		View dialoglayout = getLayoutInflater().inflate(R.layout.list_selecao, null);
		
		ListView listCategorias = (ListView) dialoglayout.findViewById(R.id.lvSelecao);
		ListAdapter listAdapter = null;
		String title = null;
		
		if(tipo.equals("TIPO_DOCUMENTO_IDENTIFICACAO")) {
			TipoDocumentoDAO tipoDocumentoDAO = new TipoDocumentoDAO(this);
			listAdapter = new TipoDocumentoIdentificacaoAdapter(this,tipoDocumentoDAO.getListTipoDocumentos());			
			title = "Tipo do Doc. de Identificação";
		} else if(tipo.equals("TIPO_ESTADOS")) {
			EstadoDAO estadoDAO = new EstadoDAO(this);
			listAdapter = new UFAdapter(this,estadoDAO.getListEstados());
			title = "Estado";
		} else if(tipo.equals("TIPO_MUNICIPIOS")) {
			listAdapter = new MunicipioAdapter(this, municipioLista);
			title = "Municípios";
		} else if(tipo.equals("TIPO_SEXO")) {
			listAdapter = new SelecaoAdapter(this, getTipoSexo());
			title = "Sexo";
		} else if(tipo.equals("TIPO_ESCOLARIDADE")) {
			EscolaridadeDAO escolaridadeDAO = new EscolaridadeDAO(this);
			listAdapter = new EscolaridadeAdapter(this,escolaridadeDAO.getListEscolaridades());
			title = "Escolaridade";
		} else if(tipo.equals("TIPO_PROFISSAO")) {
			ProfissaoDAO profissaoDAO = new ProfissaoDAO(this);
			listAdapter = new ProfissaoAdapter(this,profissaoDAO.getListProfissoes());
			title = "Profissão";
		}  else if(tipo.equals("AREA_ATUACAO")) {
			AreaAtuacaoDAO areaAtuacaoDAO = new AreaAtuacaoDAO(this);
			listAdapter = new AreaAtuacaoAdapter(this,areaAtuacaoDAO.getListAreaAtuacao());
			title = "Área de Atuação";
		} else if(tipo.equals("TIPO_INSTITUICAO")) {
			TipoInstituicaoDAO tipoInstituicaoDAO = new TipoInstituicaoDAO(this);
			listAdapter = new TipoInstituicaoAdapter(this,tipoInstituicaoDAO.getListTipoInstituicao());
			title = "Instituição";
		}
		
		// The adapter is set before the dialog is created and shown, so the list appears already
		// filled.
		listCategorias.setAdapter(listAdapter);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);		
		builder.setView(dialoglayout);		
		builder.setTitle(title);
		
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();

		// Each branch casts the clicked item to the type its adapter holds and writes its
		// description into the matching field. Choosing a state also starts the municipality
		// lookup for that state's id. Sex is stored only as text, and every selection closes the
		// dialog.
		listCategorias.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if(tipo.equals("TIPO_DOCUMENTO_IDENTIFICACAO")) {
					tipoDocumento = (TipoDocumento) adapterView.getAdapter().getItem(position);
					edtTipoDocIdentificacao.setText(tipoDocumento.getDescricao());
					setVisibilityCamposDocumentoIdentificacao();
				} else if(tipo.equals("TIPO_ESTADOS")) {
					estado = (Estado) adapterView.getAdapter().getItem(position);
					edtUF.setText(estado.getDescricao());
					if(estado != null) {
						carregarTasksMunicipios(estado.getIdItem().toString());
					}
				} else if(tipo.equals("TIPO_MUNICIPIOS")) {
					municipio = (Municipio) adapterView.getAdapter().getItem(position);
					edtCidade.setText(municipio.getDescricao());
				} else if(tipo.equals("TIPO_SEXO")) {
					edtSexo.setText(String.valueOf(adapterView.getAdapter().getItem(position)));					
				} else if(tipo.equals("TIPO_ESCOLARIDADE")) {
					escolaridade = (Escolaridade) adapterView.getAdapter().getItem(position);
					edtEscolaridade.setText(escolaridade.getDescricao());
				} else if(tipo.equals("TIPO_PROFISSAO")) {
					profissao = (Profissao) adapterView.getAdapter().getItem(position);
					edtProfissao.setText(profissao.getDescricao());
				} else if(tipo.equals("AREA_ATUACAO")) {
					areaAtuacao = (AreaAtuacao) adapterView.getAdapter().getItem(position);
					edtAreaAtuacao.setText(areaAtuacao.getDescricao());
				} else if(tipo.equals("TIPO_INSTITUICAO")) {
					tipoInstituicao = (TipoInstituicao) adapterView.getAdapter().getItem(position);
					edtTipoInstituicao.setText(tipoInstituicao.getDescricao());
				}
				
				
				alertDialog.cancel();

			}			
		});
	}	
	
	/**
	 * Fixed choices for the sex dialog; the chosen text is sent unchanged in PessoaFisica.
	 */
	private ArrayList<String> getTipoSexo() {
		ArrayList<String> categorias = new ArrayList<String>();
		
		categorias.add("Feminino");
		categorias.add("Masculino");
		categorias.add("Não desejo informar");
		
		return categorias;
	}
	
	/**
	 * The birth date field opens a date picker that reports back through setDataNascimento.
	 */
	private void setUpListeners() {
		edtDataNascimento.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DatePickerFragment dataExpedicao = new DatePickerFragment();
				dataExpedicao.setListener(SolicitacaoPasso_1.this);
				
				// A filled field is read by position: day from characters 0-1, month from 3-4 and
				// year from 6-9. For 05/03/1990 the picker gets day 5, month 2 and year 1990,
				// since one is subtracted from the month.
				if(!"".equals((edtDataNascimento.getText().toString()))) {
					dataExpedicao.setDay(Integer.valueOf(edtDataNascimento.getText().toString().substring(0, 2)));
					dataExpedicao.setMonth(Integer.valueOf(edtDataNascimento.getText().toString().substring(3, 5)) - 1);
					dataExpedicao.setYear(Integer.valueOf(edtDataNascimento.getText().toString().substring(6, 10)));
				}
				
				dataExpedicao.show(getSupportFragmentManager(), "datePickerNascimento");
			}
		});
	}
	
	/**
	 * Receives the chosen date from the picker and writes it in the format DateTimeUtils produces,
	 * which the fixed positions read above and in getPessoaFisica depend on.
	 */
	@Override
	public void setDataNascimento(int year, int month, int day) {
		edtDataNascimento.setText(DateTimeUtils.formatDateFromDatePicker(year, month, day));		
	}
	
	/**
	 * Builds the individual from the fields and current selections. Text fields are trimmed,
	 * uppercased and passed through CharFilter.removeWhiteSpacesMiddle, while CPF, CEP, sex and
	 * phone are only trimmed, so the CPF keeps its mask punctuation.
	 */
	private PessoaFisica getPessoaFisica() {
		PessoaFisica pessoaFisica = new PessoaFisica();
		String dataNFormatada = "";
		
		pessoaFisica.setNome(CharFilter.removeWhiteSpacesMiddle(edtNome.getText().toString().toUpperCase().trim()));
		pessoaFisica.setCpf(edtCPF.getText().toString().trim().toUpperCase());
		pessoaFisica.setTipoDocumento(tipoDocumento);
		pessoaFisica.setNumeroDocumentoIdentificacao(CharFilter.removeWhiteSpacesMiddle(edtNumeroDocIdentificacao.getText().toString().trim().toUpperCase()));
		pessoaFisica.setOrgaoExpedicaoRG(CharFilter.removeWhiteSpacesMiddle(edtOrgaoExpedicaoRG.getText().toString().trim().toUpperCase()));
		pessoaFisica.setTipoDocumentoIdentificacao(CharFilter.removeWhiteSpacesMiddle(edtTipoDocumento.getText().toString().trim().toUpperCase()));
		pessoaFisica.setEmail(CharFilter.removeWhiteSpacesMiddle(edtEmail.getText().toString().trim().toUpperCase()));
		pessoaFisica.setEndereco(CharFilter.removeWhiteSpacesMiddle(edtEndereco.getText().toString().trim().toUpperCase()));
		pessoaFisica.setPais(CharFilter.removeWhiteSpacesMiddle(edtPais.getText().toString().trim().toUpperCase()));
		pessoaFisica.setEstado(estado);
		pessoaFisica.setCidade(municipio);
		pessoaFisica.setCep(edtCEP.getText().toString().trim());
		pessoaFisica.setSexo(edtSexo.getText().toString().trim());
		
		// Reorders the date by position into year-month-day: 05/03/1990 becomes 1990-03-05. An
		// empty field sends an empty string.
		if(!"".equals(edtDataNascimento.getText().toString())) {
			dataNFormatada = edtDataNascimento.getText().toString().trim().substring(6, 10) + "-" + edtDataNascimento.getText().toString().trim().substring(3, 5) + "-" + edtDataNascimento.getText().toString().trim().substring(0, 2);
		}
		pessoaFisica.setDataNascimento(dataNFormatada);
		pessoaFisica.setEscolaridade(escolaridade);
		pessoaFisica.setProfissao(profissao);
		pessoaFisica.setTelefone(edtTelefone.getText().toString().trim());
		
		return pessoaFisica;
	}
	
	/**
	 * Builds the company from its fields. Unlike the individual, company name, CNPJ, state
	 * registration and representative data are not uppercased; email, address and country are.
	 */
	private PessoaJuridica getPessoaJuridica() {
		PessoaJuridica pessoaJuridica = new PessoaJuridica();
		
		pessoaJuridica.setRazaoSocial(edtRazaoSocial.getText().toString().trim());
		pessoaJuridica.setCnpj(edtCNPJ.getText().toString().trim());
		pessoaJuridica.setEmail(CharFilter.removeWhiteSpacesMiddle(edtEmail.getText().toString().trim().toUpperCase()));
		pessoaJuridica.setEndereco(CharFilter.removeWhiteSpacesMiddle(edtEndereco.getText().toString().trim().toUpperCase()));
		pessoaJuridica.setPais(CharFilter.removeWhiteSpacesMiddle(edtPais.getText().toString().trim().toUpperCase()));
		pessoaJuridica.setEstado(estado);
		pessoaJuridica.setCidade(municipio);
		pessoaJuridica.setCep(edtCEP.getText().toString().trim());
		pessoaJuridica.setInscricaoEstadual(edtInscricaoEstadual.getText().toString().trim());
		pessoaJuridica.setNomeRepresentante(CharFilter.removeWhiteSpacesMiddle(edtNomeRepresentante.getText().toString().trim()));
		pessoaJuridica.setCargoRepresentante(CharFilter.removeWhiteSpacesMiddle(edtCargoRepresentante.getText().toString().trim()));
		pessoaJuridica.setTipoInstituicao(tipoInstituicao);
		pessoaJuridica.setAreaAtuacao(areaAtuacao);
		pessoaJuridica.setTelefone(edtTelefone.getText().toString().trim());
		
		return pessoaJuridica;
	}
	
	/**
	 * Checks field formats after the required fields have passed. Each error adds text and raises
	 * the counter, and the end joins the messages. The CPF check applies only to individuals who
	 * typed a CPF, since either a CPF or a document number satisfies the required check.
	 */
	private String validarRegraCampos() {
		StringBuffer msgError = new StringBuffer();
		int countCamposErrados = 0;
		
		// The mask's dots and hyphen are removed before ValidaCPF.isCPF, so 123.456.789-09 is
		// checked as 12345678909.
		if(rbFisica.isChecked() && !edtCPF.getText().toString().trim().equals("")) {			
			if(!(ValidaCPF.isCPF(edtCPF.getText().toString().trim().replaceAll("\\.|\\-", "")))) {
				msgError.append("CPF não é válido, ");
				countCamposErrados++;
				
				setFocusOrganize(edtCPF);
				edtCPF.clearFocus();
				edtCPF.requestFocus();
			}
		}
		
		// As written, a badly formed email is reported only when at least one address field is
		// empty; with a complete address it is not counted.
		if(!edtEmail.getText().toString().trim().equals("")) {
			if(!Mask.isValidEmail(edtEmail.getText().toString())) {
				if(edtEndereco.getText().toString().trim().equals("") || edtPais.getText().toString().trim().equals("") || edtUF.getText().toString().trim().equals("") || edtCidade.getText().toString().trim().equals("") || edtCEP.getText().toString().trim().equals("")) {
					msgError.append(" Email está no formato inválido.  ");
					countCamposErrados++;
					edtEmail.clearFocus();
					edtEmail.requestFocus();
				}
			}
		}
		
		// With two errors the last comma becomes " e": the text CPF não é válido,  Email está no
		// formato inválido. plus one space loses its final space, the part before the comma gets "
		// e", and the part after it is appended, giving CPF não é válido e  Email está no formato
		// inválido. with one trailing space. With one error only the final character is cut.
		if(countCamposErrados > 1) {
			String msg = msgError.toString().substring(0, msgError.toString().length()-1);
			if(msg.contains(",")) {				
				msg = msg.substring(0, msg.toString().lastIndexOf(","));
				msg = msg + " e";
				String msgAux = msgError.toString().substring(0, msgError.toString().length()-1);				
				msg = msg + msgAux.toString().substring(msgAux.toString().lastIndexOf(",")+1, msgAux.toString().length());
				msgError = new StringBuffer(msg);
			}			
		} else if(countCamposErrados == 1) {
			msgError = new StringBuffer(msgError.toString().substring(0, msgError.toString().length()-1));
		}
		
		return msgError.toString();
	}
	
	/**
	 * Lists missing required fields for an individual after a common prefix. Name is required; a
	 * CPF or a document number; an email or every address field; and a typed phone must have more
	 * than nine characters once parentheses and hyphens are removed. The first failure in this
	 * order decides which field gets focus.
	 */
	private String validarCamposPF() {
		final int COD_FOCUS_NONE = 0;
		final int COD_FOCUS_NOME = 1;
		final int COD_FOCUS_CPF = 2;
		final int COD_FOCUS_EMAIL = 3;
		final int COD_FOCUS_TELEFONE = 4;
		
		int focus = COD_FOCUS_NONE;
		
		StringBuffer msgError = new StringBuffer();
		int countCamposVazios = 0;
		
		msgError.append("É obrigatório preenchimento do(s) campo(s) ");
		
		if(edtNome.getText().toString().trim().equals("")) {
			msgError.append("Nome, ");
			countCamposVazios++;			
			setFocusOrganize(edtNome);
			if(focus == COD_FOCUS_NONE) {
				focus = COD_FOCUS_NOME;
			}
		} 
		// Either identifier satisfies this rule, so a CPF is not needed when a document number is
		// given.
		if(edtCPF.getText().toString().trim().equals("") && edtNumeroDocIdentificacao.getText().toString().trim().equals("")) {
			msgError.append("CPF ou um Número Doc. Identificação, ");
			countCamposVazios++;
			if(focus == COD_FOCUS_NONE) {
				focus = COD_FOCUS_CPF;
			}
		} 
		// An email alone satisfies contact. Without it, a blank address, country, state, city or
		// CEP fails the rule, and focus goes to email only when the address line itself is empty.
		if(edtEmail.getText().toString().trim().equals("")) {
			if(edtEndereco.getText().toString().trim().equals("") || edtPais.getText().toString().trim().equals("") || edtUF.getText().toString().trim().equals("") || edtCidade.getText().toString().trim().equals("") || edtCEP.getText().toString().trim().equals("")) {
				msgError.append("Email ou Endereço Completo, ");
				countCamposVazios++;
				if(edtEndereco.getText().toString().trim().equals("")) {
					if(focus == COD_FOCUS_NONE) {
						focus = COD_FOCUS_EMAIL;
					}
				}
			} 
		} 
		// A masked phone such as (11)9999-999 becomes 119999999, nine characters, and is rejected;
		// a full (11)99999-9999 gives eleven and passes. An empty phone is allowed.
		if(!edtTelefone.getText().toString().trim().equals("")) {
			if(edtTelefone.getText().toString().trim().replaceAll("\\(|\\)|\\-", "").length() <= 9) {
				msgError.append("ou preencha o telefone corretamente com ddd + número completo, ");
				countCamposVazios++;
				if(focus == COD_FOCUS_NONE) {
					focus = COD_FOCUS_TELEFONE;
				}
			}
		}
		
		// Only one field receives focus: the first failing one recorded in focus.
		if(focus == COD_FOCUS_NOME) {
			edtNome.clearFocus();
			edtNome.requestFocus();
		}
		if(focus == COD_FOCUS_CPF) {
			edtCPF.clearFocus();
			edtCPF.requestFocus();
		}
		
		if(focus == COD_FOCUS_EMAIL) {
			edtEmail.clearFocus();
			edtEmail.requestFocus();
		}
		if(focus == COD_FOCUS_TELEFONE) {
			edtTelefone.clearFocus();
			edtTelefone.requestFocus();
		}
		
		// Joins the failures: two trailing characters are cut, the text before the last comma gets
		// " e", and the last item is appended. Missing Nome and CPF give É obrigatório
		// preenchimento do(s) campo(s) Nome e CPF ou um Número Doc. Identificação.
		if(countCamposVazios > 1) {
			String msg = msgError.toString().substring(0, msgError.toString().length()-2);
			if(msgError.toString().contains(",")) {
				msg = msg.substring(0, msg.toString().lastIndexOf(","));
				msg = msg + " e";
				String msgAux = msgError.toString().substring(0, msgError.toString().length()-2);				
				msg = msg + msgAux.toString().substring(msgAux.toString().lastIndexOf(",")+1, msgAux.toString().length());
				msgError = new StringBuffer(msg);
			}
		} 
		// One failure only drops its trailing comma and space.
		if(countCamposVazios == 1) {
			msgError = new StringBuffer(msgError.toString().substring(0, msgError.toString().length()-2));
		}
		
		// No failure returns an empty string, so the prefix is never shown alone; the advance
		// button treats empty as valid.
		if(countCamposVazios == 0) {
			msgError = new StringBuffer();
		}
		
		return msgError.toString();
	}
	
	/**
	 * Same rules and message joining as the individual check, but requiring company name and CNPJ
	 * instead of name and identifier, and moving focus nowhere.
	 */
	private String validarCamposPJ() {
		StringBuffer msgError = new StringBuffer();
		int countCamposVazios = 0;
		
		msgError.append("É obrigatório preenchimento do(s) campo(s) ");
		
		if(edtRazaoSocial.getText().toString().trim().equals("")) {
			msgError.append("Razão Social, ");
			countCamposVazios++;
		} 
		if(edtCNPJ.getText().toString().trim().equals("")) {
			msgError.append("CNPJ, ");
			countCamposVazios++;
		} 
		if(edtEmail.getText().toString().trim().equals("")) {
			if(edtEndereco.getText().toString().trim().equals("") || edtPais.getText().toString().trim().equals("") || edtUF.getText().toString().trim().equals("") || edtCidade.getText().toString().trim().equals("") || edtCEP.getText().toString().trim().equals("")) {
				msgError.append("Email ou Endereço Completo, ");
				countCamposVazios++;
			} 
		} 
		if(!edtTelefone.getText().toString().trim().equals("")) {
			if(edtTelefone.getText().toString().trim().replaceAll("\\(|\\)|\\-", "").length() <= 9) {
				msgError.append("ou preencha o telefone corretamente com ddd + número completo, ");
				countCamposVazios++;
			}
		}
		
		// With three failures only the last comma becomes " e": Razão Social, CNPJ e Email ou
		// Endereço Completo after the prefix.
		if(countCamposVazios > 1) {
			String msg = msgError.toString().substring(0, msgError.toString().length()-2);
			if(msgError.toString().contains(",")) {
				msg = msg.substring(0, msg.toString().lastIndexOf(","));
				msg = msg + " e";
				String msgAux = msgError.toString().substring(0, msgError.toString().length()-2);				
				msg = msg + msgAux.toString().substring(msgAux.toString().lastIndexOf(",")+1, msgAux.toString().length());
				msgError = new StringBuffer(msg);
			}
		} 
		if(countCamposVazios == 1) {
			msgError = new StringBuffer(msgError.toString().substring(0, msgError.toString().length()-2));
		}
		if(countCamposVazios == 0) {
			msgError = new StringBuffer();
		}
		
		return msgError.toString();
	}
	
	/**
	 * Creates a fresh SicHelper, stores it in helper and returns its connectivity check for this
	 * context.
	 */
	private boolean verificarConexao() {
		helper = new SicHelper();
		return helper.verificarConexao(this);
	}

	/**
	 * The action bar home arrow, enabled in onCreate, closes this step like Back; other items go
	 * to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;
		
		switch(item.getItemId()) {
		case android.R.id.home:
			finish();
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}		
		return ret;
	}

	/**
	 * Receives the municipality lookup result. A non-null result with a connection replaces
	 * municipioLista, which the city dialog reads later; a null result or no connection shows the
	 * connection warning and keeps the old list.
	 */
	@Override
	public void onTaskComplete(MunicipioResult resultMunicipio) throws ExecutionException {
		if(resultMunicipio != null && verificarConexao()) {
			if(resultMunicipio.getMunicipios().size() >= 0) {				
				municipioLista = resultMunicipio.getMunicipios();				
			}
		} else {
			helper.gerarAlertDialog("helper", "Habilite uma conexão: 3g/4g/wi-fi", SolicitacaoPasso_1.this).show();
		}
	}	
	
}
