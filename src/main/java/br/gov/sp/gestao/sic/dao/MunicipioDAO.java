/*
 * Reads and writes the MUNICIPIO table, using the same id, idItem and descricao columns as the
 * other lookup DAOs. The constructor opens the connection, salvar upserts one row per idItem,
 * getListMunicipios returns every stored row as a Municipio, and closeDB closes the connection.
 */
package br.gov.sp.gestao.sic.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.gov.sp.gestao.sic.bd.DBCore;
import br.gov.sp.gestao.sic.model.Municipio;

import java.util.ArrayList;
import java.util.List;

public class MunicipioDAO {

    private SQLiteDatabase db;

    /**
     * Column order here fixes the cursor indexes read in getMunicipio: 0 is id, 1 is idItem, 2 is
     * descricao.
     */
    private static final String[] COLS = {"id", "idItem", "descricao"};

    public MunicipioDAO(Context context) {
        DBCore dbCore = new DBCore(context);
        db = dbCore.getWritableDatabase();
    }

    public void salvar(Municipio municipio) {
        ContentValues values = new ContentValues();
        values.put("idItem", municipio.getIdItem());
        values.put("descricao", municipio.getDescricao());
        // A count of 0 means the idItem is new, so it is inserted; otherwise the rows with that
        // idItem get the new descricao. For idItem 12, a first save inserts and a second save
        // updates.
        if (getCountByIdItem(municipio.getIdItem()) == 0) {
            db.insert("MUNICIPIO", null, values);
        } else {
            db.update("MUNICIPIO", values, "idItem = ?", new String[]{municipio.getIdItem().toString()});
        }
    }

    public List<Municipio> getListMunicipios() {
        List<Municipio> listMunicipios = new ArrayList<Municipio>();
        Cursor cursor = db.query("MUNICIPIO", COLS, null, null, null, null, null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                listMunicipios.add(getMunicipio(cursor));
            }
        }
        // Closing here, even for an empty result, releases the cursor's window; the returned list
        // does not depend on the cursor.
        cursor.close();
        return listMunicipios;
    }

    public int getCountByIdItem(Long idItem) {
        Cursor c = db.rawQuery("SELECT " + COLS[1] + " FROM MUNICIPIO WHERE idItem = '" + idItem + "'", null);
        int count = c.getCount();
        c.close();
        return count;
    }

    private Municipio getMunicipio(Cursor cursor) {
        Municipio municipio = new Municipio();
        municipio.setId(cursor.getLong(0));
        municipio.setIdItem(cursor.getLong(1));
        municipio.setDescricao(cursor.getString(2));
        return municipio;
    }

    public void closeDB() {
        if (db.isOpen()) {
            db.close();
        }
    }
}
