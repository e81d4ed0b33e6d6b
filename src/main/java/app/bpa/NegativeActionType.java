package app.bpa;

import com.brivitra.util.ValueHolder;

/**
 * Negative action offered by the BPA alert menu.
 */
public enum NegativeActionType implements ValueHolder<Integer>
{
    /**
     * BpaFragment forces None when an acknowledgement reason is required.
     */
    None(0),
    Dismiss(1),
    Cancel(2);

    private final int value;

    NegativeActionType(int value)
    {
        this.value = value;
    }

    @Override
    public Integer getValue()
    {
        return value;
    }
}
