/*
 * Represents one advisory for display: its identifiers, body text, highlight color and importance
 * name, plus optional follow-up action and acknowledgement reason models. fromEntity copies the
 * scalar fields from the server entity and converts each nested model only when it is present.
 * bucketBPAsByImportance groups a list of advisories by importance name for display. It keeps the
 * order of the groups, and the order within each group, as the advisories were first seen.
 */
package com.brivitra.clinical.bpa.services;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.resources.bpa.BpasEntity.BestPracticeAdvisoryEntity;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
@RecordClass(name = "Epic.Mobile.BPA.BestPracticeAdvisory")
public final class BestPracticeAdvisory implements Serializable {
    private String _alertID, _alertDAT, _cardID, _body, _importanceName;
    private int _highLightColor;
    private FollowUpActionModel _followUpActionModel;
    private AcknowledgementReasonModel _acknowledgementReasonModel;

    public BestPracticeAdvisory() {
        super();
    }

    /**
     * Example: [a (High), b (Low), c (High)] gives {High: [a, c], Low: [b]}, with High first
     * because it appeared first. LinkedHashMap keeps insertion order and also accepts a null
     * importance name as its own key.
     */
    public static Map<String, List<BestPracticeAdvisory>> bucketBPAsByImportance(List<BestPracticeAdvisory> bpas) {
        Map<String, List<BestPracticeAdvisory>> buckets = new LinkedHashMap<>();

        // Group by importance name, keeping first-seen order
        for (BestPracticeAdvisory bpa : bpas) {
            String importanceName = bpa.getImportanceName();
            if (!buckets.containsKey(importanceName)) {
                buckets.put(importanceName, new LinkedList<BestPracticeAdvisory>());
            }
            buckets.get(importanceName).add(bpa);
        }

        return buckets;
    }

    public static BestPracticeAdvisory fromEntity(BestPracticeAdvisoryEntity entity) {
        BestPracticeAdvisory obj = new BestPracticeAdvisory();

        obj.setAlertID(entity.alertID);
        obj.setAlertDAT(entity.alertDAT);
        obj.setCardID(entity.cardID);
        obj.setBody(entity.body);
        obj.setHighLightColor(entity.highLightColor);
        obj.setImportanceName(entity.importanceName);

        // When a nested model is absent in the entity, its getter returns null, so callers must
        // check for it.
        if (entity.followUpActionModel != null) {
            obj.setFollowUpActionModel(FollowUpActionModel.fromEntity(entity.followUpActionModel));
        }
        if (entity.acknowledgementReasonModel != null) {
            obj.setAcknowledgementReasonModel(AcknowledgementReasonModel.fromEntity(entity.acknowledgementReasonModel));
        }

        return obj;
    }

    /**
     * The result keeps the input's length and order; a null array throws.
     */
    public static BestPracticeAdvisory[] fromEntityArray(BestPracticeAdvisoryEntity[] entities) {
        BestPracticeAdvisory[] arr = new BestPracticeAdvisory[entities.length];
        for (int i = 0; i < entities.length; i++) {
            arr[i] = BestPracticeAdvisory.fromEntity(entities[i]);
        }
        return arr;
    }

    public AcknowledgementReasonModel getAcknowledgementReasonModel() {
        return _acknowledgementReasonModel;
    }

    public String getAlertDAT() {
        return _alertDAT;
    }

    public String getAlertID() {
        return _alertID;
    }

    public String getBody() {
        return _body;
    }

    public String getCardID() {
        return _cardID;
    }

    public FollowUpActionModel getFollowUpActionModel() {
        return _followUpActionModel;
    }

    public int getHighLightColor() {
        return _highLightColor;
    }

    public String getImportanceName() {
        return _importanceName;
    }

    public void setAcknowledgementReasonModel(AcknowledgementReasonModel acknowledgementReasonModel) {
        _acknowledgementReasonModel = acknowledgementReasonModel;
    }

    public void setAlertDAT(String alertDAT) {
        _alertDAT = alertDAT;
    }

    public void setAlertID(String alertID) {
        _alertID = alertID;
    }

    public void setBody(String body) {
        _body = body;
    }

    public void setCardID(String cardID) {
        _cardID = cardID;
    }

    public void setFollowUpActionModel(FollowUpActionModel followUpActionModel) {
        _followUpActionModel = followUpActionModel;
    }

    public void setHighLightColor(int highLightColor) {
        _highLightColor = highLightColor;
    }

    public void setImportanceName(String importanceName) {
        _importanceName = importanceName;
    }
}
