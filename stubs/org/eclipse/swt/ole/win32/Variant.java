// Stand-in for a Windows OLE variant (a desktop host interface that Android doesn't have).
package org.eclipse.swt.ole.win32;

public class Variant {
    private final Object value;

    public Variant(OleAutomation value) {
        this.value = value;
    }

    public Variant(int value) {
        this.value = value;
    }

    public int getInt() {
        return (Integer) value;
    }
}
