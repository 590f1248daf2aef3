package app.hook;

import kotlin.jvm.internal.FunctionReferenceImpl;

/** A bound function reference; owner is the receiver it is bound to. */
public abstract class MemberHook extends FunctionReferenceImpl {
    public final Object owner;

    public MemberHook(int arity, Object receiver, Class ownerClass, String name, String signature, int flags) {
        super(arity, receiver, ownerClass, name, signature, flags);
        this.owner = receiver;
    }
}
