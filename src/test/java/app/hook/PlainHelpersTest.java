package app.hook;

import static org.junit.Assert.*;

import app.hook.ShapeSpec.SpecFactory;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import org.junit.Test;
import org.luckypray.dexkit.DexKitBridge;

/** Helpers needing no Android runtime. */
public class PlainHelpersTest {
    private static List<Object> items(Iterable<?> it) {
        List<Object> out = new ArrayList<>();
        it.forEach(out::add);
        return out;
    }

    /** Kind, width, height pick the spec; indexOf finds the size pair. */
    @Test
    public void specFactoryCreatesAndIndexes() {
        assertSame(ShapeSpec.GridSpec.GridSpec20.INSTANCE, SpecFactory.create(4, 20, 0));
        assertTrue(SpecFactory.create(3, 10, 10) instanceof ShapeSpec.RungSpec.NarrowRungSpec);
        assertTrue(SpecFactory.create(3, 20, 20) instanceof ShapeSpec.RungSpec.WideRungSpec);
        assertTrue(SpecFactory.create(1, 40, 0) instanceof ShapeSpec.SlotSpec.CompactSlotSpec);
        assertEquals(0, SpecFactory.indexOf(ShapeSpec.LineSpec.LineSpec10.INSTANCE));
        assertEquals(4, SpecFactory.indexOf(SpecFactory.create(3, 40, 20)));
    }

    /** Unsupported combinations give null. */
    @Test
    public void specRefusals() {
        assertNull(SpecFactory.create(2, 10, 0));
        assertNull(SpecFactory.create(3, 40, 0));
        assertNull(SpecFactory.create(1, 10, 5));
        assertNull(SpecFactory.create(4, 25, 0));
    }

    /** Last is the last reachable value, both ways; step 0 and MIN_VALUE refused. */
    @Test
    public void progressionLastValue() {
        assertEquals(List.of(1, 5, 9), items(new IntProgression(1, 10, 4)));
        assertEquals(List.of(10, 6, 2), items(new IntProgression(10, 1, -4)));
        assertThrows(IllegalArgumentException.class, () -> new IntProgression(0, 1, 0));
        assertThrows(IllegalArgumentException.class, () -> new IntProgression(0, 1, Integer.MIN_VALUE));
    }

    /** Until-range, coercion refusing an empty range, swapped layout size. */
    @Test
    public void rangesAndLayoutSize() {
        assertEquals(List.of(2, 3, 4), items(RangeUtils.untilRange(2, 5)));
        assertEquals(List.of(), items(RangeUtils.untilRange(0, Integer.MIN_VALUE)));
        assertEquals(3, RangeUtils.coerceInRange(5, 1, 3));
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> RangeUtils.coerceInRange(2, 3, 1));
        assertEquals("Cannot coerce value to an empty range: maximum 1 is less than minimum 3.", e.getMessage());

        LayoutSize size = new LayoutSize();
        size.secondaryWidth = 4;
        size.swapped = true;
        size.updateSize(Integer.MIN_VALUE, 7);
        assertEquals("7 4 true", size.primaryWidth + " " + size.secondaryWidth + " " + size.dirty);
        assertEquals(Integer.MIN_VALUE, size.lastWidth);
    }

    /** Mode 0 declaring type, 1 parameter type list, 2 return type, in the given dex. */
    @Test
    public void queryTaskModes() {
        DexKitBridge bridge = new DexKitBridge(List.of(List.of("La;"), List.of("Lx;", "Ly;", "Lz;")));
        MethodInfo m = new MethodInfo();
        m.declaringTypeIndex = 2;
        m.paramTypeIndexes.addAll(List.of(1, 0));
        m.returnTypeIndex = 1;
        assertEquals("Lz;", ((DexItem) new QueryTask(bridge, m, 1, 0).call()).descriptor);
        List<Object> params = items((List<?>) new QueryTask(bridge, m, 1, 1).call());
        params.replaceAll(item -> ((DexItem) item).descriptor);
        assertEquals(List.of("Ly;", "Lx;"), params);
        assertEquals("Ly;", ((DexItem) new QueryTask(bridge, m, 1, 2).call()).descriptor);
    }

    /** Clock/processor/SecureRandom; owner/lock/weak map; name + items read-only set. */
    @Test
    public void licenseStateConstructors() {
        AppClock clock = new AppClock() { };
        LicenseState timed = new LicenseState(clock);
        assertSame(clock, timed.primary);
        assertSame(Processors.DEFAULT, timed.secondary);
        assertTrue(timed.store instanceof SecureRandom);
        Owner owner = new Owner() { };
        LicenseState owned = new LicenseState(owner);
        assertSame(owner, owned.primary);
        assertEquals(Object.class, owned.secondary.getClass());
        assertTrue(owned.store instanceof WeakHashMap);
        Set<?> named = (Set<?>) new LicenseState("a", new LinkedHashSet<>(List.of("b", "a"))).store;
        assertEquals(List.of("a", "b"), items(named));
        assertThrows(UnsupportedOperationException.class, () -> ((Set<Object>) named).add("c"));
        assertEquals(Set.of("b"), new LicenseState("", Set.of("b")).store);
    }
}
