/*
 * Exercises how Accessors.getInstance().wrapper turns different roots into an AccessorWrapper that
 * reads with fetch and writes with set. A map is read by key, a NamedParam by its name, a TagOwner
 * through the AccessorFactory it offers under the "provider" tag, and any plain object by its
 * class. The second test composes wrappers with addToComposite. It checks that a composed root is
 * read live and that a clashing value for one key raises IllegalArgumentException.
 */
package com.smile.gifshow.annotation.provider.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.smile.gifshow.annotation.inject.NamedParam;
import com.smile.gifshow.annotation.inject.TagOwner;

import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AccessorsTest {

    /** A page model that offers its order through the factory under its "provider" tag. */
    private static final class PayPage implements TagOwner {
        String order = "o-1";

        @Override
        public Map<Class, Object> getObjectsByTag(String tag) {
            // Any tag but "provider" gets an empty map, so only that tag offers a factory. The
            // factory, keyed by PayPage.class, registers one "order" accessor that reads and
            // writes the given root's field.
            return !"provider".equals(tag) ? Collections.emptyMap()
                    : Collections.singletonMap(PayPage.class, new AccessorFactory<PayPage>() {
                        @Override
                        public void addToWrapper(AccessorWrapper wrapper, PayPage root) {
                            wrapper.putAccessor("order", new Accessor<String>() {
                                @Override public String get() {
                                    return root.order;
                                }

                                @Override public void set(String value) {
                                    root.order = value;
                                }
                            });
                        }
                    });
        }
    }

    /** Maps, named values, tagged models and plain objects each offer their values by key or type. */
    @Test
    public void wrappersOfferTheRootsValues() {
        Map<String, Object> params = new HashMap<>();
        params.put("price", 6);
        AccessorWrapper map = Accessors.getInstance().wrapper(params);
        // set on a map wrapper writes through to the map itself, so params afterwards holds 8 for
        // "price".
        map.set("price", 8);
        assertEquals(8, params.get("price"));

        assertEquals("card", Accessors.getInstance().wrapper(new NamedParam<>("channel", "card")).fetch("channel"));

        PayPage page = new PayPage();
        AccessorWrapper tagged = Accessors.getInstance().wrapper(page);
        tagged.set("order", "o-2");
        assertEquals("o-2", page.order);

        Object plain = new Object();
        // A plain object is offered under its own class, and fetch returns that very instance.
        assertSame(plain, Accessors.getInstance().wrapper(plain).fetch(Object.class));
    }

    /** Composing wrappers refuses a key offered twice with different values; equal ones are fine. */
    @Test
    public void compositionRefusesConflictingKeys() {
        AccessorWrapper first = Accessors.getInstance().wrapper(new HashMap<>(Collections.singletonMap("price", 6)));
        Map<String, Object> same = new HashMap<>(Collections.singletonMap("price", 6));
        // Both roots offer "price" as 6 at this point, so this composition is accepted.
        first.addToComposite(Accessors.getInstance().wrapper(same));
        // The composed wrapper reads through to the other root.
        same.put("price", 7);
        assertEquals(7, (int) first.fetch("price"));

        AccessorWrapper other = Accessors.getInstance().wrapper(Collections.singletonMap("price", 9));
        // The other root offers 9 for "price", which differs from what first already offers, so
        // composing it is refused.
        assertThrows(IllegalArgumentException.class, () -> first.addToComposite(other));
    }
}
