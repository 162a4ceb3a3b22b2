/*
 * Stores and reads PROTOCOLO rows as Protocolo objects; saving is keyed on the text numero rather
 * than on id. salvar asks getCountByNumero whether that numero exists, then inserts or updates the
 * four data columns. Reads map rows through getProtocolo by COLS position, while getLastId,
 * getLastFromDate, getCountProtocolos and delete work on the id column at COLS[0]. One writable
 * handle from the constructor serves all calls until closeDB.
 */
package br.gov.sp.gestao.sic.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.gov.sp.gestao.sic.bd.DBCore;
import br.gov.sp.gestao.sic.model.Protocolo;

import java.util.ArrayList;
import java.util.List;

public class ProtocoloDAO {

    private SQLiteDatabase db;

    /**
     * getProtocolo reads by position, so the order 0 id, 1 numero, 2 status, 3 descricao, 4
     * data_solicitacao must match it. Other methods also index into this array.
     */
    private static final String[] COLS = {
            "id",
            "numero",
            "status",
            "descricao",
            "data_solicitacao"
    };

    public ProtocoloDAO(Context ctx) {
        DBCore helper = new DBCore(ctx);
        this.db = helper.getWritableDatabase();
    }

    public void salvar( Protocolo p ) {

        ContentValues values = new ContentValues();
        values.put("numero", p.getNumero() );
        values.put("status", p.getStatus() );
        values.put("descricao", p.getDescricao() );
        values.put("data_solicitacao", p.getDataSolicitacao() );

        // Existing rows are matched on numero, so an update rewrites status, descricao and
        // data_solicitacao for every row with that numero and leaves id unchanged.
        if ( this.getCountByNumero( p.getNumero() ) == 0 ) {

            this.db.insert("PROTOCOLO", null, values);

        } else {

            this.db.update("PROTOCOLO", values, "numero = ?", new String[]{ p.getNumero() });
        }
    }

    public List<Protocolo> getListProtocolos(){

        List<Protocolo> listProtocolos = new ArrayList<>();
        // A descending sort puts the greatest data_solicitacao value first. For dates held as
        // text, that is newest first only when the text order follows time.
        String ordenacao = "data_solicitacao desc";
        Cursor cursor = this.db.query("PROTOCOLO",COLS,null,null,null,null, ordenacao);

        if ( cursor.getCount() > 0 ) {

            while ( cursor.moveToNext() ) {

                Protocolo p = this.getProtocolo(cursor);
                listProtocolos.add(p);
            }
        }

        cursor.close();
        return listProtocolos;
    }

    /**
     * String.valueOf turns a null numero into the text null, which is then bound as an ordinary
     * parameter value.
     */
    public int getCountByNumero( String numero ){

        String sql = "SELECT "+ COLS[1] +" FROM PROTOCOLO WHERE "+ COLS[1] +" = ?";
        Cursor c = db.rawQuery(sql, new String[]{ String.valueOf(numero) });
        int size = c.getCount();
        c.close();

        return size;
    }

    private Protocolo getProtocolo( Cursor cursor ){

        Protocolo protocolo = new Protocolo();

        protocolo.setId( cursor.getLong(0) );
        protocolo.setNumero( cursor.getString(1) );
        protocolo.setStatus( cursor.getString(2) );
        protocolo.setDescricao( cursor.getString(3) );
        protocolo.setDataSolicitacao( cursor.getString(4) );

        return protocolo;
    }

    public void closeDB() {
        if ( this.db.isOpen() ) {
            db.close();
        }
    }

    /**
     * Fetches every id and takes the cursor size, so the result equals the number of rows in the
     * table.
     */
    public int getCountProtocolos(){

        String sql = "SELECT " + ProtocoloDAO.COLS[0] + " FROM PROTOCOLO";
        Cursor c = this.db.rawQuery( sql, null );
        int size = c.getCount();
        c.close();

        return size;
    }

    /**
     * Returns the largest id, or null when the table is empty. For ids 3, 7 and 5, the descending
     * sort puts 7 first.
     */
    public Long getLastId(){

        Cursor c = this.db.query("PROTOCOLO", COLS, null, null, null, null, ProtocoloDAO.COLS[0] + " DESC");
        Long cod = null;

        if( c.getCount() > 0 ) {

            c.moveToFirst();
            cod = c.getLong(0);

        }
        c.close();

        return cod;
    }

    /**
     * Sorts ascending on data_solicitacao and returns the id of the first row, the one with the
     * smallest date value, or null when no rows exist.
     */
    public Long getLastFromDate(){

        Cursor c = this.db.query("PROTOCOLO", COLS, null, null, null, null, ProtocoloDAO.COLS[4] + " ASC");
        Long cod = null;

        if( c.getCount() > 0 ) {

            c.moveToFirst();
            cod = c.getLong(0);

        }
        c.close();

        return cod;
    }

    /**
     * The id is joined into the clause as text. A null id gives "id = null", which matches no row,
     * so the method returns false.
     */
    public boolean delete( Long id ){

        int i = this.db.delete("PROTOCOLO", ProtocoloDAO.COLS[0] + " = " + id, null );

        return (i > 0);
    }
}
