/*
 * Maps RouteEntity objects to rows of ROUTE_ENTITY for greenDAO. DaoMaster runs createTable and
 * dropTable. bindValues fills a statement from an entity, readEntity fills an entity from a cursor
 * row, and updateKeyAfterInsert stores the row id. In bindValues, the nine text fields are
 * gathered into an array and bound in a loop, so the array order is part of the column contract.
 * Property ordinal n is bind index n+1 and cursor column offset+n, and the CREATE TABLE column
 * order must match.
 */
package com.calvatix.dolphin.module_route.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ROUTE_ENTITY", in the form greenDAO generates.
 */
public class RouteEntityDao extends AbstractDao<RouteEntity, Long> {

    public static final String TABLENAME = "ROUTE_ENTITY";

    /**
     * Properties of entity RouteEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 9 must match the column order in createTable, the array order in
         * bindValues and the offsets in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Province = new Property(1, String.class, "province", false, "PROVINCE");
        public final static Property City = new Property(2, String.class, "city", false, "CITY");
        public final static Property County = new Property(3, String.class, "county", false, "COUNTY");
        public final static Property InsuranceType = new Property(4, String.class, "insuranceType", false, "INSURANCE_TYPE");
        public final static Property OperationType = new Property(5, String.class, "operationType", false, "OPERATION_TYPE");
        public final static Property RouteUrl = new Property(6, String.class, "routeUrl", false, "ROUTE_URL");
        public final static Property FileUrl = new Property(7, String.class, "fileUrl", false, "FILE_URL");
        public final static Property NeedCheck = new Property(8, String.class, "needCheck", false, "NEED_CHECK");
        public final static Property CheckApiPath = new Property(9, String.class, "checkApiPath", false, "CHECK_API_PATH");
    }

    public RouteEntityDao(DaoConfig config) {
        super(config);
    }

    public RouteEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite can reuse the id of the
        // highest deleted row for a later insert that gives no id.
        db.execSQL("CREATE TABLE " + constraint + "\"ROUTE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PROVINCE\" TEXT," + // 1: province
                "\"CITY\" TEXT," + // 2: city
                "\"COUNTY\" TEXT," + // 3: county
                "\"INSURANCE_TYPE\" TEXT," + // 4: insuranceType
                "\"OPERATION_TYPE\" TEXT," + // 5: operationType
                "\"ROUTE_URL\" TEXT," + // 6: routeUrl
                "\"FILE_URL\" TEXT," + // 7: fileUrl
                "\"NEED_CHECK\" TEXT," + // 8: needCheck
                "\"CHECK_API_PATH\" TEXT);"); // 9: checkApiPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // DevOpenHelper's upgrade passes true, so a missing table does not make the drop fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROUTE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RouteEntity entity) {
        // The statement is reused, so bindings are cleared first. A null field is then left
        // unbound and written as NULL, rather than keeping an earlier entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Array position i holds the field with Property ordinal i+1. Inserting a field here or
        // reordering the array shifts every later column.
        String[] texts = {entity.getProvince(), entity.getCity(), entity.getCounty(), entity.getInsuranceType(),
                entity.getOperationType(), entity.getRouteUrl(), entity.getFileUrl(), entity.getNeedCheck(), entity.getCheckApiPath()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                // Index i + 2 adds one for 1-based bind indexes and one for _id at index 1. For
                // example, province at i = 0 binds index 2, and checkApiPath at i = 8 binds index
                // 10, the last column.
                stmt.bindString(i + 2, texts[i]);
            }
        }
    }

    /**
     * Must bind exactly as the DatabaseStatement overload does, so both statement paths write the
     * same row.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RouteEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String[] texts = {entity.getProvince(), entity.getCity(), entity.getCounty(), entity.getInsuranceType(),
                entity.getOperationType(), entity.getRouteUrl(), entity.getFileUrl(), entity.getNeedCheck(), entity.getCheckApiPath()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(i + 2, texts[i]);
            }
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, and the key is always the
        // first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RouteEntity readEntity(Cursor cursor, int offset) {
        RouteEntity entity = new RouteEntity();
        // Delegates to the three-argument form, which also refreshes an existing instance in
        // place.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RouteEntity entity, int offset) {
        // Offsets 0 to 9 follow the Properties ordinals. Each column is tested with isNull, so a
        // NULL stays null in the entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProvince(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCity(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCounty(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInsuranceType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOperationType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRouteUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFileUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNeedCheck(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCheckApiPath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(RouteEntity entity, long rowId) {
        // For an INTEGER PRIMARY KEY the row id equals _id, so this writes back either the id that
        // was supplied or the one SQLite chose.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RouteEntity entity) {
        // Returns null both for a null entity and for one that has no id yet.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RouteEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
