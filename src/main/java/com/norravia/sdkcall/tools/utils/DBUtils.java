/*
 * Keeps a local SQLite table, norravia_purchase, of purchase records (skuId, extraData, orderId,
 * accessToken), reached through one shared instance. openDatabase must run first. It asks for the
 * storage permission group and sets the database handle only once that is granted. Until then, the
 * query methods return an empty list or null, and the write methods return 0 or 1, without
 * touching storage. insertData looks up the skuId through selectisData and then either inserts a
 * new row or updates the existing one through modifyData. delData removes rows by skuId.
 */
package com.norravia.sdkcall.tools.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norravia.sdkcall.PermissionUtils;
import com.norravia.sdkcall.tools.entity.SkuDatas;

import java.io.File;
import java.util.ArrayList;

/**
 *  本地购买记录数据库
 */

public class DBUtils {

    private SQLiteDatabase sqliteDatabase;
    private static  DBUtils dbUtils;

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static DBUtils getInstance() {
        if(dbUtils == null){
            dbUtils = new DBUtils();
            return dbUtils;
        }else {
            return dbUtils;
        }
    }

    /**
     * The handle is assigned inside the permission callback, so it can still be null right after
     * this method returns. If permission is denied it stays null, and the other methods fall back
     * to their no-database results.
     */
    public void openDatabase(final Context contenxt){
            PermissionUtils.permission(PermissionConstants.getPermissions("android.permission-group.STORAGE"))
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            String path = contenxt.getDatabasePath("norravia.db").getPath();

                            File targetFile = new File(path);
                            // A missing file goes through SDKOpenHelper so that its create path
                            // runs at SDKOpenHelper.Version. An existing file is opened directly
                            // with openOrCreateDatabase, so the helper's version handling is not
                            // run for it.
                            if (!targetFile.exists()) {
                                LogUtil.e("没有数据库文件，创建中....");
                                //数据库不存在，创建新的数据库
                                SDKOpenHelper mySqLiteOpenHelper = new SDKOpenHelper(contenxt, path, null, SDKOpenHelper.Version);
                                //创建新的数据库并打开
                                sqliteDatabase = mySqLiteOpenHelper.getWritableDatabase();
                            }else {
                                LogUtil.e("有数据库文件，直接读取....");
                                //打开数据库
                                sqliteDatabase = SQLiteDatabase.openOrCreateDatabase(path, null);
                            }

                        }

                        @Override
                        public void onDenied() {
                            LogUtil.e(" 权限没有申请，可能会掉单。 ");
                        }
                    }).request();

    }

    /**
     * Returns every row of the table as SkuDatas, in cursor order. With no open database it
     * returns an empty list, never null.
     */
    public ArrayList<SkuDatas> selectis(){
        ArrayList<SkuDatas> purchases = new ArrayList<SkuDatas>();
        if (sqliteDatabase != null) {
            //查询整个表的数据
            Cursor cursor = sqliteDatabase.query("norravia_purchase", null, null, null, null, null, null);

            //遍历每一行
            while (cursor.moveToNext()) {
                //获取id
                cursor.getInt(cursor.getColumnIndex("id"));
                //获取skuId
                String skuId = cursor.getString(cursor.getColumnIndex("skuId"));
                //获取extraData
                String extraData = cursor.getString(cursor.getColumnIndex("extraData"));
                String orderId = cursor.getString(cursor.getColumnIndex("orderId"));
                String accessToken = cursor.getString(cursor.getColumnIndex("accessToken"));

                SkuDatas skuDatas = new SkuDatas();
                skuDatas.setExtraData(extraData);
                skuDatas.setSkuId(skuId);
                skuDatas.setOrderId(orderId);
                skuDatas.setAccessToken(accessToken);
                //加入集合
                purchases.add(skuDatas);
            }
            if (cursor != null) {
                cursor.close();
            }
            return purchases;
        }else {
            return purchases;
        }
    }

    /**
     * Deletes every row whose skuId matches and returns how many were removed, or 0 when the
     * database is not open. String.valueOf turns a null skuId into the text "null".
     */
    public int delData(String skuId) {
        if (sqliteDatabase == null) {
            return 0;
        }
        return  sqliteDatabase.delete("norravia_purchase", "skuId = ?", new String[]{String.valueOf(skuId)});

    }

    /**
     * Overwrites all four columns on every row with the same skuId and returns the number of rows
     * changed. It returns 0 when no row matches or no database is open.
     */
    public int modifyData(SkuDatas skuDatas) {
        if (sqliteDatabase == null) {
            return 0;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("skuId", skuDatas.getSkuId());
        contentValues.put("extraData", skuDatas.getExtraData());
        contentValues.put("orderId",skuDatas.getOrderId());
        contentValues.put("accessToken",skuDatas.getAccessToken());

        return sqliteDatabase.update("norravia_purchase", contentValues, "skuId = ?", new String[]{String.valueOf(skuDatas.getSkuId())});
    }

    /**
     * The result is the new row id from insert (-1 if SQLiteDatabase.insert fails). It is 1 both
     * after updating an existing row and when no database is open, so 1 cannot be told apart from
     * an insert that got row id 1.
     */
    public long insertData(SkuDatas skuDatas) {

        if (sqliteDatabase != null) {
            // The row counts as absent when the lookup returns null (no match) or returns a record
            // whose skuId is empty. Otherwise the same skuId is updated in place, so repeated
            // purchases of one sku keep a single row.
            if(selectisData(skuDatas.getSkuId()) == null || TextUtils.isEmpty(selectisData(skuDatas.getSkuId()).getSkuId())){
                ContentValues contentValues = new ContentValues();
                contentValues.put("skuId", skuDatas.getSkuId());
                contentValues.put("extraData", skuDatas.getExtraData());
                contentValues.put("orderId",skuDatas.getOrderId());
                contentValues.put("accessToken",skuDatas.getAccessToken());
                //自动生成主键
                return sqliteDatabase.insert("norravia_purchase", null, contentValues);
            }else {
                modifyData(skuDatas);
            }
        } else {
            return 1;
        }
        return 1;
    }

    /**
     * Each pass of the loop replaces skuDatas, so with several matching rows the last one read is
     * returned. It returns null when nothing matches or the database is not open.
     */
    public SkuDatas selectisData(String skuId) {
        SkuDatas skuDatas = null;
        if (sqliteDatabase != null) {
            //按skuId查询
            Cursor cursor = sqliteDatabase.query("norravia_purchase", null, 
                    "skuId = ?", new String[]{skuId}, null, null, null);

            //遍历每一行
            while (cursor.moveToNext()) {
                skuDatas = new SkuDatas();
                //获取id
                cursor.getInt(cursor.getColumnIndex("id"));
                //获取skuId
                String storedSkuId = cursor.getString(cursor.getColumnIndex("skuId"));
                //获取extraData
                String extraData = cursor.getString(cursor.getColumnIndex("extraData"));
                String orderId = cursor.getString(cursor.getColumnIndex("orderId"));
                String accessToken = cursor.getString(cursor.getColumnIndex("accessToken"));

                skuDatas.setAccessToken(accessToken);
                skuDatas.setExtraData(extraData);
                skuDatas.setSkuId(storedSkuId);
                skuDatas.setOrderId(orderId);

            }
            cursor.close();
            return skuDatas;
        }else {
            return null;
        }
    }
}
