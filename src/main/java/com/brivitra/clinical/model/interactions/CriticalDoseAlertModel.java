/*
 * Bundles one critical alert with the dose values and display text that go with it. The
 * constructor takes every value at once, the getters hand them back, and the setters replace them
 * one at a time. Nothing is validated or copied, so any argument may be null, and the stored list,
 * alert and doses stay the caller's own objects.
 */
package com.brivitra.clinical.model.interactions;

import com.brivitra.clinical.model.mar.Dose;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Because this implements Serializable, Java serialization of an instance also writes the RxAlert
 * and the two Dose values. If any of them is not serializable, writing the model throws
 * NotSerializableException.
 */
public class CriticalDoseAlertModel implements Serializable
{
    public CriticalDoseAlertModel(RxAlert criticalAlert, boolean isSingleDose, String title,
                                  String subtitle, Dose recommendedMaxDose, Dose orderedDose,
                                  ArrayList<String> additionalDoseWarnings)
    {
        _criticalAlert = criticalAlert;
        _isSingleDose = isSingleDose;
        _title = title;
        _subtitle = subtitle;
        _recommendedMaxDose = recommendedMaxDose;
        _orderedDose = orderedDose;
        _additionalDoseWarnings = additionalDoseWarnings;
    }

    /**
     * Returns the stored list itself, so adding or removing warnings through the result changes
     * this model.
     */
    public ArrayList<String> getAdditionalDoseWarnings()
    {
        return _additionalDoseWarnings;
    }

    public RxAlert getCriticalAlert()
    {
        return _criticalAlert;
    }

    public Dose getOrderedDose()
    {
        return _orderedDose;
    }

    public Dose getRecommendedMaxDose()
    {
        return _recommendedMaxDose;
    }

    public String getSubtitle()
    {
        return _subtitle;
    }

    public String getTitle()
    {
        return _title;
    }

    public boolean isSingleDose()
    {
        return _isSingleDose;
    }

    /**
     * Needs this. because the parameter has the field's name. A bare assignment would only rewrite
     * the parameter and leave the field unchanged.
     */
    public void setAdditionalDoseWarnings(ArrayList<String> _additionalDoseWarnings)
    {
        this._additionalDoseWarnings = _additionalDoseWarnings;
    }

    public void setCriticalAlert(RxAlert _criticalAlert)
    {
        this._criticalAlert = _criticalAlert;
    }

    public void setOrderedDose(Dose _orderedDose)
    {
        this._orderedDose = _orderedDose;
    }

    public void setRecommendedMaxDose(Dose _recommendedMaxDose)
    {
        this._recommendedMaxDose = _recommendedMaxDose;
    }

    public void setSingleDose(boolean _isSingleDose)
    {
        this._isSingleDose = _isSingleDose;
    }

    public void setSubtitle(String _subtitle)
    {
        this._subtitle = _subtitle;
    }

    public void setTitle(String _title)
    {
        this._title = _title;
    }

    private ArrayList<String> _additionalDoseWarnings;
    private RxAlert _criticalAlert;
    private Dose _orderedDose;
    private Dose _recommendedMaxDose;
    private boolean _isSingleDose;
    private String _subtitle;
    private String _title;
}
