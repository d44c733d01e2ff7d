/*
 * Maps CollectEntity to the COLLECT_ENTITY table for greenDAO. createTable and dropTable issue the
 * DDL, bindValues writes an entity into a statement, readEntity and readKey rebuild it from a
 * cursor row, and updateKeyAfterInsert copies the new row id back. The column order _id, USER_ID,
 * RESOURCE_ID, IS_UPLOAD is shared by Properties, the CREATE TABLE, the bind indices and the
 * cursor offsets, so all four must change together.
 */
package com.calvatix.socialsecurity_recognize.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COLLECT_ENTITY".
 */
public class CollectEntityDao extends AbstractDao<CollectEntity, Long> {

    public static final String TABLENAME = "COLLECT_ENTITY";

    /**
     * Properties of entity CollectEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument must match the column's position in the table; the last is the SQL
         * column name used in queries.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property ResourceId = new Property(2, long.class, "resourceId", false, "RESOURCE_ID");
        public final static Property IsUpload = new Property(3, int.class, "isUpload", false, "IS_UPLOAD");
    }


    public CollectEntityDao(DaoConfig config) {
        super(config);
    }

    public CollectEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone instead of the statement failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"COLLECT_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"RESOURCE_ID\" INTEGER NOT NULL ," + // 2: resourceId
                "\"IS_UPLOAD\" INTEGER NOT NULL );"); // 3: isUpload
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLLECT_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CollectEntity entity) {
        // Clearing first stops an id bound for an earlier entity from staying in place when this
        // entity's id is null. An unbound parameter goes in as NULL, so SQLite assigns the next
        // autoincrement key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Statement parameters start at 1, one above the column index. userId, resourceId and
        // isUpload are primitives and are always bound, which matches their NOT NULL columns.
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getResourceId());
        stmt.bindLong(4, entity.getIsUpload());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CollectEntity entity) {
        // Same bindings for the Android SQLiteStatement form; the two overloads have to stay in
        // step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getResourceId());
        stmt.bindLong(4, entity.getIsUpload());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; a NULL _id gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CollectEntity readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order. Only id is checked for NULL, since the other three
        // columns are NOT NULL.
        CollectEntity entity = new CollectEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // userId
                cursor.getLong(offset + 2), // resourceId
                cursor.getInt(offset + 3) // isUpload
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CollectEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setResourceId(cursor.getLong(offset + 2));
        entity.setIsUpload(cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(CollectEntity entity, long rowId) {
        // Writes the SQLite row id back into the entity, so it now carries its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CollectEntity entity) {
        // Accepts a null entity here, whereas hasKey needs a non-null one.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CollectEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO write values such as the key after an insert back into entity
        // objects.
        return true;
    }

}
