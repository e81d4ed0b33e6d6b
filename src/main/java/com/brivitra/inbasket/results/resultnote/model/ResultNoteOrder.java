package com.brivitra.inbasket.results.resultnote.model;

/**
 * A ResultNoteOrder JavaBean class for holding settings for the Result Note dialog box.
 */
public class ResultNoteOrder {

  /** The order id. */
  private String orderID;

  /** The order name. */
  private String orderName;

  /** The order status. */
  private String orderStatus;

  /**
   * ResultNoteOrder constructor.
   *
   * @param orderID the order ID
   * @param orderName the order name
   * @param orderStatus the order status
   */
  public ResultNoteOrder(String orderID, String orderName, String orderStatus) {
    // There is no no-argument constructor, so all three values are supplied at creation. This
    // class is separate from LoadResultNoteSettings.ResultNoteOrder, whose status getter is
    // getStatus, not getOrderStatus.
    this.orderID = orderID;
    this.orderName = orderName;
    this.orderStatus = orderStatus;
  }

  /**
   * Get the orderID.
   *
   * @return the orderID
   */
  public String getOrderID() {
    return orderID;
  }

  /**
   * Get the orderName.
   *
   * @return the orderName
   */
  public String getOrderName() {
    return orderName;
  }

  /**
   * Get the orderStatus.
   *
   * @return the orderStatus
   */
  public String getOrderStatus() {
    return orderStatus;
  }

  /**
   * Set the orderID.
   *
   * @param orderID the orderID to set
   */
  public void setOrderID(String orderID) {
    this.orderID = orderID;
  }

  /**
   * Set the orderName.
   *
   * @param orderName the orderName to set
   */
  public void setOrderName(String orderName) {
    this.orderName = orderName;
  }

  /**
   * Set the orderStatus.
   *
   * @param orderStatus the orderStatus to set
   */
  public void setOrderStatus(String orderStatus) {
    this.orderStatus = orderStatus;
  }
}
