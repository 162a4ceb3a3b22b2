/*
 * Runs the second step of an information request: the user picks an agency from an autocomplete
 * list and a delivery form from a dialog, then types the question, and Avançar validates these
 * fields and submits. Before sending, the person object received from step 1 in the intent
 * (individual or company) has its masks and accents stripped. Depending on the delivery form, an
 * email or postal address confirmation dialog may then edit that person further. Every submit path
 * builds the request through getSolicitacaoFormatada, stores it in the solicitacao field and runs
 * SolicitacaoTask; onTaskComplete then opens step 3 or shows the returned message. The address
 * dialog shares the estado, municipio and municipioLista fields with the state and city pickers
 * and with the asynchronous municipality fetch.
 */
package br.gov.sp.gestao.sic.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.gov.sp.gestao.sic.R;
import br.gov.sp.gestao.sic.adapter.FormaRecebimentoAdapter;
import br.gov.sp.gestao.sic.adapter.MunicipioAdapter;
import br.gov.sp.gestao.sic.adapter.OrgaoDescricaoAutoCompleteAdapter;
import br.gov.sp.gestao.sic.adapter.UFAdapter;
import br.gov.sp.gestao.sic.dao.EstadoDAO;
import br.gov.sp.gestao.sic.dao.FormaRecebimentoDAO;
import br.gov.sp.gestao.sic.dao.OrgaoDAO;
import br.gov.sp.gestao.sic.model.Estado;
import br.gov.sp.gestao.sic.model.FormaRecebimento;
import br.gov.sp.gestao.sic.model.Municipio;
import br.gov.sp.gestao.sic.model.MunicipioResult;
import br.gov.sp.gestao.sic.model.Orgao;
import br.gov.sp.gestao.sic.model.PessoaFisica;
import br.gov.sp.gestao.sic.model.PessoaJuridica;
import br.gov.sp.gestao.sic.model.Protocolo;
import br.gov.sp.gestao.sic.model.Solicitacao;
import br.gov.sp.gestao.sic.task.BuscaMunicipiosTask;
import br.gov.sp.gestao.sic.task.MunicipioInterfaceTask;
import br.gov.sp.gestao.sic.task.SolicitacaoInterfaceTask;
import br.gov.sp.gestao.sic.task.SolicitacaoTask;
import br.gov.sp.gestao.sic.util.CharFilter;
import br.gov.sp.gestao.sic.util.Mask;
import br.gov.sp.gestao.sic.util.SicHelper;
import br.gov.sp.gestao.sic.util.TextAllCaps;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Controlador da Activity Solicitacao - passo 2.
 *
 */
public class SolicitacaoPasso_2 extends Activity implements SolicitacaoInterfaceTask, AdapterView.OnItemClickListener, MunicipioInterfaceTask {

    /**
     * Null until a choice is made in the delivery-form dialog. validarCampos reports it as missing
     * while it is null, and its description decides which confirmation dialog Avançar opens.
     */
    private FormaRecebimento formaRecebimento;
    /**
     * Shared helper for alert dialogs and the connection check. verificarConexao replaces it with
     * a new instance each time it runs.
     */
    private SicHelper helper;
    private Button btnAvancar;
    private EditText edtFormaRecebimento, edtPergunta;
    private AutoCompleteTextView edtOrgaoEntidade;
    /**
     * Normally one of these two is set from the intent extras in onCreate. Most methods test
     * pessoaFisica first and otherwise dereference pessoaJuridica, so one of the two must be
     * present.
     */
    private PessoaFisica pessoaFisica;
    private PessoaJuridica pessoaJuridica;
    /**
     * Set only by choosing a suggestion in the agency autocomplete; typing text alone leaves it
     * null.
     */
    private Orgao orgao;
    /**
     * Rebuilt on every submit by getSolicitacaoFormatada and read back in onTaskComplete, so step
     * 3 receives the same request that was sent.
     */
    private Solicitacao solicitacao;
    private String TAG = "SIC";
    /**
     * Municipalities of the last state picked in the address dialog. The list is empty until a
     * BuscaMunicipiosTask result arrives, and the city picker shows it as it stands when opened.
     */
    private List<Municipio> municipioLista = new ArrayList<Municipio>();

