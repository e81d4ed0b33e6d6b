/*
 * Models one reason a user can give for breaking the glass: a GenericCategory that supplies its
 * value, name and description, plus an explanation requirement that defaults to Unknown.
 */
package com.brivitra.haiku.android.infrastructure.btg;

import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGRequirement;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.Core.BTG.BTGReason")
public class BTGReason implements Serializable
{
  private static final BTGRequirement DEFAULT_REQUIREMENT = BTGRequirement.Unknown;

  private GenericCategory _reasonCategory;
  private BTGRequirement _explanationBTGRequirement;

  public BTGReason(String value, String name, String description)
  {
    setExplanationRequirement(DEFAULT_REQUIREMENT);
    setReasonCategory(new GenericCategory(value, name, description));
  }

  /**
   * Leaves the reason category null, so setReasonCategory must be called before getDescription,
   * getName, getValue or toString, each of which reads from the category.
   */
  public BTGReason()
  {
    setExplanationRequirement(DEFAULT_REQUIREMENT);
  }

  @RecordProperty(local = true)
  public String getDescription()
  {
    // Description maps to the category's abbreviation, not to a separate description field.
    return _reasonCategory.getAbbreviation();
  }

  public BTGRequirement getExplanationRequirement()
  {
    return this._explanationBTGRequirement;
  }

  @RecordProperty(local = true)
  public String getName()
  {
    // Name maps to the category's title.
    return _reasonCategory.getTitle();
  }

  public GenericCategory getReasonCategory()
  {
    return _reasonCategory;
  }

  @RecordProperty(local = true)
  public String getValue()
  {
    return _reasonCategory.getValue();
  }

  public void setExplanationRequirement(BTGRequirement explanationBTGRequirement)
  {
    this._explanationBTGRequirement = explanationBTGRequirement;
  }

  public void setReasonCategory(GenericCategory reasonCategory)
  {
    this._reasonCategory = reasonCategory;
  }

  @Override
  @RecordProperty(local = true)
  public String toString()
  {
    // Shows the raw value rather than the name, which is what any list built from these objects
    // will display.
    return getValue();
  }

}
