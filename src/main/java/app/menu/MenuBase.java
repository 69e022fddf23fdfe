/*
 * Stores, once at construction, the object a menu wrapper stands for, in a public final field.
 */
package app.menu;

/**
 * Base of the menu wrappers: keeps the object that a wrapper stands for.
 */
public class MenuBase
{
    // Wrapped object
    public final Object wrappedObject;

    public MenuBase(final Object wrappedObject)
    {
        this.wrappedObject = wrappedObject;
    }
}
