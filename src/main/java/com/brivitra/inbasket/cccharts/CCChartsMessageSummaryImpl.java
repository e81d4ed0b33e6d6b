/*
 * Carries the CC'd chart fields of one In Basket message. They are filled from the name-value map
 * that reaches processAdditionalSummaryInformation. Until that succeeds, the string getters throw
 * instead of returning null, while the attachment flag reads false.
 */
package com.brivitra.inbasket.cccharts;

import com.brivitra.inbasket.model.AbstractInBasketMessage;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class CCChartsMessageSummaryImpl extends AbstractInBasketMessage implements CCChartsMessageSummary {
  private String sentByLabel;
  private String sentFromLabel;
  private String routingComments;
  private String tooltipTitle;
  private String tooltipContent;
  private boolean containsUnsupportedAttachments;

  @Override
  public String getTooltipTitle() {
    // A null field means the map was never processed, or processing stopped before this key. The
    // Kotlin call throws, so the throw after it is never reached; the other string getters follow
    // the same pattern.
    String title = this.tooltipTitle;
    if(title == null) {
      Intrinsics.throwUninitializedPropertyAccessException("_tooltipTitle");
      throw null;
    } else {
      return title;
    }
  }

  @Override
  public String getTooltipContent() {
    String content = this.tooltipContent;
    if(content == null) {
      Intrinsics.throwUninitializedPropertyAccessException("_tooltipContent");
      throw null;
    } else {
      return content;
    }
  }

  @Override
  public String getSentFromLabel() {
    String label = this.sentFromLabel;
    if(label == null) {
      Intrinsics.throwUninitializedPropertyAccessException("_sentFromLabel");
      throw null;
    } else {
      return label;
    }
  }

  @Override
  public String getRoutingComments() {
    String comments = this.routingComments;
    if(comments == null) {
      Intrinsics.throwUninitializedPropertyAccessException("_routingComments");
      throw null;
    } else {
      return comments;
    }
  }

  @Override
  public String getSentByLabel() {
    String label = this.sentByLabel;
    if(label == null) {
      Intrinsics.throwUninitializedPropertyAccessException("_sentByLabel");
      throw null;
    } else {
      return label;
    }
  }

  /**
   * Reads the keys in a fixed order and throws on the first one that is missing. Fields read
   * before it stay set: a map lacking TooltipTitle leaves the sender, source and routing values
   * filled but the title and content unset. RoutingComments must be present but may be empty, and
   * the view holder then hides it.
   */
  @Override
  protected void processAdditionalSummaryInformation(HashMap<String, String> value) {
    String entry = value.get("SentByLabel");
    if(entry == null) {
      throw new IllegalArgumentException("CC'd Charts messages must have a sent by label.");
    } else {
      this.sentByLabel = entry;
      entry = value.get("SentFromLabel");
      if(entry == null) {
        throw new IllegalArgumentException("CC'd Charts messages must have a sent from label.");
      } else {
        this.sentFromLabel = entry;
        entry = value.get("RoutingComments");
        if(entry == null) {
          throw new IllegalArgumentException("CC'd Charts messages must have routing comments (even if empty string).");
        } else {
          this.routingComments = entry;
          entry = value.get("TooltipTitle");
          if(entry == null) {
            throw new IllegalArgumentException("CC'd Charts message must have a tooltip title.");
          } else {
            this.tooltipTitle = entry;
            entry = value.get("TooltipContent");
            if(entry == null) {
              throw new IllegalArgumentException("CC'd Charts message must have a tooltip content string.");
            } else {
              this.tooltipContent = entry;
              // The attachment key is optional. Only the exact string "1" sets the flag, so
              // "true", "0" or a missing key all give false.
              entry = value.get("ContainsUnsupportedAttachments");
              boolean hasUnsupportedAttachments;
              if(entry != null) {
                hasUnsupportedAttachments = entry.equals("1");
              } else {
                hasUnsupportedAttachments = false;
              }

              this.containsUnsupportedAttachments = hasUnsupportedAttachments;
            }
          }
        }
      }
    }
  }

  @Override
  public boolean containsUnsupportedAttachments() {
    return containsUnsupportedAttachments;
  }
}
