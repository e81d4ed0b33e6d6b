// Stand-in for Windows OLE automation (a desktop host interface that Android doesn't have): no OLE
// object knows any name.
package org.eclipse.swt.ole.win32;

public class OleAutomation {
    public int[] getIDsOfNames(String[] names) {
        return null;
    }

    public Variant invoke(int dispId, Variant[] args) {
        throw new UnsupportedOperationException("No OLE object");
    }
}
