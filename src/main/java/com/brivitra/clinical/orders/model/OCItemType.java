/*
 * Lists the order items, each with a server string, the Java class of its value, an input kind, a
 * custom-input flag, an updater factory, a validator provider and an inline alert identifier and
 * priority. Static tables turn numeric required-item and inline-alert identifiers into constants,
 * and throw UnknownOrderItemException for unknown keys. Server strings become a list with no
 * repeats through getListFromServerStringArray. getAdditionalItems expands an item recursively
 * through its provider. Display names are not stored here; they come from an
 * ItemLocalizableStringAdapter the caller passes in.
 */
package com.brivitra.clinical.orders.model;

import android.util.SparseArray;

import com.brivitra.clinical.model.orders.Dispense;
import com.brivitra.clinical.model.orders.Dose;
import com.brivitra.clinical.orders.model.updater.CommentsUpdaterFactory;
import com.brivitra.clinical.orders.model.updater.ConfidentialityUpdaterFactory;
import com.brivitra.clinical.orders.model.updater.DAWUpdaterFactory;
import com.brivitra.clinical.orders.model.updater.DNRUpdaterFactory;
import com.brivitra.clinical.orders.model.updater.DateUpdaterFactory;
import com.brivitra.clinical.orders.model.updater.DispenseUpdaterFactory;
import com.brivitra.clinical.orders.model.updater.DoseUpdaterFactory;
import com.brivitra.clinical.orders.model.updater.DurationUpdaterFactory;
import com.brivitra.clinical.orders.model.updater.FrequencyUpdaterFactory;
import com.brivitra.clinical.orders.model.updater.InstructionsUpdaterFactory;
import com.brivitra.clinical.orders.model.updater.OrderClassUpdaterFactory;
import com.brivitra.clinical.orders.model.updater.RefillUpdaterFactory;
import com.brivitra.clinical.orders.model.updater.RenewalProviderUpdaterFactory;
import com.brivitra.clinical.orders.model.updater.RouteUpdaterFactory;
import com.brivitra.clinical.orders.model.updater.WeightTypeUpdaterFactory;
import com.brivitra.clinical.orders.model.validator.AlwaysValidUpdateValidator;
import com.brivitra.clinical.orders.model.validator.CommentsUpdateValidator;
import com.brivitra.clinical.orders.model.validator.ConfidentialityValidator;
import com.brivitra.clinical.orders.model.validator.DateUpdateValidator;
import com.brivitra.clinical.orders.model.validator.DispenseUpdateValidator;
import com.brivitra.clinical.orders.model.validator.DoseUpdateValidator;
import com.brivitra.clinical.orders.model.validator.DurationUpdateValidator;
import com.brivitra.clinical.orders.model.validator.FrequencyUpdateValidator;
import com.brivitra.clinical.orders.model.validator.InstructionsUpdateValidator;
import com.brivitra.clinical.orders.model.validator.OrderClassUpdateValidator;
import com.brivitra.clinical.orders.model.validator.RefillUpdateValidator;
import com.brivitra.clinical.orders.model.validator.RenewalProviderValidator;
import com.brivitra.clinical.orders.model.validator.RouteUpdateValidator;
import com.brivitra.clinical.orders.model.validator.WeightTypeUpdateValidator;
import com.brivitra.communication.EpicSettings;
import com.brivitra.core.GenericCategory;
import com.brivitra.core.Record;
import com.brivitra.util.EnumUtil;
import com.brivitra.util.ValueHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public enum OCItemType implements ValueHolder<String> {
  /**
   * Arguments in order: server value, value class, input type, whether custom input is allowed,
   * updater factory (null where the item has none), validator, inline alert identifier and,
   * optionally, inline alert priority. When the priority is left off, as here, it is 0.
   */
  Unknown("", String.class, InputType.None, false, null, AlwaysValidUpdateValidator.INSTANCE, 0),
  DateAndTime("", String.class, InputType.None, false, null, AlwaysValidUpdateValidator.INSTANCE, 1),
  Route("4", GenericCategory.class, InputType.Discrete, false, RouteUpdaterFactory.INSTANCE, RouteUpdateValidator.INSTANCE, 4, 1),
  Frequency("6", Frequency.class, InputType.Discrete, true, FrequencyUpdaterFactory.INSTANCE, FrequencyUpdateValidator.INSTANCE, 6, 1),
  OrderClass("3", GenericCategory.class, InputType.Discrete, true, OrderClassUpdaterFactory.INSTANCE, OrderClassUpdateValidator.INSTANCE, 3, 1),
  /**
   * Shares inline alert identifier 5 with Dose, but the inline alert table maps 5 only to Dose, so
   * itemTypesForInlineAlertIdentifier never returns this constant.
   */
  WeightTypeInfo("", WeightTypeInfo.class, InputType.Discrete, false, WeightTypeUpdaterFactory.INSTANCE, WeightTypeUpdateValidator.INSTANCE, 5, 1),
  Dose("5", Dose.class, InputType.Discrete, true, DoseUpdaterFactory.INSTANCE, DoseUpdateValidator.INSTANCE, 5, 1),
  ExceptionCode("7", String.class, InputType.None, false, null, AlwaysValidUpdateValidator.INSTANCE, 7),
  Comments("2", String.class, InputType.EditableText, false, CommentsUpdaterFactory.INSTANCE, CommentsUpdateValidator.INSTANCE, 2, 3),
  /**
   * Items whose inline alert identifier is -1 have no entry in the inline alert table.
   */
  ExpireDate("", String.class, InputType.None, false, null, AlwaysValidUpdateValidator.INSTANCE, -1),
  Duration("28", Duration.class, InputType.Discrete, true, DurationUpdaterFactory.INSTANCE, DurationUpdateValidator.INSTANCE, 28, 1),
  PrnReasonsOrComment("", String.class, InputType.EditableText, false, null, AlwaysValidUpdateValidator.INSTANCE, -1),
  MaxDailyDose("", Dose.class, InputType.None, true, null, AlwaysValidUpdateValidator.INSTANCE, -1),
  Dispense("21", Dispense.class, InputType.Discrete, true, DispenseUpdaterFactory.INSTANCE, DispenseUpdateValidator.INSTANCE, 21, 1),
  Refill("128", String.class, InputType.Discrete, true, RefillUpdaterFactory.INSTANCE, RefillUpdateValidator.INSTANCE, 128, 1),
  SendRenewalRequest("", Boolean.class, InputType.Toggle, false, DNRUpdaterFactory.INSTANCE, AlwaysValidUpdateValidator.INSTANCE, -1, 1),
  DAW("127", Boolean.class, InputType.Toggle, false, DAWUpdaterFactory.INSTANCE, AlwaysValidUpdateValidator.INSTANCE, 127, 1),
  Instructions("12", String.class, InputType.EditableText, false, InstructionsUpdaterFactory.INSTANCE, InstructionsUpdateValidator.PROVIDER, 12, 2),
  /**
   * The inline alert identifier 22 differs from the server value, and the inline alert table is
   * keyed by 22.
   */
  RenewalProvider("44", Record.class, InputType.RecordSelect, false, RenewalProviderUpdaterFactory.INSTANCE, RenewalProviderValidator.INSTANCE, 22, 1),
  Confidentiality("203", GenericCategory.class, InputType.Discrete, false, ConfidentialityUpdaterFactory.INSTANCE, ConfidentialityValidator.INSTANCE, 203, 1),
  StartDate("129", Date.class, InputType.DateTime, false, DateUpdaterFactory.Start.INSTANCE, DateUpdateValidator.Start.INSTANCE, 129, 1),
  EndDate("130", Date.class, InputType.DateTime, false, DateUpdaterFactory.End.INSTANCE, DateUpdateValidator.End.INSTANCE, 130, 1),
  FirstFillDate("131", Date.class, InputType.DateTime, false, DateUpdaterFactory.FirstFill.INSTANCE, DateUpdateValidator.FirstFill.INSTANCE, 131, 1),
  WideEndDate("132", Date.class, InputType.DateTime, false, DateUpdaterFactory.WideEnd.INSTANCE, DateUpdateValidator.WideEnd.INSTANCE, 132, 1);

  /**
   * Maps required-item identifiers to constants. The table is filled in the instance initializer
   * of an anonymous SparseArray subclass. That initializer runs during static initialization,
   * after every enum constant already exists. Keys 2 and 17 both give Duration. Numbers absent
   * here, such as 7 or 10, make itemTypeForRequiredItemIdentifier throw.
   */
  private static final SparseArray<OCItemType> _requiredItemIdentifierMapping = new SparseArray<OCItemType>() {
    {
      put(1, StartDate);
      put(2, Duration);
      put(3, Route);
      put(4, Frequency);
      put(5, Dose);
      put(6, ExceptionCode);
      put(8, Comments);
      put(9, ExpireDate);
      put(11, OrderClass);
      put(17, Duration);
      put(19, PrnReasonsOrComment);
      put(27, MaxDailyDose);
      put(30, Confidentiality);
    }
  };
  /**
   * Maps inline alert identifiers to one-element lists. Each list is shared by every caller and is
   * unmodifiable, so any attempt to change it throws UnsupportedOperationException. The keys
   * repeat the inlineAlertIdentifier of the constants listed. This table is kept apart from those
   * fields and is the only thing the lookup consults.
   */
  private static final SparseArray<List<OCItemType>> _inlineAlertIdentifierMapping = new SparseArray<List<OCItemType>>() {
    {
      put(0, Collections.unmodifiableList(Collections.singletonList(Unknown)));
      put(1, Collections.unmodifiableList(Collections.singletonList(DateAndTime)));
      put(2, Collections.unmodifiableList(Collections.singletonList(Comments)));
      put(3, Collections.unmodifiableList(Collections.singletonList(OrderClass)));
      put(4, Collections.unmodifiableList(Collections.singletonList(Route)));
      put(5, Collections.unmodifiableList(Collections.singletonList(Dose)));
      put(6, Collections.unmodifiableList(Collections.singletonList(Frequency)));
      put(7, Collections.unmodifiableList(Collections.singletonList(ExceptionCode)));
      put(12, Collections.unmodifiableList(Collections.singletonList(Instructions)));
      put(21, Collections.unmodifiableList(Collections.singletonList(Dispense)));
      put(22, Collections.unmodifiableList(Collections.singletonList(RenewalProvider)));
      put(28, Collections.unmodifiableList(Collections.singletonList(Duration)));
      put(127, Collections.unmodifiableList(Collections.singletonList(DAW)));
      put(128, Collections.unmodifiableList(Collections.singletonList(Refill)));
      put(129, Collections.unmodifiableList(Collections.singletonList(StartDate)));
      put(130, Collections.unmodifiableList(Collections.singletonList(EndDate)));
      put(131, Collections.unmodifiableList(Collections.singletonList(FirstFillDate)));
      put(132, Collections.unmodifiableList(Collections.singletonList(WideEndDate)));
      put(203, Collections.unmodifiableList(Collections.singletonList(Confidentiality)));
    }
  };

  /**
   * Maps an item to the provider of the items that come with it. Only Dose and Refill have one, so
   * getAdditionalItems returns an empty list for every other item.
   */
  private static final EnumMap<OCItemType, AdditionalOCItemTypeProvider> ADDITIONAL_OC_ITEM_TYPE_PROVIDER_MAP;

  static {
    // The entries are collected in a HashMap and then copied into an EnumMap. The EnumMap copy
    // constructor rejects an empty plain Map, so this works only while at least one entry is put.
    Map<OCItemType, AdditionalOCItemTypeProvider> map = new HashMap<>();
    map.put(Dose, AdditionalOCItemTypeProvider.ForDose.INSTANCE);
    map.put(Refill, AdditionalOCItemTypeProvider.ForRefill.INSTANCE);
    ADDITIONAL_OC_ITEM_TYPE_PROVIDER_MAP = new EnumMap<>(map);
  }

  public enum InputType {
    Discrete,
    EditableText,
    Toggle,
    RecordSelect,
    DateTime,
    None
  }

  /**
   * Checked exception thrown by the two identifier lookups. Its constructor is package-private, so
   * code outside this package can catch it but cannot create it.
   */
  public static class UnknownOrderItemException extends Exception {
    UnknownOrderItemException(String detailMessage) {
      super(detailMessage);
    }
  }

  /**
   * Supplies the text shown for items, so names come from the caller's adapter and configuration.
   * Used by toLocalizedString and getComposeItemsCommaDelimitedListString.
   */
  public interface ItemLocalizableStringAdapter {
    String getLocalizableNameForItemType(
        OCItemType itemType, OCConfiguration configuration);

    CharSequence getLocalizedSubtitleForItemType(
        OCItemType itemType, OCConfiguration configuration);
  }
  /**
   * Returned by getValue. Several items share the same value.
   */
  private final String _serverValue;
  /**
   * The generic constructors tie this class to the updater factory's type at compile time.
   */
  private final Class<? extends Serializable> _objectClass;
  private final InputType _inputType;
  private final boolean _allowCustomInput;
  /**
   * Null for items built without an updater, so getUpdaterFactory returns null for them.
   */
  private final OrderUpdaterFactory _updaterFactory;
  /**
   * Holds a provider rather than a validator, so the validator can be chosen per settings on each
   * call.
   */
  private final OrderUpdateValidatorProvider _updateValidatorFactory;
  private final int _inlineAlertIdentifier;
  private final int _inlineAlertPriority;

  /**
   * Joins each item's localized name with ", " in the set's iteration order. The separator is
   * added only once the builder holds text. An empty set yields an empty string. For items named
   * "Route" and "Dose", the result is "Route, Dose" or "Dose, Route", depending on that order.
   */
  public static String getComposeItemsCommaDelimitedListString(
      ItemLocalizableStringAdapter adapter,
      OCConfiguration configuration,
      Set<OCItemType> orderElementTypes) {
    StringBuilder builder = new StringBuilder();
    for (OCItemType orderElementType : orderElementTypes) {
      if (builder.length() != 0) {
        builder.append(", ");
      }
      builder.append(adapter.getLocalizableNameForItemType(orderElementType, configuration));
    }

    return builder.toString();
  }

  /**
   * Returns null for a null list. Otherwise each string is looked up with
   * EnumUtil.findByValueOrDefault using a null default. Null results are skipped, and a type
   * already in the list is not added again. The result keeps the order in which types were first
   * seen.
   */
  public static List<OCItemType> getListFromServerStringArray(List<String> serverStringMappings) {
    if (serverStringMappings == null) {
      return null;
    }
    ArrayList<OCItemType> types = new ArrayList<>();
    for (String serverString : serverStringMappings) {
      OCItemType orderItemType = EnumUtil.findByValueOrDefault(OCItemType.class, serverString, null);
      //Check for nulls and duplicates.
      if (orderItemType != null && !types.contains(orderItemType)) {
        types.add(orderItemType);
      }
    }

    return types;
  }

  /**
   * Looks the identifier up in the required-item table and throws when it is absent. For example,
   * 7 gives the message "Unknown required item identifier 7", while 17 returns Duration.
   */
  public static OCItemType itemTypeForRequiredItemIdentifier(int requiredItemIdentifier) throws UnknownOrderItemException
  {
    OCItemType item = _requiredItemIdentifierMapping.get(requiredItemIdentifier);

    if (item == null)
    {
      throw new UnknownOrderItemException("Unknown required item identifier " + requiredItemIdentifier);
    }
    return item;
  }

  /**
   * Returns the shared unmodifiable list for the identifier, or throws. For example, 22 yields
   * [RenewalProvider], while -1, used by several items, throws.
   */
  public static List<OCItemType> itemTypesForInlineAlertIdentifier(int inlineAlertIdentifier) throws UnknownOrderItemException
  {
    List<OCItemType> itemList = _inlineAlertIdentifierMapping.get(inlineAlertIdentifier);
    if (itemList == null) {
      throw new UnknownOrderItemException("Unknown inline alert item identifier " + inlineAlertIdentifier);
    }

    return itemList;
  }

  <Q extends Serializable> OCItemType(
      String serverValue,
      Class<Q> objectClass,
      InputType inputType,
      boolean allowCustomInput,
      OrderUpdaterFactory<? super Q> updaterFactory,
      OrderUpdateValidator updateValidator,
      int inlineAlertIdentifier
  ) {
    // Seven-argument constants such as Unknown, ExceptionCode and MaxDailyDose get priority 0
    // here.
    this(serverValue, objectClass, inputType, allowCustomInput, updaterFactory, updateValidator, inlineAlertIdentifier, 0);
  }

  <Q extends Serializable> OCItemType(
      String serverValue,
      Class<Q> objectClass,
      InputType inputType,
      boolean allowCustomInput,
      OrderUpdaterFactory<? super Q> updaterFactory,
      OrderUpdateValidator updateValidator,
      int inlineAlertIdentifier,
      int inlineAlertPriority
  ) {
    // Wraps the single validator with OrderUpdateValidatorProvider.Companion.fromValidator, so
    // every item stores a provider.
    this(serverValue, objectClass, inputType, allowCustomInput,
        updaterFactory, OrderUpdateValidatorProvider.Companion.fromValidator(updateValidator), inlineAlertIdentifier, inlineAlertPriority);
  }

  <Q extends Serializable> OCItemType(
      String serverValue,
      Class<Q> objectClass,
      InputType inputType,
      boolean allowCustomInput,
      OrderUpdaterFactory<? super Q> updaterFactory,
      OrderUpdateValidatorProvider updateValidatorProvider,
      int inlineAlertIdentifier,
      int inlineAlertPriority
  ) {
    // Only this constructor assigns fields. Q ties objectClass to updaterFactory, so a factory for
    // an unrelated value type fails to compile. The stored fields drop Q.
    _serverValue = serverValue;
    _objectClass = objectClass;
    _inputType = inputType;
    _allowCustomInput = allowCustomInput;
    _updaterFactory = updaterFactory;
    _updateValidatorFactory = updateValidatorProvider;
    _inlineAlertIdentifier = inlineAlertIdentifier;
    _inlineAlertPriority = inlineAlertPriority;
  }

  /**
   * True for Frequency, OrderClass, Dose, Duration, MaxDailyDose, Dispense and Refill.
   */
  public boolean allowsCustomInput() {
    return _allowCustomInput;
  }

  public List<OCItemType> getAdditionalItems(UpdateOrderObject updateOrderObject) {
    List<OCItemType> types = new ArrayList<>();

    // Null for every item except Dose and Refill.
    AdditionalOCItemTypeProvider provider = ADDITIONAL_OC_ITEM_TYPE_PROVIDER_MAP.get(this);
    if (provider != null) {
      List<OCItemType> additionalTypes = provider.getAdditionalItemTypes(updateOrderObject);
      // Expands depth first: each additional type is followed at once by its own additional types,
      // and repeats are not checked. Recursion stops only where a type has no provider or its
      // provider returns an empty list. If Dose's provider returned [Refill], the result would be
      // Refill followed by whatever Refill's provider returns.
      for (OCItemType type : additionalTypes) {
        types.add(type);
        types.addAll(type.getAdditionalItems(updateOrderObject));
      }
    }

    return types;
  }

  public int getInlineAlertIdentifier() {
    return _inlineAlertIdentifier;
  }

  /**
   * 0 when the constant leaves it off. Comments uses 3 and Instructions 2, the highest values set
   * here.
   */
  public int getInlineAlertPriority() {
    return _inlineAlertPriority;
  }

  public InputType getInputType() {
    return _inputType;
  }

  public Class<? extends Serializable> getObjectClass() {
    return _objectClass;
  }

  /**
   * The validator can differ with the settings passed in, because the stored provider chooses it
   * on each call.
   */
  public OrderUpdateValidator getUpdateValidator(EpicSettings settings) {
    return _updateValidatorFactory.getValidator(settings);
  }

  /**
   * Unchecked cast: the caller picks T. A T that does not fit getObjectClass() fails only later,
   * as a ClassCastException where values are used. Returns null for items with no factory.
   */
  @SuppressWarnings("TypeParameterHidesVisibleType")
  public <T> OrderUpdaterFactory<T> getUpdaterFactory() {
    return (OrderUpdaterFactory<T>) _updaterFactory;
  }

  public String toLocalizedString(
      ItemLocalizableStringAdapter itemLocalizableStringAdapter,
      OCConfiguration configuration) {
    return itemLocalizableStringAdapter.getLocalizableNameForItemType(this, configuration);
  }

  /**
   * Implements ValueHolder by returning the server value given to the constructor.
   */
  @Override
  public String getValue() {
    return _serverValue;
  }
}
