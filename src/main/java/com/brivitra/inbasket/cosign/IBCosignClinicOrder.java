/*
 * Models one cosign order from the legacy transport and turns it into a DeficiencyOrder. The
 * transport fills it through setters keyed by the constant names below. Several setters take
 * strings and parse them into booleans, integers or a Calendar, while the status arrives as a
 * CosignOrderStatus value. transformToDeficiencyOrder wraps the filled object in
 * CosignDeficiencyOrder, whose constructor reads the getters once and maps status and timestamp
 * into display values.
 */
package com.brivitra.inbasket.cosign;

import android.content.Context;

import app.command.TransportProperty;
import app.command.TransportService;

import com.brivitra.clinical.model.orders.OrderStatus;
import com.brivitra.haiku.android.infrastructure.LocalizedFormatter2;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.model.DeficiencyOrder;
import com.brivitra.util.DateSerialUtil;
import com.brivitra.util.ValueHolder;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Calendar;

/**
 * Deprecated, do not use!
 * <p>
 * Represents a single cosign order.
 * </p>
 */
@TransportService(transportName = "messageSubData")
@Deprecated
public class IBCosignClinicOrder implements Serializable {

  private static final long serialVersionUID = -5404659234391989517L;

  /**
   * Transport names for the properties; each getter and setter pair below is tagged with one of
   * these.
   */
  private static final String CAN_DECLINE_FLAG = "canDeclineFlag";
  private static final String DEF_REASON = "defReason";
  private static final String DFI_ID = "dfiID";
  private static final String DFI_LINK_INFO = "dfiLinkInfo";
  private static final String DISC_REASON = "discRsn";
  private static final String DX_ASSOC = "dxAssoc";
  private static final String IS_OTP = "isOTP";
  private static final String LINKED_ORD_COUNT = "linkedOrdCount";
  private static final String ORDER_HTML = "orderHTML";
  private static final String ORDER_ID = "orderID";
  private static final String ORDER_INSTANT = "orderInstant";
  private static final String ORDER_NAME = "orderName";
  private static final String ORDER_STATUS = "orderStatus";
  private static final String ORDER_SUMMARY = "ordSummary";
  private static final String OTP_DUR = "otpDur";
  private static final String OTP_ID = "otpID";
  private static final String OTP_INT = "otpInt";
  private static final String PROV_NAME = "provName";
  private static final String USER_TYPE = "userType";

  private String _defReason;

  private String _discRsn;

  private String _dxAssoc;

  private String _userType;

  private String _provName;

  private String _otpInt;

  private String _otpID;

  private int _linkedOrdCount;

  private String _dfiLinkInfo;

  private int _dfiID;

  private String _orderID;

  private boolean _isOTP;

  private Calendar _orderInstant;

  private String _orderHTML;

  private String _orderName;

  private String _orderSummary;

  private String _otpDur;

  /**
   * Feeds the deficiency order's decline flag, which the list response checks before offering
   * decline.
   */
  private boolean _canDeclineFlag;

  /**
   * Arrives as an enum value and stays null until set.
   */
  private CosignOrderStatus _orderStatus;

  @Deprecated
  public static enum CosignOrderStatus implements ValueHolder<String> {
    /**
     * Active statuses carry title 0, which CosignDeficiencyOrder turns into an empty status label.
     */
    ACT_MED("1", 0, OrderStatus.Active),
    ACT_PROC("2", 0, OrderStatus.Active),
    DISC_MED("3", StringIds.discontinued, OrderStatus.Discontinued),
    /**
     * A canceled procedure maps to OrderStatus.Discontinued, the same as a discontinued
     * medication, but keeps its own canceled title.
     */
    CAN_PROC("4", StringIds.canceled, OrderStatus.Discontinued),
    COMP_MED("5", StringIds.completed, OrderStatus.Completed),
    COMP_PROC("6", StringIds.completed, OrderStatus.Completed);

    private final String _value;
    private final int _title;
    private final OrderStatus _orderStatus;

    private CosignOrderStatus(String id, int title, OrderStatus orderStatus) {
      _value = id;
      _title = title;
      _orderStatus = orderStatus;
    }

