/*
 * Predicate that AlertManager.removeObserver passes to CollectionsKt.removeAll. It matches a
 * WeakReference whose current referent equals the stored observer, compared with the null-safe
 * Intrinsics.areEqual, and invoke adapts it to Function1.
 */
package app.bpa.alert;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.lang.ref.WeakReference;

final class ObserverFilter extends Lambda implements Function1 {
    final AlertManager.Observer observer;

    public final boolean matches(WeakReference it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return Intrinsics.areEqual(it.get(), this.observer);
    }

    @Override
    public Object invoke(Object o) {
        return matches((WeakReference) o);
    }

    ObserverFilter(AlertManager.Observer observer) {
        super(1);
        this.observer = observer;
    }
}
