/*
 * A Transformer bound to a MigrationRunner that writes the runner's config bytes either into a
 * transaction or into a session state, depending on the id.
 */
package app.hook;

import java.util.Arrays;

import top.alvanix.floatingclouds.util.strfog.StrFog;

public final class PayloadWriter implements Transformer {
   public final int id;
   public final MigrationRunner runner;

   public PayloadWriter(MigrationRunner runner, int id) {
      this.id = id;
      this.runner = runner;
   }

   @Override
   public final Object apply(Object value) {
      switch(this.id){
         case 0: {
            Transaction transaction = (Transaction) value;
            Checks.checkParameter(transaction, "tx");
            // Runs the identity-hash update with the config bytes as its only argument, then
            // returns whatever finish() gives.
            transaction.execute(MetaDbConstants.UPDATE_IDENTITY_HASH_SQL, new Object[]{this.runner.config.bytes});
            return transaction.finish();
         }
         default: {
            SessionState state = (SessionState) value;
            Checks.checkParameter(state, StrFog.get(1348));
            byte[] source = this.runner.config.bytes;
            // The state gets its own copy, so later writes to state.key leave the runner's config
            // bytes untouched.
            byte[] copy = Arrays.copyOf(source, source.length);
            Checks.checkValue(copy, StrFog.get(1334));
            StrFog.get(482);
            state.key = copy;
            return state;
         }
      }
   }
}
