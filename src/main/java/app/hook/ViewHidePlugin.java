/*
 * Installs hooks in a host app and hides the container of a view whose text matches a fixed
 * string. handleHook resolves a host class and hooks its onCreate(Bundle). It then tries a
 * ClassFinder probe for a second hook point, and only if that yields no method does it scan the
 * host class's declared methods by two names or a (long, long) signature. Each hook gets a
 * HookCallback tagged 0, 1 or 2. retryHide searches the decor view, hides the match's parent or
 * grandparent, and otherwise posts a DelayedRetry while attempt is below 3.
 */
package app.hook;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import common.HookSession;
import kotlin.Unit;
import top.alvanix.floatingclouds.plugin.IPlugin;
import top.alvanix.floatingclouds.util.strfog.StrFog;

/**
 * 隐藏插件：在宿主 Activity 中查找目标文字所在的视图并隐藏其容器。
 */
public final class ViewHidePlugin implements IPlugin {

    //                  Hook 安装

    @Override
    public final void handleHook(HookSession session) {
        Checks.checkParameter(session, "session");
        HookEnvironment.INSTANCE.prepare();
        // This key pairs the root table value with the session's class loader and is reused for
        // the resolver and for the probe.
        LoaderKey loaderKey = new LoaderKey(BuildConstants.rootTable.getValue(), session.classLoader);
        HookDescriptor hookDescriptor = ResolverEngine.resolve(StrFog.get(712), loaderKey);

        // A disabled descriptor or a missing host class stops installation with a warning, so no
        // hook at all is installed.
        if (!hookDescriptor.enabled || hookDescriptor.hostClass == null) {
            LogBridge.warn(StrFog.get(767));
            return;
        }
        Class hostClass = hookDescriptor.hostClass;
        LogBridge.info(StrFog.get(3479) + hostClass.getName());

        StrFog.get(1581);
        // Once the host class is known, its onCreate(Bundle) is hooked before any probing, with
        // callback tag 0.
        HookSession.hookMethodByClassName(
                session,
                StrFog.get(715),
                hostClass.getName(),
                "onCreate",
                new Class<?>[]{Bundle.class},
                new HookCallback(this, 0)
        );

        // 通过 ClassFinder 定位补充的 Hook 点
        boolean probeSuccess = false;
        Object probeObj;
        // Any throwable from the probe is caught and only logged, and the fallback below
        // then runs because probeSuccess stays false.
        try {
            Method targetMethod = ClassFinder.instance.find(
                    new ProbeConfig(
                            StrFog.get(716),
                            StrFog.get(2360),
                            AppContext.listOf(new String[]{StrFog.get(787), StrFog.get(787)}),
                            "",
                            StrFog.get(712)),
                    loaderKey
            ).method;
            // A null method leaves probeSuccess false, just as an exception does, so the fallback
            // runs.
            if (targetMethod != null) {
                HookSession.hookMethodByObject(
                        session, StrFog.get(715), targetMethod,
                        new HookCallback(this, 1));
                // Set only after the hook call returns, so a hook call that throws still leads to
                // the fallback.
                probeSuccess = true;
                LogBridge.info(StrFog.get(3482) + targetMethod.getName() + "(" +
                        ListUtils.join(targetMethod.getParameterTypes(), null,
                                new ReflectMatcher(25), 31) + ")");
            }
            probeObj = Unit.INSTANCE;
        } catch (Throwable t) {
            probeObj = Failures.create(t);
        }
        // exceptionOrNull returns a throwable only when probeObj is a failure, so a successful
        // probe logs nothing here.
        Throwable err = Outcome.exceptionOrNull(probeObj);
        if (err != null) LogBridge.warn(StrFog.get(768), err);

        // 回退：按名称或 (long, long) 参数签名查找方法并 Hook
        if (!probeSuccess) {
            // The fallback runs once for each of the two names. A failure for one name is
            // logged and the next name is still tried.
            Iterator iterator = AppContext.listOf(new String[]{StrFog.get(2332), StrFog.get(982)}).iterator();
            // The tag, check message and log prefix are read once, outside the loop, and shared by
            // both passes.
            String hookTag = StrFog.get(715);
            String checkMessage = StrFog.get(1566);
            String logPrefix = StrFog.get(3483);
            // hookedMethod persists across passes so the second name's pass can recognise a method
            // the first pass hooked.
            Method hookedMethod = null;
            while (iterator.hasNext()) {
                String fallbackName = (String) iterator.next();
                try {
                    Method[] declaredMethods = hostClass.getDeclaredMethods();
                    Checks.checkExpression(declaredMethods, checkMessage);
                    Method targetMethod2 = null;
                    // The scan stops at the first declared method that either has the wanted name
                    // or takes exactly (long, long). A (long, long) method earlier in
                    // getDeclaredMethods order therefore wins over a later exact-name match.
                    for (Method candidate : declaredMethods) {
                        if (Checks.areEqual(candidate.getName(), fallbackName)) {
                            targetMethod2 = candidate;
                            break;
                        }
                        if (candidate.getParameterTypes().length == 2 &&
                                Checks.areEqual(candidate.getParameterTypes()[0], long.class) &&
                                Checks.areEqual(candidate.getParameterTypes()[1], long.class)) {
                            targetMethod2 = candidate;
                            break;
                        }
                    }
                    // A method the other name's pass already hooked is not hooked twice.
                    if (targetMethod2 != null && !targetMethod2.equals(hookedMethod)) {
                        HookSession.hookMethodByObject(session, hookTag, targetMethod2,
                                new HookCallback(this, 2));
                        hookedMethod = targetMethod2;
                        LogBridge.info(logPrefix + targetMethod2.getName());
                    }
                } catch (Throwable t) {
                    // The warning carries the hook tag and the name whose pass failed.
                    LogBridge.warn(hookTag + " " + fallbackName, t);
                }
            }
        }
    }

