/*
 * Tests the role queries of PartnersDbHelper on partners added through insertPartner and
 * addPartnerRole. getPartnersByRole is expected to return the holders of a role sorted by
 * description regardless of case. getPartnersByRoleExcluding is expected to drop every partner
 * that also holds the excluded role, and hasPartnerRole to answer for one partner. The last test
 * checks that the helper still works after closeDatabases.
 */
package com.talvanor.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The partner role queries behind the card chooser, the detail buttons and the map. */
@RunWith(RobolectricTestRunner.class)
public class PartnersDbHelperTest {

    private final PartnersDbHelper db = new PartnersDbHelper(RuntimeEnvironment.getApplication());

    @After
    public void close() {
        // Runs after each test, so each test's helper releases its database before the next test
        // starts.
        db.closeDatabases();
    }

    private void partner(int id, String description, String... roles) {
        // The identifier is the description with its spaces removed; the seven remaining details
        // are left null.
        db.insertPartner(id, description, description.replace(" ", ""), null, null, null, null, null, null, null);
        for (String role : roles) {
            db.addPartnerRole(id, role);
        }
    }

    private static List<String> descriptions(Cursor cursor) {
        List<String> names = new ArrayList<>();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndex("description")));
        }
        // The cursor is closed here, so a query result can be passed straight in.
        cursor.close();
        return names;
    }

    @Test
    public void roleQueriesSortByNameAndLeaveOutTheExcludedRole() {
        partner(1, "TalvaNor Rewards", "ISSUER", "CARD_MANAGEMENT");
        partner(2, "Cedar Books", "RETAILER", "CARD_MANAGEMENT", "LOCATION_SUPPORT");
        partner(3, "anchor Deli", "CARD_MANAGEMENT");
        partner(4, "Pixel Loft", "RETAILER_ELECTRONIC");

        // Lower-case "anchor" comes before "Cedar", so the sort ignores case; partner 4 lacks the
        // role and does not appear.
        assertEquals(List.of("anchor Deli", "Cedar Books", "TalvaNor Rewards"),
                descriptions(db.getPartnersByRole("CARD_MANAGEMENT")));
        // Partner 1 holds both roles, so it is the only one removed.
        assertEquals(List.of("anchor Deli", "Cedar Books"),
                descriptions(db.getPartnersByRoleExcluding("CARD_MANAGEMENT", "ISSUER")));
        assertEquals(List.of("Pixel Loft"), descriptions(db.getPartnersByRole("RETAILER_ELECTRONIC")));

        assertTrue(db.hasPartnerRole(2, "LOCATION_SUPPORT"));
        // Partner 3 has only CARD_MANAGEMENT, so a role that only another partner holds answers
        // false.
        assertFalse(db.hasPartnerRole(3, "LOCATION_SUPPORT"));
        assertFalse(db.hasPartnerRole(4, "CARD_MANAGEMENT"));
        assertTrue(db.hasPartnerRole(1, "ISSUER"));
    }

    @Test
    public void exclusionLeavesOutEveryHolderOfTheRoleAndNoOneElse() {
        partner(1, "Cedar Books", "CARD_MANAGEMENT");
        // With no issuer in the table, the exclusion leaves the list unchanged.
        assertEquals(List.of("Cedar Books"), descriptions(db.getPartnersByRoleExcluding("CARD_MANAGEMENT", "ISSUER")));
        partner(2, "TalvaNor Rewards", "ISSUER", "CARD_MANAGEMENT");
        partner(3, "Second Issuer", "ISSUER", "CARD_MANAGEMENT");
        // Both issuers are removed, not only the first one found, and the non-issuer remains.
        assertEquals(List.of("Cedar Books"), descriptions(db.getPartnersByRoleExcluding("CARD_MANAGEMENT", "ISSUER")));
    }

    @Test
    public void theHelperOpensItsDatabaseAgainAfterClosingIt() {
        partner(1, "Cedar Books", "CARD_MANAGEMENT");
        assertEquals(List.of("Cedar Books"), descriptions(db.getPartnerById(1)));
        // The insert and the query that follow must reopen the database on their own.
        db.closeDatabases();
        partner(2, "Pixel Loft", "CARD_MANAGEMENT");
        assertEquals(List.of("Pixel Loft"), descriptions(db.getPartnerById(2)));
    }
}
