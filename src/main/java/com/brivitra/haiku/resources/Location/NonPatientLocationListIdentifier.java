package com.brivitra.haiku.resources.Location;

import com.brivitra.haiku.resources.schedule.NonPatientAdminIdentifier;
import com.brivitra.switchboard.Identifier;

// Identifies a location list resource by admin.
final public class NonPatientLocationListIdentifier extends Identifier {

    // The resource's identifier
    public final NonPatientAdminIdentifier NonPatientAdminIdentifier;

    // Initializes the identifier with the admin.
    public NonPatientLocationListIdentifier(NonPatientAdminIdentifier admin) {
        super(admin);
        // The field shares its type's name, so inside this class NonPatientAdminIdentifier means
        // the field, not the type.
        NonPatientAdminIdentifier = admin;
    }

    @Override
    public String getURI() {
        // The URI is the admin's own, with nothing added.
        return NonPatientAdminIdentifier.getURI();
    }

    @Override
    public Identifier copy() {
        return new NonPatientLocationListIdentifier(NonPatientAdminIdentifier.copy());
    }

}
