/*
 * Maps TIPO_DOCUMENTO rows to TipoDocumento objects over a writable database that the constructor
 * opens through DBCore. Saving follows a check-then-write order: getCountByIdItem decides between
 * inserting a new row and updating rows with the same idItem. getListTipoDocumentos builds objects
 * through getTipoDocumento, which reads columns by their COLS index. closeDB releases the handle
 * after the last call.
 */
package br.gov.sp.gestao.sic.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.gov.sp.gestao.sic.bd.DBCore;
import br.gov.sp.gestao.sic.model.TipoDocumento;

import java.util.ArrayList;
import java.util.List;

public class TipoDocumentoDAO {

    private SQLiteDatabase db;

    /**
     * Order must match getTipoDocumento reads: 0 id, 1 idItem, 2 descricao.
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
     * Only idItem and descricao are written, so the database assigns id on insert and keeps it on
     * update. A null idItem counts 0 and is inserted, never reaching toString.
     */
    public void salvar( TipoDocumento p ) {

        ContentValues values = new ContentValues();
        values.put("idItem", p.getIdItem() );
        values.put("descricao", p.getDescricao() );

        if( getCountByIdItem( p.getIdItem() ) == 0 ) {

            db.insert("TIPO_DOCUMENTO", null,values);

        } else {

            db.update( "TIPO_DOCUMENTO", values, "idItem = ?", new String[]{p.getIdItem().toString()} );
        }
    }

    public List<TipoDocumento> getListTipoDocumentos(){

        List<TipoDocumento> listTipoDocumentos = new ArrayList<>();
        // No where clause or ordering, so every stored type comes back in database order.
        Cursor cursor = db.query("TIPO_DOCUMENTO",COLS,null,null,null,null,null);

        if ( cursor.getCount() > 0 ) {

            while ( cursor.moveToNext() ) {

                TipoDocumento p = this.getTipoDocumento(cursor);
                listTipoDocumentos.add(p);
            }
        }

        cursor.close();
        return listTipoDocumentos;
    }


    /**
     * Returns the number of rows with this idItem. 0 sends salvar to insert, and 1 or more sends
     * it to update.
     */
    public int getCountByIdItem( Long idItem ){

        // A null idItem becomes the quoted text null and finds no row.
        String sql = "SELECT "+ COLS[1] +" FROM TIPO_DOCUMENTO WHERE "+ COLS[1] +" = '"+ idItem + "'";
        Cursor c = db.rawQuery(sql, null);
        int size = c.getCount();
        c.close();

        return size;
    }


    /**
     * Positions 0, 1 and 2 follow COLS, so reordering that array changes which value lands in each
     * field.
     */
    private TipoDocumento getTipoDocumento( Cursor cursor ){

        TipoDocumento tipoDocumento = new TipoDocumento();

        tipoDocumento.setId(cursor.getLong(0));
        tipoDocumento.setIdItem(cursor.getLong(1));
        tipoDocumento.setDescricao(cursor.getString(2));

        return tipoDocumento;
    }


    public void closeDB() {
        if ( db.isOpen() ) {
            db.close();
        }
    }
}
