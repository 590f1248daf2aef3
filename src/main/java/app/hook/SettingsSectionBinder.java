/*
 * Builds the controls of one settings page inside a MaskDialog, picking the page from the
 * pageIndex fixed at construction. For pages 1 to 13 and the default page, apply takes a
 * LinearLayout panel and the AppSettings, then appends switches, text fields, sliders and buttons.
 * Each control's listener gets a selector number together with the dialog and the settings. Page 0
 * instead takes a result code and an Intent and runs a DelayedRetry on the activity's UI thread.
 * Some pages read static state (ConfigStore2, RemoteConfigCache, SyncManager, BackupChecker,
 * PasswordStore, LicenseChecker) to decide which rows appear and how they are labelled.
 */
package app.hook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

import top.alvanix.floatingclouds.plugin.license.DeviceKeyManager;
import top.alvanix.floatingclouds.plugin.license.DeviceKeyStore;
import top.alvanix.floatingclouds.plugin.license.LicenseFormatter;
import top.alvanix.floatingclouds.plugin.license.LicenseChecker;
import top.alvanix.floatingclouds.plugin.license.LicenseStore;

/**
 * One instance serves exactly one page, so a caller needing several pages creates one binder per
 * index and uses each as a two-argument callback that returns Unit.INSTANCE.
 */
public final class SettingsSectionBinder implements TwoArgFunction {

    /**
     * Selects the branch in apply. Values 0 through 13 each have their own branch, and any other
     * value, negative ones included, builds the default vibration and reminder page.
     */
    public final int pageIndex;
    /**
     * Provides the activity, theme colours, dp conversion and row factories, and is passed on to
     * every listener created here.
     */
    public final MaskDialog dialog;

    public SettingsSectionBinder(MaskDialog dialog, int pageIndex) {
        this.pageIndex = pageIndex;
        this.dialog = dialog;
    }

