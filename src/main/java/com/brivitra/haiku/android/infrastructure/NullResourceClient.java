/*
 * Resource client whose update and lifecycle operations return at once without any effect. Its
 * constructor is protected, so only subclasses can create one.
 */
package com.brivitra.haiku.android.infrastructure;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.resources.AbstractResourceClient;

/**
 * Resource client whose operations do nothing.
 */
public class NullResourceClient<IdentifierType extends Identifier, EntityType extends Entity>
        extends AbstractResourceClient<IdentifierType, EntityType>
{
    protected NullResourceClient()
    {
        // Both arguments passed to the base client are null.
        super(null, null);
    }

    @Override
    public void put(EntityType entity)
    {
    }

    @Override
    protected void didActivate()
    {
    }

    @Override
    protected void didDeactivate()
    {
    }

    @Override
    public void purge()
    {
    }

    @Override
    public void invalidate()
    {
    }

    @Override
    public void revert()
    {
    }
}
