package br.gov.sp.gestao.sic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.gov.sp.gestao.sic.activity.SolicitacaoPasso_2;
import br.gov.sp.gestao.sic.activity.SolicitacaoPasso_3;
import br.gov.sp.gestao.sic.stub.ServidorSic;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Base dos testes: o substituto do web service no ar e os passos que um usuário dá nas telas.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteSic {

    protected ServidorSic servidor;

    @Before
    public void iniciarServidor() throws Exception {
        // iniciar() returns the same server for every test in the JVM, so its calls and received
        // requests carry over from one test to the next.
        servidor = ServidorSic.iniciar();
    }

    /**
     * Espera as AsyncTasks já iniciadas e roda o que deixaram para a thread principal.
     */
    protected static void concluirTarefas() throws InterruptedException {
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this latch opens only after every
        // task already queued by execute() has finished. Tasks run on another executor are not
        // waited for.
        CountDownLatch fim = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(fim::countDown);
        // Fails after 30 seconds instead of hanging the build.
        assertTrue(fim.await(30, TimeUnit.SECONDS));
        // Runs the onPostExecute calls and other work the tasks posted to the main thread; tasks
        // started from there are not waited for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Abre a activity MAIN/LAUNCHER do manifesto, como o aparelho faz.
     */
    protected static Activity abrirLancador() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent lancador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // resolveActivity returns null when no activity declares MAIN/LAUNCHER, and this line then
        // throws.
        String classe = app.getPackageManager().resolveActivity(lancador, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(classe).asSubclass(Activity.class), lancador).setup().get();
    }

    protected static void semConexao() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, the app's connection check sees no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /**
     * Mensagem do aviso aberto por último, que é fechado em seguida.
     */
    protected static String aviso() {
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        // Fails when no new dialog is showing; because the dialog is dismissed below, a second
        // call with no new dialog also fails instead of returning an old message.
        assertTrue(dialogo.isShowing());
        dialogo.dismiss();
        return shadowOf(dialogo).getMessage().toString();
    }

    /**
     * Abre a activity que a tela anterior iniciou, conferindo qual é.
     */
    protected static <T extends Activity> T abrirIniciada(Class<T> classe) {
        // Consumes the intent; if no activity was started, getComponent throws. Each started
        // activity can be opened only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(classe.getName(), intent.getComponent().getClassName());
        // Built with the intent that started it, so its extras arrive as the app sent them.
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    /**
     * Toca, no diálogo de seleção aberto por último, o item com o texto dado.
     */
    protected static void escolher(String texto) {
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ListView lista = (ListView) dialogo.findViewById(R.id.lvSelecao);
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            // Items are matched by their string form; the first match wins.
            if (texto.equals(String.valueOf(lista.getAdapter().getItem(i)))) {
                lista.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("sem o item " + texto + " em " + shadowOf(dialogo).getTitle());
    }

    protected static void digitar(Activity tela, int id, String texto) {
        ((EditText) tela.findViewById(id)).setText(texto);
    }

    protected static void tocar(Activity tela, int id) {
        tela.findViewById(id).performClick();
    }

    /**
     * Escolhe o estado, espera a lista de municípios dele e escolhe a cidade.
     */
    protected static void escolherEstadoECidade(Activity passo1, String estado, String cidade) throws Exception {
        tocar(passo1, R.id.edtUF);
        escolher(estado);
        // Choosing the state starts the city download, which must finish before the city list has
        // items.
        concluirTarefas();
        tocar(passo1, R.id.edtCidade);
        escolher(cidade);
    }

    /**
     * Digita no campo de órgão e escolhe a primeira sugestão.
     */
    protected static void escolherOrgao(SolicitacaoPasso_2 passo2, String busca) throws Exception {
        AutoCompleteTextView orgao = passo2.findViewById(R.id.edtOrgaoEntidade);
        orgao.requestFocus();
        orgao.setText(busca);
        // Filtering runs off the main thread and posts its result, so this waits up to 100 × 20 ms
        // = 2 s for exactly one suggestion. If that never happens, the loop ends quietly and the
        // first suggestion is still taken.
        for (int i = 0; i < 100 && orgao.getAdapter().getCount() != 1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        orgao.showDropDown();
        ListView sugestoes = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        sugestoes.performItemClick(sugestoes.getAdapter().getView(0, null, sugestoes), 0, 0);
    }

    protected static void preencherPasso2(SolicitacaoPasso_2 passo2, String forma, String pergunta) throws Exception {
        // Always searches for "saude", replacing any organ chosen before the call.
        escolherOrgao(passo2, "saude");
        tocar(passo2, R.id.edtFormaRecebimento);
        escolher(forma);
        digitar(passo2, R.id.edtPergunta, pergunta);
        // Depending on the delivery method, this either opens a confirmation dialog (email,
        // letter) or starts sending straight away.
        tocar(passo2, R.id.btnAvancar);
    }

    /**
     * Confere o que o substituto recebeu na solicitação numero, aos pares: parâmetro, valor.
     */
    protected void conferirRecebida(String numero, String... esperados) {
        // Null when no request was received under that number, which makes the first check throw.
        Map<String, String> recebida = servidor.solicitacao(numero);
        for (int i = 0; i < esperados.length; i += 2) {
            // The parameter name is the assertion message. A parameter that was not sent reads as
            // null, so an expected "" matches only a parameter that was sent empty. An odd number
            // of arguments throws.
            assertEquals(esperados[i], esperados[i + 1], recebida.get(esperados[i]));
        }
    }

    protected static SolicitacaoPasso_3 concluirEnvio() throws Exception {
        // Waits for the send task so that step 3 has already been started.
        concluirTarefas();
        return abrirIniciada(SolicitacaoPasso_3.class);
    }
}
