/*
 * Reads and writes the FORMA_RECEBIMENTO lookup table. The constructor opens a writable connection
 * through DBCore and keeps it in db for every call. salvar upserts by idItem, and
 * getListFormaRecebimentos builds one FormaRecebimento per stored row.
 */
package br.gov.sp.gestao.sic.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.gov.sp.gestao.sic.bd.DBCore;
import br.gov.sp.gestao.sic.model.FormaRecebimento;

import java.util.ArrayList;
import java.util.List;

public class FormaRecebimentoDAO {

    private SQLiteDatabase db;

    /**
     * Column order here fixes the cursor indexes read in getFormaRecebimento: 0 is id, 1 is idItem,
     * 2 is descricao.
     */
    private static final String[] COLS = {"id", "idItem", "descricao"};

    public FormaRecebimentoDAO(Context context) {
        DBCore dbCore = new DBCore(context);
        db = dbCore.getWritableDatabase();
    }

    public void salvar(FormaRecebimento formaRecebimento) {
        ContentValues values = new ContentValues();
        values.put("idItem", formaRecebimento.getIdItem());
        values.put("descricao", formaRecebimento.getDescricao());
        if (getCountByIdItem(formaRecebimento.getIdItem()) == 0) {
            db.insert("FORMA_RECEBIMENTO", null, values);
        } else {
            db.update("FORMA_RECEBIMENTO", values, "idItem = ?", new String[]{formaRecebimento.getIdItem()
                    .toString()});
        }
    }

    public List<FormaRecebimento> getListFormaRecebimentos() {
        List<FormaRecebimento> listFormaRecebimentos = new ArrayList<FormaRecebimento>();
        Cursor cursor = db.query("FORMA_RECEBIMENTO", COLS, null, null, null, null, null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                listFormaRecebimentos.add(getFormaRecebimento(cursor));
            }
        }
        // The cursor is closed before returning; the list holds plain objects that stay usable
        // after closeDB.
        cursor.close();
        return listFormaRecebimentos;
    }

    public int getCountByIdItem(Long idItem) {
        // Returns how many rows carry this idItem. salvar only tests it against 0, so one row or
        // several both lead to an update.
        Cursor c = db.rawQuery("SELECT " + COLS[1] + " FROM FORMA_RECEBIMENTO WHERE idItem = '" + idItem + "'", null);
        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * Indexes 0, 1 and 2 follow COLS, which the query passed as its column list.
     */
    private FormaRecebimento getFormaRecebimento(Cursor cursor) {
        FormaRecebimento formaRecebimento = new FormaRecebimento();
        formaRecebimento.setId(cursor.getLong(0));
        formaRecebimento.setIdItem(cursor.getLong(1));
        formaRecebimento.setDescricao(cursor.getString(2));
        return formaRecebimento;
    }

    /**
     * The isOpen check means a second closeDB call does nothing.
     */
    public void closeDB() {
        if (db.isOpen()) {
            db.close();
        }
    }
}
