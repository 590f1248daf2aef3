/*
 * Turns a hooked member into a Transformer whose work depends on the id given at construction. Id
 * 0 passes the value to Dispatcher.dispatch with the owner as the Dispatcher. Every other id reads
 * the json from a NormRecord and passes it to MessageSender.send.
 */
package app.hook;

import top.alvanix.floatingclouds.util.strfog.StrFog;

public final class ForwardingHandler extends MemberHook implements Transformer {
   public final int id;

   public ForwardingHandler(int arity, Object receiver, Class ownerClass, String name, String signature, int flags, int id) {
      super(arity, receiver, ownerClass, name, signature, flags);
      this.id = id;
   }

   @Override
   public final Object apply(Object value) {
      switch(this.id){
      case 0:
         return Dispatcher.dispatch((Dispatcher) super.owner, value);
      case 1: {
         NormRecord record = (NormRecord) value;
         Checks.checkParameter(record, "p0");
         ((MessageSender) super.owner).getClass();
         String json = record.json;
         StrFog.get(2047);
         Checks.checkParameter(json, StrFog.get(2303));
         // Ids 1 and above differ only in the code given to MessageSender.send, 13 here and 14 below;
         // the record's json must be non-null.
         return MessageSender.send(13, json);
      }
      default: {
         NormRecord record = (NormRecord) value;
         Checks.checkParameter(record, "p0");
         ((MessageSender) super.owner).getClass();
         String json = record.json;
         StrFog.get(2047);
         Checks.checkParameter(json, StrFog.get(2303));
         return MessageSender.send(14, json);
      }
      }
   }
}
