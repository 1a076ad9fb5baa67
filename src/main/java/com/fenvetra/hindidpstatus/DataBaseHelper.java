/*
 * Keeps the app's local SQLite store of categories and statuses, and hands rows out as CatItems
 * and StatusRead objects or single values. On first open it creates five tables; on an upgrade it
 * drops all five and recreates them, so stored rows, favourites included, do not survive.
 * updateCatNew merges category rows matched on cat. Most status flag setters and readers match
 * rows by id, but setReport matches posts by postkey. Each reader opens the database, walks a
 * cursor, then closes both before returning, so the next call reopens it through SQLiteOpenHelper.
 */
package com.fenvetra.hindidpstatus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenvetra.hindidpstatus.pojo.CatItems;
import com.fenvetra.hindidpstatus.pojo.StatusRead;

import java.util.ArrayList;
import java.util.List;

public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper as the database file name, which it creates on the first
     * getWritableDatabase or getReadableDatabase call.
     */
    private static String DB_NAME = "hindidpstatus";

    //The Android's default system path of your application database.
    private static String DB_PATH = "/data/data/com.fenvetra.hindidpstatus/databases/";

    private SQLiteDatabase myDataBase;

    /**
     * Kept to read the string resources that getCatShareUrl and getCatName return when no category
     * row matches.
     */
    private final Context myContext;

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     */
    public DataBaseHelper(Context context) {

        // Schema version 3: when SQLiteOpenHelper opens a file with an older stored version, it
        // calls onUpgrade, which rebuilds every table.
        super(context, DB_NAME, null, 3);
        this.myContext = context;
    }


    /**
     * Close the database
     */
    public synchronized void close() {

        // Closes this extra handle if one was set, then lets SQLiteOpenHelper close the database
        // it opened itself.
        if (myDataBase != null)
            myDataBase.close();

        super.close();

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No table declares a primary key or unique constraint, so one catitem row per cat holds
        // only because updateCatNew checks for an existing row before it inserts.
        db.execSQL("create table catitem ( " +
                "_id integer, " +
                "cat integer," +
                "name text," +
                "image text," +
                "sort integer," +
                "shareurl text)");

        db.execSQL("create table imptime ( " +
                "_id integer, " +
                "starttime integer," +
                "middletime integer," +
                "lasttime integer)");

        db.execSQL("create table users ( " +
                "uid text," +
                "username text," +
                "userstatus text," +
                "userimage text)");

        // fav, report and saved are written as 0 or 1 by the setters below; the list readers split
        // rows by type 1 or type 2.
        db.execSQL("create table status ( " +
                "id integer," +
                "status text," +
                "cat integer," +
                "type integer," +
                "time integer," +
                "fav integer," +
                "report integer," +
                "saved integer)");

        db.execSQL("create table posts ( " +
                "_id integer," +
                "postkey text," +
                "cat integer,"+
                "type integer,"+
                "uid text," +
                "message text," +
                "image text," +
                "color text," +
                "pattern text," +
                "timestamp integer," +
                "fav integer," +
                "report integer," +
                "saved integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,int newVersion) {
        // Every table onCreate makes is dropped first, so the CREATE TABLE statements in onCreate
        // do not fail on existing tables.
        if (oldVersion < newVersion) {

            db.execSQL("DROP TABLE IF EXISTS " + "catitem");
            db.execSQL("DROP TABLE IF EXISTS " + "users");
            db.execSQL("DROP TABLE IF EXISTS " + "posts");
            db.execSQL("DROP TABLE IF EXISTS " + "status");
            db.execSQL("DROP TABLE IF EXISTS " + "imptime");

            onCreate(db);
        }

    }


    /**
     * Upserts each given category keyed by cat, using a probe query to choose between update and
     * insert. For example, if cat 5 is stored, its name, cat, sort, image and shareurl are
     * overwritten; if cat 9 is absent, a new row is inserted with _id left null. Every stored row
     * sharing a cat value is updated together. The database is left open afterwards.
     */
    public void updateCatNew(List<CatItems> Catitemsnew) {
        SQLiteDatabase db = this.getWritableDatabase();

        for (int i = 0; i < Catitemsnew.size(); i++) {
            CatItems catItems = Catitemsnew.get(i);
            // The cursor only shows whether a row exists; it is closed at the end of each pass, so
            // no cursor stays open across the loop.
            Cursor cursor =
                    db.rawQuery("select *  from catitem where cat= " + catItems.getCat() , null);

            if (cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("name", catItems.getName());
                values.put("cat", catItems.getCat());
                values.put("sort", catItems.getSort());
                values.put("image", catItems.getImage());
                values.put("shareurl", catItems.getShareurl());
                db.update("catitem",values,"cat = " + catItems.getCat() ,null);

            } else {
                ContentValues values = new ContentValues();
                values.put("name", catItems.getName());
                values.put("cat", catItems.getCat());
                values.put("image", catItems.getImage());
                values.put("sort", catItems.getSort());
                values.put("shareurl",catItems.getShareurl());
                db.insert("catitem", null, values);

            }
            cursor.close();
        }


    }


    /**
     * Sets fav=1 on the status row with this id; an id with no row changes nothing. The database
     * is closed right after the write, so the next call reopens it.
     */
    public void setStatusFav(int id){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("fav", 1);

        db.update("status", cv, "id =" + id, null);

        db.close();
        close();
        close();
    }

    /**
     * Undoes setStatusFav by writing fav=0 to the same row.
     */
    public void clearStatusFav(int id){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("fav", 0);

        db.update("status", cv, "id =" + id, null);

        db.close();
        close();
        close();
    }

    /**
     * Unlike the other setters, this one flags a row in posts, matched by postkey passed as a
     * bound argument rather than built into the SQL.
     */
    public void setReport(String postKey){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("report", 1);

        db.update("posts", cv, "postkey =?", new String[]{String.valueOf(postKey)});

        db.close();
        close();
        close();
    }

    /**
     * Once report=1 is set, the status no longer appears in any list reader or in getStatus,
     * because each of them requires report=0.
     */
    public void setReportStatus(int id){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("report", 1);

        db.update("status", cv, "id =" + id, null);

        db.close();
        close();
        close();
    }

    /**
     * Sets saved=1. None of the readers here filter on saved; they only copy it into StatusRead.
     */
    public void setDownloadStatus(int id){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("saved", 1);

        db.update("status", cv, "id =" + id, null);

        db.close();
        close();
        close();
    }

    /**
     * Returns every unreported type-1 status, highest id first. The order of columns in the select
     * fixes the cursor indexes below: 0 id, 1 cat, 2 type, 3 status, 4 time, 5 fav, 6 report, 7
     * saved.
     */
    public List<StatusRead> getStatusList(){


        List<StatusRead> temp = new ArrayList<>();


        SQLiteDatabase myWritableDb = getReadableDatabase();

        Cursor cursor = myWritableDb.rawQuery("Select   id,cat,type,status,time,fav ,report ,saved " +
                "from status  where report=0 and type =1 order by id desc", null);

        if (cursor.moveToFirst()) {
            do {

                // The StatusRead constructor takes the text first, then id, cat, type, fav, report
                // and saved, and finally time read as a long.
                StatusRead statusRead = new StatusRead(cursor.getString(3), cursor.getInt(0),
                        cursor.getInt(1),cursor.getInt(2),cursor.getInt(5),cursor.getInt(6),
                        cursor.getInt(7),cursor.getLong(4));
                temp.add(statusRead);

            } while (cursor.moveToNext());
        }

        cursor.close();
        myWritableDb.close();


        return temp;
    }

    /**
     * Same query as getStatusList, narrowed to rows with fav=1.
     */
    public List<StatusRead> getStatusListFav() throws java.sql.SQLException {


        List<StatusRead> temp = new ArrayList<>();


        SQLiteDatabase myWritableDb = getReadableDatabase();

        Cursor cursor = myWritableDb.rawQuery("Select   id,cat,type,status,time,fav ,report ,saved " +
                "from status  where report=0 and type =1 and fav=1 order by id desc", null);

        if (cursor.moveToFirst()) {
            do {

                StatusRead statusRead = new StatusRead(cursor.getString(3), cursor.getInt(0),
                        cursor.getInt(1),cursor.getInt(2),cursor.getInt(5),cursor.getInt(6),
                        cursor.getInt(7),cursor.getLong(4));
                temp.add(statusRead);

            } while (cursor.moveToNext());
        }

        cursor.close();
        myWritableDb.close();


        return temp;
    }


    /**
     * Same rows as getStatusList, limited to one category. catid is written into the SQL as a
     * number.
     */
    public List<StatusRead> getStatusList(int catid){


        List<StatusRead> temp = new ArrayList<>();


        SQLiteDatabase myWritableDb = getReadableDatabase();

        Cursor cursor = myWritableDb.rawQuery("Select   id,cat,type,status,time,fav ,report ,saved " +
                "from status  where cat="+ catid +"  and report=0 and type=1 order by id desc", null);

        if (cursor.moveToFirst()) {
            do {

                StatusRead statusRead = new StatusRead(cursor.getString(3), cursor.getInt(0),
                        cursor.getInt(1),cursor.getInt(2),cursor.getInt(5),cursor.getInt(6),
                        cursor.getInt(7),cursor.getLong(4));
                temp.add(statusRead);

            } while (cursor.moveToNext());
        }

        cursor.close();
        myWritableDb.close();


        return temp;
    }


    /**
     * Returns every unreported type-2 status, highest id first, with the same column order and
     * mapping as getStatusList.
     */
    public List<StatusRead> getStatusImageList() throws java.sql.SQLException {


        List<StatusRead> temp = new ArrayList<>();


        SQLiteDatabase myWritableDb = getReadableDatabase();

        Cursor cursor = myWritableDb.rawQuery("Select   id,cat,type,status,time,fav ,report ,saved " +
                "from status  where report=0 and type=2 order by id desc", null);

        if (cursor.moveToFirst()) {
            do {

                StatusRead statusRead = new StatusRead(cursor.getString(3), cursor.getInt(0),
                        cursor.getInt(1),cursor.getInt(2),cursor.getInt(5),cursor.getInt(6),
                        cursor.getInt(7),cursor.getLong(4));
                temp.add(statusRead);

            } while (cursor.moveToNext());
        }

        cursor.close();
        myWritableDb.close();


        return temp;
    }

    /**
     * Type-2 counterpart of getStatusListFav: unreported type-2 rows with fav=1.
     */
    public List<StatusRead> getStatusImageListFav() throws java.sql.SQLException {


        List<StatusRead> temp = new ArrayList<>();


        SQLiteDatabase myWritableDb = getReadableDatabase();

        Cursor cursor = myWritableDb.rawQuery("Select   id,cat,type,status,time,fav ,report ,saved " +
                "from status  where report=0 and type=2 and fav=1 order by id desc", null);

        if (cursor.moveToFirst()) {
            do {

                StatusRead statusRead = new StatusRead(cursor.getString(3), cursor.getInt(0),
                        cursor.getInt(1),cursor.getInt(2),cursor.getInt(5),cursor.getInt(6),
                        cursor.getInt(7),cursor.getLong(4));
                temp.add(statusRead);

            } while (cursor.moveToNext());
        }

        cursor.close();
        myWritableDb.close();


        return temp;
    }


    /**
     * Type-2 counterpart of getStatusList(int): unreported type-2 rows of one category.
     */
    public List<StatusRead> getStatusImageList(int catid) throws java.sql.SQLException {


        List<StatusRead> temp = new ArrayList<>();


        SQLiteDatabase myWritableDb = getReadableDatabase();

        Cursor cursor = myWritableDb.rawQuery("Select   id,cat,type,status,time,fav ,report ,saved " +
                "from status  where cat="+ catid +" and report=0 and type=2 order by id desc", null);

        if (cursor.moveToFirst()) {
            do {

                StatusRead statusRead = new StatusRead(cursor.getString(3), cursor.getInt(0),
                        cursor.getInt(1),cursor.getInt(2),cursor.getInt(5),cursor.getInt(6),
                        cursor.getInt(7),cursor.getLong(4));
                temp.add(statusRead);

            } while (cursor.moveToNext());
        }

        cursor.close();
        myWritableDb.close();


        return temp;
    }




    /**
     * Returns null when no unreported row has this id. If several rows share the id, the loop
     * keeps the last one read.
     */
    public StatusRead getStatus(int id) throws java.sql.SQLException {

        StatusRead temp = null;

        SQLiteDatabase myWritableDb = getReadableDatabase();

        Cursor cursor = myWritableDb.rawQuery("Select   id,cat,type,status,time,fav ,report ,saved " +
                "from status  where report=0 and id="+ id, null);

        if (cursor.moveToFirst()) {
            do {

                 temp = new StatusRead(cursor.getString(3), cursor.getInt(0),
                        cursor.getInt(1),cursor.getInt(2),cursor.getInt(5),cursor.getInt(6),
                        cursor.getInt(7),cursor.getLong(4));


            } while (cursor.moveToNext());
        }

        cursor.close();
        myWritableDb.close();


        return temp;
    }

    /**
     * Picks one random status of the category with ORDER BY RANDOM() LIMIT 1, reported rows
     * included, or returns null when the category has none. Because it selects *, the indexes
     * follow the table's column order: 0 id, 1 status, 2 cat, 3 type, 4 time, 5 fav, 6 report, 7
     * saved. The constructor therefore gets the same fields as the list readers, read from
     * different indexes.
     */
    public StatusRead getStatusCat(int id) throws java.sql.SQLException {

        StatusRead temp = null;

        SQLiteDatabase myWritableDb = getReadableDatabase();

        String query = "SELECT * FROM status WHERE cat ="+id+" order by RANDOM() limit 1";
        Cursor cursor = myWritableDb.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {

                temp = new StatusRead(cursor.getString(1), cursor.getInt(0),
                        cursor.getInt(2),cursor.getInt(3),cursor.getInt(5),cursor.getInt(6),
                        cursor.getInt(7),cursor.getLong(4));


            } while (cursor.moveToNext());
        }

        cursor.close();
        myWritableDb.close();


        return temp;
    }



    /**
     * An aggregate query always yields exactly one row, so the loop reads a single value. On an
     * empty table that value is SQL NULL.
     */
    public int getMaxId() throws java.sql.SQLException {

        int size = 0;

        SQLiteDatabase myWritableDb = getReadableDatabase();

        Cursor cursor = myWritableDb.rawQuery("Select max(id) from status", null);

        if (cursor.moveToFirst()) {
            do {

                size = cursor.getInt(0);

            } while (cursor.moveToNext());
        }

        cursor.close();
        myWritableDb.close();


        return size;

    }

    /**
     * Starts from the appUrl string resource and replaces it with the stored shareurl when a
     * catitem row matches; if several rows match, the last one read wins. If the query throws, the
     * resource value is returned.
     */
    public String getCatShareUrl(int cat) throws java.sql.SQLException {

        String name = myContext.getResources().getString(R.string.appUrl);

        try {
            SQLiteDatabase myWritableDb = getReadableDatabase();
            Cursor cursor = myWritableDb.rawQuery("Select shareurl from catitem where cat="+ cat, null);
            if (cursor.moveToFirst()) {
                do {
                    name = cursor.getString(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
            myWritableDb.close();
            return name;
        }catch (Exception e){
            return name;
        }

    }

    /**
     * Works like getCatShareUrl, with the name column and the app_name resource as the fallback.
     */
    public String getCatName(int cat) throws java.sql.SQLException {

        String name = myContext.getResources().getString(R.string.app_name);

        try {
            SQLiteDatabase myWritableDb = getReadableDatabase();
            Cursor cursor = myWritableDb.rawQuery("Select name from catitem where cat="+ cat, null);
            if (cursor.moveToFirst()) {
                do {
                    name = cursor.getString(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
            myWritableDb.close();
            return name;
        }catch (Exception e){
            return name;
        }

    }

    /**
     * Counts status rows with fav=1 across every category and type; returns 0 if the query throws.
     */
    public int getFavCount(int cat) {

        int count = 0;

        try {
            SQLiteDatabase myWritableDb = getReadableDatabase();
            Cursor cursor = myWritableDb.rawQuery("Select count(*) from status where fav=1", null);
            if (cursor.moveToFirst()) {
                do {
                    count = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
            myWritableDb.close();
            return count;
        }catch (Exception e){
            return count;
        }

    }

    /**
     * Counts every status row of the category, reported rows and both types included; returns 0 if
     * the query throws.
     */
    public int getCatCount(int cat) {

        int count = 0;

        try {
            SQLiteDatabase myWritableDb = getReadableDatabase();
            Cursor cursor = myWritableDb.rawQuery("Select count(*) from status where cat="+ cat, null);
            if (cursor.moveToFirst()) {
                do {
                    count = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
            myWritableDb.close();
            return count;
        }catch (Exception e){
            return count;
        }

    }

    /**
     * Starts from a built-in default image address and replaces it with the category's stored
     * image when a row matches; that default is returned if the query throws.
     */
    public String getCatImage(int cat) throws java.sql.SQLException {

        String name = "http://images.example/default/web.jpg";

        try {
            SQLiteDatabase myWritableDb = getReadableDatabase();
            Cursor cursor = myWritableDb.rawQuery("Select image from catitem where cat="+ cat, null);
            if (cursor.moveToFirst()) {
                do {
                    name = cursor.getString(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
            myWritableDb.close();
            return name;
        }catch (Exception e){
            return name;
        }

    }

    /**
     * Returns every category in ascending sort order. Because it selects *, the indexes follow
     * catitem's column order, and the constructor receives cat (1), name (2), image (3) and
     * shareurl (5); _id and sort are not passed on. If an exception occurs, the items read so far
     * are returned and the database is closed.
     */
    public List<CatItems> getMainGridItems(){

        List<CatItems> temp = new ArrayList<>();

        SQLiteDatabase myWritableDb = getReadableDatabase();

        try{

            Cursor cursor = myWritableDb.rawQuery("SELECT * FROM catitem order by sort",null) ;
            if (cursor.moveToFirst()) {
                do {

                    CatItems catItems = new CatItems(cursor.getInt(1),cursor.getString(2),cursor.getString(3),cursor.getString(5));
                    temp.add(catItems);

                } while (cursor.moveToNext());
            }

            cursor.close();
            myWritableDb.close();

        }catch (Exception e){
            myWritableDb.close();
        }

        return temp;
    }






}
