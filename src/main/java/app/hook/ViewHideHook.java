package app.hook;

import android.view.View;
import android.view.ViewGroup;

import io.github.libxposed.api.XposedInterface;

import java.lang.reflect.Method;
import java.util.ArrayList;

import top.alvanix.floatingclouds.util.strfog.StrFog;

/**
 * Hook callback with two modes chosen by kind. Kind 0 runs the original call, then hides or
 * restores the View it returned. Any other kind reads the row from the receiver's "data" list and
 * hides the view held by the first argument.
 */
public final class ViewHideHook implements Consumer {
    public final int kind;
    public final SearchListHider hider;

    public ViewHideHook(SearchListHider hider, int kind) {
        this.kind = kind;
        this.hider = hider;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                XposedInterface.Chain chain = (XposedInterface.Chain) obj;
                SearchListHider hider = this.hider;
                Checks.checkParameter(chain, "chain");
                // The original always runs first, so the caller always gets its result back. This
                // branch only changes the returned view's visibility and layout.
                Object result = chain.proceed();
                View view = null;
                if (result instanceof View) {
                    view = (View) result;
                }
                if (view == null) {
                    return result;
                }
                // The first argument must be an Integer position; otherwise the view is returned
                // untouched.
                Object argObj = chain.getArgs().get(0);
                Integer pos = argObj instanceof Integer ? (Integer) argObj : null;
                if (pos == null) {
                    return result;
                }
                int position = pos.intValue();
                Object thisObj = chain.getThisObject();
                Checks.checkValue(thisObj, StrFog.get(1594));
                // When the gate is closed, masking is disabled or a temporary unhide is on, the
                // view is restored so that one hidden on an earlier pass shows again.
                if (MaskConfigManager.instance.isGateOpen() && MaskConfigManager.instance.getConfig().hideInSearch && !TemporaryUnhide.isActive()) {
                    Object itemResult;
                    try {
                        Method method = hider.findItemGetter(thisObj.getClass());
                        itemResult = method != null ? method.invoke(thisObj, new Object[]{pos}) : null;
                    } catch (Throwable e) {
                        // Reflection errors become Outcome.Failure values and count as a missing
                        // item; they are never rethrown.
                        itemResult = Failures.create(e);
                    }
                    Object item = itemResult instanceof Outcome.Failure ? null : itemResult;
                    if (item == null) {
                        return result;
                    }
                    // Blocked-word hits are logged with the position only, while shouldHide hits
                    // go through logHit with false.
                    if (hider.hasBlockedWord(item)) {
                        hider.hideView(view);
                        Logger2.log(StrFog.get(3469) + position);
                        return result;
                    }
                    if (hider.shouldHide(item)) {
                        hider.hideView(view);
                        hider.logHit(position, false);
                        return result;
                    }
                    // Items whose class is not in headerItemClasses are never hidden here, only
                    // restored.
                    if (!hider.headerItemClasses.contains(item.getClass().getName())) {
                        hider.restoreLayoutParams(view);
                        return result;
                    }
                    // The zero-argument method is looked up by name once and cached on the hider.
                    // If nothing matches, the field stays null and the search repeats on the next
                    // call.
                    if (hider.cachedCountMethod == null) {
                        Method[] methods = thisObj.getClass().getMethods();
                        Checks.checkValue(methods, StrFog.get(1580));
                        int length = methods.length;
                        String paramsTypeMessage = StrFog.get(1584);
                        String countMethodName = StrFog.get(1559);
                        int i = 0;
                        Method countMethod = null;
                        while (true) {
                            if (i >= length) {
                                break;
                            }
                            Method m = methods[i];
                            if (Checks.areEqual(m.getName(), countMethodName)) {
                                Class<?>[] paramsType = m.getParameterTypes();
                                Checks.checkValue(paramsType, paramsTypeMessage);
                                if (paramsType.length == 0) {
                                    countMethod = m;
                                    break;
                                }
                            }
                            i++;
                        }
                        hider.cachedCountMethod = countMethod;
                    }
                    Object totalResult;
                    try {
                        Method countMethod = hider.cachedCountMethod;
                        Object count = null;
                        if (countMethod != null) {
                            count = countMethod.invoke(thisObj, null);
                        }
                        totalResult = count instanceof Integer ? count : null;
                    } catch (Throwable e) {
                        totalResult = Failures.create(e);
                    }
                    Integer totalValue = (Integer) (totalResult instanceof Outcome.Failure ? null : totalResult);
                    // Without a known total, look at most 50 positions ahead.
                    int total = totalValue != null ? totalValue.intValue() : position + 51;
                    // Holds one flag per following item whose class is in contentItemClasses. The scan
                    // stops at the first item that is missing, fails or has another class. For
                    // example, position 3 with a total of 10 checks positions 4 to 9.
                    ArrayList<Boolean> hideFlags = new ArrayList();
                    int i2 = position + 1;
                    while (i2 < total) {
                        Object nextResult;
                        try {
                            Method method2 = hider.cachedItemGetter;
                            nextResult = method2 != null ? method2.invoke(thisObj, new Object[]{Integer.valueOf(i2)}) : null;
                        } catch (Throwable e) {
                            nextResult = Failures.create(e);
                        }
                        Object nextItem = nextResult instanceof Outcome.Failure ? null : nextResult;
                        if (nextItem == null || !hider.contentItemClasses.contains(nextItem.getClass().getName())) {
                            break;
                        }
                        hideFlags.add(Boolean.valueOf(hider.shouldHide(nextItem)));
                        i2++;
                    }
                    if (!hideFlags.isEmpty()) {
                        if (hideFlags.isEmpty()) {
                            hider.hideView(view);
                            hider.logHit(position, true);
                        } else {
                            // Hide only when every following item is hidden as well.
                            for (Boolean bool : hideFlags) {
                                if (!bool.booleanValue()) {
                                    hider.restoreLayoutParams(view);
                                    return result;
                                }
                            }
                            hider.hideView(view);
                            // Passing true marks a hide decided by the following items.
                            hider.logHit(position, true);
                        }
                    } else {
                        // With no qualifying following items, the view is restored rather than
                        // hidden.
                        hider.restoreLayoutParams(view);
                    }
                    return result;
                }
                hider.restoreLayoutParams(view);
                return result;
            default:
                XposedInterface.Chain chain2 = (XposedInterface.Chain) obj;
                Checks.checkParameter(chain2, "chain");
                SearchListHider listHider = this.hider;
                // Here the original's result is dropped when an item is found; it is returned only
                // on the fallback paths.
                if (MaskConfigManager.instance.isGateOpen() && MaskConfigManager.instance.getConfig().hideInSearch && !TemporaryUnhide.isActive()) {
                    Object adapter = chain2.getThisObject();
                    Object dataField = ReflectKt.getFieldValue(adapter, "data");
                    ArrayList<Object> data = dataField instanceof ArrayList ? (ArrayList) dataField : null;
                    if (data == null) {
                        return chain2.proceed();
                    }
                    // Argument 1 is the index into data, and argument 0 carries the holder object.
                    Object positionArgObj = chain2.getArgs().get(1);
                    Integer boxedPosition = positionArgObj instanceof Integer ? (Integer) positionArgObj : null;
                    if (boxedPosition == null) {
                        return chain2.proceed();
                    }
                    int position2 = boxedPosition.intValue();
                    if (position2 < 0 || position2 >= data.size()) {
                        return chain2.proceed();
                    }
                    Object item = data.get(position2);
                    if (item == null) {
                        return chain2.proceed();
                    }
                    // The original binds first so that the visibility and zero size set below are
                    // not overwritten by it.
                    chain2.proceed();
                    Object holderArg = chain2.getArgs().get(0);
                    Object holderViewField = holderArg != null ? ReflectKt.getFieldValue(holderArg, StrFog.get(1722)) : null;
                    View holderView = holderViewField instanceof View ? (View) holderViewField : null;
                    if (listHider.hasBlockedWord(item) || listHider.shouldHide(item)) {
                        if (holderView != null) {
                            // Layout params are saved before zeroing so that restoreLayoutParams
                            // can bring the size back.
                            listHider.saveLayoutParams(holderView);
                            holderView.setVisibility(View.GONE);
                            ViewGroup.LayoutParams lp = holderView.getLayoutParams();
                            if (lp != null) {
                                lp.height = 0;
                                lp.width = 0;
                                holderView.setLayoutParams(lp);
                            }
                        }
                    } else if (holderView != null) {
                        listHider.restoreLayoutParams(holderView);
                    }
                    return null;
                }
                return chain2.proceed();
        }
    }
}