    @Override
    public final Object apply(Object obj, Object obj2) {
        switch (this.pageIndex) {
            case 0:
                int resultCode = (Integer) obj;
                Intent data = (Intent) obj2;
                // Activity.runOnUiThread runs the DelayedRetry at once when called on the UI
                // thread and otherwise posts it, so the retry always touches views on the main
                // thread.
                dialog.activity.runOnUiThread(new DelayedRetry(resultCode, data, dialog));
                return Unit.INSTANCE;
            case 1:
                LinearLayout contentLayout = (LinearLayout) obj;
                AppSettings appSettings = (AppSettings) obj2;
                Checks.checkNotNullParameter(contentLayout, "");
                Checks.checkNotNullParameter(appSettings, "");
                // Calling getClass on the dialog throws a NullPointerException when the dialog is
                // null, so a missing dialog fails here rather than partway through building rows.
                dialog.getClass();
                // Each SettingsUpdater gets a distinct selector, 8 to 13 on this page, which tells
                // the shared listener class which setting the row edits. The two count and
                // interval values are shown as decimal text in numeric-only inputs.
                dialog.addRows(contentLayout, dialog.switchRow("多击标题解除", "多击微信标题临时解除隐藏", appSettings.multiTapUnhide, new SettingsUpdater(8, dialog, appSettings)), dialog.editRow("", String.valueOf(appSettings.multiTapCount), InputType.TYPE_CLASS_NUMBER, new SettingsUpdater(9, dialog, appSettings)), dialog.editRow("多击间隔（毫秒）", String.valueOf(appSettings.multiTapIntervalMs), InputType.TYPE_CLASS_NUMBER, new SettingsUpdater(10, dialog, appSettings)), dialog.switchRow("长按标题解除", "长按微信标题临时解除", appSettings.longPressUnhide, new SettingsUpdater(11, dialog, appSettings)), dialog.editRow("长按触发时长（毫秒）", String.valueOf(appSettings.longPressMs), InputType.TYPE_CLASS_NUMBER, new SettingsUpdater(12, dialog, appSettings)), dialog.switchRow("", "多击/长按生效区扩展到整个顶栏（默认仅标题区）", appSettings.wholeTopBarTrigger, new SettingsUpdater(13, dialog, appSettings)));
                return Unit.INSTANCE;
            case 2:
                LinearLayout currentPanel = (LinearLayout) obj;
                AppSettings appSettings2 = (AppSettings) obj2;
                Checks.checkNotNullParameter(currentPanel, "");
                Checks.checkNotNullParameter(appSettings2, "");
                dialog.getClass();
                // Selectors 18 to 22 continue the SettingsToggleListener numbering used on other
                // pages. Across this binder, no two SettingsToggleListener rows share a number.
                LinearLayout switchRow = dialog.switchRow("", "隐藏发现页中的朋友圈入口", appSettings2.hideMomentsEntry, new SettingsToggleListener(18, dialog, appSettings2));
                LinearLayout switchRow2 = dialog.switchRow("隐藏发现页入口", "隐藏视频号/看一看/小程序入口", appSettings2.hideDiscoverEntries, new SettingsToggleListener(19, dialog, appSettings2));
                LinearLayout switchRow3 = dialog.switchRow("隐藏我的朋友圈", "按需隐藏自己的朋友圈", appSettings2.hideOwnMoments, new SettingsToggleListener(20, dialog, appSettings2));
                LinearLayout switchRow4 = dialog.switchRow("隐藏相册可见图标", "相册条目右缘分组/私密图标不显示，不改真实可见权限", appSettings2.hideAlbumVisibilityIcon, new SettingsToggleListener(21, dialog, appSettings2));
                LinearLayout switchRow5 = dialog.switchRow("", "长按自己朋友圈时弹出提示框", appSettings2.ownMomentsLongPressPrompt, new SettingsToggleListener(22, dialog, appSettings2));
                // Unlike its neighbours, the custom avatar switch takes its labels from dialog
                // fields and is handled by ActionHandler 15 instead of a settings listener.
                LinearLayout switchRow6 = dialog.switchRow(dialog.customAvatarLabel, dialog.localOnlyMsg, appSettings2.customAvatar, new ActionHandler(15, dialog));
                // The rows are passed in this order after the six switches, followed by three
                // buttons wired to MaskClickListener modes 0, 1 and 2.
                dialog.addRows(currentPanel, switchRow, switchRow2, switchRow3, switchRow4, switchRow5, switchRow6, dialog.buttonRow(dialog.manageAvatarLabel, new MaskClickListener(dialog, 0)), dialog.buttonRow("管理已隐藏的朋友圈", new MaskClickListener(dialog, 1)), dialog.buttonRow("", new MaskClickListener(dialog, 2)));
                return Unit.INSTANCE;
            case 3:
                LinearLayout targetPanel = (LinearLayout) obj;
                AppSettings appSettings3 = (AppSettings) obj2;
                Checks.checkNotNullParameter(targetPanel, "");
                Checks.checkNotNullParameter(appSettings3, "");
                dialog.getClass();
                // The profile switch is built here, not inside switchRow, so the dialog can keep a
                // reference to it.
                Switch profileSwitch = new Switch(dialog.activity);
                // The switch shows as on only when blocking is enabled and no temporary unhide is
                // active. For example, with blockProfile true but TemporaryUnhide active, it
                // starts off.
                profileSwitch.setChecked(appSettings3.blockProfile && !TemporaryUnhide.isActive());
                // Storing the switch on the dialog lets other dialog code change its checked state
                // after the page has been built.
                dialog.profileSwitch = profileSwitch;
                // This page mixes ToggleHandler selectors 2 to 4 with SettingsToggleListener
                // selectors 0 to 17. Number 12 is the only one missing from that range, and the
                // profile row uses the constructor that takes no number. The shake sensitivity
                // slider is added through the static MaskDialog.seekRow with a trailing argument
                // of 48.
                dialog.addRows(targetPanel, dialog.switchRow("主页会话隐藏", "隐藏主页会话中的密友", appSettings3.hideInChatList, new ToggleHandler(2, dialog, appSettings3)), dialog.switchRow("", "隐藏通讯录列表中的密友", appSettings3.hideInContacts, new SettingsToggleListener(8, dialog, appSettings3)), dialog.switchRow("", "隐藏标签成员及谁可以看选择器中的密友", appSettings3.hideInTagPickers, new SettingsToggleListener(10, dialog, appSettings3)), dialog.switchRow("禁止进入聊天", "禁止进入密友聊天界面", appSettings3.blockChat, new SettingsToggleListener(11, dialog, appSettings3)), dialog.toggleRow("禁止查看资料", "", profileSwitch, new SettingsToggleListener(dialog, appSettings3)), dialog.switchRow("隐藏朋友圈动态", "朋友圈时间线中不显示密友的动态", appSettings3.hideMomentsPosts, new SettingsToggleListener(13, dialog, appSettings3)), dialog.switchRow("", "隐藏密友资料页中的朋友圈入口", appSettings3.hideProfileMomentsEntry, new SettingsToggleListener(14, dialog, appSettings3)), dialog.switchRow("隐藏最近转发", "最近转发列表不显示密友", appSettings3.hideRecentForwards, new SettingsToggleListener(15, dialog, appSettings3)), dialog.switchRow("隐藏朋友圈互动", "", appSettings3.hideMomentsInteractions, new SettingsToggleListener(16, dialog, appSettings3)), dialog.switchRow("", "", appSettings3.actionHome, new SettingsToggleListener(17, dialog, appSettings3)), dialog.switchRow("", "", appSettings3.sendBackWide, new ToggleHandler(3, dialog, appSettings3)), dialog.switchRow("", "密友消息不发布微信原生通知；与免打扰相互独立", appSettings3.suppressNotifications, new ToggleHandler(4, dialog, appSettings3)), dialog.switchRow("", "", appSettings3.longPress, new SettingsToggleListener(0, dialog, appSettings3)), dialog.switchRow("隐藏主页搜索", "主页搜索不显示密友结果", appSettings3.hideInSearch, new SettingsToggleListener(1, dialog, appSettings3)), dialog.switchRow("", "存储空间页面隐藏聊天记录整条目录", appSettings3.hideStorageChats, new SettingsToggleListener(2, dialog, appSettings3)), dialog.switchRow("", "存储空间页面不显示缓存条目", appSettings3.hideStorageCache, new SettingsToggleListener(3, dialog, appSettings3)), dialog.switchRow("", "锁屏后立即恢复隐藏；若在密友对话内自动关闭对话窗口", appSettings3.rehideOnScreenLock, new SettingsToggleListener(4, dialog, appSettings3)), dialog.switchRow("", "摇动手机立即恢复隐藏（仅微信在前台时生效；密友对话/资料页内摇动自动关闭窗口）", appSettings3.rehideOnShake, new SettingsToggleListener(5, dialog, appSettings3)), MaskDialog.seekRow(dialog, "", "数值越大越灵敏、轻摇即触发，越小越需用力（默认50）", appSettings3.shakeSensitivity, new SettingsToggleListener(6, dialog, appSettings3), null, null, 48), dialog.switchRow("离开对话隐藏", "进入密友对话后返回即恢复隐藏", appSettings3.rehideOnLeaveChat, new SettingsToggleListener(7, dialog, appSettings3)), dialog.switchRow("离开微信隐藏", "按HOME离开微信后恢复隐藏；密友对话内离开自动关闭对话窗口", appSettings3.rehideOnLeaveApp, new SettingsToggleListener(9, dialog, appSettings3)));
                return Unit.INSTANCE;
            case 4:
                LinearLayout infoPanel = (LinearLayout) obj;
                AppSettings appSettings4 = (AppSettings) obj2;
                Checks.checkNotNullParameter(infoPanel, "");
                Checks.checkNotNullParameter(appSettings4, "");
                dialog.getClass();
                // Two fixed pairs, each with a first and a second string, that the loop below
                // turns into rows with an action pill.
                CounterHolder.StringPair[] stringPairArr = {
                        new CounterHolder.StringPair("",
                                ""),
                        new CounterHolder.StringPair(
                                "",
                                "")};
                // The shared guard value must match before the entries are used
                if (CounterHolder.counter == 0) {
                    // The shared counter is set to the fixed guard value only while it is still
                    // zero, so the first page build initialises it.
                    CounterHolder.counter = -1289962976;
                }
                // If other code has already put a different non-zero value into the counter,
                // building this page stops with a RuntimeException before any row is added.
                if (CounterHolder.counter != -1289962976) {
                    throw new RuntimeException("decrypt_failed");
                }
                List pairList = ArrayUtil.mutableListOf(stringPairArr);
                // Rows and their list are built only when the pair list has entries. An empty list
                // skips straight to the promo and link views.
                boolean empty = pairList.isEmpty();
                MaskDialog.ThemeColors themeColors = dialog.theme;
                if (!empty) {
                    // The initial capacity comes from CollectionUtils.collectionSizeOrDefault,
                    // with 10 as the fallback argument.
                    ArrayList list = new ArrayList(CollectionUtils.collectionSizeOrDefault(pairList, 10));
                    for (CounterHolder.StringPair stringPair : (List<CounterHolder.StringPair>) pairList) {
                        // Each pair becomes a horizontal row: a text column on the left that takes
                        // the remaining width, and a small accent-coloured pill on the right.
                        LinearLayout itemRow = new LinearLayout(dialog.activity);
                        itemRow.setOrientation(LinearLayout.HORIZONTAL);
                        itemRow.setGravity(Gravity.CENTER_VERTICAL);
                        itemRow.setPadding(dialog.dp(16), dialog.dp(12), dialog.dp(16), dialog.dp(12));
                        itemRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        LinearLayout textColumn = new LinearLayout(dialog.activity);
                        textColumn.setOrientation(LinearLayout.VERTICAL);
                        // A width of 0 with weight 1 lets the column fill whatever space the pill
                        // leaves, so long text cannot push the pill off the row.
                        textColumn.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                        TextView titleView = new TextView(dialog.activity);
                        titleView.setText(stringPair.first);
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                        titleView.setTextColor(themeColors.primaryText);
                        // The title is held to one line, so a long first string is cut off instead
                        // of growing the row.
                        titleView.setSingleLine(true);
                        textColumn.addView(titleView);
                        TextView subtitleView = new TextView(dialog.activity);
                        subtitleView.setText(stringPair.second);
                        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                        subtitleView.setTextColor(themeColors.secondaryText);
                        subtitleView.setPadding(0, dialog.dp(3), 0, 0);
                        textColumn.addView(subtitleView);
                        TextView actionView = new TextView(dialog.activity);
                        actionView.setText("");
                        actionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                        actionView.setTypeface(MaskDialog.boldTypeface);
                        // The pill's text uses the surface colour on an accent background, the
                        // reverse of the panel's normal colours.
                        actionView.setTextColor(themeColors.surface);
                        actionView.setGravity(Gravity.CENTER);
                        actionView.setPadding(dialog.dp(12), dialog.dp(5), dialog.dp(12), dialog.dp(5));
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setColor(themeColors.accent);
                        gradientDrawable.setCornerRadius(dialog.dp(6));
                        actionView.setBackground(gradientDrawable);
                        // The listener receives the pair itself, so a click knows which row's
                        // strings it belongs to.
                        actionView.setOnClickListener(new ItemClickListener(dialog, 0, stringPair));
                        itemRow.addView(textColumn);
                        itemRow.addView(actionView);
                        list.add(itemRow);
                    }
                    // All rows are added in one call after the loop, in pair order.
                    dialog.addAll(infoPanel, list);
                }
                LicenseStore licenseStore = LicenseStore.INSTANCE;
                licenseStore.getClass();
                // The promo text view is added only when LicenseStore returns a non-null value for
                // this setting.
                String promoLink = LicenseStore.readSetting("promo_link");
                if (promoLink != null) {
                    TextView textViewPromo = new TextView(dialog.activity);
                    textViewPromo.setText(promoLink);
                    textViewPromo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                    textViewPromo.setTextColor(themeColors.accent);
                    textViewPromo.setGravity(Gravity.CENTER);
                    textViewPromo.setPadding(0, dialog.dp(12), 0, dialog.dp(4));
                    textViewPromo.setOnTouchListener(new FocusTouchListener(1));
                    // ItemClickListener mode 3 is given the promo string that was just displayed.
                    textViewPromo.setOnClickListener(new ItemClickListener(dialog, 3, promoLink));
                    infoPanel.addView(textViewPromo);
                }
                // The link view is always added last on this page, after any pair rows and the
                // optional promo.
                TextView linkView = new TextView(dialog.activity);
                linkView.setText("https://github.com/example-user/example-project");
                linkView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                linkView.setTextColor(themeColors.accent);
                linkView.setGravity(Gravity.CENTER);
                linkView.setPadding(0, dialog.dp(8), 0, dialog.dp(4));
                linkView.setOnTouchListener(new FocusTouchListener(1));
                linkView.setOnClickListener(new LinkClickListener(dialog, 1));
                infoPanel.addView(linkView);
                return Unit.INSTANCE;
            case 5:
                LinearLayout maintenancePanel = (LinearLayout) obj;
                AppSettings appSettingsObj5 = (AppSettings) obj2;
                Checks.checkNotNullParameter(maintenancePanel, "");
                Checks.checkNotNullParameter(appSettingsObj5, "");
                dialog.getClass();
                // Two switches, handled by SettingsToggleListener selectors 28 and 29, open the
                // maintenance page.
                dialog.addRows(maintenancePanel, dialog.switchRow("", "关闭后所有功能均不生效", appSettingsObj5.masterSwitch, new SettingsToggleListener(28, dialog, appSettingsObj5)), dialog.switchRow("", "关闭后插件不再输出任何日志", appSettingsObj5.loggingEnabled, new SettingsToggleListener(29, dialog, appSettingsObj5)));
                // The child count is taken before the divider is added, so the later check can
                // tell whether the backup row appeared in between.
                int childCount = maintenancePanel.getChildCount();
                maintenancePanel.addView(dialog.dividerView(dialog.theme.divider));
                ConfigStore2.INSTANCE.getClass();
                ConfigStore2.Snapshot snapshot = ConfigStore2.snapshot;
                ConfigStore2.Record backupRecord;
                // Fall back to a freshly loaded snapshot when the cached one has no entry
                if (snapshot == null || (backupRecord = snapshot.get((byte) 10)) == null) {
                    ConfigStore2.Snapshot loadedSnapshot = ConfigStore2.loadAny();
                    if (loadedSnapshot != null) {
                        backupRecord = loadedSnapshot.get((byte) 10);
                    } else {
                        backupRecord = null;
                    }
                }
                int backupLength;
                // When no snapshot has the record, the length is treated as 0, which hides the
                // backup row.
                if (backupRecord == null) {
                    backupLength = 0;
                } else {
                    ConfigStore2.INSTANCE.getClass();
                    // The record is first passed through upgradeRecord, then through parseOrEmpty,
                    // and only the length of the resulting text matters.
                    backupLength = ConfigStore2.parseOrEmpty(ConfigStore2.upgradeRecord((byte) 10, backupRecord)).length();
                }
                if (backupLength > 0) {
                    // The row, driven by MaskClickListener mode 4, appears only when the parsed
                    // text has at least one character.
                    maintenancePanel.addView(MaskDialog.actionRow(dialog, "", new MaskClickListener(dialog, 4)));
                }
                // Example: with two switches, childCount is 2 and the first divider makes 3. If
                // the backup row then made 4, the counts differ and a second divider closes that
                // section. Without the row, the extra divider is skipped, so two dividers never
                // sit next to each other.
                if (maintenancePanel.getChildCount() != ++childCount) {
                    maintenancePanel.addView(dialog.dividerView(dialog.theme.divider));
                }
                // The first button (mode 12) and the scan button (mode 14) always start the list
                // that is added at the end of this page.
                LinearLayout buttonRowKeys = dialog.buttonRow("", new MaskClickListener(dialog, 12));
                RemoteConfigCache remoteConfigCache = RemoteConfigCache.INSTANCE;
                remoteConfigCache.getClass();
                // The scan button's label gets the dialog's not-ready suffix whenever
                // RemoteConfigCache has no rule set yet.
                ArrayList rows = ArrayUtil.mutableListOf(new View[]{buttonRowKeys, dialog.buttonRow(RemoteConfigCache.getRuleSet() != null ? dialog.scanAdaptHint : dialog.scanAdaptHint + dialog.notReadyLabel, new MaskClickListener(dialog, 14))});
                Object syncCheck;
                // Each step of this check runs inside its own try block. A Throwable becomes a
                // Failures result, and any Failure is later read as false, so an exception hides
                // the backup button instead of breaking the page.
                try {
                    SyncManager.INSTANCE.getClass();
                    boolean syncReady;
                    // A disabled SyncManager counts as ready, which lets the backup button appear
                    // without looking at any store.
                    if (!SyncManager.disabled) {
                        Object storeCheck;
                        try {
                            SyncStore syncStore;
                            // The flag chooses between the fallback store and the main store. A
                            // null store counts as not available.
                            if (SyncManager.useFallback) {
                                syncStore = SyncManager.fallbackStore;
                            } else {
                                syncStore = SyncManager.store;
                            }
                            boolean syncAvailable;
                            if (syncStore != null) {
                                Set<String> keys = syncStore.keySet();
                                // A null key set counts as available. A key set without the sync
                                // key counts as not available.
                                if (keys != null) {
                                    if (!SyncManager.hasSyncKey(keys)) {
                                        syncAvailable = false;
                                    } else {
                                        Object readResult;
                                        try {
                                            readResult = SyncManager.readRecord(syncStore, keys);
                                        } catch (Throwable readError) {
                                            readResult = Failures.create(readError);
                                        }
                                        // Availability is true when the read throws or returns
                                        // null, and false when it returns a non-null record.
                                        syncAvailable = (readResult instanceof Outcome.Failure ? null : readResult) == null;
                                    }
                                } else {
                                    syncAvailable = true;
                                }
                            } else {
                                syncAvailable = false;
                            }
                            storeCheck = syncAvailable;
                        } catch (Throwable storeError) {
                            storeCheck = Failures.create(storeError);
                        }
                        syncReady = (Boolean) (storeCheck instanceof Outcome.Failure ? Boolean.FALSE : storeCheck);
                    } else {
                        syncReady = true;
                    }
                    syncCheck = syncReady;
                } catch (Throwable syncError) {
                    syncCheck = Failures.create(syncError);
                }
                // The backup button is added only when the combined check above ends as true.
                if ((Boolean) (syncCheck instanceof Outcome.Failure ? Boolean.FALSE : syncCheck)) {
                    Object newerCheck;
                    try {
                        BackupChecker.INSTANCE.getClass();
                        // A failure while checking for a newer candidate is read as false, which
                        // selects the no-backup label and is also passed to BackupRestoreAction.
                        newerCheck = BackupChecker.hasNewerCandidate();
                    } catch (Throwable newerError) {
                        newerCheck = Failures.create(newerError);
                    }
                    boolean hasNewerCandidate = (Boolean) (newerCheck instanceof Outcome.Failure ? Boolean.FALSE : newerCheck);
                    String backupLabel;
                    if (!hasNewerCandidate) {
                        backupLabel = dialog.noBackupLabel;
                    } else {
                        Object statusResult;
                        try {
                            BackupChecker.INSTANCE.getClass();
                            statusResult = BackupChecker.getStatus();
                        } catch (Throwable statusError) {
                            statusResult = Failures.create(statusError);
                        }
                        // A failed status lookup becomes null here and so takes the -1 branch
                        // below.
                        long[] status = (long[]) (!(statusResult instanceof Outcome.Failure) ? statusResult : null);
                        long statusValue;
                        // The array must hold at least statusMinLength entries before statusIndex
                        // is read. Shorter or missing arrays give -1.
                        if (status != null && status.length >= dialog.statusMinLength) {
                            statusValue = status[dialog.statusIndex];
                        } else {
                            statusValue = -1L;
                        }
                        String useLabel = dialog.useBackupLabel;
                        // The age line is appended only when the value lies between the dialog's
                        // minimum and maximum, inclusive. For example, 5 within that range gives
                        // the use label, a newline, the prefix, 5 and the suffix. A value outside
                        // the range, such as the -1 fallback when -1 is below the minimum, leaves
                        // just the use label.
                        backupLabel = statusValue >= dialog.minBackupAgeMinutes && statusValue <= dialog.maxBackupAgeMinutes ? useLabel + "\n" + dialog.recentBackupPrefix + statusValue + dialog.backupAgeSuffix : useLabel;
                    }
                    // The listener is told whether a newer candidate exists, so one button class
                    // can handle both the no-backup and the restore case.
                    View buttonRowBackup = dialog.buttonRow(backupLabel, new BackupRestoreAction(hasNewerCandidate, dialog));
                    buttonRowBackup.setEnabled(true);
                    rows.add(buttonRowBackup);
                }
                // The reset row, handled by MaskClickListener mode 15, is always the last row on
                // this page, whether or not the backup button was added.
                rows.add(MaskDialog.actionRow(dialog, dialog.resetLabel, new MaskClickListener(dialog, 15)));
                dialog.addAll(maintenancePanel, rows);
                return Unit.INSTANCE;
            case 6:
                LinearLayout panel = (LinearLayout) obj;
                AppSettings appSettingsObj6 = (AppSettings) obj2;
                Checks.checkNotNullParameter(panel, "");
                Checks.checkNotNullParameter(appSettingsObj6, "");
                dialog.getClass();
                // SettingsUpdater selector 14 belongs to this page's only switch, which is shown
                // in both layouts below.
                LinearLayout passwordRow = dialog.switchRow("", "触发临时解除时需先输入密码", appSettingsObj6.passwordRequired, new SettingsUpdater(14, dialog, appSettingsObj6));
                PasswordStore.INSTANCE.getClass();
                // With stored credentials, the page shows two buttons: mode 17 and a
                // PasswordDialogTask with selector 2. Without them, it shows a single mode 18
                // button.
                if (PasswordStore.loadCredentials() != null) {
                    dialog.addRows(panel, passwordRow, dialog.buttonRow("", new MaskClickListener(dialog, 17)), dialog.buttonRow("", new PasswordDialogTask(2, dialog, appSettingsObj6)));
                } else {
                    dialog.addRows(panel, passwordRow, dialog.buttonRow("", new MaskClickListener(dialog, 18)));
                }
                return Unit.INSTANCE;
            case 7:
                LinearLayout panelKeyState = (LinearLayout) obj;
                AppSettings appSettingsObj7 = (AppSettings) obj2;
                Checks.checkNotNullParameter(panelKeyState, "");
                Checks.checkNotNullParameter(appSettingsObj7, "");
                dialog.getClass();
                LicenseChecker licenseState = LicenseChecker.INSTANCE;
                DeviceKeyManager keyManager = LicenseChecker.listener;
                // The listener is created lazily: a first unlocked read, then a second read inside
                // the lock on the LicenseChecker instance. When two threads arrive together, the
                // later one finds the listener already set and does not create another.
                if (keyManager == null) {
                    synchronized (licenseState) {
                        keyManager = LicenseChecker.listener;
                        if (keyManager == null) {
                            DeviceKeyStore.Companion.getClass();
                            keyManager = new DeviceKeyManager();
                            LicenseChecker.listener = keyManager;
                        }
                    }
                }
                Activity appContext = dialog.activity;
                // The device key pair is ensured before the license status is read and before any
                // view of this card is built.
                keyManager.ensureDeviceKeyPair(appContext);
                LicenseChecker.LicenseResult licenseStatusResult = LicenseChecker.currentStatus();
                TextView keyStatusView = new TextView(appContext);
                String label = LicenseFormatter.label;
                // The status line shows the formatted status from this one result, which is also
                // what applyStatus receives below.
                keyStatusView.setText(LicenseFormatter.format(licenseStatusResult.status));
                keyStatusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                MaskDialog.ThemeColors colors = dialog.theme;
                keyStatusView.setTextColor(colors.primaryText);
                keyStatusView.setPadding(dialog.dp(4), dialog.dp(4), dialog.dp(4), dialog.dp(4));
                EditText editText = new EditText(appContext);
                editText.setHint("");
                editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                editText.setTextColor(colors.primaryText);
                editText.setHintTextColor(colors.hintText);
                GradientDrawable backgroundShape = new GradientDrawable();
                backgroundShape.setColor(colors.background);
                backgroundShape.setCornerRadius(dialog.dp(8));
                editText.setBackground(backgroundShape);
                editText.setPadding(dialog.dp(12), dialog.dp(8), dialog.dp(12), dialog.dp(8));
                editText.setSingleLine(true);
                // Visible-password text shows the typed characters as they are entered, in a
                // single-line field.
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                // The input field gets FocusTouchListener mode 3, while the promo and link views
                // on page 4 use mode 1.
                editText.setOnTouchListener(new FocusTouchListener(3));
                TextView flagTextView = new TextView(appContext);
                flagTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                flagTextView.setTextColor(colors.secondaryText);
                flagTextView.setPadding(dialog.dp(4), dialog.dp(2), dialog.dp(4), dialog.dp(6));
                TextView expireTextView = new TextView(appContext);
                LicenseResolver.INSTANCE.getClass();
                String resolvedLicense = LicenseResolver.resolveLicenseWithLoader(null);
                expireTextView.setText(resolvedLicense != null && !StringUtils.isEmpty(resolvedLicense)
                        ? new String(new char[]{})
                        : new String(new char[]{}));
                expireTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                expireTextView.setTextColor(colors.secondaryText);
                expireTextView.setPadding(dialog.dp(4), dialog.dp(2), dialog.dp(4), dialog.dp(6));
                TextView actionTextView = new TextView(appContext);
                actionTextView.setText("");
                actionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
                actionTextView.setTextColor(colors.surface);
                actionTextView.setGravity(Gravity.CENTER);
                actionTextView.setTypeface(MaskDialog.boldTypeface);
                actionTextView.setPadding(dialog.dp(10), dialog.dp(8), dialog.dp(10), dialog.dp(8));
                GradientDrawable buttonDrawable = new GradientDrawable();
                buttonDrawable.setColor(colors.accent);
                buttonDrawable.setCornerRadius(dialog.dp(8));
                actionTextView.setBackground(buttonDrawable);
                // A width of 0 with weight 1 makes the action button span the whole row it sits
                // in.
                actionTextView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                LinearLayout actionLayout = new LinearLayout(appContext);
                actionLayout.setOrientation(LinearLayout.HORIZONTAL);
                actionLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                actionLayout.setPadding(0, dialog.dp(4), 0, 0);
                actionLayout.addView(actionTextView);
                LinearLayout cardLayout = new LinearLayout(appContext);
                cardLayout.setOrientation(LinearLayout.VERTICAL);
                cardLayout.setPadding(dialog.dp(14), dialog.dp(12), dialog.dp(14), dialog.dp(12));
                GradientDrawable cardDrawable = new GradientDrawable();
                cardDrawable.setColor(colors.surface);
                cardDrawable.setCornerRadius(dialog.dp(12));
                cardLayout.setBackground(cardDrawable);
                LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                cardParams.setMargins(0, dialog.dp(3), 0, dialog.dp(3));
                cardLayout.setLayoutParams(cardParams);
                // The card stacks, from top to bottom: status, expiry text, flag text, input field
                // and action button.
                cardLayout.addView(keyStatusView);
                cardLayout.addView(expireTextView);
                cardLayout.addView(flagTextView);
                cardLayout.addView(editText);
                cardLayout.addView(actionLayout);
                panelKeyState.addView(cardLayout);
                // The flag text is filled only after the card is attached, using the same status
                // result that set the status line.
                MaskDialog.applyStatus(flagTextView, licenseStatusResult);
                // The click listener is given the input field and the status, action and flag
                // views, all created in this branch.
                actionTextView.setOnClickListener(new ActivationClickListener(dialog, editText, keyStatusView, actionTextView, flagTextView));
                return Unit.INSTANCE;
            case 8:
                LinearLayout dlgPanel = (LinearLayout) obj;
                AppSettings appSettingsObj8 = (AppSettings) obj2;
                Checks.checkNotNullParameter(dlgPanel, "");
                Checks.checkNotNullParameter(appSettingsObj8, "");
                dialog.getClass();
                // ToggleHandler selectors 0 and 1 are used here; the chat-list page uses 2 to 4.
                dialog.addRows(dlgPanel, dialog.switchRow("不显示该聊天", "微信原生机制，独立于总开关", appSettingsObj8.nativeHideChat, new ToggleHandler(0, dialog, appSettingsObj8)), dialog.switchRow("", "", appSettingsObj8.touchEnabled, new ToggleHandler(1, dialog, appSettingsObj8)));
                return Unit.INSTANCE;
            case 9:
                LinearLayout panelContent = (LinearLayout) obj;
                AppSettings appSettingsObj9 = (AppSettings) obj2;
                Checks.checkNotNullParameter(panelContent, "");
                Checks.checkNotNullParameter(appSettingsObj9, "");
                dialog.getClass();
                // SettingsUpdater selectors 15 to 20. The two counts are shown as decimal text in
                // numeric-only fields.
                dialog.addRows(panelContent, dialog.switchRow("会话内容空白", "临时解除期进入密友会话时内容显示空白（不动消息数据）", appSettingsObj9.blankChat, new SettingsUpdater(15, dialog, appSettingsObj9)), dialog.editRow("空白解除多击次数", String.valueOf(appSettingsObj9.blankUnhideTapCount), InputType.TYPE_CLASS_NUMBER, new SettingsUpdater(16, dialog, appSettingsObj9)), dialog.editRow("", String.valueOf(appSettingsObj9.r2), InputType.TYPE_CLASS_NUMBER, new SettingsUpdater(17, dialog, appSettingsObj9)), dialog.switchRow("允许多击解除", "关闭后内容一直保持空白；多击仅解除当前会话，不验密码", appSettingsObj9.blankTapUnhide, new SettingsUpdater(18, dialog, appSettingsObj9)), dialog.switchRow("", "临时解除期密友行不显示最后一条消息与时间（红点保留）", appSettingsObj9.hideLastMessage, new SettingsUpdater(19, dialog, appSettingsObj9)), dialog.switchRow("", "开启后临时解除期密友行红点不显示，底栏角标同步剔除密友未读", appSettingsObj9.hideUnreadDot, new SettingsUpdater(20, dialog, appSettingsObj9)));
                return Unit.INSTANCE;
            case 10:
                LinearLayout menuPrefsPanel = (LinearLayout) obj;
                AppSettings appSettingsObj10 = (AppSettings) obj2;
                Checks.checkNotNullParameter(menuPrefsPanel, "");
                Checks.checkNotNullParameter(appSettingsObj10, "");
                dialog.getClass();
                // The menu text is edited as free text through SettingsToggleListener selector 25,
                // after the two long-press switches (23 and 24).
                dialog.addRows(menuPrefsPanel, dialog.switchRow("会话列表长按添加", "主页会话列表长按弹出加入密友菜单", appSettingsObj10.chatListLongPressAdd, new SettingsToggleListener(23, dialog, appSettingsObj10)), dialog.switchRow("通讯录长按添加", "通讯录列表长按弹出加入密友菜单", appSettingsObj10.contactsLongPressAdd, new SettingsToggleListener(24, dialog, appSettingsObj10)), dialog.editRow("菜单显示文字", appSettingsObj10.menuText, InputType.TYPE_CLASS_TEXT, new SettingsToggleListener(25, dialog, appSettingsObj10)));
                return Unit.INSTANCE;
            case 11:
                LinearLayout toastPanel = (LinearLayout) obj;
                AppSettings appSettingsObj11 = (AppSettings) obj2;
                Checks.checkNotNullParameter(toastPanel, "");
                Checks.checkNotNullParameter(appSettingsObj11, "");
                dialog.getClass();
                // SettingsUpdater selectors 1 to 7: three switches followed by four free-text
                // fields.
                dialog.addRows(toastPanel, dialog.switchRow("", "开启后操作时弹出提示（默认开启，可手动关闭）", appSettingsObj11.showToasts, new SettingsUpdater(1, dialog, appSettingsObj11)), dialog.switchRow("", "加入密友时弹提示", appSettingsObj11.toastOnAdd, new SettingsUpdater(2, dialog, appSettingsObj11)), dialog.switchRow("", "", appSettingsObj11.w2, new SettingsUpdater(3, dialog, appSettingsObj11)), dialog.editRow("临时解除提示文字", appSettingsObj11.unhideToastText, InputType.TYPE_CLASS_TEXT, new SettingsUpdater(4, dialog, appSettingsObj11)), dialog.editRow("加入密友提示文字", appSettingsObj11.addToastText, InputType.TYPE_CLASS_TEXT, new SettingsUpdater(5, dialog, appSettingsObj11)), dialog.editRow("取消密友提示文字", appSettingsObj11.removeToastText, InputType.TYPE_CLASS_TEXT, new SettingsUpdater(6, dialog, appSettingsObj11)), dialog.editRow("", appSettingsObj11.url4, InputType.TYPE_CLASS_TEXT, new SettingsUpdater(7, dialog, appSettingsObj11)));
                return Unit.INSTANCE;
            case 12:
                LinearLayout instructionPanel = (LinearLayout) obj;
                AppSettings appSettingsObj12 = (AppSettings) obj2;
                Checks.checkNotNullParameter(instructionPanel, "");
                Checks.checkNotNullParameter(appSettingsObj12, "");
                dialog.getClass();
                Switch commandSwitch = new Switch(dialog.activity);
                // The command switch is fixed on and disabled, so the user cannot turn it off.
                // Only the two command texts below can be changed.
                commandSwitch.setChecked(true);
                commandSwitch.setEnabled(false);
                // The locked switch's row is given MethodMatcher 11 as its listener, while the two
                // command fields use SettingsToggleListener 26 and 27.
                dialog.addRows(instructionPanel, dialog.toggleRow("打开设置指令", "固定开启：总开关关闭后仍可通过指令进入设置（仅可自定义指令内容）", commandSwitch, new MethodMatcher(11)), dialog.editRow("打开设置指令内容", appSettingsObj12.openSettingsCommand, InputType.TYPE_CLASS_TEXT, new SettingsToggleListener(26, dialog, appSettingsObj12)), dialog.editRow("临时解除指令", appSettingsObj12.unhideCommand, InputType.TYPE_CLASS_TEXT, new SettingsToggleListener(27, dialog, appSettingsObj12)));
                return Unit.INSTANCE;
            case 13:
                LinearLayout backupPanel = (LinearLayout) obj;
                AppSettings appSettingsObj13 = (AppSettings) obj2;
                Checks.checkNotNullParameter(backupPanel, "");
                Checks.checkNotNullParameter(appSettingsObj13, "");
                dialog.getClass();
                // The backup page pairs SettingsUpdater selector 0 with a PasswordDialogTask built
                // without a selector and a button using MaskClickListener mode 16.
                dialog.addRows(backupPanel, dialog.switchRow("", "配置导出与导入", appSettingsObj13.exportImport, new SettingsUpdater(0, dialog, appSettingsObj13)), dialog.buttonRow("", new PasswordDialogTask(dialog, appSettingsObj13)), dialog.buttonRow("", new MaskClickListener(dialog, 16)));
                return Unit.INSTANCE;
            default:
                LinearLayout mainPanel = (LinearLayout) obj;
                AppSettings appSettingsObj14 = (AppSettings) obj2;
                Checks.checkNotNullParameter(mainPanel, "");
                Checks.checkNotNullParameter(appSettingsObj14, "");
                dialog.getClass();
                // SettingsUpdater selectors 21 to 29. The strength slider also gets
                // SeekReleaseCallback 8 for when the slider is released. The red-dot scale slider
                // is given an IntSpan from 20 to 200 with step 1, matching its 20% to 200% hint.
                dialog.addRows(mainPanel, dialog.switchRow("", "", appSettingsObj14.sendBack, new SettingsUpdater(21, dialog, appSettingsObj14)), dialog.switchRow("密友消息震动", "隐藏状态下收到密友消息时震动提示", appSettingsObj14.vibrateOnMessage, new SettingsUpdater(22, dialog, appSettingsObj14)), dialog.switchRow("", "密友来消息时以微信团队名义提醒（点击进入微信团队会话）", appSettingsObj14.remindAsTeamAccount, new SettingsUpdater(23, dialog, appSettingsObj14)), MaskDialog.seekRow(dialog, "", "", appSettingsObj14.vibrationStrength, new SettingsUpdater(24, dialog, appSettingsObj14), new SeekReleaseCallback(8, appSettingsObj14), null, 32), dialog.switchRow("后台双震控制", "关闭时后台/锁屏只震一次，强度跟随「震动强度」（默认）；开启后为双脉冲强提醒", appSettingsObj14.doubleVibration, new SettingsUpdater(25, dialog, appSettingsObj14)), dialog.switchRow("", "收到密友消息时底部导航栏文字加粗（实验功能：澎湃 OS 上暂时不稳定）", appSettingsObj14.boldNavOnMessage, new SettingsUpdater(26, dialog, appSettingsObj14)), MaskDialog.seekRow(dialog, "", "", appSettingsObj14.keepScreenOnTimeout, new SettingsUpdater(27, dialog, appSettingsObj14), null, null, 48), dialog.switchRow("", "有密友未读消息时搜索框旁显示红点（实验功能：澎湃 OS 上暂时不稳定）", appSettingsObj14.searchRedDot, new SettingsUpdater(28, dialog, appSettingsObj14)), MaskDialog.seekRow(dialog, "", "20%=极小，200%=较大，默认100%", appSettingsObj14.searchRedDotScale, new SettingsUpdater(29, dialog, appSettingsObj14), null, new IntSpan(20, 200, 1), 16));
                return Unit.INSTANCE;
        }
    }
}
