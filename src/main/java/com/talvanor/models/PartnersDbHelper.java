/*
 * Stores partners and their roles in SQLite across three tables: partners, a seeded roles lookup,
 * and a partner_roles link table keyed by role id. Readable and writable handles are opened on
 * first use, cached in fields and released by closeDatabases. Roles are assigned and queried by
 * their role_type name, resolved through the roles table. Query methods return open Cursors for
 * the caller to close, except hasPartnerRole, which closes its own.
 */
package com.talvanor.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class PartnersDbHelper extends SQLiteOpenHelper
{
    private SQLiteDatabase writableDb;
    private SQLiteDatabase readableDb;

    public PartnersDbHelper(Context context)
    {
        // Database version 3: new installs run onCreate and older ones run onUpgrade, so a schema
        // or seed change needs this number raised and a matching upgrade branch.
        super(context, "tango_partners", null, 3);
    }

    private void ensureWritable()
    {
        // The handle is opened once and reused until closeDatabases resets the field.
        if (writableDb == null)
        {
            writableDb = getWritableDatabase();
        }
    }

    private void ensureReadable()
    {
        if (readableDb == null)
        {
            readableDb = getReadableDatabase();
        }
    }

    public final Cursor getPartnerById(int partnerId)
    {
        ensureReadable();
        // The int is concatenated as a quoted literal; SQLite applies the INTEGER column's
        // affinity to the text, so '5' still matches partner_id 5.
        return readableDb
                .rawQuery(
                        "SELECT * FROM partners WHERE partner_id='" + partnerId
                                + "' LIMIT 1", new String[]{});
    }

    public final Cursor getPartnerByIdentifier(String identifier)
    {
        ensureReadable();
        // String.valueOf turns a null identifier into the text "null", so that literal is searched
        // for instead of binding NULL.
        return readableDb.rawQuery(
                "SELECT * FROM partners WHERE identifier=? LIMIT 1",
                new String[]{String.valueOf(identifier)});
    }

    /**
     * Returns every partner holding the role, sorted case-insensitively by description; duplicate
     * partner_roles rows would return a partner more than once.
     */
    public final Cursor getPartnersByRole(String role_type)
    {
        ensureReadable();
        String selectString = "SELECT p.* FROM partners p"
                + "\tJOIN partner_roles pr ON p.partner_id=pr.partner_id"
                + "\tJOIN roles r ON r.role_id=pr.role_id"
                + "\tWHERE r.role_type=?"
                + "\tORDER BY p.description COLLATE NOCASE";
        return readableDb.rawQuery(selectString, new String[]{String.valueOf(role_type)});
    }

    public final Cursor getPartnersByRoleExcluding(String role_type,
            String exclude_role_type)
    {
        ensureReadable();
        // The LEFT JOIN subquery lists partners that hold the excluded role; pid IS NULL keeps
        // only partners absent from that list, so a partner holding both roles is dropped.
        String selectString = "SELECT p.* FROM partners p"
                + "\tJOIN partner_roles pr ON p.partner_id=pr.partner_id"
                + "\tJOIN roles r ON r.role_id=pr.role_id"
                + "\tLEFT JOIN ("
                + "\t\tSELECT pr_inner.partner_id as pid FROM partner_roles pr_inner"
                + "\t\tJOIN roles r_inner ON pr_inner.role_id = r_inner.role_id"
                + "\t\tWHERE r_inner.role_type=?"
                + "\t) ON pid = p.partner_id"
                + "\tWHERE r.role_type=? AND pid IS NULL"
                + "\tORDER BY p.description COLLATE NOCASE";
        // Arguments follow placeholder order: the excluded role binds first because the subquery's
        // placeholder comes first in the SQL.
        return readableDb.rawQuery(selectString, new String[]{
                String.valueOf(exclude_role_type), String.valueOf(role_type)});
    }

    public final void closeDatabases()
    {
        // Fields are reset after close, so later calls on this helper open the database again.
        if (readableDb != null)
        {
            readableDb.close();
            readableDb = null;
        }
        if (writableDb != null)
        {
            writableDb.close();
            writableDb = null;
        }
    }

    public final void clearPartners()
    {
        ensureWritable();
        // WHERE 1 is true for every row, so all partners are deleted.
        writableDb.execSQL("DELETE FROM partners WHERE 1;");
    }

    public final void clearPartnerRoles()
    {
        ensureWritable();
        writableDb.execSQL("DELETE FROM partner_roles WHERE 1=1");
    }

    public final void insertPartner(int partner_id, String description,
            String identifier, String card_image, String phone_number,
            String balance_url, String web_url, String card_number_format,
            String card_pin_format, String items)
    {
        ensureWritable();
        ContentValues insertValues = new ContentValues();

        insertValues.put("partner_id", partner_id);
        insertValues.put("description", description);
        insertValues.put("identifier", identifier);
        insertValues.put("card_image", card_image);
        insertValues.put("phone_number", phone_number);
        insertValues.put("balance_url", balance_url);
        insertValues.put("web_url", web_url);
        insertValues.put("card_number_format", card_number_format);
        insertValues.put("card_pin_format", card_pin_format);

        insertValues.put("items", items);

        // insert returns -1 instead of throwing when partner_id already exists, since it is the
        // primary key.
        writableDb.insert("partners", null, insertValues);
    }

    public final void addPartnerRole(int partner_id, String role_type)
    {
        ensureWritable();
        // INSERT ... SELECT adds one link row per roles row with that role_type, so an unknown
        // name inserts nothing; nothing enforces uniqueness, so repeating a call duplicates the
        // link.
        String roleInsertSql = "INSERT INTO partner_roles (partner_id, role_id)"
                + " SELECT "
                + partner_id
                + ", role_id FROM roles"
                + " WHERE role_type=?";
        writableDb.execSQL(roleInsertSql, new Object[]{String.valueOf(role_type)});
    }

    public final boolean hasPartnerRole(int partner_id, String role_type)
    {
        ensureReadable();
        String selectString = "SELECT count(p.partner_id) as count FROM partners p"
                + "\tJOIN partner_roles pr ON p.partner_id=pr.partner_id"
                + "\tJOIN roles r ON r.role_id=pr.role_id"
                + "\tWHERE r.role_type=?"
                + "\tAND p.partner_id=" + partner_id;
        Cursor result = readableDb.rawQuery(selectString, new String[]{String.valueOf(role_type)});
        // count() with no GROUP BY yields exactly one row, so moveToFirst lands on it even when no
        // role matches.
        result.moveToFirst();

        int count = result.getInt(result.getColumnIndex("count"));

        result.close();

        return count > 0;
    }

    @Override
    public final void onCreate(SQLiteDatabase db)
    {
        // partner_roles has no key or uniqueness constraint, so duplicate links are possible.
        db.execSQL("CREATE TABLE partners ("
                + "\tpartner_id INTEGER PRIMARY KEY , " + "\tdescription TEXT, "
                + "\tidentifier TEXT, " + "\tcard_image TEXT, "
                + "\tphone_number TEXT, " + "\tbalance_url TEXT, "
                + "\tweb_url TEXT, " + "\tcard_number_format TEXT, "
                + "\tcard_pin_format TEXT, " + "\titems TEXT )");
        db.execSQL("CREATE TABLE roles ("
                + "\trole_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "\trole_type TEXT)");
        db.execSQL("CREATE TABLE partner_roles ("
                + "\tpartner_id INTEGER, " + "\trole_id INTEGER)");
        // On a fresh database AUTOINCREMENT numbers these eight roles 1 to 8 in insertion order.
        db.execSQL("INSERT INTO roles (role_type) VALUES('RETAILER')");
        db.execSQL("INSERT INTO roles (role_type) VALUES('RETAILER_ELECTRONIC')");
        db.execSQL("INSERT INTO roles (role_type) VALUES('CARD_MANAGEMENT')");
        db.execSQL("INSERT INTO roles (role_type) VALUES('BALANCE_GATEWAY')");

        db.execSQL("INSERT INTO roles (role_type) VALUES('DISTRIBUTION')");
        db.execSQL("INSERT INTO roles (role_type) VALUES('ISSUER')");
        db.execSQL("INSERT INTO roles (role_type) VALUES('PORTAL_ACCESS')");

        db.execSQL("INSERT INTO roles (role_type) VALUES('LOCATION_SUPPORT')");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldversion, int newVersion)
    {
        // Branches are cumulative: from version 1 both run and add four roles, from version 2 only
        // the last one runs. The seed list in onCreate must stay equal to what these upgrades
        // produce.
        if (oldversion < 2)
        {
            db.execSQL("INSERT INTO roles (role_type) VALUES('DISTRIBUTION')");
            db.execSQL("INSERT INTO roles (role_type) VALUES('ISSUER')");
            db.execSQL("INSERT INTO roles (role_type) VALUES('PORTAL_ACCESS')");
        }
        if (oldversion < 3)
        {
            db.execSQL("INSERT INTO roles (role_type) VALUES('LOCATION_SUPPORT')");
        }
    }
}
