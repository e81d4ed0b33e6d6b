/*
 * Describes the category search call: a Request with a search term, an integer context and
 * optional string flags, and a Response holding the matching categories. The Context enum maps
 * named search contexts to the integers the request stores, and two flag string constants are
 * provided alongside it. The Response keeps its category array non-null whatever its setter
 * receives.
 */
package com.brivitra.haiku.android.infrastructure.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.core.GenericCategory;
import com.brivitra.util.ValueHolder;

import java.io.Serializable;
import java.util.HashMap;

public final class SearchCategories
{
    private SearchCategories() {}

    public static final String COMMAND_NAME = "Epic.Mobile.Core.SearchCategories";

    public static final String SEARCH_CATGEGORIES_FLAG_INI = "INI";

    public static final String SEARCH_CATGEGORIES_FLAG_ITEM = "ITEM";

    /**
     * Named contexts with fixed integer codes; Request stores only the code, so GenericSearch
     * becomes 1 and LabQuestionCategory becomes 52001.
     */
    public enum Context implements ValueHolder<Integer>
    {
        GenericSearch(1),
        Specimen(300),
        ClinicalService(2002),
        SupervisingProviderType(3001),
        LabQuestionCategory(52001);

        private final int _value;

        Context(int value)
        {
            _value = value;
        }

        @Override
        public Integer getValue()
        {
            return _value;
        }
    }

    @RecordClass(name = "Epic.Mobile.Core.SearchCategories.Request")
    public static final class Request implements Serializable
    {
        private String _searchTerm;
        private int _context;
        private HashMap<String, String> _flags;

        /**
         * Flags default to null through the three-argument constructor.
         */
        public Request(String searchTerm, SearchCategories.Context context)
        {
            this(searchTerm, context, null);
        }

        public Request(String searchTerm, SearchCategories.Context context, HashMap<String, String> flags)
        {
            // Unboxes the enum's Integer code, so passing a null context throws a
            // NullPointerException here.
            this(searchTerm, context.getValue().intValue(), flags);
        }

        public Request(String searchTerm, int context, HashMap<String, String> flags)
        {
            _searchTerm = searchTerm;
            _context = context;
            _flags = flags;
        }

        /**
         * Leaves the term and flags null and the context 0, which matches no Context value.
         */
        public Request() { }

        public int getContext()
        {
            return _context;
        }

        public HashMap<String, String> getFlags()
        {
            return _flags;
        }

        public String getSearchTerm()
        {
            return _searchTerm;
        }

        public void setContext(int value)
        {
            _context = value;
        }

        public void setFlags(HashMap<String, String> value)
        {
            _flags = value;
        }

        public void setSearchTerm(String value)
        {
            _searchTerm = value;
        }
    }

    @RecordClass(name = "Epic.Mobile.Core.SearchCategories.Response")
    public static final class Response implements Serializable
    {
        private GenericCategory[] _categories = new GenericCategory[0]; // ensure _categories is non-null

        public GenericCategory[] getCategories()
        {
            return _categories;
        }

        /**
         * A null argument is ignored, so the previous array is kept (empty at first) and
         * getCategories never returns null.
         */
        public void setCategories(GenericCategory[] categorys)
        {
            if (categorys != null)
                _categories = categorys;
        }
    }
}
