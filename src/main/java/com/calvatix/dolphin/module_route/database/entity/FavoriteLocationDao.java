/*
 * Maps FavoriteLocation objects to rows of FAVORITE_LOCATION for greenDAO. DaoMaster runs the
 * static createTable and dropTable. bindValues fills an insert or update statement from an entity,
 * readEntity fills an entity from a cursor row, and updateKeyAfterInsert stores the new row id in
 * the entity. Properties, the CREATE TABLE text, the bind indexes and the cursor offsets all share
 * one column order: Property ordinal n is bind index n+1 and cursor column offset+n. Changing one
 * list without the others shifts every later value.
 */
package com.calvatix.dolphin.module_route.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "FAVORITE_LOCATION", in the form greenDAO generates.
 */
public class FavoriteLocationDao extends AbstractDao<FavoriteLocation, Long> {

    public static final String TABLENAME = "FAVORITE_LOCATION";

    /**
     * Properties of entity FavoriteLocation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 must follow the column order in createTable. The boolean marks the
         * primary key, and the last argument is the SQL column name that query builders use.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        public final static Property Province = new Property(2, String.class, "province", false, "PROVINCE");
        public final static Property City = new Property(3, String.class, "city", false, "CITY");
        public final static Property County = new Property(4, String.class, "county", false, "COUNTY");
        public final static Property CreateTime = new Property(5, Date.class, "createTime", false, "CREATE_TIME");
        public final static Property RouteId = new Property(6, Long.class, "routeId", false, "ROUTE_ID");
    }

    public FavoriteLocationDao(DaoConfig config) {
        super(config);
    }

    public FavoriteLocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, the statement fails if the table already exists.
        // DaoMaster.OpenHelper.onCreate passes false because it runs only for a new database.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITE_LOCATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER," + // 1: userId
                "\"PROVINCE\" TEXT," + // 2: province
                "\"CITY\" TEXT," + // 3: city
                "\"COUNTY\" TEXT," + // 4: county
                "\"CREATE_TIME\" INTEGER," + // 5: createTime
                "\"ROUTE_ID\" INTEGER);"); // 6: routeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // DevOpenHelper's upgrade passes true, so dropping a table that was never created does not
        // fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVORITE_LOCATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FavoriteLocation entity) {
        // The statement is reused between entities, so bindings are cleared first. A null field is
        // then left unbound and written as NULL, rather than keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based: _id is index 1 although its Property ordinal is 0.
            stmt.bindLong(1, id);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }

        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(3, province);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(4, city);
        }

        String county = entity.getCounty();
        if (county != null) {
            stmt.bindString(5, county);
        }

        Date createTime = entity.getCreateTime();
        if (createTime != null) {
            // A Date is bound as its getTime() value; for example, 1,000 ms after the epoch is
            // stored as 1000. readEntity turns the number back into a Date with new Date(long).
            stmt.bindLong(6, createTime.getTime());
        }

        Long routeId = entity.getRouteId();
        if (routeId != null) {
            stmt.bindLong(7, routeId);
        }
    }

    /**
     * The same binding for the plain Android SQLiteStatement. Both overloads must bind identical
     * indexes so that either statement path writes the same row.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FavoriteLocation entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }

        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(3, province);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(4, city);
        }

        String county = entity.getCounty();
        if (county != null) {
            stmt.bindString(5, county);
        }

        Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(6, createTime.getTime());
        }

        Long routeId = entity.getRouteId();
        if (routeId != null) {
            stmt.bindLong(7, routeId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, which lets them follow other
        // columns in a joined query. The key is always the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FavoriteLocation readEntity(Cursor cursor, int offset) {
        FavoriteLocation entity = new FavoriteLocation();
        // Delegates to the three-argument form, which also fills an existing instance in place.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FavoriteLocation entity, int offset) {
        // Each column is tested with isNull first, so a NULL column becomes null in the wrapper
        // field and not a primitive number such as 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setProvince(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCity(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCounty(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTime(cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)));
        entity.setRouteId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(FavoriteLocation entity, long rowId) {
        // Called after an insert with the row id SQLite assigned. For an INTEGER PRIMARY KEY the
        // row id is the _id value, so the entity now carries its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FavoriteLocation entity) {
        // Returns null both for a null entity and for an entity that has not been inserted yet.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FavoriteLocation entity) {
        // A null id means the entity has no row yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
