/*
 * Carries an error or warning message with a severity, text and stack, and offers static helpers
 * that combine several messages. Each severity's rank is parsed from its numeric string value in
 * the enum constructor. The comparators, the highest-severity helpers and isMoreSevereThan all
 * compare those ranks. buildNewlineDelimitedStringOfErrors sorts a copy of the messages with the
 * high-to-low comparator and joins their non-empty texts, so the most severe text comes first.
 */
package com.brivitra.model.orderentry;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.ValueHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RecordClass(name = "Epic.Mobile.OrderEntry.ErrorMessage")
public final class ErrorMessage implements Serializable
{
    private Severity _severity;
    private String _text;
    private String _stack;

    public ErrorMessage() { }

    public ErrorMessage(Severity severity, String text, String stack)
    {
        _severity = severity;
        _text = text;
        _stack = stack;
    }

    /**
     * Returns null for a null or empty array, and also when no message has non-empty text.
     * Example: a Warning "b" followed by an Error "a" gives "a\nb".
     */
    public static String buildNewlineDelimitedStringOfErrors(ErrorMessage[] errors)
    {
        if (errors == null || errors.length == 0)
        {
            return null;
        }

        //Sort the errors with the most severe first
        List<ErrorMessage> errorList = new ArrayList<ErrorMessage>(errors.length);
        for (ErrorMessage error : errors)
        {
            if (error != null)
            {
                errorList.add(error);
            }
        }
        // Collections.sort is stable, so messages of equal severity keep their array order.
        Collections.sort(errorList, SeverityComparator.HIGH_TO_LOW_SEVERITY_COMPARATOR);

        StringBuilder sb = new StringBuilder();
        for (ErrorMessage error : errorList)
        {
            // Skipped messages add no separator, so they cause no blank lines and no leading
            // newline.
            if (error == null || error.getText() == null || error.getText().isEmpty())
            {
                continue;
            }

            if (sb.length() > 0)
            {
                sb.append("\n");
            }

            sb.append(error.getText());
        }
        String errorText = sb.toString();

        if (errorText.isEmpty())
        {
            return null;
        }

        return errorText;
    }

    public static Severity getHighestSeverity(ErrorMessage[] errorArray)
    {
        return errorArray == null ? null : getHighestSeverity(Arrays.asList(errorArray));
    }

    /**
     * Returns null for a null or empty list. On ties the first message of that rank wins, because
     * the comparison is strict.
     */
    public static Severity getHighestSeverity(List<ErrorMessage> errors)
    {
        if (errors == null)
        {
            return null;
        }

        Severity highestSeverity = null;
        for (ErrorMessage error : errors)
        {
            if (highestSeverity == null || error.getSeverity().getRanking() > highestSeverity.getRanking())
            {
                highestSeverity = error.getSeverity();
            }
        }
        return highestSeverity;
    }

    public static ErrorMessage getHighestSeverityError(List<ErrorMessage> errors)
    {
        if (errors == null || errors.isEmpty())
        {
            return null;
        }

        ErrorMessage highestSeverityError = null;
        // Starts below every rank, which lies from 0 to 6, so the first message always becomes the
        // current result.
        Integer highestSeverityRanking = -1000;
        for (ErrorMessage error : errors)
        {
            if (error.getSeverity().getRanking() > highestSeverityRanking)
            {
                highestSeverityError = error;
                highestSeverityRanking = error.getSeverity().getRanking();
            }
        }

        return highestSeverityError;
    }

    public Severity getSeverity()
    {
        return _severity;
    }

    public String getStack()
    {
        return _stack;
    }

    public String getText()
    {
        if (_text == null)
        {
            return null;
        }

        // Turns each literal backslash-n pair into a real newline on every call; the stored field
        // is not changed.
        return _text.replace("\\n", "\n");
    }


    public void setSeverity(Severity severity)
    {
        _severity = severity;
    }

    public void setStack(String stack)
    {
        _stack = stack;
    }

    public void setText(String text)
    {
        _text = text;
    }

    @Override
    public String toString()
    {
        return getText();
    }

    public static class SeverityComparator implements java.util.Comparator<ErrorMessage>, Serializable
    {
        /**
         * Shared instances. The public no-argument constructor gives the low-to-high order.
         */
        public static final SeverityComparator HIGH_TO_LOW_SEVERITY_COMPARATOR = new SeverityComparator(SeverityOrder.HighToLow);

        public static final SeverityComparator LOW_TO_HIGH_SEVERITY_COMPARATOR = new SeverityComparator(SeverityOrder.LowToHigh);

        final Severity.Comparator _severityComparator = new Severity.Comparator();
        final SeverityOrder _order;

        public SeverityComparator()
        {
            this(SeverityOrder.LowToHigh);
        }

        private SeverityComparator(SeverityOrder order)
        {
            _order = order;
        }

        @Override
        public int compare(ErrorMessage lhs, ErrorMessage rhs)
        {
            switch (_order)
            {
                case HighToLow:
                    // High-to-low swaps the arguments instead of negating the result.
                    return _severityComparator.compare(rhs._severity, lhs._severity);
                case LowToHigh:
                    return _severityComparator.compare(lhs._severity, rhs._severity);
                default:
                    throw new IllegalStateException("Unexpected severity order");
            }
        }

        enum SeverityOrder
        {
            HighToLow,
            LowToHigh
        }
    }

    public enum Severity implements ValueHolder<String>
    {
        Pass("0"),
        FYI("1"),
        InputValidation("2"),
        Warning("3"),
        Error("4"),
        InternalError("5"),
        UnrecoverableError("6");

        private final String _value;
        private final int _ranking;

        Severity(String value)
        {
            _value = value;
            // The rank is the parsed value string, so Pass ranks 0 and UnrecoverableError ranks 6.
            _ranking = Integer.parseInt(value);
        }

        public static class Comparator implements java.util.Comparator<Severity>, Serializable
        {
            @Override
            public int compare(Severity lhs, Severity rhs)
            {
                // Subtraction cannot overflow because ranks lie from 0 to 6. A negative result
                // sorts lhs first.
                return lhs.getRanking() - rhs.getRanking();
            }
        }

        public int getRanking()
        {
            return _ranking;
        }

        public boolean isMoreSevereThan(Severity other)
        {
            // True only for a strictly higher rank; equal severities give false.
            return _ranking - other.getRanking() > 0;
        }

        @Override
        public String getValue()
        {
            return _value;
        }
    }
}
