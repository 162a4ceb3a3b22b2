/*
 * Runs the first step of a request form, where the requester enters personal or company data. A
 * radio group picks individual or legal entity and shows or hides the matching table rows. Tapping
 * a selection field opens a list dialog fed by a DAO, a fixed list or the fetched municipality
 * list, and the picked object is kept in a field. Choosing a state starts BuscaMunicipiosTask, and
 * its result reaches onTaskComplete, which replaces the list the city dialog reads. The advance
 * button runs the required-field check and then the rule check, and only when both return an empty
 * string does it build a PessoaFisica or PessoaJuridica and pass it to SolicitacaoPasso_2.
 */
package br.gov.sp.gestao.sic.activity;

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

import br.gov.sp.gestao.sic.R;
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
import br.gov.sp.gestao.sic.util.MaskPhone;
import br.gov.sp.gestao.sic.util.SicHelper;
import br.gov.sp.gestao.sic.util.TextAllCaps;
import br.gov.sp.gestao.sic.util.ValidaCNPJ;
import br.gov.sp.gestao.sic.util.ValidaCPF;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Activity that collects and validates the requester's identification and contact data. It is the
 * date picker's listener, receiving setDataNascimento, and the municipality task's callback,
 * receiving onTaskComplete. The selected lookup objects are held in fields between dialog picks
 * and are read again when the form is submitted.
 */
public class SolicitacaoPasso_1 extends FragmentActivity implements DatePickerFragment.OnDateSetDialogListener, MunicipioInterfaceTask {
    private String TAG;
    private EditText edtNome;
    private EditText edtCPF;
    private EditText edtCNPJ;
    private EditText edtEmail;
    private EditText edtEndereco;
    private EditText edtCEP;
    private EditText edtPais;
    private EditText edtUF;
    private EditText edtCidade;
    private EditText edtSexo;
    private EditText edtNomeSocial;
    private EditText edtDataNascimento;
    private EditText edtEscolaridade;
    private EditText edtProfissao;
    private EditText edtTelefone;
    private RadioButton rbFisica;
    private RadioButton rbJuridica;
    private RadioGroup rgTipoPessoa;

    private EditText edtTipoDocIdentificacao;
    private EditText edtNumeroDocIdentificacao;
    private EditText edtOrgaoExpedicaoRG;
    private EditText edtTipoDocumento;
    private EditText edtInscricaoEstadual;
    private EditText edtNomeRepresentante;
    private EditText edtCargoRepresentante;
    private EditText edtTipoInstituicao;
    private EditText edtAreaAtuacao;
    private EditText edtRazaoSocial;

    /**
     * Replaced by the picked identification document type. onCreate sets an empty instance, so an
     * individual who never picks a type still gets a non-null object passed on.
     */
    private TipoDocumento tipoDocumento = null;

    /**
     * Set when a state is picked and then used to start the municipality lookup. It is handed
     * unchanged to either person object.
     */
    private Estado estado = null;
    /**
     * Null until a city is picked, and reset to null whenever the state field is tapped. Because
     * of this a city from an earlier state is never submitted.
     */
    private Municipio municipio = null;
    /**
     * Starts empty and is only replaced by onTaskComplete. The city dialog shows whatever list it
     * holds at the moment it opens.
     */
    private List<Municipio> municipioLista = new ArrayList<Municipio>();

    private Escolaridade escolaridade = null;
    private Profissao profissao = null;

    /**
     * Both stay null until picked in their dialogs, so getPessoaJuridica can pass null for either
     * one.
     */
    private AreaAtuacao areaAtuacao = null;
    private TipoInstituicao tipoInstituicao = null;

