/*
 * Runs the partner sync twice through StandInServer, then compares the partners table with the
 * partners listed in stubs/server/seed.json. Each seeded partner must appear as a row with its
 * description, identifier, card image, web URL and phone number. Each role must list its holders
 * in case-insensitive order. The row count shows that the second sync added no duplicate rows.
 */
package com.talvanor.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.talvanor.StandInServer;
import com.talvanor.models.PartnersDbHelper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The partner tables PartnerSyncTask fills from the handshake, which later screens read. */
@RunWith(RobolectricTestRunner.class)
public class PartnerSyncTaskTest {

    @Rule
    public StandInServer server = new StandInServer();

    private static List<String> descriptions(Cursor cursor) {
        List<String> found = new ArrayList<>();
        while (cursor.moveToNext()) {
            // getColumnIndexOrThrow fails at once if the column is missing, instead of reading at
            // index -1.
            found.add(cursor.getString(cursor.getColumnIndexOrThrow("description")));
        }
        cursor.close();
        return found;
    }

    private static String column(Cursor cursor, String name) {
        return cursor.getString(cursor.getColumnIndexOrThrow(name));
    }

    @Test
    public void eachSeededPartnerIsStoredOnceWithItsColumnsAndRoles() throws Exception {
        server.syncPartners();
        server.syncPartners();
        PartnersDbHelper db = new PartnersDbHelper(RuntimeEnvironment.getApplication());

        // A relative path, so it is resolved against the directory the tests run in.
        JSONArray seeded = new JSONObject(Files.readString(Path.of("stubs/server/seed.json")))
                .getJSONArray("partners");
        Map<String, List<String>> byRole = new TreeMap<>();
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject partner = seeded.getJSONObject(i);
            JSONObject data = partner.getJSONObject("partner_data");
            Cursor row = db.getPartnerById(partner.getInt("partner_id"));
            assertTrue(row.moveToFirst());
            assertEquals(partner.getString("description"), column(row, "description"));
            assertEquals(data.getString("IDENTIFIER"), column(row, "identifier"));
            assertEquals(data.getString("CARD_IMAGE"), column(row, "card_image"));
            // With a null default, a partner that has no WEB_URL or PHONE_NUMBER expects a null
            // column rather than an empty string.
            assertEquals(data.optString("WEB_URL", null), column(row, "web_url"));
            assertEquals(data.optString("PHONE_NUMBER", null), column(row, "phone_number"));
            row.close();
            JSONArray roles = partner.getJSONArray("partner_roles");
            for (int j = 0; j < roles.length(); j++) {
                // Builds, from the seed, the expected list of descriptions for every role.
                byRole.computeIfAbsent(roles.getString(j), r -> new ArrayList<>())
                        .add(partner.getString("description"));
            }
        }

        // Counting every row, not distinct ids, shows that each partner is stored only once
        // despite the two syncs.
        assertEquals(seeded.length(), descriptions(db.getReadableDatabase()
                .rawQuery("SELECT description FROM partners", null)).size());
        for (Map.Entry<String, List<String>> role : byRole.entrySet()) {
            List<String> expected = new ArrayList<>(role.getValue());
            // Sorted ignoring case, which is the order getPartnersByRole is expected to return.
            expected.sort(String.CASE_INSENSITIVE_ORDER);
            assertEquals(role.getKey(), expected, descriptions(db.getPartnersByRole(role.getKey())));
        }
        // The seed is expected to have exactly one ISSUER partner.
        assertEquals(List.of("TalvaNor Rewards"), descriptions(db.getPartnersByRole("ISSUER")));
    }
}