    public OrderStatus getNewOrderStatus() {
      return _orderStatus;
    }

    public int getTitle() {
      return _title;
    }

    @Override
    public String getValue() {
      return _value;
    }
  }

  @TransportProperty(transportName = CAN_DECLINE_FLAG)
  public boolean isCanDeclineFlag() {
    return _canDeclineFlag;
  }

  @TransportProperty(transportName = CAN_DECLINE_FLAG)
  public void setCanDeclineFlag(String canDecline) {
    // The string is parsed with false passed as the fallback value.
    _canDeclineFlag = DateSerialUtil.parseBoolean(canDecline, false);
  }

  @TransportProperty(transportName = DEF_REASON)
  public String getDefReason() {
    return _defReason;
  }

  @TransportProperty(transportName = DEF_REASON)
  public void setDefReason(String defReason) {
    this._defReason = defReason;
  }

  @TransportProperty(transportName = DISC_REASON)
  public String getDiscRsn() {
    return _discRsn;
  }

  @TransportProperty(transportName = DISC_REASON)
  public void setDiscRsn(String discRsn) {
    this._discRsn = discRsn;
  }

  @TransportProperty(transportName = DX_ASSOC)
  public String getDxAssoc() {
    return _dxAssoc;
  }

  @TransportProperty(transportName = DX_ASSOC)
  public void setDxAssoc(String dxAssoc) {
    this._dxAssoc = dxAssoc;
  }

  @TransportProperty(transportName = USER_TYPE)
  public String getUserType() {
    return _userType;
  }

  @TransportProperty(transportName = USER_TYPE)
  public void setUserType(String userType) {
    this._userType = userType;
  }

  @TransportProperty(transportName = PROV_NAME)
  public String getProvName() {
    return _provName;
  }

  @TransportProperty(transportName = PROV_NAME)
  public void setProvName(String provName) {
    this._provName = provName;
  }

  @TransportProperty(transportName = OTP_INT)
  public String getOtpInt() {
    return _otpInt;
  }

  @TransportProperty(transportName = OTP_INT)
  public void setOtpInt(String otpInt) {
    this._otpInt = otpInt;
  }

  @TransportProperty(transportName = OTP_ID)
  public String getOtpId() {
    return _otpID;
  }

  @TransportProperty(transportName = OTP_ID)
  public void setOtpId(String otpID) {
    this._otpID = otpID;
  }

  @TransportProperty(transportName = LINKED_ORD_COUNT)
  public int getLinkedOrdCount() {
    return _linkedOrdCount;
  }

  @TransportProperty(transportName = LINKED_ORD_COUNT)
  public void setLinkedOrdCount(String linkedOrdCount) {
    // Parsed to an int with 0 passed as the fallback; dfiID below follows the same pattern.
    this._linkedOrdCount = DateSerialUtil.parseInt(linkedOrdCount, 0);
  }

  @TransportProperty(transportName = DFI_LINK_INFO)
  public String getDfiLinkInfo() {
    return _dfiLinkInfo;
  }

  @TransportProperty(transportName = DFI_LINK_INFO)
  public void setDfiLinkInfo(String linkInfo) {
    this._dfiLinkInfo = linkInfo;
  }

  @TransportProperty(transportName = DFI_ID)
  public int getDfiID() {
    return _dfiID;
  }

  @TransportProperty(transportName = DFI_ID)
  public void setDfiID(String dfiID) {
    // The parsed id is turned back into a string for the deficiency order, so a fallback 0 becomes
    // "0".
    this._dfiID = DateSerialUtil.parseInt(dfiID, 0);
  }

  @TransportProperty(transportName = ORDER_ID)
  public String getOrderID() {
    return _orderID;
  }

  @TransportProperty(transportName = ORDER_ID)
  public void setOrderID(String orderID) {
    this._orderID = orderID;
  }

  @TransportProperty(transportName = IS_OTP)
  public boolean isOTP() {
    return _isOTP;
  }

  @TransportProperty(transportName = IS_OTP)
  public void setOTP(String isOTP) {
    this._isOTP = DateSerialUtil.parseBoolean(isOTP, false);
  }

