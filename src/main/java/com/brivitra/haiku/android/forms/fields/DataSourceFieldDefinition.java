/*
 * Field definition rendered by RecordFieldFragment that carries a SearchCommandType, held as the
 * field's data source and read back by getDataSource.
 */
package com.brivitra.haiku.android.forms.fields;

import androidx.fragment.app.Fragment;

import com.brivitra.haiku.android.formeditor.fieldfragments.RecordFieldFragment;
import com.brivitra.haiku.android.infrastructure.search.SearchCommandType;

public class DataSourceFieldDefinition extends FieldDefinition {
    /**
     * This value is serialized along with the definition into fragment arguments, so its type must
     * be serializable for that to succeed.
     */
    private final SearchCommandType dataSource;

    public DataSourceFieldDefinition(String key, int mainTextResourceId, SearchCommandType dataSource) {
        super(key, mainTextResourceId);
        this.dataSource = dataSource;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() {
        return RecordFieldFragment.class;
    }

    public SearchCommandType getDataSource() {
        return dataSource;
    }
}