    /**
     * Working state and city for the address dialog. Both are reset from the person when the
     * dialog opens, overwritten by picks in the selection dialogs, and copied onto the person only
     * on Confirmar.
     */
    private Estado estado = null;
    private Municipio municipio = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.solicitacao_passo_2);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Gives estado a non-null value before the address dialog replaces it with the person's
        // state.
        estado = new Estado();
        edtOrgaoEntidade =  findViewById(R.id.edtOrgaoEntidade);
        edtFormaRecebimento = findViewById(R.id.edtFormaRecebimento);
        edtPergunta =  findViewById(R.id.edtPergunta);
        edtPergunta.addTextChangedListener(TextAllCaps.insert(edtPergunta));
        btnAvancar =  findViewById(R.id.btnAvancar);

        // tratar dados para montar solicitação
        if (getIntent().getSerializableExtra("TIPO_PESSOA_FISICA") != null) {
            // The individual extra is checked first, so if both extras were present only
            // pessoaFisica would be set; if neither is present, both stay null.
            pessoaFisica = (PessoaFisica) getIntent().getSerializableExtra("TIPO_PESSOA_FISICA");
        } else if (getIntent().getSerializableExtra("TIPO_PESSOA_JURIDICA") != null) {
            pessoaJuridica = (PessoaJuridica) getIntent().getSerializableExtra("TIPO_PESSOA_JURIDICA");
        }

        // Created before the click listeners can fire, since their handlers use it for alerts.
        helper = new SicHelper();

        // Runs after the views are looked up, because it attaches the adapter and listener to
        // edtOrgaoEntidade.
        setOrgaoDescricaoAutoCompleteAdapter();

        addOnClickListener();
    }

    /**
     * Loads every agency from OrgaoDAO once, when the screen is created, and feeds the list to the
     * autocomplete.
     */
    private void setOrgaoDescricaoAutoCompleteAdapter(){
        OrgaoDescricaoAutoCompleteAdapter adapter = new OrgaoDescricaoAutoCompleteAdapter(this,
                R.layout.item_autocomplete, new OrgaoDAO(this).getArrayListOrgaos());

        edtOrgaoEntidade.setAdapter(adapter);
        // Suggestions start appearing after the first typed character.
        edtOrgaoEntidade.setThreshold(1);
        // This activity handles suggestion picks in onItemClick below.
        edtOrgaoEntidade.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The instanceof check limits this handler to the agency autocomplete; in this class the
        // activity is registered as item listener only there.
        if(parent.getAdapter() instanceof OrgaoDescricaoAutoCompleteAdapter){
            OrgaoDescricaoAutoCompleteAdapter adapter = (OrgaoDescricaoAutoCompleteAdapter) parent.getAdapter();

            // The picked Orgao is what gets submitted; the text field only shows its description.
            // If the text is edited later, orgao keeps the earlier pick, and validarCampos only
            // checks that both are non-empty.
            orgao = adapter.getItem(position);
            edtOrgaoEntidade.setText(adapter.getItem(position).getDescricao());
            // Moves the caret to the end of the inserted description.
            edtOrgaoEntidade.setSelection(edtOrgaoEntidade.getText().toString().length());
        }
    }

    private void addOnClickListener() {
        edtFormaRecebimento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A click on the delivery-form field opens the picker dialog, whose pick fills
                // both this field and formaRecebimento.
                showDialogSelecao("TIPO_RECEBIMENTO");
            }
        });

        btnAvancar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Returns an empty string when nothing is missing, otherwise a field list such as
                // "Órgão/Entidade e Forma de Recebimento".
                String msgError = validarCampos();
                // Strips masks and accents from the person before any branch below, even when
                // validation fails. Running it again on values it already cleaned leaves them as
                // they are, so repeated presses do not alter them further.
                limparMascarasPGravar();
                if (msgError.equals("")) {
                    // formaRecebimento is non-null here, because an empty message means validation
                    // found it set. Its description is compared as exact text: the email option
                    // opens the email confirmation, the letter option opens the address
                    // confirmation, and any other option submits directly.
                    if (formaRecebimento.getDescricao().equals("Correspondência eletrônica (e-mail)")) {
                        // pegar o email
                        dialogConfirmacaoEmail();
                    } else if (formaRecebimento.getDescricao().equals("Por carta")) {
                        // pegar endereço
                        dialogConfirmacaoEndereco();
                    } else {
                        // Options other than email and letter submit at once, with the person as
                        // limparMascarasPGravar left it.
                        new SolicitacaoTask(SolicitacaoPasso_2.this, getSolicitacaoFormatada()).execute();
                    }
                } else {
                    // Example: when only the question is empty, the alert reads "É obrigatório
                    // preenchimento do(s) campo(s) Descrição da Pergunta".
                    helper.gerarAlertDialog("Aviso", "É obrigatório preenchimento do(s) campo(s) " + msgError, SolicitacaoPasso_2.this).show();
                }
            }
        });
    }

    /**
     * Moves focus to the field named by campo; an unknown key does nothing. validarCampos calls
     * this once for each empty field in order, so the last empty field ends up focused.
     */
    private void setFocusOrganize(final String campo) {
        if (campo.equals("orgao")) {
            edtOrgaoEntidade.clearFocus();
            edtOrgaoEntidade.requestFocus();
        }
        if (campo.equals("forma")) {
            edtFormaRecebimento.clearFocus();
            edtFormaRecebimento.requestFocus();
        }
        if (campo.equals("pergunta")) {
            edtPergunta.clearFocus();
            edtPergunta.requestFocus();
        }
    }

    /**
     * NFD splits accented letters into a base letter plus a combining mark, and every non-ASCII
     * character is then dropped, so "José" becomes "Jose" and "ç" becomes "c". Characters with no
     * ASCII base, such as "ß", vanish entirely.
     */
    public static String removerAcentos(final String texto) {
        return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
    }

    // método para remover as máscaras de cpf, cnpj, cep e telefone e os acentos dos nomes antes de gravar
    private void limparMascarasPGravar() {
        // limpar os campos
        if (pessoaFisica != null) {
            // Each value is trimmed before the emptiness test, so every getter checked in this
            // method must return non-null. CPF dots and hyphen are removed, so 123.456.789-09
            // becomes 12345678909.
            if (!pessoaFisica.getCpf().trim().equals("")) {
                Log.i(TAG, "cpf com mascara "+pessoaFisica.getCpf().toString());
                String cpfLimpo = pessoaFisica.getCpf().toString().replaceAll("\\.|\\-", "");
                Log.i(TAG, "cpf sem mascara "+cpfLimpo);
                pessoaFisica.setCpf(cpfLimpo);
            }
            if (!pessoaFisica.getCep().toString().trim().equals("")) {
                Log.i(TAG, "cep com mascara "+pessoaFisica.getCep().toString());
                // Only the hyphen is removed, so CEP 01234-567 becomes 01234567.
                String cepLimpo = pessoaFisica.getCep().toString().replaceAll("\\-", "");
                Log.i(TAG, "cep sem mascara "+cepLimpo);
                pessoaFisica.setCep(cepLimpo);
            }
            if (!pessoaFisica.getTelefone().toString().trim().equals("")) {
                Log.i(TAG, "tel com mascara "+pessoaFisica.getTelefone().toString());
                // Only parentheses and hyphens are removed, so (11)3333-4444 becomes 1133334444,
                // while any spaces in the number remain.
                String telLimpo = pessoaFisica.getTelefone().toString().replaceAll("\\(|\\)|\\-", "");
                Log.i(TAG, "tel sem mascara "+telLimpo);
                pessoaFisica.setTelefone(telLimpo);
            }
            if (!pessoaFisica.getNome().toString().trim().equals("")) {
                Log.i(TAG, "nome com caracter "+pessoaFisica.getNome().toString());
                // Names lose their accents here, so the stored name may differ from what was typed
                // in step 1.
                String nomeLimpo = removerAcentos(pessoaFisica.getNome().toString());
                Log.i(TAG, "nome sem caracter "+nomeLimpo);
                pessoaFisica.setNome(nomeLimpo);
            }
            if (!pessoaFisica.getNomeSocial().toString().trim().equals("")) {
                Log.i(TAG, "nome social com caracter "+pessoaFisica.getNomeSocial().toString());
                String nomesocialLimpo = removerAcentos(pessoaFisica.getNomeSocial().toString());
                Log.i(TAG, "nome social sem caracter "+nomesocialLimpo);
                pessoaFisica.setNomeSocial(nomesocialLimpo);
            }
            if (!pessoaFisica.getEmail().toString().trim().equals("")) {
                // The email is only lowercased here; its format is checked later, in the email
                // dialog.
                String email = pessoaFisica.getEmail().toString().toLowerCase();
                pessoaFisica.setEmail(email);
            }
        }
        if (pessoaJuridica != null) {
            if (!pessoaJuridica.getCnpj().toString().trim().equals("")) {
                Log.i(TAG, "cnpj com mascara "+pessoaJuridica.getCnpj());
                // A CNPJ loses its dots, slash and hyphen, so 12.345.678/0001-90 becomes
                // 12345678000190.
                String cnpjLimpo = pessoaJuridica.getCnpj().replaceAll("\\.|\\/|\\-", "");
                Log.i(TAG, "cnpj sem mascara "+cnpjLimpo);
                pessoaJuridica.setCnpj(cnpjLimpo);
            }
            if (!pessoaJuridica.getCep().toString().trim().equals("")) {
                Log.i(TAG, "cep com mascara "+pessoaJuridica.getCep().toString());
                String cepLimpo = pessoaJuridica.getCep().toString().replaceAll("\\-", "");
                Log.i(TAG, "cep sem mascara "+cepLimpo);
                pessoaJuridica.setCep(cepLimpo);
            }
            if (!pessoaJuridica.getTelefone().toString().trim().equals("")) {
                Log.i(TAG, "tel com mascara "+pessoaJuridica.getTelefone().toString());
                String telLimpo = pessoaJuridica.getTelefone().toString().replaceAll("\\(|\\)|\\-", "");
                Log.i(TAG, "tel sem mascara "+telLimpo);
                pessoaJuridica.setTelefone(telLimpo);
            }
            // Only the company name has accents removed; representative fields are left as typed.
            if (!pessoaJuridica.getRazaoSocial().toString().trim().equals("")) {
                Log.i(TAG, "RazaoSocial com caracter "+pessoaJuridica.getRazaoSocial().toString());
                String razaosocialLimpo = removerAcentos(pessoaJuridica.getRazaoSocial().toString());
                Log.i(TAG, "RazaoSocial sem caracter "+razaosocialLimpo);
                pessoaJuridica.setRazaoSocial(razaosocialLimpo);
            }

        }
    }

    // método para a popup de seleção da forma de recebimento
    public void showDialogSelecao(final String tipo) {
        // Builds a list dialog for the given key. Only TIPO_RECEBIMENTO is handled, and any other
        // key leaves the adapter and title null.
        View dialoglayout = getLayoutInflater().inflate(R.layout.list_selecao, null);
        ListView listCategorias = (ListView) dialoglayout.findViewById(R.id.lvSelecao);

        // criar instancia para o adaptador para lista de acordo com o tipo
        ListAdapter listAdapter = null;
        String title = null;

        if (tipo.equals("TIPO_RECEBIMENTO")) {
            // Delivery forms are read again from FormaRecebimentoDAO each time the dialog opens.
            listAdapter = new FormaRecebimentoAdapter(SolicitacaoPasso_2.this, new FormaRecebimentoDAO(SolicitacaoPasso_2.this).getListFormaRecebimentos());
            title = "Forma Recebimento";
        }

        listCategorias.setAdapter(listAdapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialoglayout);
        builder.setTitle(title);
        final AlertDialog alertDialog = builder.create();

        alertDialog.show();

        listCategorias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                if (tipo.equals("TIPO_RECEBIMENTO")) {
                    // The chosen item is both stored and shown, which keeps formaRecebimento and
                    // the field text in step for validarCampos.
                    formaRecebimento = (FormaRecebimento) adapterView.getAdapter().getItem(position);
                    edtFormaRecebimento.setText(formaRecebimento.getDescricao());
                }

                // Closing right after the pick means one tap both selects and dismisses.
                alertDialog.cancel();

            }
        });
    }

    // método que monta o objeto da solicitação
    private Solicitacao getSolicitacao() {
        solicitacao = new Solicitacao();
        if (pessoaFisica != null) {
            solicitacao.setPessoaFisica(pessoaFisica);
        } else {
            solicitacao.setPessoaJuridica(pessoaJuridica);
        }
        solicitacao.setOrgao(orgao);
        solicitacao.setFormaRecebimento(formaRecebimento);
        solicitacao.setPergunta(CharFilter.removeWhiteSpacesMiddle(edtPergunta.getText().toString().trim()).toUpperCase());
        return solicitacao;
    }

    // callback do envio da solicitação
    @Override
    public void onTaskComplete(final Protocolo protocolo) throws ExecutionException {
        // verificar se foi processado com sucesso
        if (protocolo != null && protocolo.getMensagem() == null) {
            // A protocol with no message counts as success. Step 3 receives the request last built
            // by getSolicitacaoFormatada together with the protocol, and finish removes this step,
            // so Back from step 3 does not return here.
            Intent intent = new Intent(SolicitacaoPasso_2.this, SolicitacaoPasso_3.class);
            intent.putExtra("TIPO_SOLICITACAO",solicitacao);
            intent.putExtra("TIPO_PROTOCOLO",protocolo);
            startActivity(intent);
            finish();
        }
        // se aconteceu algum problema com o processamento do pedido
        else if (protocolo != null && protocolo.getMensagem() != null) {
            // A null protocolo matches neither branch and nothing is shown; otherwise the message
            // returned with the protocol is displayed in an alert.
            if (protocolo.getMensagem().equalsIgnoreCase("Habilite uma conexão: 3g/4g/wi-fi")) {
                helper.gerarAlertDialog("Aviso", "Habilite uma conexão: 3g/4g/wi-fi", this).show();
            } else {
                helper.gerarAlertDialog("Aviso", protocolo.getMensagem(), this).show();
            }
        }
    }

    // metodo que faz o controle dos campos obrigatorios
    private String validarCampos() {
        // Collects a label plus ", " for each missing field and counts them, so the trailing
        // separator can be trimmed and the last two labels joined with " e".
        StringBuffer msgError = new StringBuffer();
        int countCamposVazios = 0;

        // The agency counts as missing when no suggestion was picked or when the text is blank,
        // even if the other one is set.
        if (orgao == null || edtOrgaoEntidade.getText().toString().trim().equals("")) {
            msgError.append("Órgão/Entidade, ");
            countCamposVazios++;
            setFocusOrganize("orgao");
        }

        if (formaRecebimento == null || edtFormaRecebimento.getText().toString().trim().equals("")) {
            msgError.append("Forma de Recebimento, ");
            countCamposVazios++;
            setFocusOrganize("forma");
        }

        if (edtPergunta.getText().toString().trim().equals("")) {
            msgError.append("Descrição da Pergunta, ");
            // focar edittext
            countCamposVazios++;
            setFocusOrganize("pergunta");
        }

        // organiza a mensagem antes da exibicao, unindo o último campo com " e"
        if (countCamposVazios > 1) {
            // With all three fields missing, the buffer holds "Órgão/Entidade, Forma de
            // Recebimento, Descrição da Pergunta, ". Dropping the last two characters and cutting
            // at the last comma gives "Órgão/Entidade, Forma de Recebimento", and then " e" is
            // appended.
            String msg = msgError.toString().substring(0, msgError.toString().length() - 2);
            msg = msg.substring(0, msg.toString().lastIndexOf(","));
            msg = msg + " e";
            String msgAux = msgError.toString().substring(0, msgError.toString().length() - 2);
            // The text after the last comma, " Descrição da Pergunta" with its leading space, is
            // appended, giving "Órgão/Entidade, Forma de Recebimento e Descrição da Pergunta".
            // With two fields missing, the same steps give "Órgão/Entidade e Forma de
            // Recebimento".
            msg += msgAux.toString().substring(msgAux.toString().lastIndexOf(",") + 1, msgAux.toString().length());
            msgError = new StringBuffer(msg);
        } else if (countCamposVazios == 1) {
            // A single label only loses its trailing ", ". With nothing missing the buffer stays
            // empty, and the caller submits.
            msgError = new StringBuffer(msgError.toString().substring(0, msgError.toString().length() - 2));
        }
        return msgError.toString();
    }

    // dialogo de confirmacao de email.
    public void dialogConfirmacaoEmail() {
        // Shows a dialog prefilled with the person's current email, which must be non-null here.
        // It is titled as a confirmation when an email exists and as a request when it is empty.
        View dialoglayout = LayoutInflater.from(this).inflate(R.layout.dialog_confirmacao_email, null);
        TextView txtTitulo = (TextView) dialoglayout.findViewById(R.id.txtTitulo);
        final EditText edtEmailConfirmacao = (EditText) dialoglayout.findViewById(R.id.edtEmailConfirmacao);
        Button btnCancelar = (Button) dialoglayout.findViewById(R.id.btnCancelar);
        Button btnConfirmar = (Button) dialoglayout.findViewById(R.id.btnConfirmar);
        if (pessoaFisica != null) {
            txtTitulo.setText(!pessoaFisica.getEmail().equals("") ? getString(R.string.confirmacao_email) : getString(R.string.informar_email));
        } else {
            txtTitulo.setText(!pessoaJuridica.getEmail().equals("") ? getString(R.string.confirmacao_email) : getString(R.string.informar_email));
        }
        edtEmailConfirmacao.setText(pessoaFisica != null ? pessoaFisica.getEmail() : pessoaJuridica.getEmail());
        edtEmailConfirmacao.setSelection(edtEmailConfirmacao.getText().toString().length());

        final Dialog builder = new Dialog(this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(dialoglayout);
        // Back does not close the dialog and neither does a tap outside it; only the two buttons
        // close it.
        builder.setCancelable(false);
        // The dialog spans the full width, and its height fits its content.
        builder.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                builder.cancel();
            }
        });
        btnConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // An address that Mask.isValidEmail rejects, and a blank address, each show an
                // alert and close the dialog, so the user returns to the form and presses Avançar
                // again. Only an accepted address is stored and submitted.
                if (!edtEmailConfirmacao.getText().toString().trim().equals("") && !Mask.isValidEmail(edtEmailConfirmacao.getText().toString())) {
                    helper.gerarAlertDialog("Aviso", "Email está no formato inválido.", SolicitacaoPasso_2.this).show();
                    builder.cancel();
                } else if (edtEmailConfirmacao.getText().toString().trim().equals("")) {
                    helper.gerarAlertDialog("Aviso", "É obrigatório preenchimento do Email!", SolicitacaoPasso_2.this).show();
                    builder.cancel();
                } else {
                    if (pessoaFisica != null) {
                        // The typed value is stored untrimmed and is not lowercased again, since
                        // limparMascarasPGravar ran before this dialog opened;
                        // getSolicitacaoFormatada then passes it through
                        // CharFilter.replaceWhiteSpaces.
                        pessoaFisica.setEmail(edtEmailConfirmacao.getText().toString());
                    } else {
                        pessoaJuridica.setEmail(edtEmailConfirmacao.getText().toString());
                    }
                    // The task is handed this activity, which implements the
                    // SolicitacaoInterfaceTask callback, and the dialog closes in the same click.
                    new SolicitacaoTask(SolicitacaoPasso_2.this, getSolicitacaoFormatada()).execute();
                    builder.cancel();
                }
            }
        });
        builder.show();
    }

    // Método que normaliza os espaços, caso tenha, de todos os detalhes da solicitação.
    private Solicitacao getSolicitacaoFormatada() {
        // Builds a fresh request on every call and keeps it in solicitacao for onTaskComplete. The
        // person is attached by reference and its text fields are rewritten in place, so the
        // changes also remain on pessoaFisica or pessoaJuridica.
        solicitacao = new Solicitacao();
        solicitacao.setOrgao(orgao);
        solicitacao.setFormaRecebimento(formaRecebimento);
        solicitacao.setPergunta(edtPergunta.getText().toString().trim());
        // The question was trimmed just above; the guard skips CharFilter for an empty question.
        if (solicitacao.getPergunta() != null && !solicitacao.getPergunta().trim().equals("")) {
            String pergunta = CharFilter.replaceWhiteSpaces(solicitacao.getPergunta());
            solicitacao.setPergunta(pergunta);
        }
        if (pessoaFisica != null) {
            solicitacao.setPessoaFisica(pessoaFisica);
            // For an individual, null or blank fields are left untouched, and the CPF is not
            // passed through replaceWhiteSpaces, so it keeps the value limparMascarasPGravar left.
            if (solicitacao.getPessoaFisica().getNome() != null && !solicitacao.getPessoaFisica().getNome().trim().isEmpty()) {
                String nome = CharFilter.replaceWhiteSpaces(solicitacao.getPessoaFisica().getNome());
                solicitacao.getPessoaFisica().setNome(nome);
            }
            if (solicitacao.getPessoaFisica().getNomeSocial() != null && !solicitacao.getPessoaFisica().getNomeSocial().trim().isEmpty()) {
                String nomesocial = CharFilter.replaceWhiteSpaces(solicitacao.getPessoaFisica().getNomeSocial());
                solicitacao.getPessoaFisica().setNomeSocial(nomesocial);
            }
            if (solicitacao.getPessoaFisica().getOrgaoExpedicaoRG() != null && !solicitacao.getPessoaFisica().getOrgaoExpedicaoRG().trim().isEmpty()) {
                String orgaoExpedicao = CharFilter.replaceWhiteSpaces(solicitacao.getPessoaFisica().getOrgaoExpedicaoRG());
                solicitacao.getPessoaFisica().setOrgaoExpedicaoRG(orgaoExpedicao);
            }
            if (solicitacao.getPessoaFisica().getSexo() != null && !solicitacao.getPessoaFisica().getSexo().trim().isEmpty()) {
                String sexo = CharFilter.replaceWhiteSpaces(solicitacao.getPessoaFisica().getSexo());
                solicitacao.getPessoaFisica().setSexo(sexo);
            }
            if (solicitacao.getPessoaFisica().getTipoDocumentoIdentificacao() != null && !solicitacao.getPessoaFisica().getTipoDocumentoIdentificacao().trim().isEmpty()) {
                String tipoDocumento = CharFilter.replaceWhiteSpaces(solicitacao.getPessoaFisica().getTipoDocumentoIdentificacao());
                solicitacao.getPessoaFisica().setTipoDocumentoIdentificacao(tipoDocumento);
            }
            if (solicitacao.getPessoaFisica().getCep() != null && !solicitacao.getPessoaFisica().getCep().trim().isEmpty()) {
                String cep = CharFilter.replaceWhiteSpaces(solicitacao.getPessoaFisica().getCep());
                solicitacao.getPessoaFisica().setCep(cep);
            }
            if (solicitacao.getPessoaFisica().getEmail() != null && !solicitacao.getPessoaFisica().getEmail().trim().isEmpty()) {
                String email = CharFilter.replaceWhiteSpaces(solicitacao.getPessoaFisica().getEmail());
                solicitacao.getPessoaFisica().setEmail(email);
            }
            if (solicitacao.getPessoaFisica().getEndereco() != null && !solicitacao.getPessoaFisica().getEndereco().trim().isEmpty()) {
                String endereco = CharFilter.replaceWhiteSpaces(solicitacao.getPessoaFisica().getEndereco());
                solicitacao.getPessoaFisica().setEndereco(endereco);
            }
            if (solicitacao.getPessoaFisica().getPais() != null && !solicitacao.getPessoaFisica().getPais().trim().isEmpty()) {
                String pais = CharFilter.replaceWhiteSpaces(solicitacao.getPessoaFisica().getPais());
                solicitacao.getPessoaFisica().setPais(pais);
            }
            if (solicitacao.getPessoaFisica().getTelefone() != null && !solicitacao.getPessoaFisica().getTelefone().trim().isEmpty()) {
                String telefone = CharFilter.replaceWhiteSpaces(solicitacao.getPessoaFisica().getTelefone());
                solicitacao.getPessoaFisica().setTelefone(telefone);
            }
        } else {
            // For a company, only these seven text fields go through replaceWhiteSpaces; the CNPJ,
            // CEP and phone keep the values limparMascarasPGravar left.
            solicitacao.setPessoaJuridica(pessoaJuridica);
            if (solicitacao.getPessoaJuridica().getRazaoSocial() != null && !solicitacao.getPessoaJuridica().getRazaoSocial().trim().equals("")) {
                String razaoSocial = CharFilter.replaceWhiteSpaces(solicitacao.getPessoaJuridica().getRazaoSocial());
                solicitacao.getPessoaJuridica().setRazaoSocial(razaoSocial);
            }
            if (solicitacao.getPessoaJuridica().getEmail() != null && !solicitacao.getPessoaJuridica().getEmail().trim().equals("")) {
                String email = CharFilter.replaceWhiteSpaces(solicitacao.getPessoaJuridica().getEmail());
                solicitacao.getPessoaJuridica().setEmail(email);
            }
            if (solicitacao.getPessoaJuridica().getEndereco() != null && !solicitacao.getPessoaJuridica().getEndereco().trim().equals("")) {
                String endereco = CharFilter.replaceWhiteSpaces(solicitacao.getPessoaJuridica().getEndereco());
                solicitacao.getPessoaJuridica().setEndereco(endereco);
            }
            if (solicitacao.getPessoaJuridica().getPais() != null && !solicitacao.getPessoaJuridica().getPais().trim().equals("")) {
                String pais = CharFilter.replaceWhiteSpaces(solicitacao.getPessoaJuridica().getPais());
                solicitacao.getPessoaJuridica().setPais(pais);
            }
            if (solicitacao.getPessoaJuridica().getInscricaoEstadual() != null && !solicitacao.getPessoaJuridica().getInscricaoEstadual().trim().equals("")) {
                String inscricaoEstadual = CharFilter.replaceWhiteSpaces(solicitacao.getPessoaJuridica().getInscricaoEstadual());
                solicitacao.getPessoaJuridica().setInscricaoEstadual(inscricaoEstadual);
            }
            if (solicitacao.getPessoaJuridica().getNomeRepresentante() != null && !solicitacao.getPessoaJuridica().getNomeRepresentante().trim().equals("")) {
                String nomeRepresentante = CharFilter.replaceWhiteSpaces(solicitacao.getPessoaJuridica().getNomeRepresentante());
                solicitacao.getPessoaJuridica().setNomeRepresentante(nomeRepresentante);
            }
            if (solicitacao.getPessoaJuridica().getCargoRepresentante() != null && !solicitacao.getPessoaJuridica().getCargoRepresentante().trim().equals("")) {
                String cargoRepresentante = CharFilter.replaceWhiteSpaces(solicitacao.getPessoaJuridica().getCargoRepresentante());
                solicitacao.getPessoaJuridica().setCargoRepresentante(cargoRepresentante);
            }
        }
        return solicitacao;
    }

    // método de confirmação do endereço do usuario
    public void dialogConfirmacaoEndereco() {

        // Shows a form prefilled with the person's address, country, state, city and CEP.
        // Confirmar requires all five and then submits; Cancelar only closes the dialog and leaves
        // the person unchanged.
        View dialoglayout = LayoutInflater.from(this).inflate(R.layout.dialog_confirmacao_endereco, null);
        TextView txtTitulo =  dialoglayout.findViewById(R.id.txtTitulo);
        final EditText edtEndereco = (EditText) dialoglayout.findViewById(R.id.edtEndereco);
        // Address and country get the TextAllCaps watcher, and Confirmar uppercases them again
        // before storing.
        edtEndereco.addTextChangedListener(TextAllCaps.insert(edtEndereco));
        final EditText edtPais = (EditText) dialoglayout.findViewById(R.id.edtPais);
        edtPais.addTextChangedListener(TextAllCaps.insert(edtPais));
        final EditText edtUF = (EditText) dialoglayout.findViewById(R.id.edtUF);
        final EditText edtCidade = (EditText) dialoglayout.findViewById(R.id.edtCidade);

        edtUF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Opening the state picker clears the city text at once, even if that picker is
                // then dismissed without a pick. Confirmar's empty check then fails until the city
                // field is filled again.
                edtCidade.setText("");
                showDialogSelecao(edtUF, "TIPO_ESTADOS");
            }
        });

        edtCidade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The city picker needs text in the UF field and passes a connection check before
                // it opens.
                if (edtUF != null && !edtUF.getText().toString().trim().equals("")) {
                    if (verificarConexao()) {
                        // The list shown is whatever municipioLista holds at this moment. It is
                        // filled only after a state is picked in this activity and the fetch
                        // result arrives, so while the state is still the one prefilled from step
                        // 1, the list may be empty.
                        showDialogSelecao(edtCidade, "TIPO_MUNICIPIOS");
                    } else {
                        helper.gerarAlertDialog("Aviso", "Habilite uma conexão: 3g/4g/wi-fi", SolicitacaoPasso_2.this).show();
                    }
                } else {
                    helper.gerarAlertDialog("Aviso", "Favor escolher um estado antes de selecionar o município", SolicitacaoPasso_2.this).show();
                }
            }
        });

        final EditText edtCEP = (EditText) dialoglayout.findViewById(R.id.edtCEP);
        // Installs Mask's watcher with the pattern #####-### on the CEP field.
        edtCEP.addTextChangedListener(Mask.insert("#####-###", edtCEP));

        Button btnCancelar = (Button) dialoglayout.findViewById(R.id.btnCancelar);
        Button btnConfirmar = (Button) dialoglayout.findViewById(R.id.btnConfirmar);
        if (pessoaFisica != null) {
            // The title asks for confirmation when the person already has a non-empty address, and
            // asks for one otherwise.
            txtTitulo.setText((pessoaFisica.getEndereco() != null && !pessoaFisica.getEndereco().equals("")) ? getString(R.string.confirmacao_endereco) : getString(R.string.informar_endereco));
        } else {
            txtTitulo.setText((pessoaJuridica.getEndereco() != null && !pessoaJuridica.getEndereco().equals("")) ? getString(R.string.confirmacao_endereco) : getString(R.string.informar_endereco));
        }

        // Each prefill falls back to an empty string when the person's value is null.
        edtEndereco.setText(pessoaFisica != null ? pessoaFisica.getEndereco() != null ? pessoaFisica.getEndereco() : "" : pessoaJuridica.getEndereco() != null ? pessoaJuridica.getEndereco() : "");
        edtEndereco.setSelection(edtEndereco.getText().toString().length());

        edtPais.setText(pessoaFisica != null ? pessoaFisica.getPais() != null ? pessoaFisica.getPais() : "" : pessoaJuridica.getPais() != null ? pessoaJuridica.getPais() : "");
        edtPais.setSelection(edtPais.getText().toString().length());

        // getEstado must be non-null here, since only getDescricao is checked for null.
        edtUF.setText(pessoaFisica != null ? pessoaFisica.getEstado().getDescricao() != null ? pessoaFisica.getEstado().getDescricao() : "" : pessoaJuridica.getEstado().getDescricao() != null ? pessoaJuridica.getEstado().getDescricao() : "");
        edtUF.setSelection(edtUF.getText().toString().length());
        // Gives the person an empty Municipio if it has none, so neither the prefill below nor the
        // municipio field dereferences null.
        if (pessoaFisica != null) {
            if (pessoaFisica.getCidade() == null) {
                pessoaFisica.setCidade(new Municipio());
            }
        } else {
            if (pessoaJuridica.getCidade() == null) {
                pessoaJuridica.setCidade(new Municipio());
            }
        }

        // The dialog starts from the state and city of step 1, so confirming them unchanged keeps
        // their ids.
        estado = pessoaFisica != null ? pessoaFisica.getEstado() : pessoaJuridica.getEstado();
        municipio = pessoaFisica != null ? pessoaFisica.getCidade() : pessoaJuridica.getCidade();
        edtCidade.setText(pessoaFisica != null ? pessoaFisica.getCidade().getDescricao() != null ? pessoaFisica.getCidade().getDescricao() : "" : pessoaJuridica.getCidade().getDescricao() != null ? pessoaJuridica.getCidade().getDescricao() : "");
        edtCidade.setSelection(edtCidade.getText().toString().length());

        // The CEP prefill is the value limparMascarasPGravar already stripped, for example
        // 01234567.
        edtCEP.setText(pessoaFisica != null ? pessoaFisica.getCep() != null ? pessoaFisica.getCep() : "" : pessoaJuridica.getCep() != null ? pessoaJuridica.getCep() : "");
        edtCEP.setSelection(edtCEP.getText().toString().length());

        final Dialog builder = new Dialog(this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(dialoglayout);
        builder.setCancelable(false);
        builder.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                builder.cancel();
            }
        });
        btnConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // All five fields must be non-blank. Otherwise an alert is shown and the dialog
                // closes, and the user starts again from Avançar.
                if (edtEndereco.getText().toString().trim().equals("") || edtPais.getText().toString().trim().equals("")
                        || edtUF.getText().toString().trim().equals("") || edtCidade.getText().toString().trim().equals("")
                        || edtCEP.getText().toString().trim().equals("")) {
                    helper.gerarAlertDialog("Aviso", "É obrigatório preenchimento do Endereço Completo!", SolicitacaoPasso_2.this).show();
                    builder.cancel();
                } else {
                    if (pessoaFisica != null) {
                        // Address and country are trimmed, uppercased and passed through
                        // CharFilter.removeWhiteSpacesMiddle before being stored.
                        pessoaFisica.setEndereco(CharFilter.removeWhiteSpacesMiddle(edtEndereco.getText().toString().trim().toUpperCase()));
                        pessoaFisica.setPais(CharFilter.removeWhiteSpacesMiddle(edtPais.getText().toString().trim().toUpperCase()));
                        // estado and municipio are step 1's, or the last picks in the selection
                        // dialogs.
                        pessoaFisica.setEstado(estado);
                        pessoaFisica.setCidade(municipio);
                        // The CEP is stored trimmed, as the field holds it; limparMascarasPGravar
                        // does not run again before this submit.
                        pessoaFisica.setCep(edtCEP.getText().toString().trim());
                    } else {
                        pessoaJuridica.setEndereco(CharFilter.removeWhiteSpacesMiddle(edtEndereco.getText().toString().trim().toUpperCase()));
                        pessoaJuridica.setPais(CharFilter.removeWhiteSpacesMiddle(edtPais.getText().toString().trim().toUpperCase()));
                        pessoaJuridica.setEstado(estado);
                        pessoaJuridica.setCidade(municipio);
                        pessoaJuridica.setCep(edtCEP.getText().toString().trim());
                    }
                    // The request is built from the person just updated, so the confirmed address
                    // is what is sent and what step 3 receives.
                    new SolicitacaoTask(SolicitacaoPasso_2.this, getSolicitacaoFormatada()).execute();
                    builder.cancel();
                }
            }
        });
        builder.show();
    }

    // método para selecao do estado e do município
    public void showDialogSelecao(final EditText editText, final String tipo) {
        // Variant for the address dialog: it shows either the state list from EstadoDAO or the
        // current municipioLista, and writes the pick into the given field and into estado or
        // municipio.
        View dialoglayout = getLayoutInflater().inflate(R.layout.list_selecao, null);
        ListView listCategorias = (ListView) dialoglayout.findViewById(R.id.lvSelecao);
        ListAdapter listAdapter = null;
        String title = null;

        // A key other than TIPO_ESTADOS or TIPO_MUNICIPIOS leaves the adapter and title null.
        if (tipo.equals("TIPO_ESTADOS")) {
            listAdapter = new UFAdapter(SolicitacaoPasso_2.this, new EstadoDAO(SolicitacaoPasso_2.this).getListEstados());
            title = "Estado";
        }

        if (tipo.equals("TIPO_MUNICIPIOS")) {
            // The adapter wraps the list object current at this moment. A later fetch assigns a
            // new list to municipioLista, which only dialogs opened afterwards will show.
            listAdapter = new MunicipioAdapter(SolicitacaoPasso_2.this, municipioLista);
            title = "Municípios";
        }

        listCategorias.setAdapter(listAdapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialoglayout);
        builder.setTitle(title);

        final AlertDialog alertDialog = builder.create();

        alertDialog.show();

        listCategorias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                if (tipo.equals("TIPO_ESTADOS")) {
                    // A state pick replaces estado at once, even if the address dialog is later
                    // cancelled, and starts the municipality fetch for the state's id. municipio
                    // keeps the previous city until a new one is picked.
                    estado = (Estado) adapterView.getAdapter().getItem(position);
                    // The picked state's id must be non-null, since toString is called on it
                    // directly.
                    carregarTasksMunicipios(estado.getIdItem().toString());
                    editText.setText(estado.getDescricao());
                    alertDialog.cancel();
                }
                if (tipo.equals("TIPO_MUNICIPIOS")) {
                    municipio = (Municipio) adapterView.getAdapter().getItem(position);
                    editText.setText(municipio.getDescricao());
                    alertDialog.cancel();
                }
            }
        });
    }

    @Override
    public void onTaskComplete(final MunicipioResult resultMunicipio) throws ExecutionException {
        // Callback of the municipality fetch. With a result and a working connection, the received
        // list replaces municipioLista for the next city picker; a null result or no connection
        // shows the connection alert instead.
        if (resultMunicipio != null && verificarConexao()) {
            if (resultMunicipio.getMunicipios().size() >= 0) {
                municipioLista = resultMunicipio.getMunicipios();
            }
        } else {
            helper.gerarAlertDialog("Aviso", "Habilite uma conexão: 3g/4g/wi-fi", this).show();
        }
    }

    /**
     * Creates a new SicHelper on each call, replacing the shared helper, and asks it for the
     * connection state of this context.
     */
    private boolean verificarConexao() {
        helper = new SicHelper();
        return helper.verificarConexao(this);
    }

    private void carregarTasksMunicipios(final String idEstado) {
        // A null or blank id starts no fetch, so municipioLista keeps its previous contents.
        if (idEstado != null && !idEstado.trim().equals("")) {
            new BuscaMunicipiosTask(SolicitacaoPasso_2.this, idEstado, null).execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The action-bar Up button, enabled in onCreate, finishes this step and returns to the
        // activity below it in the back stack; other items go to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
