// Stand-in for a Windows COM bridge's variant (a desktop host interface that Android doesn't have).
package ezjcom;

public class JComVariant {
    private final Object value;

    public JComVariant(Object value) {
        this.value = value;
    }

    public JComVariant(int value) {
        this.value = value;
    }

    public int getInt() {
        return (Integer) value;
    }
}
