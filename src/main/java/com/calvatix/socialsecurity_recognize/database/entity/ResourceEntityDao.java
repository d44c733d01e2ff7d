/*
 * Maps ResourceEntity to the RESOURCE_ENTITY table for greenDAO. createTable and dropTable issue
 * the DDL, bindValues copies an entity into a statement, readEntity turns a cursor row back into
 * an entity, and updateKeyAfterInsert copies the new row id into the entity. The columns keep the
 * order _id, RESOURCE_PATH, FEATURE_KEY_VERSION, FEATURE_LEVEL in Properties, the CREATE TABLE,
 * the bind indices and the cursor offsets. All three data columns are nullable, so every value is
 * null-checked in both directions.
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
 * DAO for table "RESOURCE_ENTITY".
 */
public class ResourceEntityDao extends AbstractDao<ResourceEntity, Long> {

    public static final String TABLENAME = "RESOURCE_ENTITY";

    /**
     * Properties of entity ResourceEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The index and column name must match the CREATE TABLE order and the bind and cursor
         * positions below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ResourcePath = new Property(1, String.class, "resourcePath", false, "RESOURCE_PATH");
        public final static Property FeatureKeyVersion = new Property(2, Integer.class, "featureKeyVersion", false, "FEATURE_KEY_VERSION");
        public final static Property FeatureLevel = new Property(3, Integer.class, "featureLevel", false, "FEATURE_LEVEL");
    }


    public ResourceEntityDao(DaoConfig config) {
        super(config);
    }

    public ResourceEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The data columns have no NOT NULL, so rows with a missing path or missing feature values
        // are accepted.
        db.execSQL("CREATE TABLE " + constraint + "\"RESOURCE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RESOURCE_PATH\" TEXT," + // 1: resourcePath
                "\"FEATURE_KEY_VERSION\" INTEGER," + // 2: featureKeyVersion
                "\"FEATURE_LEVEL\" INTEGER);"); // 3: featureLevel
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RESOURCE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ResourceEntity entity) {
        // Clearing first means every value skipped below is stored as NULL, not whatever an
        // earlier bind left in the statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Statement indices are one above the column index, so column 1, RESOURCE_PATH, binds at
        // 2.
        String resourcePath = entity.getResourcePath();
        if (resourcePath != null) {
            stmt.bindString(2, resourcePath);
        }

        Integer featureKeyVersion = entity.getFeatureKeyVersion();
        // The Integer is unboxed into bindLong; a null stays unbound and is stored as NULL.
        if (featureKeyVersion != null) {
            stmt.bindLong(3, featureKeyVersion);
        }

        Integer featureLevel = entity.getFeatureLevel();
        if (featureLevel != null) {
            stmt.bindLong(4, featureLevel);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ResourceEntity entity) {
        // Same bindings for the Android SQLiteStatement form; the two overloads have to change
        // together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String resourcePath = entity.getResourcePath();
        if (resourcePath != null) {
            stmt.bindString(2, resourcePath);
        }

        Integer featureKeyVersion = entity.getFeatureKeyVersion();
        if (featureKeyVersion != null) {
            stmt.bindLong(3, featureKeyVersion);
        }

        Integer featureLevel = entity.getFeatureLevel();
        if (featureLevel != null) {
            stmt.bindLong(4, featureLevel);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null key instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ResourceEntity readEntity(Cursor cursor, int offset) {
        // Each column is checked for NULL first, because the cursor getters return primitives and
        // can't give null, so a missing value would be indistinguishable from a stored zero.
        ResourceEntity entity = new ResourceEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // resourcePath
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // featureKeyVersion
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // featureLevel
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ResourceEntity entity, int offset) {
        // Overwrites every field of an existing entity, nulls included, reading the same column
        // positions.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setResourcePath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFeatureKeyVersion(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setFeatureLevel(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(ResourceEntity entity, long rowId) {
        // After an insert, the SQLite row id becomes the entity's key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ResourceEntity entity) {
        // Returns null for a null entity; hasKey, by contrast, needs a non-null one.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ResourceEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO write values such as the key after an insert back into entity
        // objects.
        return true;
    }

}
