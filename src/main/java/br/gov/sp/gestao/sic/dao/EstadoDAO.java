/*
 * Reads and writes the ESTADO lookup table. salvar writes one row per idItem and replaces the
 * descricao when that idItem is already stored; getListEstados returns every row as an Estado. All
 * of them use the connection opened in the constructor, which closeDB releases.
 */
package br.gov.sp.gestao.sic.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.gov.sp.gestao.sic.bd.DBCore;
import br.gov.sp.gestao.sic.model.Estado;

import java.util.ArrayList;
import java.util.List;

public class EstadoDAO {

    private SQLiteDatabase db;

    /**
     * Column order here fixes the cursor indexes read in getEstado: 0 is id, 1 is idItem, 2 is
     * descricao.
     */
    private static final String[] COLS = {"id", "idItem", "descricao"};

    public EstadoDAO(Context context) {
        DBCore dbCore = new DBCore(context);
        db = dbCore.getWritableDatabase();
    }

    public void salvar(Estado estado) {
        ContentValues values = new ContentValues();
        values.put("idItem", estado.getIdItem());
        values.put("descricao", estado.getDescricao());
        // Worked case: with idItem 35 absent, the count is 0 and a row is inserted. Saving idItem
        // 35 again finds a count of 1 and updates that row's descricao instead of adding a second
        // row.
        if (getCountByIdItem(estado.getIdItem()) == 0) {
            db.insert("ESTADO", null, values);
        } else {
            db.update("ESTADO", values, "idItem = ?", new String[]{estado.getIdItem().toString()});
        }
    }

    public List<Estado> getListEstados() {
        List<Estado> listEstados = new ArrayList<Estado>();
        // No selection or ordering is passed, so every row comes back in SQLite's own order.
        Cursor cursor = db.query("ESTADO", COLS, null, null, null, null, null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                listEstados.add(getEstado(cursor));
            }
        }
        cursor.close();
        return listEstados;
    }

    public int getCountByIdItem(Long idItem) {
        Cursor c = db.rawQuery("SELECT " + COLS[1] + " FROM ESTADO WHERE idItem = '" + idItem + "'", null);
        int count = c.getCount();
        c.close();
        return count;
    }

    private Estado getEstado(Cursor cursor) {
        Estado estado = new Estado();
        estado.setId(cursor.getLong(0));
        estado.setIdItem(cursor.getLong(1));
        estado.setDescricao(cursor.getString(2));
        return estado;
    }

    public void closeDB() {
        if (db.isOpen()) {
            db.close();
        }
    }
}