    private Button btnAvancar;
    private Mask mask;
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
        edtNome.addTextChangedListener(TextAllCaps.insert(edtNome));
        edtNomeSocial = (EditText) findViewById(R.id.edtNomeSocial);
        edtNomeSocial.addTextChangedListener(TextAllCaps.insert(edtNomeSocial));
        edtCPF = (EditText) findViewById(R.id.edtCPF);
        edtTipoDocIdentificacao = (EditText) findViewById(R.id.edtTipoDocIdentificacao);
        edtNumeroDocIdentificacao = (EditText) findViewById(R.id.edtNumeroDocIdentificacao);
        edtOrgaoExpedicaoRG = (EditText) findViewById(R.id.edtOrgaoExpedicaoRG);
        edtTipoDocumento = (EditText) findViewById(R.id.edtTipoDocumento);
        edtRazaoSocial = (EditText) findViewById(R.id.edtRazaoSocial);
        edtRazaoSocial.addTextChangedListener(TextAllCaps.insert(edtRazaoSocial));
        edtCNPJ = (EditText) findViewById(R.id.edtCNPJ);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtEndereco = (EditText) findViewById(R.id.edtEndereco);
        edtEndereco.addTextChangedListener(TextAllCaps.insert(edtEndereco));
        edtPais = (EditText) findViewById(R.id.edtPais);
        edtPais.addTextChangedListener(TextAllCaps.insert(edtPais));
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
        inserirMascaras();
        btnAvancar = (Button) findViewById(R.id.btnAvancar);
        tipoDocumento = new TipoDocumento();
        estado = new Estado();
        escolaridade = new Escolaridade();
        profissao = new Profissao();
        helper = new SicHelper();
        addListenerRadioGroupTipo();
        addOnClickListener();
        setUpListeners();
        // The document-detail rows start hidden and are only shown after an identification type is
        // picked.
        setVisibilityPessoaFisica();
        setInvisibleCamposDocumentoIdentificacao();
    }

    /**
     * The '#' patterns give the expected digit layout of CPF, CNPJ, CEP and phone. The phone
     * length check in both required-field validators strips '(', ')' and '-', so it assumes this
     * phone layout.
     */
    private void inserirMascaras() {
        edtCPF.addTextChangedListener(Mask.insert("###.###.###-##", edtCPF));
        edtCNPJ.addTextChangedListener(Mask.insert("##.###.###/####-##", edtCNPJ));
        edtCEP.addTextChangedListener(Mask.insert("#####-###", edtCEP));
        edtTelefone.addTextChangedListener(MaskPhone.insert("(##)####-####", edtTelefone));
    }

    /**
     * Blank or whitespace-only ids are ignored. The activity passes itself, which implements
     * MunicipioInterfaceTask, so onTaskComplete is where it receives the MunicipioResult.
     */
    private void carregarTasksMunicipios(String idEstado) {
        if (idEstado != null && !idEstado.trim().equals("")) {
            BuscaMunicipiosTask task = new BuscaMunicipiosTask(this, idEstado, null);
            task.execute(new MunicipioRetorno[0]);
        }
    }

    /**
     * Only the two known radio ids change the layout, and any other id leaves the rows as they
     * are.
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
     * Each row set VISIBLE here is set GONE in setVisibilityPessoaJuridica and the reverse. A row
     * added to one method must be added to the other with the opposite value. The issuing-body and
     * document-type rows are not touched here.
     */
    private void setVisibilityPessoaFisica() {
        ((TableRow) findViewById(R.id.tableRowNome)).setVisibility(View.VISIBLE);
        ((TableRow) findViewById(R.id.tableRowNomeSocial)).setVisibility(View.VISIBLE);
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
     * The mirror of setVisibilityPessoaFisica. The issuing-body and document-type rows keep
     * whatever state the last document choice gave them.
     */
    private void setVisibilityPessoaJuridica() {
        ((TableRow) findViewById(R.id.tableRowNome)).setVisibility(View.GONE);
        ((TableRow) findViewById(R.id.tableRowNomeSocial)).setVisibility(View.GONE);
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

    private void setInvisibleCamposDocumentoIdentificacao() {
        ((TableRow) findViewById(R.id.tableRowOrgaoExpedicao)).setVisibility(View.GONE);
        ((TableRow) findViewById(R.id.tableRowTipoDocumento)).setVisibility(View.GONE);
    }

    /**
     * The description is compared with "RG" and "Outro" ignoring case. RG shows the issuing-body
     * row, Outro shows the free document-type row, and any other type hides both.
     */
    private void setVisibilityCamposDocumentoIdentificacao() {
        if (tipoDocumento.getDescricao().equalsIgnoreCase("RG")) {
            ((TableRow) findViewById(R.id.tableRowOrgaoExpedicao)).setVisibility(View.VISIBLE);
            ((TableRow) findViewById(R.id.tableRowTipoDocumento)).setVisibility(View.GONE);
        } else if (tipoDocumento.getDescricao().equalsIgnoreCase("Outro")) {
            ((TableRow) findViewById(R.id.tableRowOrgaoExpedicao)).setVisibility(View.GONE);
            ((TableRow) findViewById(R.id.tableRowTipoDocumento)).setVisibility(View.VISIBLE);
        } else {
            ((TableRow) findViewById(R.id.tableRowOrgaoExpedicao)).setVisibility(View.GONE);
            ((TableRow) findViewById(R.id.tableRowTipoDocumento)).setVisibility(View.GONE);
        }
    }

    /**
     * Acts only on a non-null field whose trimmed text is empty. Clearing focus first makes the
     * following requestFocus move the cursor even if the field already had focus.
     */
    private void setFocusOrganize(EditText campo) {
        if (campo != null && campo.getText().toString().trim().equals("")) {
            campo.clearFocus();
            campo.requestFocus();
        }
    }

    /**
     * Each selection field opens showDialogSelecao with a string key. The same key must appear in
     * both if-chains there, the one that builds the adapter and the one that handles the click, or
     * the pick is ignored.
     */
    private void addOnClickListener() {

        edtTipoDocIdentificacao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View arg0) {
                showDialogSelecao("TIPO_DOCUMENTO_IDENTIFICACAO");

            }
        });

        edtUF.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View arg0) {
                // The city is cleared before a new state is chosen, because the old city
                // belongs to the previous state's list.
                edtCidade.setText("");
                municipio = null;
                showDialogSelecao("TIPO_ESTADOS");

            }
        });

        edtCidade.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View arg0) {
                // An empty state text means no state was picked, so there would be no municipality
                // list to show.
                if (edtUF == null || edtUF.getText().toString().trim().equals("")) {
                    helper.gerarAlertDialog("Aviso", "Favor escolher um estado antes de selecionar o município",
                            SolicitacaoPasso_1.this).show();
                } else if (verificarConexao()) {
                    showDialogSelecao("TIPO_MUNICIPIOS");
                } else {
                    helper.gerarAlertDialog("Aviso", "Habilite uma conexão: 3g/4g/wi-fi", SolicitacaoPasso_1.this).show();
                }
            }
        });

        edtSexo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View arg0) {
                showDialogSelecao("TIPO_SEXO");

            }
        });

        edtEscolaridade.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View arg0) {
                showDialogSelecao("TIPO_ESCOLARIDADE");

            }
        });

        edtProfissao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View arg0) {
                showDialogSelecao("TIPO_PROFISSAO");

            }
        });

        edtAreaAtuacao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View arg0) {
                showDialogSelecao("AREA_ATUACAO");

            }
        });

        edtTipoInstituicao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View arg0) {
                showDialogSelecao("TIPO_INSTITUICAO");

            }
        });

        // Validation has two stages: first the required fields for the checked person type, then
        // the format and date rules. An empty string from a stage means it passed. The person
        // object is put under a different extra key for each type, so the next step can tell which
        // one it got.
        btnAvancar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String msgError;
                if (rbFisica.isChecked()) {
                    msgError = validarCamposPF();
                } else {
                    msgError = validarCamposPJ();
                }

                if (msgError.equals("")) {
                    if (validarRegraCampos().equals("")) {
                        Intent intent = new Intent(SolicitacaoPasso_1.this,
                                SolicitacaoPasso_2.class);
                        if (rbFisica.isChecked()) {
                            intent.putExtra("TIPO_PESSOA_FISICA", getPessoaFisica());
                        } else {
                            intent.putExtra("TIPO_PESSOA_JURIDICA", getPessoaJuridica());
                        }
                        startActivity(intent);
                    } else {
                        // Shows the rule-stage message when the required fields passed but a CPF,
                        // CNPJ, email or birth date rule failed.
                        helper.gerarAlertDialog("Aviso", validarRegraCampos(), SolicitacaoPasso_1.this).show();
                    }
                } else {
                    // Shows the required-field message, which already starts with the fixed "É
                    // obrigatório preenchimento" prefix.
                    helper.gerarAlertDialog("Aviso", " " + msgError, SolicitacaoPasso_1.this).show();
                }
            }
        });
    }

    /**
     * Builds the dialog from the key: DAO-backed keys read their list anew on each call,
     * TIPO_MUNICIPIOS reuses municipioLista, and TIPO_SEXO uses the fixed list. A key not in the
     * chain leaves the adapter and title null.
     */
    public void showDialogSelecao(final String tipo) {
        View dialoglayout = getLayoutInflater().inflate(R.layout.list_selecao, null);
        final ListView listCategorias = (ListView) dialoglayout.findViewById(R.id.lvSelecao);
        String title = null;
        ListAdapter listAdapter = null;
        if (tipo.equals("TIPO_DOCUMENTO_IDENTIFICACAO")) {
            TipoDocumentoDAO tipoDocumentoDao = new TipoDocumentoDAO(this);
            listAdapter = new TipoDocumentoIdentificacaoAdapter(this,
                    tipoDocumentoDao.getListTipoDocumentos());
            title = "Tipo do Doc. de Identificação";
        } else if (tipo.equals("TIPO_ESTADOS")) {
            EstadoDAO estadoDao = new EstadoDAO(this);
            listAdapter = new UFAdapter(this, estadoDao.getListEstados());
            title = "Estado";
        } else if (tipo.equals("TIPO_MUNICIPIOS")) {
            listAdapter = new MunicipioAdapter(this, municipioLista);
            title = "Municípios";
        } else if (tipo.equals("TIPO_SEXO")) {
            listAdapter = new SelecaoAdapter(this, getTipoSexo());
            title = "Sexo";
        } else if (tipo.equals("TIPO_ESCOLARIDADE")) {
            EscolaridadeDAO escolaridadeDao = new EscolaridadeDAO(this);
            listAdapter = new EscolaridadeAdapter(this, escolaridadeDao.getListEscolaridades());
            title = "Escolaridade";
        } else if (tipo.equals("TIPO_PROFISSAO")) {
            ProfissaoDAO profissaoDao = new ProfissaoDAO(this);
            listAdapter = new ProfissaoAdapter(this, profissaoDao.getListProfissoes());
            title = "Profissão";
        } else if (tipo.equals("AREA_ATUACAO")) {
            AreaAtuacaoDAO areaDao = new AreaAtuacaoDAO(this);
            listAdapter = new AreaAtuacaoAdapter(this, areaDao.getListAreaAtuacao());
            title = "Área de Atuação";
        } else if (tipo.equals("TIPO_INSTITUICAO")) {
            TipoInstituicaoDAO instituicaoDao = new TipoInstituicaoDAO(this);
            listAdapter = new TipoInstituicaoAdapter(this, instituicaoDao.getListTipoInstituicao());
            title = "Instituição";
        }
        listCategorias.setAdapter(listAdapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(SolicitacaoPasso_1.this);
        builder.setView(dialoglayout);
        builder.setTitle(title);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The click listener captures the same key and casts the item to the type that matches it.
        // Each handled pick stores the object, writes its description into the field and then
        // cancels the dialog.
        listCategorias.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                if (tipo.equals("TIPO_DOCUMENTO_IDENTIFICACAO")) {
                    // Picking a document type also updates which document-detail rows are visible.
                    tipoDocumento = (TipoDocumento) adapterView.getAdapter().getItem(position);
                    edtTipoDocIdentificacao.setText(tipoDocumento.getDescricao());
                    setVisibilityCamposDocumentoIdentificacao();
                } else if (tipo.equals("TIPO_ESTADOS")) {
                    // After the state is stored, the lookup for its municipalities starts.
                    // municipioLista keeps the earlier contents until onTaskComplete replaces it.
                    estado = (Estado) adapterView.getAdapter().getItem(position);
                    edtUF.setText(estado.getDescricao());
                    if (estado != null) {
                        carregarTasksMunicipios(estado.getIdItem().toString());
                    }
                } else if (tipo.equals("TIPO_MUNICIPIOS")) {
                    municipio = (Municipio) adapterView.getAdapter().getItem(position);
                    edtCidade.setText(municipio.getDescricao());
                } else if (tipo.equals("TIPO_SEXO")) {
                    // Sex is kept only as the text of the chosen option, with no model object.
                    edtSexo.setText(String.valueOf(adapterView.getAdapter().getItem(position)));
                } else if (tipo.equals("TIPO_ESCOLARIDADE")) {
                    escolaridade = (Escolaridade) adapterView.getAdapter().getItem(position);
                    edtEscolaridade.setText(escolaridade.getDescricao());
                } else if (tipo.equals("TIPO_PROFISSAO")) {
                    profissao = (Profissao) adapterView.getAdapter().getItem(position);
                    edtProfissao.setText(profissao.getDescricao());
                } else if (tipo.equals("AREA_ATUACAO")) {
                    areaAtuacao = (AreaAtuacao) adapterView.getAdapter().getItem(position);
                    edtAreaAtuacao.setText(areaAtuacao.getDescricao());
                } else if (tipo.equals("TIPO_INSTITUICAO")) {
                    tipoInstituicao = (TipoInstituicao) adapterView.getAdapter()
                            .getItem(position);
                    edtTipoInstituicao.setText(tipoInstituicao.getDescricao());
                }
                alertDialog.cancel();
            }
        });
    }

    /**
     * Three fixed options. The chosen string passes through edtSexo into PessoaFisica unchanged.
     */
    private ArrayList<String> getTipoSexo() {
        ArrayList<String> categorias = new ArrayList<String>();
        categorias.add("Feminino");
        categorias.add("Masculino");
        categorias.add("Prefiro não declarar");
        return categorias;
    }

    /**
     * The picker is pre-filled from the current text using fixed positions: day 0–2, month 3–5 and
     * year 6–10. Empty text leaves the picker's own default date.
     */
    private void setUpListeners() {
        edtDataNascimento.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DatePickerFragment dataExpedicao = new DatePickerFragment();
                dataExpedicao.setListener(SolicitacaoPasso_1.this);
                if (!"".equals(edtDataNascimento.getText().toString())) {
                    dataExpedicao.setDay(Integer.valueOf(edtDataNascimento.getText().toString()
                            .substring(0, 2)));
                    // The text holds month 1–12, and the value passed is one less, matching the
                    // zero-based months of java.util.Calendar. For example, "03" in the text is
                    // passed as 2.
                    dataExpedicao.setMonth(Integer.valueOf(
                            edtDataNascimento.getText().toString().substring(3, 5)).intValue()
                                           - 1);
                    dataExpedicao.setYear(Integer.valueOf(edtDataNascimento.getText().toString()
                            .substring(6, 10)));
                }
                dataExpedicao.show(getSupportFragmentManager(), "datePickerNascimento");
            }
        });
    }

    @Override
    public void setDataNascimento(int year, int month, int day) {
        edtDataNascimento.setText(DateTimeUtils.formatDateFromDatePicker(year, month, day));
    }

    /**
     * Free-text fields are trimmed, upper-cased and passed through
     * CharFilter.removeWhiteSpacesMiddle. CPF keeps its mask punctuation, and CEP, sex and phone
     * are only trimmed. Lookup objects go in exactly as the fields hold them.
     */
    private PessoaFisica getPessoaFisica() {
        String dataNFormatada = "";
        PessoaFisica pessoaFisica = new PessoaFisica();
        pessoaFisica.setNome(CharFilter.removeWhiteSpacesMiddle(edtNome.getText().toString()
                .toUpperCase().trim()));
        pessoaFisica.setNomeSocial(CharFilter.removeWhiteSpacesMiddle(edtNomeSocial.getText()
                .toString().toUpperCase().trim()));
        pessoaFisica.setCpf(edtCPF.getText().toString().trim().toUpperCase());
        pessoaFisica.setTipoDocumento(tipoDocumento);
        pessoaFisica.setNumeroDocumentoIdentificacao(CharFilter.removeWhiteSpacesMiddle(
                edtNumeroDocIdentificacao.getText().toString().trim().toUpperCase()));
        pessoaFisica.setOrgaoExpedicaoRG(CharFilter.removeWhiteSpacesMiddle(edtOrgaoExpedicaoRG
                .getText().toString().trim().toUpperCase()));
        pessoaFisica.setTipoDocumentoIdentificacao(CharFilter.removeWhiteSpacesMiddle(edtTipoDocumento
                .getText().toString().trim().toUpperCase()));
        pessoaFisica.setEmail(CharFilter.removeWhiteSpacesMiddle(edtEmail.getText().toString()
                .trim().toUpperCase()));
        pessoaFisica.setEndereco(CharFilter.removeWhiteSpacesMiddle(edtEndereco.getText().toString()
                .trim().toUpperCase()));
        pessoaFisica.setPais(CharFilter.removeWhiteSpacesMiddle(edtPais.getText().toString().trim()
                .toUpperCase()));
        pessoaFisica.setEstado(estado);
        pessoaFisica.setCidade(municipio);
        pessoaFisica.setCep(edtCEP.getText().toString().trim());
        pessoaFisica.setSexo(edtSexo.getText().toString().trim());
        // Reorders a DD?MM?YYYY text into YYYY-MM-DD by position, whatever the separator
        // characters are. An empty field leaves the date as "".
        if (!"".equals(edtDataNascimento.getText().toString())) {
            dataNFormatada = edtDataNascimento.getText().toString().trim().substring(6, 10) + "-" +
                             edtDataNascimento.getText().toString().trim().substring(3, 5) + "-" +
                             edtDataNascimento.getText().toString().trim().substring(0, 2);
        }
        pessoaFisica.setDataNascimento(dataNFormatada);
        pessoaFisica.setEscolaridade(escolaridade);
        pessoaFisica.setProfissao(profissao);
        pessoaFisica.setTelefone(edtTelefone.getText().toString().trim());
        return pessoaFisica;
    }

    /**
     * Like getPessoaFisica, but the representative's name and role are not upper-cased. The CNPJ
     * keeps its mask punctuation, and the state registration is only trimmed.
     */
    private PessoaJuridica getPessoaJuridica() {
        PessoaJuridica pessoaJuridica = new PessoaJuridica();
        pessoaJuridica.setRazaoSocial(CharFilter.removeWhiteSpacesMiddle(edtRazaoSocial.getText().toString().toUpperCase().trim()));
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
     * Runs after the required-field check and returns "" only when no rule fails. Its messages are
     * joined with the same comma-to-" e" scheme as the required-field validators, and birth-date
     * messages are added afterwards.
     */
    private String validarRegraCampos() {
        StringBuffer msgError = new StringBuffer();
        int countCamposErrados = 0;

        if (rbFisica.isChecked()) {
            // An empty CPF is allowed here because validarCamposPF accepts the identification
            // document number instead. Only a filled CPF is checked, with '.' and '-' removed, so
            // "###.###.###-##" is tested as eleven digits.
            if (!edtCPF.getText().toString().trim().equals("")) {
                if (!ValidaCPF.isCPF(edtCPF.getText().toString().trim()
                        .replaceAll("\\.|\\-", ""))) {
                    msgError.append("CPF não é válido, ");
                    countCamposErrados++;
                    setFocusOrganize(edtCPF);
                    edtCPF.clearFocus();
                    edtCPF.requestFocus();
                }
            }
        } else {
            // Same check for a filled CNPJ, which also has '/' removed, so "##.###.###/####-##"
            // reaches ValidaCNPJ as fourteen digits.
            if (!edtCNPJ.getText().toString().trim().equals("")) {
                if (!ValidaCNPJ.isCNPJ(edtCNPJ.getText().toString().trim()
                        .replaceAll("\\.|\\/|\\-", ""))) {
                    msgError.append("CNPJ não é válido, ");
                    countCamposErrados++;
                    setFocusOrganize(edtCNPJ);
                    edtCNPJ.clearFocus();
                    edtCNPJ.requestFocus();
                }
            }
        }
        if (!edtEmail.getText().toString().trim().equals("")) {
            if (!Mask.isValidEmail(edtEmail.getText().toString())) {
                // An email that fails Mask.isValidEmail is reported only while any of the five
                // address fields is blank. With a complete address the email is not reported here.
                if (edtEndereco.getText().toString().trim().equals("")
                   || edtPais.getText().toString().trim().equals("")
                   || edtUF.getText().toString().trim().equals("")
                   || edtCidade.getText().toString().trim().equals("")
                   || edtCEP.getText().toString().trim().equals("")) {
                    msgError.append(" Email está no formato inválido.  ");
                    countCamposErrados++;
                    edtEmail.clearFocus();
                    edtEmail.requestFocus();
                }
            }
        }

        // Drops the last character and then joins the final item with " e". "CPF não é válido, "
        // plus " Email está no formato inválido.  " becomes "CPF não é válido e  Email está no
        // formato inválido. ".
        if(countCamposErrados > 1){
            String msg=msgError.toString().substring(0, msgError.toString().length() - 1);
            if(msg.contains(",")){
                msg=msg.substring(0, msg.toString().lastIndexOf(","));
                msg=msg+" e";
                String msgAux=msgError.toString().substring(0, msgError.toString().length() - 1);
                msg=msg + msgAux.toString().substring(msgAux.toString().lastIndexOf(",")+1,msgAux.toString().length());
                msgError=new StringBuffer(msg);
            }
        }else if(countCamposErrados == 1){
            msgError=new StringBuffer(msgError.toString().substring(0, msgError.toString().length() - 2));
        }

        // The birth date is read with the same fixed positions as the date picker. A later day of
        // the current month or a later month of the current year is reported as such; any other
        // date in the future or less than 12 years back is reported as an invalid year. These
        // messages are appended after the joining step, so they are never joined with " e".
        if (!edtDataNascimento.getText().toString().trim().equals("")) {
            Calendar calendar = Calendar.getInstance();
            int dia = Integer.parseInt(edtDataNascimento.getText().toString().substring(0, 2));
            int mes = Integer.parseInt(edtDataNascimento.getText().toString().substring(3, 5));
            int ano = Integer.parseInt(edtDataNascimento.getText().toString().substring(6, 10));
            boolean anoAtual = ano == calendar.get(Calendar.YEAR);
            if (anoAtual && mes == calendar.get(Calendar.MONTH) + 1 && dia > calendar.get(Calendar.DAY_OF_MONTH)) {
                msgError.append(" Dia do nacimento inválido.  ");
            }else if (anoAtual && mes > calendar.get(Calendar.MONTH) + 1) {
                msgError.append(" Mês do nacimento inválido.  ");
            }else {
                // Moves today back twelve years. A birth date about ten years ago is still after
                // that point, so it gets the year message.
                calendar.add(Calendar.YEAR, -12);
                if (new GregorianCalendar(ano, mes - 1, dia).after(calendar)) {
                    msgError.append(" Ano do nacimento inválido.  ");
                }
            }
        }
        return msgError.toString();

    }


    /**
     * Adds every missing item to one message after a fixed prefix. focus keeps the first failing
     * check in the order Nome 1, CPF or document 2, contact 3, phone 4, and only that field gets
     * focus.
     */
    private String validarCamposPF() {
        int focus = 0;
        StringBuffer msgError = new StringBuffer();
        int countCamposVazios = 0;
        msgError.append("É obrigatório preenchimento do(s) campo(s) ");
        if (edtNome.getText().toString().trim().equals("")) {
            msgError.append("Nome, ");
            countCamposVazios++;
            setFocusOrganize(edtNome);
            if (focus == 0) {
                focus = 1;
            }
}
        // CPF and identification document number stand in for each other, so only both blank
        // counts as missing.
        if (edtCPF.getText().toString().trim().equals("")) {
            if(edtNumeroDocIdentificacao.getText().toString().trim().equals("")){
                msgError.append("CPF ou um Número Doc. Identificação, ");
                countCamposVazios++;
                if (focus == 0) {
                    focus = 2;
                }
            }
        }

        // Email can be left blank only when the address is complete. One blank field out of
        // Endereço, País, UF, Cidade and CEP counts as missing, but focus 3 is set only when
        // Endereço itself is blank, and it then goes to the email field.
        if(edtEmail.getText().toString().trim().equals("")) {
            if (edtEndereco.getText().toString().trim().equals("")
                    || edtPais.getText().toString().trim().equals("")
                    || edtUF.getText().toString().trim().equals("")
                    || edtCidade.getText().toString().trim().equals("")
                    || edtCEP.getText().toString().trim().equals("")){
                msgError.append("Email ou Endereço Completo, ");
                countCamposVazios++;
                if (edtEndereco.getText().toString().trim().equals("")) {
                    if (focus == 0) {
                        focus = 3;
                    }
                }
            }
        }

        // The phone is optional, but a filled phone with '(', ')' and '-' removed must have at
        // least ten characters. "(11)1234-5678" gives "1112345678", which has ten, and passes.
        if(!edtTelefone.getText().toString().trim().equals("")){
            if (edtTelefone.getText().toString().trim()
                    .replaceAll("\\(|\\)|\\-", "").length()<=9){
                msgError.append("ou preencha o telefone corretamente com ddd + número completo, ");
                countCamposVazios++;
                if (focus == 0) {
                    focus = 4;
                }        }
        }

        if (focus == 1) {
            edtNome.clearFocus();
            edtNome.requestFocus();
        }
        if (focus == 2) {
            edtCPF.clearFocus();
            edtCPF.requestFocus();
        }
        if (focus == 3) {
            edtEmail.clearFocus();
            edtEmail.requestFocus();
        }
        if (focus == 4) {
            edtTelefone.clearFocus();
            edtTelefone.requestFocus();
        }
        // The prefix has no commas, so the last comma separates the last two items. "…campo(s)
        // Nome, CPF ou um Número Doc. Identificação, " loses its final ", " and becomes "…campo(s)
        // Nome e CPF ou um Número Doc. Identificação".
        if(countCamposVazios > 1){
            String msg=msgError.toString()
                    .substring(0, msgError.toString().length() - 2);
            if(msgError.toString().contains(",")){
                msg=msg.substring(0, msg.toString().lastIndexOf(","));
                msg=msg+" e";
                String msgAux=msgError.toString()
                        .substring(0, msgError.toString().length() - 2);
                msg=msg + msgAux.toString().substring(msgAux.toString().lastIndexOf(",")+1,msgAux.toString().length());
                msgError=new StringBuffer(msg);
            }
        }
        if(countCamposVazios == 1){
            msgError=new StringBuffer(msgError.toString()
                    .substring(0, msgError.toString().length() - 2));
        }
        // With no errors the prefix is dropped too, so the empty string tells the button handler
        // to go on.
        if(countCamposVazios == 0){
            msgError= new StringBuffer();
        }
        return msgError.toString();
    }

    /**
     * Same message scheme as validarCamposPF, but it moves no focus. Company name and CNPJ are
     * each required, with no alternative between them.
     */
    private String validarCamposPJ() {
        StringBuffer msgError = new StringBuffer();
        int countCamposVazios = 0;
        msgError.append("É obrigatório preenchimento do(s) campo(s) ");
        if (edtRazaoSocial.getText().toString().trim().equals("")) {
            msgError.append("Razão Social, ");
            countCamposVazios++;
        }
        if (edtCNPJ.getText().toString().trim().equals("")) {
            msgError.append("CNPJ, ");
            countCamposVazios++;
        }

        if(edtEmail.getText().toString().trim().equals("")) {
            if (edtEndereco.getText().toString().trim().equals("")
                    || edtPais.getText().toString().trim().equals("")
                    || edtUF.getText().toString().trim().equals("")
                    || edtCidade.getText().toString().trim().equals("")
                    || edtCEP.getText().toString().trim().equals("")){
                msgError.append("Email ou Endereço Completo, ");
                countCamposVazios++;
            }
        }

        if(!edtTelefone.getText().toString().trim().equals("")){
            if (edtTelefone.getText().toString().trim()
                    .replaceAll("\\(|\\)|\\-", "").length()<=9){
                msgError.append("ou preencha o telefone corretamente com ddd + número completo, ");
                countCamposVazios++;
            }
        }

        // Joins the last two items with " e" as in validarCamposPF. For example, "Razão Social,
        // CNPJ, " becomes "…campo(s) Razão Social e CNPJ".
        if(countCamposVazios > 1){
            String msg=msgError.toString()
                    .substring(0, msgError.toString().length() - 2);
            if(msgError.toString().contains(",")){
                msg=msg.substring(0, msg.toString().lastIndexOf(","));
                msg=msg+" e";
                String msgAux=msgError.toString()
                        .substring(0, msgError.toString().length() - 2);
                msg=msg + msgAux.toString().substring(msgAux.toString().lastIndexOf(",")+1,msgAux.toString().length());
                msgError=new StringBuffer(msg);
            }
        }
        if(countCamposVazios == 1){
            msgError=new StringBuffer(msgError.toString()
                    .substring(0, msgError.toString().length() - 2));
        }
        if(countCamposVazios == 0){
            msgError= new StringBuffer();
        }
        return msgError.toString();
    }

    /**
     * Replaces the shared helper with a new SicHelper on every call and returns its connection
     * answer.
     */
    private boolean verificarConexao() {
        helper = new SicHelper();
        if (helper.verificarConexao(this)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retorno;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                retorno = true;
                break;
            default:
                retorno = super.onOptionsItemSelected(item);
        }
        return retorno;
    }

    @Override
    public void onTaskComplete(MunicipioResult resultMunicipio) throws ExecutionException {
        if (resultMunicipio != null && verificarConexao()) {
            if (resultMunicipio.getMunicipios().size() >= 0) {
                municipioLista = resultMunicipio.getMunicipios();
            }
        } else {
            helper.gerarAlertDialog("Aviso", "Habilite uma conexão: 3g/4g/wi-fi", this).show();
        }

    }
}
