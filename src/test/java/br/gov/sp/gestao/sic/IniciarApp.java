package br.gov.sp.gestao.sic;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import br.gov.sp.gestao.sic.bd.DBCore;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Comando de início (README): abre no Robolectric a activity MAIN/LAUNCHER do manifesto contra o
 * substituto do web service, espera as cargas terminarem, conta os itens das listas no banco e
 * grava a tela em target/inicio.png.
 * Fica fora dos testes normais: roda só com -Dtest=IniciarApp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IniciarApp extends TesteSic {

    /**
     * Needs the activity set up and laid out; a zero width or height makes createBitmap throw.
     */
    @Test
    public void iniciar() throws Exception {
        Activity activity = abrirLancador();
        // Lets the list downloads finish and their results reach the database before the screen is
        // drawn and the tables counted.
        concluirTarefas();

        View tela = activity.getWindow().getDecorView();
        Bitmap imagem = Bitmap.createBitmap(tela.getWidth(), tela.getHeight(), Bitmap.Config.ARGB_8888);
        tela.draw(new Canvas(imagem));
        // The target folder must already exist, or FileOutputStream throws.
        File png = new File("target/inicio.png").getAbsoluteFile();
        try (OutputStream saida = new FileOutputStream(png)) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        SQLiteDatabase bd = new DBCore(activity).getReadableDatabase();
        // Each name must be an existing table in DBCore's database, or the count query throws.
        for (String tabela : new String[]{"ESTADO", "ESCOLARIDADE", "FORMA_RECEBIMENTO", "PROFISSAO",
                "TIPO_DOCUMENTO", "AREA_ATUACAO", "TIPO_INSTITUICAO", "ORGAO"}) {
            System.out.println(tabela + ": " + DatabaseUtils.queryNumEntries(bd, tabela) + " itens no banco do app");
        }
        System.out.println("Tela inicial gravada em " + png);
    }
}
