/*
 * Feeds hand-built string maps, shaped as the server's rows, through EncounterMapper, ResultMapper
 * and the review section's unique-string key. Each test checks the mapped fields, that a row
 * without its required field maps to null, and which field changes make the section key a row
 * differently.
 */
package app.clinical.review.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivitra.clinical.clinicalreview.command.GetEncounterList;
import com.brivitra.clinical.clinicalreview.command.GetResults;
import com.brivitra.clinical.clinicalreview.view.adapter.ReviewSection;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGCheckResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * Rows of the clinical review lists as the server sends them (string maps): each section's
 * mapper builds the row's item, and the section keys the row by its mapper's required fields.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewListRowsTest {

    /**
     * Pairs the arguments as key, value, key, value; an odd count throws
     * ArrayIndexOutOfBoundsException on the missing last value.
     */
    private static Map<String, String> row(String... keysAndValues) {
        Map<String, String> row = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    @Test
    public void encounterRowsBecomeInternalEncountersKeyedByTheirDat() {
        Map<String, String> data = row("DAT", "64123", "Description", "Office Visit", "Provider", "Lane, Avery");
        GetEncounterList.ReviewEncounter encounter = EncounterMapper.toEncounter(data);

        assertEquals("64123", encounter.getDAT());
        assertEquals(EncounterMapper.EncounterDisplayType.Internal, encounter.getEncounterDisplayType());
        // No BTG field: the encounter may be opened.
        assertEquals(BTGCheckResult.Appropriate, encounter.getBTGStatus());
        // A BTG field of 2 gives BreakTheGlass.
        assertEquals(BTGCheckResult.BreakTheGlass, EncounterMapper.toEncounter(row("DAT", "1", "BTG", "2")).getBTGStatus());
        // Without DAT no encounter is made.
        assertNull(EncounterMapper.toEncounter(row("Description", "no DAT")));

        ReviewSection section = ReviewSection.fromListType(ClinicalReviewListType.Encounters);
        // A changed description keeps the key while a different DAT changes it, so the key follows
        // DAT and not the description.
        assertEquals(section.getUniqueStringForData(data),
                section.getUniqueStringForData(row("DAT", "64123", "Description", "Renamed")));
        assertNotEquals(section.getUniqueStringForData(data), section.getUniqueStringForData(row("DAT", "64124")));
    }

    @Test
    public void resultRowsNeedAnIdAndAreTrendableOnlyForTextResultOne() {
        GetResults.Result result = ResultMapper.toResult(row("ID", "9001", "OrderStatus", "H", "IsTextResult", "1"));
        assertEquals("9001", result.getOrderID());
        assertEquals("H", result.getAbnormalStatus());
        // IsTextResult of 1 makes the result trendable; a row without that field, next, is not.
        assertTrue(result.getTrendable());
        assertFalse(result.getAfterCutOff());

        assertFalse(ResultMapper.toResult(row("ID", "9002")).getTrendable());
        // Without ID no result is made.
        assertNull(ResultMapper.toResult(row("Name", "no id")));

        // A result row is the same row again only when its status is unchanged as well.
        ReviewSection section = ReviewSection.fromListType(ClinicalReviewListType.Results);
        assertNotEquals(section.getUniqueStringForData(row("ID", "9001", "OrderStatus", "H")),
                section.getUniqueStringForData(row("ID", "9001", "OrderStatus", "N")));
    }
}
