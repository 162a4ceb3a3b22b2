/*
 * Checks how the reference lists are loaded into SQLite at start-up. The first start fills all
 * eight tables. A second start within the period calls the server no more. After the
 * ULTIMA_ATUALIZACAO dates are aged, a start downloads again and stamps both TIPO_MENSAL and
 * TIPO_DIARIA with today. An older database is rebuilt, and with no connection the tables stay as
 * they were.
 */
package br.gov.sp.gestao.sic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.gov.sp.gestao.sic.bd.DBCore;
import br.gov.sp.gestao.sic.dao.AreaAtuacaoDAO;
import br.gov.sp.gestao.sic.dao.EscolaridadeDAO;
import br.gov.sp.gestao.sic.dao.EstadoDAO;
import br.gov.sp.gestao.sic.dao.FormaRecebimentoDAO;
import br.gov.sp.gestao.sic.dao.OrgaoDAO;
import br.gov.sp.gestao.sic.dao.ProfissaoDAO;
import br.gov.sp.gestao.sic.dao.TipoDocumentoDAO;
import br.gov.sp.gestao.sic.dao.TipoInstituicaoDAO;
import br.gov.sp.gestao.sic.dao.UltimaAtualizacaoDAO;
import br.gov.sp.gestao.sic.util.SicHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

public class AtualizacaoListasTest extends TesteSic {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Quantidade de itens de cada tabela, na ordem dos arquivos de stubs/dados.
     */
    private List<Integer> tamanhos() {
        // The order here fixes the meaning of the expected lists: 27 states first and 4 agencies
        // last.
        return Arrays.asList(new EstadoDAO(app).getListEstados().size(),
                new EscolaridadeDAO(app).getListEscolaridades().size(),
                new FormaRecebimentoDAO(app).getListFormaRecebimentos().size(),
                new ProfissaoDAO(app).getListProfissoes().size(),
                new TipoDocumentoDAO(app).getListTipoDocumentos().size(),
                new AreaAtuacaoDAO(app).getListAreaAtuacao().size(),
                new TipoInstituicaoDAO(app).getListTipoInstituicao().size(),
                new OrgaoDAO(app).getListOrgaos().size());
    }

    private void iniciar() throws Exception {
        abrirLancador();
        concluirTarefas();
    }

    private void envelhecerAtualizacoes() {
        // Every row goes back to 2020, older than either period, so both update types are due on
        // the next start.
        new DBCore(app).getWritableDatabase().execSQL("update ULTIMA_ATUALIZACAO set data_hora = ?",
                new Object[]{"2020-01-01 00:00:00"});
    }

    @Test
    public void primeiroInicioPreencheCadaLista() throws Exception {
        iniciar();
        assertEquals(Arrays.asList(27, 4, 3, 4, 4, 3, 3, 4), tamanhos());
        // The twentieth state, at index 19, must carry the service ID 35 in idItem, which shows
        // the service data was stored.
        assertEquals(Long.valueOf(35), new EstadoDAO(app).getListEstados().get(19).getIdItem());
    }

    @Test
    public void segundoInicioNoPeriodoNaoBaixaNada() throws Exception {
        iniciar();
        // The server call count is taken between the two starts, so any download made by the
        // second start would raise it.
        int chamadas = servidor.chamadas().size();
        iniciar();
        assertEquals(chamadas, servidor.chamadas().size());
    }

    @Test
    public void inicioDepoisDoPeriodoBaixaDeNovo() throws Exception {
        iniciar();
        envelhecerAtualizacoes();
        int chamadas = servidor.chamadas().size();
        iniciar();
        // There are eight new calls, the same count as the lists in tamanhos.
        assertEquals(chamadas + 8, servidor.chamadas().size());
        // The first ten characters of the yyyy-MM-dd HH:mm:ss text give just the day, so the clock
        // time does not matter.
        String hoje = new SicHelper().getDataHoraAtualDB().substring(0, 10);
        UltimaAtualizacaoDAO dao = new UltimaAtualizacaoDAO(app);
        assertTrue(dao.getUltimaAtualizacao("TIPO_MENSAL").getDataHora().startsWith(hoje));
        assertTrue(dao.getUltimaAtualizacao("TIPO_DIARIA").getDataHora().startsWith(hoje));
    }

    @Test
    public void bancoDeVersaoAnteriorEhRefeito() throws Exception {
        // A database with a single old-shaped AREA_ATUACAO table, marked as version 8, is left for
        // the app to open, which must rebuild it.
        SQLiteDatabase antigo = app.openOrCreateDatabase("DB_SIC", Context.MODE_PRIVATE, null);
        antigo.execSQL("create table AREA_ATUACAO(id integer primary key autoincrement, descricao text not null)");
        antigo.setVersion(8);
        antigo.close();
        iniciar();
        assertEquals(Arrays.asList(27, 4, 3, 4, 4, 3, 3, 4), tamanhos());
    }

    @Test
    public void semConexaoAsTabelasFicamComoEstavam() throws Exception {
        iniciar();
        envelhecerAtualizacoes();
        // Updates are due but cannot run, so no call is made and the counts stay as before.
        semConexao();
        int chamadas = servidor.chamadas().size();
        iniciar();
        assertEquals(chamadas, servidor.chamadas().size());
        assertEquals(Arrays.asList(27, 4, 3, 4, 4, 3, 3, 4), tamanhos());
    }
}
