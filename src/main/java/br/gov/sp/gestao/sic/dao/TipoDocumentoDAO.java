package br.gov.sp.gestao.sic.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.gov.sp.gestao.sic.bd.DBCore;
import br.gov.sp.gestao.sic.model.TipoDocumento;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for TIPO_DOCUMENTO, upserting by idItem.
 */
public class TipoDocumentoDAO {

    private SQLiteDatabase db;

    /**
     * Order must match getPosto reads: 0 id, 1 idItem, 2 descricao.
     */
    private static final String[] COLS = {
            "id",
            "idItem",
            "descricao"
    };

    public TipoDocumentoDAO(Context ctx) {
        DBCore helper = new DBCore(ctx);
        db = helper.getWritableDatabase();
    }

    /**
     * Insert when idItem is new, else update; a null idItem throws in the update branch.
     */
    public void salvar( TipoDocumento p ) {

        ContentValues values = new ContentValues();
        values.put("idItem", p.getIdItem() );
        values.put("descricao", p.getDescricao() );

        if( getCountByPosId( p.getIdItem() ) == 0 ) {

            db.insert("TIPO_DOCUMENTO", null,values);

        } else {

            db.update( "TIPO_DOCUMENTO", values, "idItem = ?", new String[]{p.getIdItem().toString()} );
        }
    }

    public List<TipoDocumento> getListTipoDocumentos(){

        List<TipoDocumento> listPostos = new ArrayList<>();
        Cursor cursor = db.query("TIPO_DOCUMENTO",COLS,null,null,null,null,null);

        if ( cursor.getCount() > 0 ) {

            while ( cursor.moveToNext() ) {

                TipoDocumento p = this.getPosto(cursor);
                listPostos.add(p);
            }
        }

        cursor.close();
        return listPostos;
    }


    public int getCountByPosId( Long idPosto ){

        // A null idPosto becomes the quoted text null and finds no row.
        String sql = "SELECT "+ COLS[1] +" FROM TIPO_DOCUMENTO WHERE "+ COLS[1] +" = '"+ idPosto + "'";
        Cursor c = db.rawQuery(sql, null);
        int size = c.getCount();
        c.close();

        return size;
    }


    private TipoDocumento getPosto( Cursor cursor ){

        TipoDocumento posto = new TipoDocumento();

        posto.setId(cursor.getLong(0));
        posto.setIdItem(cursor.getLong(1));
        posto.setDescricao(cursor.getString(2));

        return posto;
    }


    public void closeDB() {
        if ( db.isOpen() ) {
            db.close();
        }
    }
}