  @TransportProperty(transportName = ORDER_INSTANT)
  public Calendar getOrderInstant() {
    return _orderInstant;
  }

  @TransportProperty(transportName = ORDER_INSTANT)
  public void setOrderInstant(String orderInstant) {
    // Parsed into a Calendar here; if the result is null, the deficiency order gets no formatted
    // time.
    this._orderInstant = LocalizedFormatter2.parseCalendar(orderInstant);
  }

  @TransportProperty(transportName = ORDER_HTML)
  public String getOrderHTML() {
    return _orderHTML;
  }

  @TransportProperty(transportName = ORDER_HTML)
  public void setOrderHTML(String orderHTML) {
    this._orderHTML = orderHTML;
  }

  @TransportProperty(transportName = ORDER_STATUS)
  public CosignOrderStatus getOrderStatus() {
    return _orderStatus;
  }

  @TransportProperty(transportName = ORDER_STATUS)
  public void setOrderStatus(CosignOrderStatus orderStatus) {
    this._orderStatus = orderStatus;
  }

  @TransportProperty(transportName = OTP_DUR)
  public String getOtpDur() {
    return _otpDur;
  }

  @TransportProperty(transportName = OTP_DUR)
  public void setOtpDur(String otpDur) {
    this._otpDur = otpDur;
  }

  @TransportProperty(transportName = ORDER_NAME)
  public String getOrderName() {
    return _orderName;
  }

  @TransportProperty(transportName = ORDER_NAME)
  public void setOrderName(String orderName) {
    _orderName = orderName;
  }

  @TransportProperty(transportName = ORDER_SUMMARY)
  public String getOrderSummary() {
    return _orderSummary;
  }

  @TransportProperty(transportName = ORDER_SUMMARY)
  public void setOrderSummary(String orderSummary) {
    this._orderSummary = orderSummary;
  }

  @Override
  /** {@inheritDoc} Currently, this returns the order name. */
  public String toString() {
    return _orderName;
  }

  @SuppressWarnings("deprecation")
  public DeficiencyOrder transformToDeficiencyOrder(Context context, LocaleFormatting localeFormatting) {
    // Each call builds a new wrapper from the current field values.
    return new CosignDeficiencyOrder(this, context, localeFormatting);
  }

  @Deprecated
  public static final class CosignDeficiencyOrder extends DeficiencyOrder {
    /**
     * Private, so instances come only from transformToDeficiencyOrder.
     */
    private CosignDeficiencyOrder(IBCosignClinicOrder cco, Context context, LocaleFormatting localeFormatting) {
      // Status becomes null when none was set, otherwise its shared OrderStatus. The order
      // instant, when present, goes through the locale formatter with a date pattern, a time
      // pattern, and medium-date and short-time formats. The status label is empty when there is
      // no status or its title is 0 (as for ACT_MED), otherwise it is the localized title. The
      // later status flag is true exactly when no status was transported.
      super(Integer.toString(cco.getDfiID()), null, cco.isCanDeclineFlag(), cco.getUserType(), cco.getOrderID(),
              cco.getOrderName(), cco.getOrderStatus() == null ? null : cco.getOrderStatus().getNewOrderStatus(),
              cco.getOrderSummary(),
              cco.getOrderInstant() == null ? null : localeFormatting.formatDateTime(cco.getOrderInstant().getTime(), "MMM d, yyyy", "h:mm tt",
                      DateFormat.getDateInstance(DateFormat.MEDIUM), DateFormat.getTimeInstance(DateFormat.SHORT)),
              cco.getDfiLinkInfo(), cco.getProvName(), cco.getDiscRsn(), cco.getDxAssoc(), cco.getDefReason(),
              cco.getLinkedOrdCount(), cco.isOTP(), cco.getOtpInt(), cco.getOtpDur(),
              cco.getOrderStatus() == null || cco.getOrderStatus().getTitle() == 0 ? "" : context.getString(cco.getOrderStatus().getTitle()), cco.getOtpId(),
              cco._orderStatus == null, false, null, null);
      String orderHTML = cco.getOrderHTML();
    }
  }
}