    //                隐藏辅助函数

    /** 检查插件是否已启用 */
    public static boolean isHookEnabled() {
        // The gate is checked first, so getConfig is called only when the gate is open.
        return MaskConfigStore.manager.isGateOpen()
                && MaskConfigStore.manager.getConfig().hideInSearch;
    }

    /** 递归查找文字等于或包含指定文字的第一个 TextView */
    public static TextView findTextView(View view, String text) {
        if (view instanceof TextView) {
            // A TextView with null text is compared as the empty string.
            String viewText = ((TextView) view).getText() != null
                    ? ((TextView) view).getText().toString() : "";
            // The view itself is tested before its children, which makes this a depth-first
            // pre-order search.
            if (viewText.equals(text) || StringMatch.contains(viewText, text, false)) return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int childCount = vg.getChildCount();
            String checkMessage = StrFog.get(1552);
            for (int i = 0; i < childCount; i++) {
                View child = vg.getChildAt(i);
                Checks.checkExpression(child, checkMessage);
                TextView result = findTextView(child, text);
                // The first match in any subtree ends the search, so later siblings are never
                // visited.
                if (result != null) return result;
            }
        }
        return null;
    }

    /**
     * 重试隐藏的主流程：
     * <ol>
     *   <li>查找目标 TextView，沿父链向上打日志</li>
     *   <li>隐藏其父容器（父容器本身为 TextView 时改为隐藏上一级）</li>
     *   <li>未成功时按 300ms/800ms/1500ms 延迟重试，最多 3 次</li>
     * </ol>
     */
    public final void retryHide(Activity activity, int attempt) {
        // An attempt of 3 or more does nothing and ends the retry chain.
        if (attempt < 3) {
            // 尝试在当前 Window 查找目标 TextView
            Window window = activity.getWindow();
            View decorView = window != null ? window.getDecorView() : null;
            if (decorView != null) {
                // Each attempt searches the whole decor view anew, so views added after an earlier
                // attempt can be found.
                TextView target = findTextView(decorView, StrFog.get(2484));

                if (target == null) {
                    Logger2.warn(StrFog.get(766));
                } else {
                    // 沿父链向上打日志，帮助调试定位正确容器
                    ViewParent parent = target.getParent();
                    View ancestor = parent instanceof View ? (View) parent : null;
                    String chain = "";
                    // At most four ancestors are logged, stopping early when a parent is no longer
                    // a View.
                    for (int i = 0; ancestor != null && i < 4; i++) {
                        // Each entry records the class name, whether a background is set, the
                        // height, and the child count; ch is null for a non-group.
                        chain = StringBuilders.startBuilder(chain).append(ancestor.getClass().getSimpleName()).append("(bg=").append(ancestor.getBackground() != null).append(",h=").append(ancestor.getHeight()).append(",ch=").append(ancestor instanceof ViewGroup ? ((ViewGroup) ancestor).getChildCount() : null).append(") <- ").toString();
                        ViewParent nextParent = ancestor.getParent();
                        ancestor = nextParent instanceof View ? (View) nextParent : null;
                    }
                    Logger2.warn(StringHelper.appendFogged(3480, new StringBuilder(), chain));

                    // 隐藏直接父容器；若直接父容器本身是 TextView，则改为隐藏其上一级
                    ViewParent directParent = target.getParent();
                    View directView = directParent instanceof View ? (View) directParent : null;
                    View toHide = null;
                    if (directView != null) {
                        ViewParent grandParent = directView.getParent();
                        View grandView = grandParent instanceof View ? (View) grandParent : null;
                        // A target inside a LinearLayout hides that LinearLayout. A target whose
                        // parent is a TextView hides the grandparent instead, and if the
                        // grandparent is not a View, nothing is hidden.
                        toHide = grandView;
                        if (!(directView instanceof TextView)) toHide = directView;
                    }

                    // 找到有效目标且未隐藏时执行隐藏
                    if (toHide != null && toHide.getVisibility() != View.GONE) {
                        toHide.setVisibility(View.GONE);
                        Logger2.info(StrFog.get(3481) + toHide.getClass().getSimpleName() + ")");
                        return;
                    }
                }
            }

            // 当前未成功，延迟重试
            List delays = AppContext.listOf(new Long[]{300L, 800L, 1500L});
            Window w = activity.getWindow();
            final View dv = w != null ? w.getDecorView() : null;
            // Without a decor view no retry is posted, which ends the chain.
            if (dv != null) {
                // DelayedRetry is given the current attempt value unchanged, together with this
                // plugin and the activity.
                dv.postDelayed(new DelayedRetry(this, activity, attempt, 4),
                        ((Number) (attempt >= 0 && attempt < delays.size() ? delays.get(attempt) : Long.valueOf(1500L))).longValue());
            }
        }
    }
}
