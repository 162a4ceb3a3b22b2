/*
 * Reads and writes the ESCOLARIDADE lookup table through one writable connection, opened in the
 * constructor and kept until closeDB. salvar calls getCountByIdItem to choose between insert and
 * update, and getListEscolaridades maps every row to an Escolaridade through getEscolaridade.
 */
package br.gov.sp.gestao.sic.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.gov.sp.gestao.sic.bd.DBCore;
import br.gov.sp.gestao.sic.model.Escolaridade;

import java.util.ArrayList;
import java.util.List;

public class EscolaridadeDAO {

    private SQLiteDatabase db;

    /**
     * Column order here fixes the cursor indexes read in getEscolaridade: 0 is id, 1 is idItem, 2
     * is descricao.
     */
    private static final String[] COLS = {"id", "idItem", "descricao"};

    public EscolaridadeDAO(Context context) {
        DBCore dbCore = new DBCore(context);
        // This call is where DBCore's onCreate or onUpgrade runs, when the file is missing or its
        // version is older.
        db = dbCore.getWritableDatabase();
    }

    public void salvar(Escolaridade escolaridade) {
        ContentValues values = new ContentValues();
        values.put("idItem", escolaridade.getIdItem());
        values.put("descricao", escolaridade.getDescricao());
        if (getCountByIdItem(escolaridade.getIdItem()) == 0) {
            db.insert("ESCOLARIDADE", null, values);
        } else {
            db.update("ESCOLARIDADE", values, "idItem = ?", new String[]{escolaridade.getIdItem().toString()});
        }
    }

    public List<Escolaridade> getListEscolaridades() {
        List<Escolaridade> listEscolaridades = new ArrayList<Escolaridade>();
        Cursor cursor = db.query("ESCOLARIDADE", COLS, null, null, null, null, null);

        // moveToNext starts before the first row, so the first call lands on row 0; an empty table
        // returns an empty list.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                listEscolaridades.add(getEscolaridade(cursor));
            }
        }
        cursor.close();
        return listEscolaridades;
    }

    public int getCountByIdItem(Long idItem) {
        // idItem is concatenated into the SQL and quoted as text. SQLite applies the integer
        // affinity of the idItem column to the quoted value before comparing, so '3' matches a
        // stored 3. The result is a row count, not a flag.
        Cursor c = db.rawQuery("SELECT " + COLS[1] + " FROM ESCOLARIDADE WHERE idItem = '" + idItem + "'", null);
        int count = c.getCount();
        c.close();
        return count;
    }

    private Escolaridade getEscolaridade(Cursor cursor) {
        Escolaridade escolaridade = new Escolaridade();
        escolaridade.setId(cursor.getLong(0));
        escolaridade.setIdItem(cursor.getLong(1));
        escolaridade.setDescricao(cursor.getString(2));
        return escolaridade;
    }

    public void closeDB() {
        if (db.isOpen()) {
            db.close();
        }
    }
}
