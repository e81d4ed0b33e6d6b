/*
 * Defines the wire shapes for a custom-formula calculation command. The Request gathers the
 * formula rows to compute, the patient and inpatient identifiers, the target column's key and
 * instant, an order id and the current input value for each row. The Response returns a map of
 * calculated values per row. Both nested classes are plain mutable beans with no-arg constructors,
 * named for serialization by their @RecordClass annotations.
 */
package com.brivitra.clinical.model.flowsheets.services;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class CalculateCustomFormulas implements Serializable
{
    public static final String COMMAND_NAME = "Epic.Mobile.Flowsheets.CalculateCustomFormulas";

    @RecordClass(name = "Epic.Mobile.Flowsheets.CalculateCustomFormulas.Request")
    public static final class Request implements Serializable
    {
        private String[] _formulaRows;
        private String _patientDAT;
        private String _patientID;
        private String _inpatientDataID;
        private String _columnKey;
        private Date _columnInstant;
        private String _calculationOrderId;
        private Map<String, String> _rowsWithInputValues;

        public Request() {}

        public String getCalculationOrderId()
        {
            return _calculationOrderId;
        }

        public void setCalculationOrderId(String calculationOrderId)
        {
            _calculationOrderId = calculationOrderId;
        }

        public Date getColumnInstant()
        {
            return _columnInstant;
        }

        public void setColumnInstant(Date columnInstant)
        {
            _columnInstant = columnInstant;
        }

        /**
         * The getter and setter both carry local=true; keep the two annotations in step when
         * changing this property.
         */
        @RecordProperty(local=true)
        public String getColumnKey()
        {
            return _columnKey;
        }

        @RecordProperty(local=true)
        public void setColumnKey(String columnKey)
        {
            _columnKey = columnKey;
        }

        /**
         * Returns the stored array itself, because the copy is made only on the way in, so element
         * writes by a caller of this getter do change the request.
         */
        public String[] getFormulaRows()
        {
            return _formulaRows;
        }

        /**
         * A null array throws NullPointerException at formulaRows.length. The field keeps a copy
         * of the caller's array, so edits the caller makes to it after this call do not show in the request.
         */
        public void setFormulaRows(String[] formulaRows)
        {
            _formulaRows = new String[formulaRows.length];
            System.arraycopy(formulaRows, 0, _formulaRows, 0, formulaRows.length);
        }

        public String getInpatientDataID()
        {
            return _inpatientDataID;
        }

        public void setInpatientDataID(String inpatientDataID)
        {
            _inpatientDataID = inpatientDataID;
        }

        public String getPatientDAT()
        {
            return _patientDAT;
        }

        public void setPatientDAT(String patientDAT)
        {
            _patientDAT = patientDAT;
        }

        public String getPatientID()
        {
            return _patientID;
        }

        public void setPatientID(String patientID)
        {
            _patientID = patientID;
        }

        public Map<String, String> getRowsWithInputValues()
        {
            return _rowsWithInputValues;
        }

        /**
         * Stores a new HashMap built from the argument, so later puts or removes on the caller's
         * map do not reach the request, though keys and values are the same String objects; a null
         * argument throws NullPointerException from the HashMap constructor.
         */
        public void setRowsWithInputValues(Map<String, String> rowsWithInputValues)
        {
            _rowsWithInputValues = new HashMap<>(rowsWithInputValues);
        }
    }

    @RecordClass(name = "Epic.Mobile.Flowsheets.CalculateCustomFormulas.Response")
    public static final class Response implements Serializable
    {
        /**
         * Unlike the request's map, this one is kept by reference: setRowsWithCalculatedValues
         * stores the caller's HashMap as is and the getter hands back that same object.
         */
        private HashMap<String, String> _rowsWithCalculatedValues;

        public Response() {}

        public HashMap<String, String> getRowsWithCalculatedValues()
        {
            return _rowsWithCalculatedValues;
        }

        public void setRowsWithCalculatedValues(HashMap<String, String> rowsWithCalculatedValues)
        {
            _rowsWithCalculatedValues = rowsWithCalculatedValues;
        }
    }
}
