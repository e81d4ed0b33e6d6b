// Stand-in for a Windows COM bridge's object (a desktop host interface that Android doesn't have):
// no COM server is there, so every call fails.
package ezjcom;

public class JComObject {
    public JComVariant JComCallMethod(String name, JComVariant[] args) {
        throw new UnsupportedOperationException("No COM server: " + name);
    }
}
