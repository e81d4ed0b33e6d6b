/*
 * Turns one string-keyed row into a GetEncounterList.ReviewEncounter marked as Internal, and
 * exposes "DAT" as its only required key. EncounterDisplayType gives the display kinds with their
 * int values.
 */
package app.clinical.review.model;

import android.text.TextUtils;

import com.brivitra.clinical.clinicalreview.command.GetEncounterList;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGCheckResult;
import com.brivitra.util.ValueHolder;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class EncounterMapper extends UniqueKeys
{
    /**
     * An unmodifiable one-element set.
     */
    public static final Set<String> requiredKeys = Collections.unmodifiableSet(Collections.singleton("DAT"));

    public enum EncounterDisplayType implements ValueHolder<Integer>
    {
        /**
         * The values 1 to 5 are what getValue returns, not the ordinals 0 to 4.
         */
        Internal(1),
        SingleDocument(2),
        MultipleDocuments(3),
        GenericData(4),
        ExternalClaim(5),
        ;

        private final int _value;

        EncounterDisplayType(int value)
        {
            _value = value;
        }

        @Override
        public Integer getValue()
        {
            return _value;
        }
    }

    public static final GetEncounterList.ReviewEncounter toEncounter(Map<String, String> data)
    {
        String dat = data.get("DAT");
        // A null or empty DAT gives null; the other text fields are copied as they are, so they
        // may be null.
        if (TextUtils.isEmpty(dat)) return null;

        GetEncounterList.ReviewEncounter encounter = new GetEncounterList.ReviewEncounter();
        encounter.setDAT(dat);
        encounter.setEncounterDescription(data.get("Description"));
        encounter.setDate(data.get("Date"));
        encounter.setAdmissionDate(data.get("AdmDate"));
        encounter.setType(data.get("Type"));
        encounter.setProvider(data.get("Provider"));
        encounter.setDepartment(data.get("Department"));
        encounter.setDepartmentFullName(data.get("DepartmentFullName"));

        // Document, document DAT and reference IDs are set to empty strings rather than left null.
        encounter.setDocumentID("");
        encounter.setDocumentDAT("");
        encounter.setReferenceID("");

        // A missing BTG entry means Appropriate. Any value that is present, even an empty one,
        // goes through fromStringValue.
        if  (data.get("BTG") == null)
        {
            encounter.setBTGStatus(BTGCheckResult.Appropriate);
        }
        else
        {
            encounter.setBTGStatus(BTGCheckResult.fromStringValue(data.get("BTG")));
        }

        encounter.setBTGMessage(data.get("BTGMsg"));

        // Each encounter built here is Internal; the other display types are never set by this
        // mapper.
        encounter.setEncounterDisplayType(EncounterDisplayType.Internal);

        return encounter;
    }
}
