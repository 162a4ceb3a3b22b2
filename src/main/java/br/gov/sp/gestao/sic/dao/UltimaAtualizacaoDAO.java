/*
 * Records when each kind of data was last refreshed: ULTIMA_ATUALIZACAO rows pair a tipo with a
 * data_hora text. getUltimaAtualizacao looks up a row by tipo, and salvar writes one back. Whether
 * salvar inserts or updates depends on the object's id, so a caller normally reads the record
 * first and then saves it.
 */
package br.gov.sp.gestao.sic.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.gov.sp.gestao.sic.bd.DBCore;
import br.gov.sp.gestao.sic.model.UltimaAtualizacao;

public class UltimaAtualizacaoDAO {

    private SQLiteDatabase db;

    private static final String[] COLS = {
            "id",
            "tipo",
            "data_hora"
    };

    public UltimaAtualizacaoDAO(Context ctx) {
        DBCore helper = new DBCore(ctx);
        this.db = helper.getWritableDatabase();
    }

    /**
     * A null id means insert. Any other id updates by tipo rather than by id, so every row with
     * that tipo gets the new data_hora.
     */
    public void salvar( UltimaAtualizacao ua ) {

        ContentValues values = new ContentValues();
        values.put("tipo", ua.getTipo() );
        values.put("data_hora", ua.getDataHora() );

        if ( ua.getId() == null ) {

            db.insert("ULTIMA_ATUALIZACAO", null,values);

        } else {

            db.update( "ULTIMA_ATUALIZACAO", values, "tipo = ?", new String[]{ua.getTipo()} );
        }
    }

    /**
     * When no row matches, a fresh UltimaAtualizacao is returned instead of null.
     */
    public UltimaAtualizacao getUltimaAtualizacao( String tipo ){

        UltimaAtualizacao ua = new UltimaAtualizacao();
        Cursor cursor = db.query("ULTIMA_ATUALIZACAO",COLS,"tipo = ?",new String[]{ String.valueOf(tipo) },null,null, null);

        if ( cursor.getCount() > 0 ) {

            // Each row replaces ua, so if several rows share a tipo, the last one the cursor
            // yields is returned.
            while ( cursor.moveToNext() ) {

                 ua = this.getUltimaAtualizacao(cursor);
            }
        }

        cursor.close();

        return ua;
    }


    private UltimaAtualizacao getUltimaAtualizacao( Cursor cursor ){

        UltimaAtualizacao ua = new UltimaAtualizacao();

        ua.setId(cursor.getLong(0));
        ua.setTipo(cursor.getString(1));
        ua.setDataHora(cursor.getString(2));

        return ua;
    }


    public void closeDB() {
        if( this.db.isOpen() ) {
            db.close();
        }
    }
}
