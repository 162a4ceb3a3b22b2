/*
 * Tests of the three-step request flow: field checks and input masks on step 1, the authority,
 * delivery method and confirmation dialogs on step 2, and the protocol screen on step 3. Each test
 * starts from the real launcher through abrirPasso1, or through abrirPasso2 when step 1 only needs
 * the minimum. The final assertions check the parameters the local server stored for the returned
 * protocol number. The tests also check the warning text left in the latest alert dialog, and
 * which activity each step started.
 */
package br.gov.sp.gestao.sic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import br.gov.sp.gestao.sic.activity.MainDrawerActivity;
import br.gov.sp.gestao.sic.activity.SolicitacaoPasso_1;
import br.gov.sp.gestao.sic.activity.SolicitacaoPasso_2;
import br.gov.sp.gestao.sic.activity.SolicitacaoPasso_3;
import br.gov.sp.gestao.sic.dao.ProtocoloDAO;
import br.gov.sp.gestao.sic.model.Protocolo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SolicitacaoTest extends TesteSic {

    /**
     * Every flow starts from the launcher so the lists loaded at start-up are in the database
     * before step 1 opens.
     */
    private SolicitacaoPasso_1 abrirPasso1() throws Exception {
        Activity inicio = abrirLancador();
        concluirTarefas();
        tocar(inicio, R.id.tableRowSolicitacao);
        return abrirIniciada(SolicitacaoPasso_1.class);
    }

    /**
     * Preenche o mínimo exigido de pessoa física no passo 1.
     */
    private static void preencherMinimo(SolicitacaoPasso_1 passo1) {
        digitar(passo1, R.id.edtNome, "Maria");
        // The document number covers "CPF or an identification document number" and the email
        // covers "Email or full address". These are the two alternatives named in the
        // required-fields message.
        digitar(passo1, R.id.edtNumeroDocIdentificacao, "123456");
        digitar(passo1, R.id.edtEmail, "maria@exemplo.com");
    }

    private SolicitacaoPasso_2 abrirPasso2() throws Exception {
        SolicitacaoPasso_1 passo1 = abrirPasso1();
        preencherMinimo(passo1);
        // Uses the minimal step 1 data, so each step 2 test begins with a valid person and no
        // state or city.
        tocar(passo1, R.id.btnAvancar);
        return abrirIniciada(SolicitacaoPasso_2.class);
    }

    @Test
    public void pessoaFisicaPorEmailChegaAoProtocolo() throws Exception {
        SolicitacaoPasso_1 passo1 = abrirPasso1();
        // The double space is deliberate: the name is later shown as "MARIA DA SILVA,", collapsed
        // to single spaces and upper-cased.
        digitar(passo1, R.id.edtNome, "Maria  da Silva");
        digitar(passo1, R.id.edtCPF, "52998224725");
        // The mask is applied as the digits are typed, but the server still receives only the 11
        // digits.
        assertEquals("529.982.247-25", texto(passo1, R.id.edtCPF));
        digitar(passo1, R.id.edtEmail, "maria@exemplo.com");
        tocar(passo1, R.id.edtTipoDocIdentificacao);
        escolher("Outro");
        // Choosing "Outro" shows the row for naming the document type, sent later as TipoDocIdent
        // 64 with CasoOutro.
        assertEquals(View.VISIBLE, passo1.findViewById(R.id.tableRowTipoDocumento).getVisibility());
        digitar(passo1, R.id.edtTipoDocumento, "Carteira  funcional");
        escolherEstadoECidade(passo1, "São Paulo", "Campinas");
        tocar(passo1, R.id.edtSexo);
        escolher("Prefiro não declarar");
        tocar(passo1, R.id.edtProfissao);
        escolher("Servidor público");
        tocar(passo1, R.id.edtEscolaridade);
        escolher("Ensino superior");
        tocar(passo1, R.id.edtDataNascimento);
        // The date dialog is shown through the main looper, so it only exists after idling.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog data = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so month 2 is March: the field reads 25/03/1990 and the
        // server gets 1990-03-25.
        data.updateDate(1990, 2, 25);
        data.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("25/03/1990", texto(passo1, R.id.edtDataNascimento));
        tocar(passo1, R.id.btnAvancar);

        SolicitacaoPasso_2 passo2 = abrirIniciada(SolicitacaoPasso_2.class);
        // The newline and double space in the question are collapsed, so the server receives
        // "QUANTOS LEITOS EXISTEM?".
        preencherPasso2(passo2, "Correspondência eletrônica (e-mail)", "Quantos  leitos\nexistem?");
        Dialog email = ShadowDialog.getLatestDialog();
        // The email confirmation dialog opens pre-filled with the address typed on step 1.
        assertEquals("maria@exemplo.com", ((EditText) email.findViewById(R.id.edtEmailConfirmacao)).getText().toString());
        email.findViewById(R.id.btnConfirmar).performClick();

        SolicitacaoPasso_3 passo3 = concluirEnvio();
        assertEquals("MARIA DA SILVA,", texto(passo3, R.id.txtNomeRazaoSocial));
        // The numeric values are the ids the loaded lists gave the chosen items; the CPF arrives
        // unmasked and the sex choice arrives as ND.
        conferirRecebida(texto(passo3, R.id.txtNumeroProtocolo), "CPFCNPJ", "52998224725", "EstadoCidadao", "35",
                "CdMunicipio", "3509502", "ProfissaoCidadao", "51", "EscolaridadeCidadao", "33", "Sexo", "ND",
                "DataNascimento", "1990-03-25", "sicID", "91", "formaRecebimentoID", "41",
                "descricao", "QUANTOS LEITOS EXISTEM?", "TipoDocIdent", "64", "CasoOutro", "CARTEIRA FUNCIONAL");
        // The status shown comes from the server's reply to the submission.
        assertEquals("Aberta", texto(passo3, R.id.txtSituacaoSolicitacao));
        tocar(passo3, R.id.btnConcluido);
        // The done button returns to MainDrawerActivity.
        abrirIniciada(MainDrawerActivity.class);
    }

    @Test
    public void pessoaJuridicaPorCartaChegaAoProtocolo() throws Exception {
        SolicitacaoPasso_1 passo1 = abrirPasso1();
        // Selecting the legal-person option switches the required fields to company name, CNPJ and
        // email or address.
        tocar(passo1, R.id.rbJuridica);
        digitar(passo1, R.id.edtRazaoSocial, "Empresa Exemplo");
        digitar(passo1, R.id.edtCNPJ, "11222333000181");
        digitar(passo1, R.id.edtTelefone, "11987654321");
        // Eleven digits are masked as area code plus a nine-digit number; the server receives the
        // digits only ("Fone" below).
        assertEquals("(11)98765-4321", texto(passo1, R.id.edtTelefone));
        tocar(passo1, R.id.edtTipoInstituicao);
        escolher("Empresa privada");
        tocar(passo1, R.id.edtAreaAtuacao);
        escolher("Comércio");
        digitar(passo1, R.id.edtEmail, "contato@exemplo.com");
        tocar(passo1, R.id.btnAvancar);

        SolicitacaoPasso_2 passo2 = abrirIniciada(SolicitacaoPasso_2.class);
        escolherOrgao(passo2, "Educação");
        // The field shows the full name of the first suggestion, not the typed search.
        assertEquals("Secretaria da Educação", texto(passo2, R.id.edtOrgaoEntidade));
        preencherPasso2(passo2, "Por carta", "Contratos de 2025");
        // The letter delivery method opens an address dialog instead of the email confirmation.
        Dialog endereco = ShadowDialog.getLatestDialog();
        ((EditText) endereco.findViewById(R.id.edtEndereco)).setText("Rua das Flores, 10");
        ((EditText) endereco.findViewById(R.id.edtPais)).setText("Brasil");
        endereco.findViewById(R.id.edtUF).performClick();
        assertEquals("Estado", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        escolher("Minas Gerais");
        // The city list of the chosen state is loaded in the background, so the tasks must finish
        // before the city picker opens.
        concluirTarefas();
        endereco.findViewById(R.id.edtCidade).performClick();
        escolher("Uberlândia");
        ((EditText) endereco.findViewById(R.id.edtCEP)).setText("38400000");
        endereco.findViewById(R.id.btnConfirmar).performClick();

        SolicitacaoPasso_3 passo3 = concluirEnvio();
        assertEquals("EMPRESA EXEMPLO,", texto(passo3, R.id.txtNomeRazaoSocial));
        // State, city and postal code typed in the address dialog are the ones sent, with the
        // dialog's state as EstadoCidadao 31.
        conferirRecebida(texto(passo3, R.id.txtNumeroProtocolo), "TipoPessoa", "PJ", "CPFCNPJ", "11222333000181",
                "Fone", "11987654321", "EstadoCidadao", "31", "CdMunicipio", "3170206", "CEP", "38400000",
                "TipoInstituicao", "81", "AreaAtuacao", "71", "formaRecebimentoID", "42");
        // Going back from the protocol screen also lands on MainDrawerActivity.
        passo3.onBackPressed();
        abrirIniciada(MainDrawerActivity.class);
    }

    @Test
    public void sextaSolicitacaoTiraAMaisAntigaEMantemOEnderecoDoPasso1() throws Exception {
        ProtocoloDAO dao = new ProtocoloDAO(RuntimeEnvironment.getApplication());
        // Stores five protocols, numbered 90001 to 90005, each with a later timestamp than the
        // previous one.
        for (int i = 1; i <= 5; i++) {
            Protocolo antigo = new Protocolo();
            antigo.setNumero("9000" + i);
            antigo.setStatus("Aberta");
            antigo.setDescricao("antiga");
            antigo.setDataSolicitacao("2025-01-0" + i + " 10:00:00");
            dao.salvar(antigo);
        }
        SolicitacaoPasso_1 passo1 = abrirPasso1();
        digitar(passo1, R.id.edtNome, "Joao");
        tocar(passo1, R.id.edtTipoDocIdentificacao);
        escolher("RG");
        // Choosing RG shows the issuing-body row; it is sent as TipoDocIdent 61 with an empty
        // CasoOutro.
        assertEquals(View.VISIBLE, passo1.findViewById(R.id.tableRowOrgaoExpedicao).getVisibility());
        digitar(passo1, R.id.edtNumeroDocIdentificacao, "123456");
        // The address is filled on step 1 and no email is given, so step 2 uses the letter method.
        digitar(passo1, R.id.edtEndereco, "Rua A, 1");
        digitar(passo1, R.id.edtPais, "Brasil");
        escolherEstadoECidade(passo1, "São Paulo", "Santos");
        digitar(passo1, R.id.edtCEP, "11010000");
        tocar(passo1, R.id.btnAvancar);
        preencherPasso2(abrirIniciada(SolicitacaoPasso_2.class), "Por carta", "Pergunta");
        // The address dialog is confirmed untouched, so the step 1 address must survive:
        // EstadoCidadao 35 and the Santos municipality code.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmar).performClick();
        SolicitacaoPasso_3 passo3 = concluirEnvio();
        // The toolbar home item is a third way back to MainDrawerActivity.
        shadowOf(passo3).clickMenuItem(android.R.id.home);
        abrirIniciada(MainDrawerActivity.class);
        String numero = texto(passo3, R.id.txtNumeroProtocolo);

        conferirRecebida(numero, "EstadoCidadao", "35", "CdMunicipio", "3548500", "TipoDocIdent", "61", "CasoOutro", "");
        List<String> guardados = new ArrayList<>();
        for (Protocolo protocolo : dao.getListProtocolos()) {
            guardados.add(protocolo.getNumero());
        }
        // Newest first: the new number followed by 90005 to 90002, so the oldest (90001) was
        // dropped and five remain.
        assertEquals(List.of(numero, "90005", "90004", "90003", "90002"), guardados);
    }

    @Test
    public void camposObrigatoriosDoPasso1() throws Exception {
        SolicitacaoPasso_1 passo1 = abrirPasso1();
        tocar(passo1, R.id.btnAvancar);
        // The message begins with a space; for a person it names name, CPF or document number, and
        // email or address.
        assertEquals(" É obrigatório preenchimento do(s) campo(s) Nome, CPF ou um Número Doc. Identificação e Email ou Endereço Completo", aviso());
        tocar(passo1, R.id.rbJuridica);
        tocar(passo1, R.id.btnAvancar);
        // With the legal-person option the same empty form gives the company-name, CNPJ and
        // email-or-address message.
        assertEquals(" É obrigatório preenchimento do(s) campo(s) Razão Social, CNPJ e Email ou Endereço Completo", aviso());
    }

    @Test
    public void cpfECnpjInvalidos() throws Exception {
        SolicitacaoPasso_1 passo1 = abrirPasso1();
        digitar(passo1, R.id.edtNome, "Maria");
        // The last check digit differs from the valid 52998224725 used in the email test, so only
        // the CPF check fails.
        digitar(passo1, R.id.edtCPF, "52998224724");
        digitar(passo1, R.id.edtEmail, "maria@exemplo.com");
        tocar(passo1, R.id.btnAvancar);
        assertEquals("CPF não é válido", aviso());
        // The email typed for the person stays filled after switching, so the CNPJ (…180 instead
        // of the valid …181) is the only failure.
        tocar(passo1, R.id.rbJuridica);
        digitar(passo1, R.id.edtRazaoSocial, "Empresa");
        digitar(passo1, R.id.edtCNPJ, "11222333000180");
        tocar(passo1, R.id.btnAvancar);
        assertEquals("CNPJ não é válido", aviso());
    }

    @Test
    public void dataDeNascimentoPassadaDe12AnosOuMais() throws Exception {
        SolicitacaoPasso_1 passo1 = abrirPasso1();
        preencherMinimo(passo1);
        int ano = Calendar.getInstance().get(Calendar.YEAR);
        // With current year Y, both Y + 1 and Y - 5 are rejected with the same message, while a
        // 1990 date lets step 2 open.
        digitar(passo1, R.id.edtDataNascimento, "01/01/" + (ano + 1));
        tocar(passo1, R.id.btnAvancar);
        assertEquals(" Ano do nacimento inválido.  ", aviso());
        digitar(passo1, R.id.edtDataNascimento, "01/01/" + (ano - 5));
        tocar(passo1, R.id.btnAvancar);
        assertEquals(" Ano do nacimento inválido.  ", aviso());
        digitar(passo1, R.id.edtDataNascimento, "28/12/1990");
        tocar(passo1, R.id.btnAvancar);
        assertNotNull(abrirIniciada(SolicitacaoPasso_2.class));
    }

    @Test
    public void telefoneComDddENumeroCompleto() throws Exception {
        SolicitacaoPasso_1 passo1 = abrirPasso1();
        preencherMinimo(passo1);
        // Nine digits lack a complete number after the area code and are rejected; ten digits are
        // accepted and masked as (11)2345-6789.
        digitar(passo1, R.id.edtTelefone, "112345678");
        tocar(passo1, R.id.btnAvancar);
        assertEquals(" É obrigatório preenchimento do(s) campo(s) ou preencha o telefone corretamente com ddd + número completo", aviso());
        digitar(passo1, R.id.edtTelefone, "1123456789");
        assertEquals("(11)2345-6789", texto(passo1, R.id.edtTelefone));
        tocar(passo1, R.id.btnAvancar);
        assertNotNull(abrirIniciada(SolicitacaoPasso_2.class));
    }

    @Test
    public void cidadeAntesDoEstado() throws Exception {
        tocar(abrirPasso1(), R.id.edtCidade);
        // The city picker refuses to open until a state has been chosen.
        assertEquals("Favor escolher um estado antes de selecionar o município", aviso());
    }

    @Test
    public void novoEstadoApagaACidade() throws Exception {
        SolicitacaoPasso_1 passo1 = abrirPasso1();
        preencherMinimo(passo1);
        escolherEstadoECidade(passo1, "São Paulo", "Campinas");
        tocar(passo1, R.id.edtUF);
        escolher("Minas Gerais");
        // Choosing another state empties the city field, and the server later receives an empty
        // CdMunicipio with the new state.
        assertEquals("", texto(passo1, R.id.edtCidade));
        tocar(passo1, R.id.btnAvancar);
        preencherPasso2(abrirIniciada(SolicitacaoPasso_2.class), "Correspondência eletrônica (e-mail)", "Pergunta");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmar).performClick();
        conferirRecebida(texto(concluirEnvio(), R.id.txtNumeroProtocolo), "EstadoCidadao", "31", "CdMunicipio", "");
    }

    @Test
    public void camposObrigatoriosDoPasso2() throws Exception {
        // Step 2 untouched: authority, delivery method and question are all missing.
        tocar(abrirPasso2(), R.id.btnAvancar);
        assertEquals("É obrigatório preenchimento do(s) campo(s) Órgão/Entidade, Forma de Recebimento e Descrição da Pergunta", aviso());
    }

    @Test
    public void confirmacaoDeEmailRecusaVazioEMalFormado() throws Exception {
        SolicitacaoPasso_2 passo2 = abrirPasso2();
        preencherPasso2(passo2, "Correspondência eletrônica (e-mail)", "Pergunta");
        Dialog email = ShadowDialog.getLatestDialog();
        ((EditText) email.findViewById(R.id.edtEmailConfirmacao)).setText(" ");
        email.findViewById(R.id.btnConfirmar).performClick();
        assertEquals("É obrigatório preenchimento do Email!", aviso());
        // After the rejection, tapping Avançar again reopens a fresh confirmation dialog, which is
        // fetched anew.
        tocar(passo2, R.id.btnAvancar);
        email = ShadowDialog.getLatestDialog();
        ((EditText) email.findViewById(R.id.edtEmailConfirmacao)).setText("maria@");
        email.findViewById(R.id.btnConfirmar).performClick();
        assertEquals("Email está no formato inválido.", aviso());
        concluirTarefas();
        // After waiting for tasks, no activity was started, so neither bad address led to a
        // submission.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void semConexaoAvisaENaoEnvia() throws Exception {
        SolicitacaoPasso_2 passo2 = abrirPasso2();
        // Removing the active network makes the app warn instead of sending.
        semConexao();
        // The call count taken before step 2 lets the test check that no request reached the
        // server.
        int chamadas = servidor.chamadas().size();
        preencherPasso2(passo2, "Buscar/Consultar pessoalmente", "Pergunta");
        concluirTarefas();
        assertEquals("Habilite uma conexão: 3g/4g/wi-fi", aviso());
        assertEquals(chamadas, servidor.chamadas().size());
        // Nothing was sent, so no protocol was stored on the device.
        assertTrue(new ProtocoloDAO(passo2).getListProtocolos().isEmpty());
    }
}
