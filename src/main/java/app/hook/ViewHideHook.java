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
    public final SearchListHider helper;

    public ViewHideHook(SearchListHider hider, int kind) {
        this.kind = kind;
        this.helper = hider;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                XposedInterface.Chain chain = (XposedInterface.Chain) obj;
                SearchListHider hider = this.helper;
                Checks.checkParameter(chain, "chain");
                // The original always runs first, so the caller always gets its result back. This
                // branch only changes the returned view's visibility and layout.
                Object invokeOriginal = chain.proceed();
                View view = null;
                if (invokeOriginal instanceof View) {
                    view = (View) invokeOriginal;
                }
                if (view == null) {
                    return invokeOriginal;
                }
                // The first argument must be an Integer position; otherwise the view is returned
                // untouched.
                Object argObj = chain.getArgs().get(0);
                Integer pos = argObj instanceof Integer ? (Integer) argObj : null;
                if (pos == null) {
                    return invokeOriginal;
                }
                int position = pos.intValue();
                Object thisObj = chain.getThisObject();
                Checks.checkValue(thisObj, StrFog.get(1594));
                // When the gate is closed, masking is disabled or PermissionGate restricts, the
                // view is restored so that one hidden on an earlier pass shows again.
                if (MaskConfigManager.instance.isGateOpen() && MaskConfigManager.instance.getConfig().hideInSearch && !PermissionGate.isRestricted()) {
                    Object itemDataSuspend;
                    try {
                        Method method = hider.findSizeMethod(thisObj.getClass());
                        itemDataSuspend = method != null ? method.invoke(thisObj, new Object[]{pos}) : null;
                    } catch (Throwable rawExceptionSuspend) {
                        // Reflection errors become Outcome.Failure values and count as a missing
                        // item; they are never rethrown.
                        itemDataSuspend = Failures.create(rawExceptionSuspend);
                    }
                    Object item = itemDataSuspend instanceof Outcome.Failure ? null : itemDataSuspend;
                    if (item == null) {
                        return invokeOriginal;
                    }
                    // Blocked-word hits are logged with the position only, while shouldHide hits
                    // go through logHit with false.
                    if (hider.hasBlockedWord(item)) {
                        hider.hideView(view);
                        Logger2.log(StrFog.get(3469) + position);
                        return invokeOriginal;
                    }
                    if (hider.shouldHide(item)) {
                        hider.hideView(view);
                        hider.logHit(position, false);
                        return invokeOriginal;
                    }
                    // Items whose class is not in classNameAlias are never hidden here, only
                    // restored.
                    if (!hider.classNameAlias.contains(item.getClass().getName())) {
                        hider.restoreLayoutParams(view);
                        return invokeOriginal;
                    }
                    // The zero-argument method is looked up by name once and cached on the hider.
                    // If nothing matches, the field stays null and the search repeats on the next
                    // call.
                    if (hider.cachedAltMethod == null) {
                        Method[] methods = thisObj.getClass().getMethods();
                        Checks.checkValue(methods, StrFog.get(1580));
                        int length = methods.length;
                        String paramsTypeMessage = StrFog.get(1584);
                        String altMethodName = StrFog.get(1559);
                        int i = 0;
                        Method findMethod = null;
                        while (true) {
                            if (i >= length) {
                                break;
                            }
                            Method m = methods[i];
                            if (Checks.areEqual(m.getName(), altMethodName)) {
                                Class<?>[] paramsType = m.getParameterTypes();
                                Checks.checkValue(paramsType, paramsTypeMessage);
                                if (paramsType.length == 0) {
                                    findMethod = m;
                                    break;
                                }
                            }
                            i++;
                        }
                        hider.cachedAltMethod = findMethod;
                    }
                    Object totalSuspend;
                    try {
                        Method altMethod = hider.cachedAltMethod;
                        Object altMethodSuspend = null;
                        if (altMethod != null) {
                            altMethodSuspend = altMethod.invoke(thisObj, null);
                        }
                        totalSuspend = altMethodSuspend instanceof Integer ? (Integer) altMethodSuspend : null;
                    } catch (Throwable rawExceptionSuspend) {
                        totalSuspend = Failures.create(rawExceptionSuspend);
                    }
                    Integer totalValue = (Integer) (totalSuspend instanceof Outcome.Failure ? null : totalSuspend);
                    // Without a known total, look at most 50 positions ahead.
                    int total = totalValue != null ? totalValue.intValue() : position + 51;
                    // Holds one flag per following item whose class is in classNames. The scan
                    // stops at the first item that is missing, fails or has another class. For
                    // example, position 3 with a total of 10 checks positions 4 to 9.
                    ArrayList<Boolean> hideFlags = new ArrayList();
                    int i2 = position + 1;
                    while (i2 < total) {
                        Object dataSuspend;
                        try {
                            Method method2 = hider.cachedMethod;
                            dataSuspend = method2 != null ? method2.invoke(thisObj, new Object[]{Integer.valueOf(i2)}) : null;
                        } catch (Throwable rawExceptionSuspend) {
                            dataSuspend = Failures.create(rawExceptionSuspend);
                        }
                        Object nextItem = dataSuspend instanceof Outcome.Failure ? null : dataSuspend;
                        if (nextItem == null || !hider.classNames.contains(nextItem.getClass().getName())) {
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
                                    return invokeOriginal;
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
                    return invokeOriginal;
                }
                hider.restoreLayoutParams(view);
                return invokeOriginal;
            default:
                XposedInterface.Chain chain2 = (XposedInterface.Chain) obj;
                Checks.checkParameter(chain2, "chain");
                SearchListHider hookResult = this.helper;
                // Here the original's result is dropped when an item is found; it is returned only
                // on the fallback paths.
                if (MaskConfigManager.instance.isGateOpen() && MaskConfigManager.instance.getConfig().hideInSearch && !PermissionGate.isRestricted()) {
                    Object thisObjSuspend = chain2.getThisObject();
                    Object fieldSuspend = ReflectKt.getFieldValue(thisObjSuspend, "data");
                    ArrayList<Object> data = fieldSuspend instanceof ArrayList ? (ArrayList) fieldSuspend : null;
                    if (data == null) {
                        return chain2.proceed();
                    }
                    // Argument 1 is the index into data, and argument 0 carries the holder object.
                    Object positionArgObj = chain2.getArgs().get(1);
                    Integer positionSuspend = positionArgObj instanceof Integer ? (Integer) positionArgObj : null;
                    if (positionSuspend == null) {
                        return chain2.proceed();
                    }
                    int position2 = positionSuspend.intValue();
                    if (position2 < 0 || position2 >= data.size()) {
                        return chain2.proceed();
                    }
                    Object itemJunk = data.get(position2);
                    if (itemJunk == null) {
                        return chain2.proceed();
                    }
                    // The original binds first so that the visibility and zero size set below are
                    // not overwritten by it.
                    chain2.proceed();
                    Object proposalArgObj = chain2.getArgs().get(0);
                    Object viewHolderSuspend = proposalArgObj != null ? ReflectKt.getFieldValue(proposalArgObj, StrFog.get(1722)) : null;
                    View holderView = viewHolderSuspend instanceof View ? (View) viewHolderSuspend : null;
                    if (hookResult.hasBlockedWord(itemJunk) || hookResult.shouldHide(itemJunk)) {
                        if (holderView != null) {
                            // Layout params are saved before zeroing so that restoreLayoutParams
                            // can bring the size back.
                            hookResult.saveLayoutParams(holderView);
                            // 8 is View.GONE.
                            holderView.setVisibility(8);
                            ViewGroup.LayoutParams lp = holderView.getLayoutParams();
                            if (lp != null) {
                                lp.height = 0;
                                lp.width = 0;
                                holderView.setLayoutParams(lp);
                            }
                        }
                    } else if (holderView != null) {
                        hookResult.restoreLayoutParams(holderView);
                    }
                    return null;
                }
                return chain2.proceed();
        }
    }
}
