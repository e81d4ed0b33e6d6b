/*
 * Deprecated contract for objects exposing a title and a description.
 */
package app.command;

@Deprecated
public interface Titled
{

    public CharSequence getTitle();

    public CharSequence getDescription();
}
