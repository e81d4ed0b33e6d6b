/*
 * Specializes the shared search screen for provider lookup by fixing its search context, hint,
 * empty text and subtitle style. Each search sends the field key and order session as parameters.
 * Subclasses supply the field type and session and decide how to store the pick. A picked record
 * is rebuilt as a ProviderRecord from its display name and record ID before saveRecord receives
 * it.
 */
package com.brivitra.clinical.orders.providerselection;

import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.model.ProviderSectionFieldType;
import com.brivitra.core.Record;
import com.brivitra.haiku.android.infrastructure.search.SearchActivity;
import com.brivitra.haiku.android.infrastructure.search.SearchCommandType;
import com.brivitra.haiku.android.infrastructure.search.SubtitleMode;
import com.brivitra.model.ProviderRecord;

import java.util.HashMap;

public abstract class BaseProviderSelectionFragment extends SearchActivity
{
    @Override
    protected void onRecordSelected(Record record)
    {
        saveRecord(new ProviderRecord(record.getDisplayName(), record.getRecordID()));
    }

    @Override
    protected HashMap<String, String> getSearchParams()
    {
        final HashMap<String, String> searchParams = new HashMap<>();
        // The key is sent as the string form of the field type's value, so getFieldType must not
        // return null here.
        searchParams.put("FieldKey", getFieldType().getValue().toString());
        searchParams.put("OrderSession", getOrderSession());
        return searchParams;
    }

    @Override
    protected String getEmptyText()
    {
        return getString(OrderResourceIds.providerSearchEmptyText);
    }

    @Override
    protected SearchCommandType getSearchContext()
    {
        return SearchCommandType.ProviderSelection;
    }

    protected abstract ProviderSectionFieldType getFieldType();

    @Override
    protected String getHintText()
    {
        return this.getString(OrderResourceIds.providerSearchHint);
    }

    @Override
    protected SubtitleMode getDisplayStyle()
    {
        return SubtitleMode.ShowRecordIdAsSubtitle;
    }

    protected abstract String getOrderSession();

    protected abstract void saveRecord(ProviderRecord provider);
}
