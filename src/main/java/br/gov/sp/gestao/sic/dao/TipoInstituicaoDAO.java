/*
 * Keeps TIPO_INSTITUICAO rows in step with TipoInstituicao objects through a writable database
 * obtained from DBCore when the object is built. salvar relies on getCountByIdItem to pick insert
 * or update, so idItem acts as the key while id stays database-assigned. getListTipoInstituicao
 * reads all rows and converts each through getTipoInstituicao by column position. closeDB should
 * follow the last use of an instance.
 */
package br.gov.sp.gestao.sic.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.gov.sp.gestao.sic.bd.DBCore;
import br.gov.sp.gestao.sic.model.TipoInstituicao;

import java.util.ArrayList;
import java.util.List;

public class TipoInstituicaoDAO {

    private SQLiteDatabase db;

    /**
     * Must stay aligned with the positional reads in getTipoInstituicao.
     */
    private static final String[] COLS = {
            "id",
            "idItem",
            "descricao"
    };

    public TipoInstituicaoDAO(Context ctx) {
        DBCore helper = new DBCore(ctx);
        db = helper.getWritableDatabase();
    }

    /**
     * If idItem is null, the count is 0 and the row is inserted. Otherwise each row with that
     * idItem has its descricao replaced.
     */
    public void salvar( TipoInstituicao p ) {

        ContentValues values = new ContentValues();
        values.put("idItem", p.getIdItem() );
        values.put("descricao", p.getDescricao() );

        if( getCountByIdItem( p.getIdItem() ) == 0 ) {

            db.insert("TIPO_INSTITUICAO", null,values);

        } else {

            db.update( "TIPO_INSTITUICAO", values, "idItem = ?", new String[]{p.getIdItem().toString()} );
        }
    }

    public List<TipoInstituicao> getListTipoInstituicao(){

        List<TipoInstituicao> listTipoInstituicao = new ArrayList<>();
        // Returns every row without a filter or ordering, so list order is whatever the database
        // yields.
        Cursor cursor = db.query("TIPO_INSTITUICAO",COLS,null,null,null,null,null);

        if ( cursor.getCount() > 0 ) {

            while ( cursor.moveToNext() ) {

                TipoInstituicao p = this.getTipoInstituicao(cursor);
                listTipoInstituicao.add(p);
            }
        }

        cursor.close();
        return listTipoInstituicao;
    }


    /**
     * Any nonzero count, including duplicates, makes salvar take the update path.
     */
    public int getCountByIdItem( Long idItem ){

        // Quoting makes a null idItem the text null, matching nothing.
        String sql = "SELECT "+ COLS[1] +" FROM TIPO_INSTITUICAO WHERE "+ COLS[1] +" = '"+ idItem + "'";
        Cursor c = db.rawQuery(sql, null);
        int size = c.getCount();
        c.close();

        return size;
    }


    private TipoInstituicao getTipoInstituicao( Cursor cursor ){

        TipoInstituicao tipoInstituicao = new TipoInstituicao();

        tipoInstituicao.setId(cursor.getLong(0));
        tipoInstituicao.setIdItem(cursor.getLong(1));
        tipoInstituicao.setDescricao(cursor.getString(2));

        return tipoInstituicao;
    }


    /**
     * Closes only an open handle, so calling it twice is harmless.
     */
    public void closeDB() {
        if ( db.isOpen() ) {
            db.close();
        }
    }
}
