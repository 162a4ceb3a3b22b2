/*
 * Robolectric checks of the request-tracking flow. solicitar registers a request on the server at
 * sic.url and saves the returned protocol locally. abrirBusca opens the search screen from the
 * launcher, and pesquisar runs a lookup. conferirResposta then asserts every field of the result
 * screen plus its two ways out. The tests cover a lookup by typed number, a lookup by list tap, an
 * unknown or empty number, and a lookup with no connection.
 */
package br.gov.sp.gestao.sic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import br.gov.sp.gestao.sic.activity.Acompanhar_buscar;
import br.gov.sp.gestao.sic.activity.Acompanhar_resposta;
import br.gov.sp.gestao.sic.activity.MainDrawerActivity;
import br.gov.sp.gestao.sic.dao.ProtocoloDAO;
import br.gov.sp.gestao.sic.model.Protocolo;
import br.gov.sp.gestao.sic.util.SicHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;

public class AcompanhamentoTest extends TesteSic {

    private static final String PERGUNTA = "QUANTOS LEITOS EXISTEM?";

    /**
     * Registra uma solicitação no substituto, como o envio do app faz, e guarda o protocolo.
     */
    private static String solicitar(String dataSolicitacao) throws Exception {
        // The encoded descricao is PERGUNTA with %20 for each space and %3F for the question mark,
        // which is why the result screen is compared with PERGUNTA.
        URL url = new URL(System.getProperty("sic.url") + "/Service.svc/json/enviarSolicitacao?Nome=MARIA"
                + "&descricao=QUANTOS%20LEITOS%20EXISTEM%3F&formaRecebimentoID=41&sicID=91");
        JsonArray resposta;
        try (InputStream entrada = url.openStream()) {
            // The reply is a JSON array whose first three entries are read, in that order, as
            // number, status and description.
            resposta = JsonParser.parseString(new SicHelper().convertStreamToString(entrada)).getAsJsonArray();
        }
        Protocolo protocolo = new Protocolo();
        protocolo.setNumero(resposta.get(0).getAsString());
        protocolo.setStatus(resposta.get(1).getAsString());
        protocolo.setDescricao(resposta.get(2).getAsString());
        // The caller chooses the request date, so one test can store an old protocol beside a
        // current one.
        protocolo.setDataSolicitacao(dataSolicitacao);
        // Saving through ProtocoloDAO is what makes the protocol appear in the search screen's
        // list.
        new ProtocoloDAO(RuntimeEnvironment.getApplication()).salvar(protocolo);
        return protocolo.getNumero();
    }

    private Acompanhar_buscar abrirBusca() throws Exception {
        Activity inicio = abrirLancador();
        concluirTarefas();
        tocar(inicio, R.id.tableRowAcompanhamento);
        return abrirIniciada(Acompanhar_buscar.class);
    }

    private static void pesquisar(Acompanhar_buscar busca, String numero) throws Exception {
        digitar(busca, R.id.edtPesquisaProto, numero);
        tocar(busca, R.id.btnPesquisar);
        concluirTarefas();
    }

    private static void conferirResposta(String numero) {
        Acompanhar_resposta resposta = abrirIniciada(Acompanhar_resposta.class);
        assertEquals(numero, texto(resposta, R.id.tx_protocolo_resultado));
        assertEquals("Aberta", texto(resposta, R.id.tx_situacaosolicitacao_resultado));
        // The result screen shows the request date as dd/MM/yyyy. This assertion therefore holds
        // only for protocols requested with the current date, as every caller here does.
        assertEquals(new SicHelper().dateToString(new java.util.Date()), texto(resposta, R.id.tx_datasolicitacao_resultado));
        assertEquals("Secretaria da Saúde", texto(resposta, R.id.tx_orgaoentidade_resultado));
        assertEquals("Correspondência eletrônica (e-mail)", texto(resposta, R.id.tx_formarecebimento_resultado));
        assertEquals(PERGUNTA, texto(resposta, R.id.tx_solicitacao_resultado));
        WebView ajuda = resposta.findViewById(R.id.wvSobre);
        assertTrue(shadowOf(ajuda).getLastLoadData().data.startsWith(resposta.getString(R.string.sobre_texto_1)));
        // Advancing must start MainDrawerActivity, and the home button must finish the result
        // screen.
        tocar(resposta, R.id.btnAvancar);
        abrirIniciada(MainDrawerActivity.class);
        shadowOf(resposta).clickMenuItem(android.R.id.home);
        assertTrue(resposta.isFinishing());
    }

    @Test
    public void encontraPeloNumeroDigitadoEPelaListaGuardada() throws Exception {
        // The fixed old date shows up in the list as 01/01/2025. It also sorts after the current
        // request.
        solicitar("2025-01-01 10:00:00");
        String numero = solicitar(new SicHelper().getDataHoraAtualDB());
        Acompanhar_buscar busca = abrirBusca();

        ListView lista = busca.findViewById(R.id.listProd_acomp);
        assertEquals("Protocolo", texto(busca, R.id.lblProto));
        // Rows are built straight from the adapter with no recycled view. Positions 1 and 2 hold
        // the newest and the older protocol.
        View linha = lista.getAdapter().getView(1, null, lista);
        View outra = lista.getAdapter().getView(2, null, lista);
        assertEquals(numero, ((TextView) linha.findViewById(R.id.txtProtocoloExibe)).getText().toString());
        assertEquals("01/01/2025", ((TextView) outra.findViewById(R.id.txtDataExibe)).getText().toString());
        // Neighbouring rows alternate between the borderlist and borderlist_cinza backgrounds.
        assertEquals(R.drawable.borderlist, shadowOf(linha.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.borderlist_cinza, shadowOf(outra.getBackground()).getCreatedFromResId());

        pesquisar(busca, numero);
        conferirResposta(numero);

        // Tapping the row at position 1 reaches the same result screen as typing the number.
        lista.performItemClick(linha, 1, 0);
        concluirTarefas();
        conferirResposta(numero);
    }

    @Test
    public void numeroDesconhecidoOuVazioEhInvalido() throws Exception {
        Acompanhar_buscar busca = abrirBusca();
        pesquisar(busca, "999999");
        // An unknown number and empty text give different messages, and the first one ends with a
        // space.
        assertEquals("Erro ao consultar o protocolo. Número de protocolo inválido. ", aviso());
        pesquisar(busca, "");
        assertEquals("Erro ao consultar o protocolo selecionado! Favor selecionar um protocolo válido", aviso());
    }

    @Test
    public void semConexaoAvisa() throws Exception {
        String numero = solicitar(new SicHelper().getDataHoraAtualDB());
        Acompanhar_buscar busca = abrirBusca();
        // The connection is dropped only after the screen is open, so the lookup itself fails and
        // warns.
        semConexao();
        pesquisar(busca, numero);
        assertEquals("Erro ao consultar o protocolo selecionado! ", aviso());
    }
}
