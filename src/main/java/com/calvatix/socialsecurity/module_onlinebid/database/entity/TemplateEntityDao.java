/*
 * Maps TemplateEntity to the TEMPLATE_ENTITY table. createTable and dropTable run the DDL for
 * DaoMaster, bindValues writes an entity's fields into an insert or update statement, and
 * readEntity builds an entity back from a cursor. Both directions use the same column order, _id,
 * TEMPLATE_ID, FILE_NAME, CREATE_TIME, so the positions in Properties, bindValues and readEntity
 * must change together when a column is added.
 */
package com.calvatix.socialsecurity.module_onlinebid.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "TEMPLATE_ENTITY", in the form greenDAO generates.
 */
public class TemplateEntityDao extends AbstractDao<TemplateEntity, Long> {

    public static final String TABLENAME = "TEMPLATE_ENTITY";

    /**
     * Properties of entity TemplateEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position, matching the order in createTable and the
         * cursor offsets in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TemplateId = new Property(1, Long.class, "templateId", false, "TEMPLATE_ID");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        public final static Property CreateTime = new Property(3, Date.class, "createTime", false, "CREATE_TIME");
    }

    public TemplateEntityDao(DaoConfig config) {
        super(config);
    }

    public TemplateEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists an existing table is kept; without it, creating over an existing table
        // fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps row ids rising without reuse, so the newest row has the highest _id,
        // which findByTemplateId relies on.
        db.execSQL("CREATE TABLE " + constraint + "\"TEMPLATE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TEMPLATE_ID\" INTEGER," + // 1: templateId
                "\"FILE_NAME\" TEXT," + // 2: fileName
                "\"CREATE_TIME\" INTEGER);"); // 3: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMPLATE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TemplateEntity entity) {
        // Clearing first leaves every null field unbound, which SQLite reads as NULL, so a value
        // from an earlier use of the statement cannot leak in.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind positions start at 1, one more than the Properties ordinals. With no id the
            // column stays NULL and SQLite assigns the next id.
            stmt.bindLong(1, id);
        }

        Long templateId = entity.getTemplateId();
        if (templateId != null) {
            stmt.bindLong(2, templateId);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }

        Date createTime = entity.getCreateTime();
        if (createTime != null) {
            // A Date is bound as getTime(), so a value of 1500 ms is stored as 1500 and read back
            // as new Date(1500).
            stmt.bindLong(4, createTime.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TemplateEntity entity) {
        // Same binding as the overload above, for a plain SQLiteStatement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long templateId = entity.getTemplateId();
        if (templateId != null) {
            stmt.bindLong(2, templateId);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }

        Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(4, createTime.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, and _id is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TemplateEntity readEntity(Cursor cursor, int offset) {
        TemplateEntity entity = new TemplateEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TemplateEntity entity, int offset) {
        // Each column is checked for NULL first, so a missing value becomes null instead of 0 or
        // an empty string.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTemplateId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
    }

    @Override
    protected final Long updateKeyAfterInsert(TemplateEntity entity, long rowId) {
        // Called after an insert: the row id becomes the entity's id and is also returned as its
        // key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TemplateEntity entity) {
        // A null entity yields no key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TemplateEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
