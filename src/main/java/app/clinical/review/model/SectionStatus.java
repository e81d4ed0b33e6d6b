/*
 * An unchangeable, serializable pair made of one flag and one count.
 */
package app.clinical.review.model;

import java.io.Serializable;

public class SectionStatus implements Serializable
{
    public final boolean flag;
    public final int count;

    public SectionStatus(final boolean flag, final int count)
    {
        this.flag = flag;
        this.count = count;
    }
}
