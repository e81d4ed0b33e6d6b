package com.brivitra.switchboard;

/**
 * Identifies the audit resource.
 */
public final class AuditIdentifier extends Identifier {
  /**
   * The user ID for this audit event.
   */
  public final String userID;

  /**
   * Constructs a new AuditIdentifier.
   */
  public AuditIdentifier(String userID) {
    super(userID);

    this.userID = userID;
  }

  @Override
  public String getURI() {
    // Every user gets the same URI; the user ID distinguishes instances only through equals and
    // hashCode.
    return "audit";
  }

  @Override
  public AuditIdentifier copy() {
    return new AuditIdentifier(this.userID);
  }

}
