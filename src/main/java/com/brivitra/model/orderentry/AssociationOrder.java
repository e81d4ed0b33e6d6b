/*
 * Tracks which encounter diagnoses are linked to one order by storing their unique IDs in a set,
 * and maps a numeric requirement code to a requirement status. Adding a diagnosis first rejects
 * duplicates and then hidden diagnoses. Removing one requires that its ID is present.
 * getDxAssociations filters a caller's candidate diagnoses by whether their IDs are in the set.
 * The order's ID is its info node.
 */
package com.brivitra.model.orderentry;

import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.model.clinical.diagnosis.AssociableDiagnosisItem;
import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/*
Information Node Info Node Name
Association Info Node IDs
Requirement Requirement.
1         Required
2         Not Required
3         Recommended
*/

/**
 * Stores the information pertaining to an order that may be associated with diagnoses.
 */
public final class AssociationOrder implements AssociableDiagnosisItem, Serializable
{
    /**
     * Holds diagnosis unique IDs, not diagnosis objects, so each ID is kept once. The
     * four-argument constructor keeps the caller's set itself, so changes made through either
     * reference show in both.
     */
    private final Set<String> _associations;
    private String _infoNode;
    private String _name;
    /**
     * Expected values are 1, 2 or 3; getRequirementStatus throws for any other value.
     */
    private int _requirement;
    private boolean _medication;

    //**********************************************************************************************************
    // CONSTRUCTORS

    public AssociationOrder()
    {
        _associations = new HashSet<String>();
    }

    /**
     * Sets the medication flag to true, while the no-argument constructor leaves it false. A null
     * set here makes the association methods throw NullPointerException.
     */
    public AssociationOrder(String infoNode, String name, Set<String> associations, int requirement)
    {
        _infoNode = infoNode;
        _name = name;
        _associations = associations;
        _requirement = requirement;
        _medication = true;
    }

    //**********************************************************************************************************
    // PUBLIC METHODS

    @Override
    @RecordProperty(local = true)
    public void addDxAssociation(EncounterDiagnosis dx)
    {
        // The duplicate check runs first, so an already associated hidden diagnosis reports the
        // duplicate error.
        if (isDxAssociated(dx))
        {
            throw new IllegalStateException("Cannot associate a diagnosis twice");
        }

        if (!dx.getShowDx())
        {
            throw new IllegalStateException("Cannot associate a diagnosis that is invisible");
        }

        _associations.add(dx.getUniqueID());
    }

    @Override
    @RecordProperty(local = true)
    public void clearAssociations()
    {
        _associations.clear();
    }

    public String[] getAssociations()
    {
        // Returns a new array in the set's iteration order, which a HashSet does not define.
        return _associations.toArray(new String[_associations.size()]);
    }

    @Override
    @RecordProperty(local = true)
    public int getAssociationsCount()
    {
        return _associations.size();
    }

    @Override
    @RecordProperty(local = true)
    public Set<EncounterDiagnosis> getDxAssociations(Set<EncounterDiagnosis> possibleDxs)
    {
        // Example: with candidates A, B and C and only B's ID stored, the result is {B}. Stored
        // IDs that match no candidate are left out.
        Set<EncounterDiagnosis> set = new HashSet<EncounterDiagnosis>();
        for (EncounterDiagnosis dx : possibleDxs)
        {
            if (isDxAssociated(dx))
            {
                set.add(dx);
            }
        }
        return set;
    }

    @Override
    @RecordProperty(local = true)
    public String getID()
    {
        return getInfoNode();
    }

    public String getInfoNode()
    {
        return _infoNode;
    }

    public boolean getMedication()
    {
        return _medication;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName()
    {
        return _name;
    }

    public int getRequirement()
    {
        return _requirement;
    }

    @Override
    @RecordProperty(local = true)
    public AssociableDiagnosisItem.RequirementStatus getRequirementStatus()
    {
        switch (_requirement)
        {
            case 1:
                return AssociableDiagnosisItem.RequirementStatus.Required;
            case 2:
                return AssociableDiagnosisItem.RequirementStatus.NotRequired;
            case 3:
                return AssociableDiagnosisItem.RequirementStatus.Recommended;
            default:
                // Codes outside 1 to 3, including the 0 left by the no-argument constructor, throw
                // with no message.
                throw new IllegalArgumentException();
        }
    }

    @Override
    @RecordProperty(local = true)
    public boolean hasDxAssociations()
    {
        return !_associations.isEmpty();
    }

    @Override
    @RecordProperty(local = true)
    public boolean isDxAssociated(EncounterDiagnosis dx)
    {
        return _associations.contains(dx.getUniqueID());
    }

    @Override
    @RecordProperty(local = true)
    public void removeDxAssociation(EncounterDiagnosis dx)
    {
        // Removing an ID that is not stored throws rather than doing nothing.
        if (!_associations.contains(dx.getUniqueID()))
        {
            throw new IllegalArgumentException(dx + " is not associated with " + this);
        }
        _associations.remove(dx.getUniqueID());
    }

    /**
     * Replaces every stored ID; repeated IDs in the array are kept once.
     */
    public void setAssociations(String[] diagnosisIDs)
    {
        _associations.clear();
        _associations.addAll(Arrays.asList(diagnosisIDs));
    }

    public void setInfoNode(String infoNode)
    {
        _infoNode = infoNode;
    }

    public void setMedication(boolean medication)
    {
        _medication = medication;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public void setRequirement(int requirement)
    {
        _requirement = requirement;
    }
}
