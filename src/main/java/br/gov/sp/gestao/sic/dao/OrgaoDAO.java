/*
 * Keeps ORGAO table rows in step with Orgao objects through one writable SQLite handle, opened in
 * the constructor and shared by every method. salvar works as an upsert keyed on idItem: it asks
 * getCountByIdItem whether a matching row exists, then inserts or updates. Both list readers run
 * the same unfiltered query and turn each row into an Orgao through getOrgao. Call closeDB only
 * once this instance is no longer needed.
 */
package br.gov.sp.gestao.sic.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.gov.sp.gestao.sic.bd.DBCore;
import br.gov.sp.gestao.sic.model.Orgao;

import java.util.ArrayList;
import java.util.List;

public class OrgaoDAO {

    /**
     * Opened once in the constructor and closed only by closeDB, and every query in this class
     * goes through it.
     */
    private SQLiteDatabase db;

    /**
     * Column order here must match the indexes read in getOrgao: 0 id, 1 idItem, 2 descricao.
     */
    private static final String[] COLS = {
            "id",
            "idItem",
            "descricao"
    };

    public OrgaoDAO(Context ctx) {
        DBCore helper = new DBCore(ctx);
        db = helper.getWritableDatabase();
    }

    /**
     * The row is found by idItem, not by id, and id is never written. An update therefore keeps
     * the stored id and replaces descricao. A null idItem counts as zero matches and takes the
     * insert path, so the update branch never calls toString on null.
     */
    public void salvar( Orgao o ) {

        ContentValues values = new ContentValues();
        values.put("idItem", o.getIdItem() );
        values.put("descricao", o.getDescricao() );

        if( getCountByIdItem( o.getIdItem() ) == 0 ) {

            db.insert("ORGAO", null,values);

        } else {

            db.update( "ORGAO", values, "idItem = ?", new String[]{o.getIdItem().toString()} );
        }
    }

    public List<Orgao> getListOrgaos(){

        List<Orgao> listOrgaos = new ArrayList<>();
        // No selection or ordering is given, so every row comes back in whatever order SQLite
        // yields.
        Cursor cursor = db.query("ORGAO",COLS,null,null,null,null,null);

        if ( cursor.getCount() > 0 ) {

            while ( cursor.moveToNext() ) {

                Orgao o = this.getOrgao(cursor);
                listOrgaos.add(o);
            }
        }

        cursor.close();
        return listOrgaos;
    }

    /**
     * Runs the same query and mapping as getListOrgaos; only the declared return type differs.
     */
    public ArrayList<Orgao> getArrayListOrgaos(){

        ArrayList<Orgao> listOrgaos = new ArrayList<>();
        Cursor cursor = db.query("ORGAO", COLS, null, null, null, null, null);

        if ( cursor.getCount() > 0 ) {

            while (cursor.moveToNext()) {

                Orgao o = this.getOrgao(cursor);
                listOrgaos.add(o);
            }
        }

        cursor.close();
        return listOrgaos;
    }

    /**
     * Returns how many rows share this idItem. salvar treats 0 as absent and any larger count as
     * present, so duplicate rows still lead to an update of all of them.
     */
    public int getCountByIdItem( Long idItem ){

        // The value is quoted as text, so a null idItem compares against the text null and
        // matches nothing.
        String sql = "SELECT "+ COLS[1] +" FROM ORGAO WHERE "+ COLS[1] +" = '"+ idItem + "'";
        Cursor c = db.rawQuery(sql, null);
        int size = c.getCount();
        c.close();

        return size;
    }

    private Orgao getOrgao( Cursor cursor ){

        Orgao orgao = new Orgao();

        orgao.setId(cursor.getLong(0));
        orgao.setIdItem(cursor.getLong(1));
        orgao.setDescricao(cursor.getString(2));

        return orgao;
    }

    public void closeDB() {
        if ( db.isOpen() ) {
            db.close();
        }
    }
}
