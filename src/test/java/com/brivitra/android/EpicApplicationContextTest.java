/*
 * Builds a root context from a connection and settings carrying a session token, then adds
 * department and patient children under it. The test checks that a patient context needs a
 * department above it, that children share the root's connection and token, and that the root can
 * find a grandchild by id. Opening another department from the patient must remove the patient
 * from the root's lookup while keeping the same root.
 */
package com.brivitra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.brivitra.communication.Connection;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.EpicSettings;
import com.brivitra.core.DepartmentRecord;

import org.junit.Test;

import java.util.HashMap;

/**
 * Department and patient contexts hang off the session's root and keep its connection and
 * settings.
 */
public class EpicApplicationContextTest {

    /** A screen opened on the given context. */
    private static EpicContextual openedOn(final EpicApplicationContext context) {
        // Every getter reads from the given context, setApplicationContext does nothing, and the
        // screen has no parent.
        return new EpicContextual() {
            @Override public EpicApplicationContext getEpicApplicationContext() { return context; }
            @Override public void setApplicationContext(EpicApplicationContext ignored) { }
            @Override public EpicSettings getEpicContext() { return context.getSettings(); }
            @Override public EpicContextual getParentEpicContextual() { return null; }
            @Override public Connection getEpicConnection() { return context.getConnection(); }
            @Override public EpicSettings getEpicSettings() { return context.getSettings(); }
        };
    }

    private static DepartmentRecord department(String id) {
        // The record carries only an ID, which is all these contexts need here.
        DepartmentRecord record = new DepartmentRecord();
        record.setID(id);
        return record;
    }

    @Test
    public void childContextsKeepTheSessionOfTheRoot() {
        Connection connection = new Connection(null, ContextType.ROOT);
        EpicSettings session = new EpicSettings(null, ContextType.ROOT, null, null, null, null, null);
        session.setSessionToken("S-1");
        EpicApplicationContext root = EpicApplicationContext.createRootWithConnection(connection, session);
        try {
            // Opening a patient directly on the root throws IllegalStateException, because no
            // department context lies above it.
            EpicApplicationContext.createPatientContext(openedOn(root), false);
            fail("a patient needs a department");
        } catch (IllegalStateException expected) {
        }

        DepartmentRecord clinic = department("D1");
        EpicApplicationContext dept = EpicApplicationContext.createDepartmentChild(root, clinic,
                new HashMap<String, String>(), null, null, null, false);
        EpicApplicationContext patient = EpicApplicationContext.createPatientContext(openedOn(dept), false);

        // The root's lookup by id reaches the patient, which is two levels below it.
        assertSame(patient, root.getChildById(patient.getId()));
        assertSame(connection, patient.getConnection());
        assertEquals("S-1", patient.getSettings().getSessionToken());
        // The patient's settings reach the department settings by type, and those hold the same
        // record instance that was passed in.
        assertSame(clinic, patient.getSettings().getSettingsOfType(ContextType.DEPARTMENT).getDepartment());

        // switching department from the patient drops the patient's branch
        EpicApplicationContext other = EpicApplicationContext.createDepartmentChild(patient, department("D2"),
                new HashMap<String, String>(), null, null, null, false);
        // Creating a department child from the patient removes the patient's branch, so the root
        // no longer finds it.
        assertNull(root.getChildById(patient.getId()));
        assertSame(root, other.getRoot());
        assertEquals("S-1", other.getSettings().getSessionToken());
    }
}
