/*
 * Reads and writes the AREA_ATUACAO lookup table. The constructor opens a writable connection
 * through a new DBCore and keeps it in db. salvar inserts or updates one row keyed by idItem,
 * getListAreaAtuacao turns every row into an AreaAtuacao, and closeDB releases the connection once
 * the caller is done.
 */
package br.gov.sp.gestao.sic.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.gov.sp.gestao.sic.bd.DBCore;
import br.gov.sp.gestao.sic.model.AreaAtuacao;

import java.util.ArrayList;
import java.util.List;

public class AreaAtuacaoDAO {

    private SQLiteDatabase db;

    /**
     * getAreaAtuacao reads columns by position, so reordering this array changes which field each
     * value lands in.
     */
    private static final String[] COLS = {"id", "idItem", "descricao"};

    public AreaAtuacaoDAO(Context context) {
        DBCore dbCore = new DBCore(context);
        db = dbCore.getWritableDatabase();
    }

    public void salvar(AreaAtuacao areaAtuacao) {
        ContentValues values = new ContentValues();
        values.put("idItem", areaAtuacao.getIdItem());
        values.put("descricao", areaAtuacao.getDescricao());
        // Upsert by idItem: a count of 0 inserts, and any other count updates every row with that
        // idItem. Saving idItem 7 twice leaves one row holding the second descricao.
        if (getCountByIdItem(areaAtuacao.getIdItem()) == 0) {
            db.insert("AREA_ATUACAO", null, values);
        } else {
            db.update("AREA_ATUACAO", values, "idItem = ?", new String[]{areaAtuacao.getIdItem().toString()});
        }
    }

    public List<AreaAtuacao> getListAreaAtuacao() {
        List<AreaAtuacao> listAreaAtuacao = new ArrayList<AreaAtuacao>();
        Cursor cursor = db.query("AREA_ATUACAO", COLS, null, null, null, null, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                listAreaAtuacao.add(getAreaAtuacao(cursor));
            }
        }
        cursor.close();
        return listAreaAtuacao;
    }

    public int getCountByIdItem(Long idItem) {
        Cursor c = db.rawQuery("SELECT " + COLS[1] + " FROM AREA_ATUACAO WHERE idItem = '" + idItem + "'", null);
        int count = c.getCount();
        c.close();
        return count;
    }

    private AreaAtuacao getAreaAtuacao(Cursor cursor) {
        AreaAtuacao areaAtuacao = new AreaAtuacao();
        areaAtuacao.setId(cursor.getLong(0));
        areaAtuacao.setIdItem(cursor.getLong(1));
        areaAtuacao.setDescricao(cursor.getString(2));
        return areaAtuacao;
    }

    /**
     * After this, any further query through this instance throws, because the connection is
     * closed.
     */
    public void closeDB() {
        if (db.isOpen()) {
            db.close();
        }
    }
}
