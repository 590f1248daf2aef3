package app.hook;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import common.HookSession;

/**
 * Hides the hidden contacts' rows in the host's search lists. Its hooks route the host adapters'
 * getView(int, View, ViewGroup) to ViewHideHook kind 0 and onBindViewHolder(holder, int) to kind 1.
 * The host classes it works on are given in its sets; the contacts it hides are the ones chosen in
 * the settings dialog's picker (hiddenIds, which MaskDialog.selectedIds points at).
 */
public final class SearchListHider {
    public static final SearchListHider INSTANCE = new SearchListHider();
    static final String TAG = "SearchListHider";

    /** Host adapter classes to hook. */
    public final Set<String> adapterClasses = ConcurrentHashMap.newKeySet();
    /** Classes of content items (rows of a contact or chat). */
    public final Set<String> contentItemClasses = ConcurrentHashMap.newKeySet();
    /** Classes of header items (a section title over content rows). */
    public final Set<String> headerItemClasses = ConcurrentHashMap.newKeySet();
    /** Ids of the hidden contacts: the picker's choice. */
    public final CopyOnWriteArraySet<String> hiddenIds = new CopyOnWriteArraySet<>();
    /** The adapter's zero-argument item count method, once found. */
    public volatile Method cachedCountMethod;
    /** The adapter's item getter, once found by findItemGetter. */
    public volatile Method cachedItemGetter;
    private final Map<View, int[]> savedSizes = Collections.synchronizedMap(new WeakHashMap<>());

    /** Hooks every adapter class in adapterClasses that the host's class loader has. */
    public void install(HookSession session) {
        for (String name : adapterClasses) {
            try {
                Class<?> cls = session.classLoader.loadClass(name);
                Method getView = null;
                try {
                    getView = cls.getDeclaredMethod("getView", int.class, View.class, ViewGroup.class);
                } catch (NoSuchMethodException e) {
                    // not a list adapter
                }
                if (getView != null) {
                    HookSession.hookMethodByObject(session, TAG, getView, new ViewHideHook(this, 0));
                    continue;
                }
                for (Method m : cls.getDeclaredMethods()) {
                    if (m.getName().equals("onBindViewHolder") && !m.isBridge()
                            && m.getParameterTypes().length == 2 && m.getParameterTypes()[1] == int.class) {
                        HookSession.hookMethodByObject(session, TAG, m, new ViewHideHook(this, 1));
                    }
                }
            } catch (Throwable t) {
                LogBridge.warn(TAG + " " + name, t);
            }
        }
    }

    /** The public getItem(int) of an adapter class, cached in cachedItemGetter. */
    public Method findItemGetter(Class<?> cls) {
        Method m = cachedItemGetter;
        if (m != null && m.getDeclaringClass().isAssignableFrom(cls)) return m;
        try {
            m = cls.getMethod("getItem", int.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
        m.setAccessible(true);
        cachedItemGetter = m;
        return m;
    }

    /** Whether a text field of item contains a blocked word: the name of a hidden contact in MaskDialog.contacts. */
    public boolean hasBlockedWord(Object item) {
        List<String> blockedWords = new ArrayList<>();
        for (Pair contact : MaskDialog.contacts) {
            if (hiddenIds.contains(contact.first)) blockedWords.add(String.valueOf(contact.second));
        }
        for (Object value : fieldValues(item)) {
            if (value instanceof CharSequence) {
                for (String word : blockedWords) {
                    if (!word.isEmpty() && StringMatch.contains((CharSequence) value, word, false)) return true;
                }
            }
        }
        return false;
    }

    /** Whether a string field of item holds a hidden contact's id. */
    public boolean shouldHide(Object item) {
        for (Object value : fieldValues(item)) {
            if (value instanceof String && hiddenIds.contains(value)) return true;
        }
        return false;
    }

    /** Hides v: its size is saved, then it is made GONE with a zero size. */
    public void hideView(View v) {
        saveLayoutParams(v);
        v.setVisibility(View.GONE);
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp != null) {
            lp.width = 0;
            lp.height = 0;
            v.setLayoutParams(lp);
        }
    }

    /** Saves v's size, unless a size saved earlier has not been restored yet. */
    public void saveLayoutParams(View v) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp != null) savedSizes.putIfAbsent(v, new int[]{lp.width, lp.height});
    }

    /** Shows v again, with its saved size if one was saved. */
    public void restoreLayoutParams(View v) {
        int[] size = savedSizes.remove(v);
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (size != null && lp != null) {
            lp.width = size[0];
            lp.height = size[1];
            v.setLayoutParams(lp);
        }
        v.setVisibility(View.VISIBLE);
    }

    public void logHit(int position, boolean byFollowing) {
        Logger2.log(TAG + " hid row " + position + (byFollowing ? " (header, all rows under it hidden)" : ""));
    }

    /** The item itself when it is text, otherwise the values of its instance fields. */
    private static List<Object> fieldValues(Object item) {
        List<Object> values = new ArrayList<>();
        if (item instanceof CharSequence) {
            values.add(item);
            return values;
        }
        for (Class<?> c = item.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                try {
                    f.setAccessible(true);
                    values.add(f.get(item));
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // an unreadable field holds nothing to match
                }
            }
        }
        return values;
    }
}
