/*
 * Two tests drive the app under Robolectric against the local JSON server started by TesteSic. The
 * first opens the manifest's launcher activity and waits for its background loads. It then taps
 * each home row, checking through abrirIniciada which activity each tap started, and opens the
 * about page from the side menu. The second builds the MainActivity and SolicitacaoPasso_* classes
 * of this package directly (not the activity subpackage). It sends a person's request through
 * them, then checks that the remaining screens of this package can be set up.
 */
package br.gov.sp.gestao.sic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import br.gov.sp.gestao.sic.model.PessoaJuridica;
import br.gov.sp.gestao.sic.model.Protocolo;
import br.gov.sp.gestao.sic.model.Solicitacao;
import br.gov.sp.gestao.sic.util.SicHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class InicioTest extends TesteSic {

    @Test
    public void lancadorAbreCadaTelaDoInicioEOMenu() throws Exception {
        Activity inicio = abrirLancador();
        // Waits for the AsyncTasks the launch started and idles the main looper, so their results
        // reach the screen before any tap.
        concluirTarefas();

        // Each tap is followed at once by abrirIniciada, which takes the next started intent; the
        // pairs must stay in this order or the class check would compare the wrong intent.
        tocar(inicio, R.id.tableRowSolicitacao);
        abrirIniciada(br.gov.sp.gestao.sic.activity.SolicitacaoPasso_1.class);
        tocar(inicio, R.id.tableRowAcompanhamento);
        abrirIniciada(br.gov.sp.gestao.sic.activity.Acompanhar_buscar.class);
        tocar(inicio, R.id.iconabout);
        abrirIniciada(br.gov.sp.gestao.sic.activity.IconHelpActivity.class);

        ((ListView) inicio.findViewById(R.id.listMenu)).performItemClick(null, 1, 1);
        // The menu click posts its work to the main looper, so the WebView holds no loaded data
        // until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        WebView sobre = inicio.findViewById(R.id.wvSobreSPSevicos);
        assertTrue(shadowOf(sobre).getLastLoadData().data.contains(inicio.getString(R.string.sobre_spservicos_msg_2)));
    }

    @Test
    public void telasAntigasAbremEPessoaFisicaChegaAoProtocolo() throws Exception {
        MainActivity inicio = Robolectric.buildActivity(MainActivity.class).setup().get();
        concluirTarefas();
        tocar(inicio, R.id.tableRowSolicitacao);
        SolicitacaoPasso_1 passo1 = abrirIniciada(SolicitacaoPasso_1.class);
        digitar(passo1, R.id.edtNome, "Lucia Alves");
        digitar(passo1, R.id.edtCPF, "12345678909");
        digitar(passo1, R.id.edtEmail, "lucia@exemplo.com");
        // Picking a new state after the city clears the city, which is why the server is expected
        // to receive the second state (31) with an empty CdMunicipio.
        escolherEstadoECidade(passo1, "São Paulo", "Campinas");
        tocar(passo1, R.id.edtUF);
        escolher("Minas Gerais");
        tocar(passo1, R.id.btnAvancar);
        preencherPasso2(abrirIniciada(br.gov.sp.gestao.sic.activity.SolicitacaoPasso_2.class), "Buscar/Consultar pessoalmente", "Pergunta");
        // The name typed as "Lucia Alves" arrives upper-cased as "LUCIA ALVES", and the unfilled
        // social name arrives as an empty string.
        conferirRecebida(texto(concluirEnvio(), R.id.txtNumeroProtocolo), "Nome", "LUCIA ALVES", "NomeSocial", "",
                "EstadoCidadao", "31", "CdMunicipio", "");

        // Only checks that these screens get through setup without throwing; nothing on them is
        // asserted.
        Robolectric.buildActivity(Acompanhar_buscar.class).setup();
        Robolectric.buildActivity(Acompanhar_resposta.class).setup();
        Robolectric.buildActivity(IconHelpActivity.class).setup();

        Solicitacao solicitacao = new Solicitacao();
        solicitacao.setPessoaJuridica(new PessoaJuridica());
        solicitacao.getPessoaJuridica().setRazaoSocial("EMPRESA");
        Protocolo protocolo = new Protocolo();
        protocolo.setDataSolicitacao(new SicHelper().getDataHoraAtualDB());
        // SolicitacaoPasso_3 is given a legal-person request holding only a company name, and a
        // protocol holding only the current timestamp, through the TIPO_SOLICITACAO and
        // TIPO_PROTOCOLO extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SolicitacaoPasso_3.class)
                .putExtra("TIPO_SOLICITACAO", solicitacao).putExtra("TIPO_PROTOCOLO", protocolo);
        Robolectric.buildActivity(SolicitacaoPasso_3.class, intent).setup();
    }
}
