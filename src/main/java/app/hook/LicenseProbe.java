/*
 * Answers one license, key or integrity query per instance, chosen by the id given at
 * construction. call() switches on that id and returns a boxed result, or Unit for cases that only
 * act. Most cases hand off to KeyBootstrap, LicenseStore, LicenseHelper, ConfigStore2 or the
 * native gate classes, and a few return fixed values. LicenseStore's static fields are the shared
 * state. Cases 7 and 8 change them only while holding the lock on LicenseStore.INSTANCE, so a
 * reset and a restart cannot interleave.
 */
package app.hook;

import android.os.Looper;

import java.util.regex.Pattern;

import org.json.JSONObject;

import kotlin.Unit;

import top.alvanix.floatingclouds.nativeapi.FcFog;
import top.alvanix.floatingclouds.nativeapi.FcGate;
import top.alvanix.floatingclouds.nativeapi.FcNative;
import top.alvanix.floatingclouds.plugin.license.DeviceKeyStore;
import top.alvanix.floatingclouds.plugin.license.LicenseHelper;
import top.alvanix.floatingclouds.plugin.license.LicenseStore;
import top.alvanix.floatingclouds.plugin.license.LicenseWarmup;
import top.alvanix.floatingclouds.util.strfog.StrFog;

public final class LicenseProbe implements ResultCallable {
   public final int id;

   public LicenseProbe(int id) {
      this.id = id;
   }

   @Override
   public final Object call() {
      switch(this.id){
         case 0: {
            ConfigStore2 store = ConfigStore2.INSTANCE;
            HookDispatcher2 dispatcher = new HookDispatcher2(2);
            store.getClass();
            return ConfigStore2.transaction(false, dispatcher);
         }
         case 1:
            return KeyBootstrap.isSignatureValid();
         case 2:
            return KeyBootstrap.isDecryptValid();
         case 3:
            return KeyBootstrap.isDigestValid();
         case 4:
            return KeyBootstrap.generateKeyPair();
         case 5: {
            DeviceKeyStore.DeviceKeyStoreHolder holder = DeviceKeyStore.DeviceKeyStoreHolder.INSTANCE;
            return Boolean.FALSE;
         }
         case 6:
            return Boolean.TRUE;
         case 7:
            // Drops all license data and marks the state as refused.
            synchronized(LicenseStore.INSTANCE) {
               LicenseStore.state = LicenseStore.State.REFUSED;
               LicenseStore.token = null;
               LicenseStore.signature = null;
               LicenseStore.profile = null;
               LicenseStore.pending = null;
               LicenseStore.session = null;
               LicenseStore.lastError = null;
               // Each slot's value and owner are nulled before the list is cleared, so a slot
               // object still referenced elsewhere no longer holds them.
               for(LicenseStore.Slot slot : LicenseStore.slots) {
                  slot.value = null;
                  slot.owner = null;
               }

               LicenseStore.slots.clear();
               LicenseStore.waiters.clear();
               LicenseStore.events.clear();
               LicenseStore.pendingEvents.clear();
               LicenseStore.clearCaches();
               LogBridge.info("KnowledgePool", StrFog.get(1994));
            }
            return Unit.INSTANCE;
         case 8:
            synchronized(LicenseStore.INSTANCE) {
               // Checks restart only from REFUSED. A call in any other state logs nothing and
               // changes nothing.
               if(LicenseStore.state == LicenseStore.State.REFUSED) {
                  LicenseStore.restartChecks();
                  LogBridge.info("KnowledgePool", StrFog.get(1993));
               }
            }
            return Unit.INSTANCE;
         case 9:
         case 10:
            return Unit.INSTANCE;
         case 11:
            return FcGate.queryIntegrityVerified();
         case 12: {
            GuardConfig config = GuardConfig.INSTANCE;
            return Boolean.TRUE;
         }
         case 13:
         case 20:
            // Ids 13 and 20 both return the wall-clock time in milliseconds, boxed as a Long.
            return System.currentTimeMillis();
         case 14: {
            String field = LicenseStore.INSTANCE.readField(6);
            // A missing field is mapped to the empty string, so callers always get a non-null
            // String.
            return field == null ? "" : field;
         }
         case 15: {
            Object fogged;
            try {
               fogged = StrFog.get(4516);
            } catch(Throwable e) {
               fogged = Failures.create(e);
            }
            String name = (String) (fogged instanceof Outcome.Failure ? null : fogged);
            return name == null ? "fs-sl" : name;
         }
         case 16: {
            String field = LicenseStore.INSTANCE.readField(6);
            return field == null ? "" : field;
         }
         case 17: {
            LicenseStore store = LicenseStore.INSTANCE;
            String key = StrFog.get(171);
            store.getClass();
            Checks.checkParameter(key, StrFog.get(194));
            // The regex stays empty unless the profile exists and yields a non-empty value. A
            // value that is not valid regex makes Pattern.compile throw PatternSyntaxException.
            String regex = "";
            JSONObject profile = LicenseStore.profile;
            if(profile != null) {
               String found = LicenseStore.findValue(profile, key);
               if(found.length() != 0) {
                  regex = found;
               }
            }
            return Pattern.compile(regex);
         }
         case 18:
            ConfigStore2.INSTANCE.getClass();
            // Reads the stored last_fetch_ts under the byte 5 argument, passing 0L as the default.
            return ConfigStore2.getLong((byte)5, "last_fetch_ts", 0L);
         case 19: {
            LicenseStore.INSTANCE.getClass();
            Looper mainLooper = Looper.getMainLooper();
            // This is true only on the main thread. If no main looper exists, the null check makes
            // it false instead of comparing.
            return mainLooper != null && mainLooper == Looper.myLooper();
         }
         case 21: {
            // This stays -1 when the native layer is not ready, or when the native call throws and
            // is wrapped as a Failure. Otherwise it is the native int result.
            int verified = -1;
            if(FcNative.ready) {
               Object result;
               try {
                  result = FcNative.nativeIsIntegrityVerified();
               } catch(Throwable e) {
                  result = Failures.create(e);
               }
               verified = ((Number) (result instanceof Outcome.Failure ? Integer.valueOf(-1) : result)).intValue();
            }
            return verified;
         }
         case 22:
            LicenseWarmup.warmUp();
            return Boolean.TRUE;
         case 23:
            LicenseStore.INSTANCE.getClass();
            LicenseHelper.INSTANCE.getClass();
            LicenseHelper.reload();
            return Boolean.FALSE;
         case 24:
            LicenseStore.INSTANCE.getClass();
            // The flag is set before the thread is built, so a second call does not start another
            // worker. If creating or starting the thread throws, the flag is reset so a later call
            // can try again. The daemon flag keeps this thread from holding the process open.
            if(!LicenseStore.threadStarted) {
               LicenseStore.threadStarted = true;
               try {
                  Thread thread = new Thread(new TaskRunnable(12), LicenseStore.threadName);
                  thread.setDaemon(true);
                  thread.start();
               } catch(Throwable e) {
                  LicenseStore.threadStarted = false;
               }
            }
            return Unit.INSTANCE;
         case 25:
            return FcFog.fogIsUnlocked();
         case 26:
            LicenseStore.INSTANCE.getClass();
            return LicenseStore.computeState();
         case 27: {
            LicenseStore store = LicenseStore.INSTANCE;
            return 3000L;
         }
         case 28:
            return FcNative.ready;
         // The default branch covers every id outside 0 to 28.
         default: {
            LicenseStore store = LicenseStore.INSTANCE;
            return 50L;
         }
      }
   }
}
