/*
 * Describes the call that sets a supervising provider. Request carries one provider Record.
 * Response returns an array of recent supervising providers, the same kind of array
 * SetDepartment.Response holds.
 */
package com.brivitra.haiku.android.infrastructure.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.core.Record;

import java.io.Serializable;

public class SetSupervisingProvider
{
    public static final String COMMAND_NAME = "Epic.Mobile.Core.SetSupervisingProvider";

    private SetSupervisingProvider() {}

    @RecordClass(name = "Epic.Mobile.Core.SetSupervisingProvider.Request")
    public static class Request implements Serializable
    {
        private Record _provider;

        public Record getProvider()
        {
            return _provider;
        }

        public void setProvider(Record value)
        {
            _provider = value;
        }
    }

    @RecordClass(name = "Epic.Mobile.Core.SetSupervisingProvider.Response")
    public static class Response implements Serializable
    {
        /**
         * Null until setRecentSupProviders runs; no empty default is applied.
         */
        private Record[] _recentSupProviders;

        public Record[] getRecentSupProviders()
        {
            return _recentSupProviders;
        }

        public void setRecentSupProviders(Record[] value)
        {
            _recentSupProviders = value;
        }
    }
}
