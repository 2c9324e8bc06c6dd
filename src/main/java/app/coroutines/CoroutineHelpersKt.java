/*
 * Starts coroutines by dispatching them with a Unit result. If creating or dispatching one throws,
 * the throwable goes to the completion as a failure result and is then rethrown. startCoroutine
 * dispatches the continuation it is given after passing it through a_2.b.
 * startCoroutineWithReceiver first builds a continuation from the block, receiver and completion.
 * Its $default variant drops onDone when bit 4 of the mask is set.
 */
package app.coroutines;

import functions.ResultHandler;
import functions.SuspendBlock;

import kotlin.Result;
import kotlin.coroutines.c_2;

import dispatch.CoroutineDispatch;

import base.FailureWrapper;
import base.UnitValue;

public abstract class CoroutineHelpersKt {

   /**
    * The completion is resumed with the failure first, then the same throwable is rethrown
    * unchanged, so the caller sees both the failed result and the original exception.
    */
   private static final void resumeWithFailure(c_2 completion, Throwable throwable) {
      completion.h(Result.a(FailureWrapper.createFailure(throwable)));
      throw sneakyThrow(throwable);
   }

   public static final void startCoroutine(c_2 continuation, c_2 completion) {
      try {
         c_2 coroutine = kotlin.coroutines.intrinsics.a_2.b(continuation);
         CoroutineDispatch.dispatch$default(coroutine, Result.a(UnitValue.INSTANCE), null, 2, null);
      } catch (Throwable throwable) {
         resumeWithFailure(completion, throwable);
      }

   }

   public static final void startCoroutineWithReceiver(SuspendBlock block, Object receiver, c_2 completion, ResultHandler onDone) {
      try {
         c_2 coroutine = kotlin.coroutines.intrinsics.a_2.b(kotlin.coroutines.intrinsics.a_2.a(block, receiver, completion));
         CoroutineDispatch.dispatch(coroutine, Result.a(UnitValue.INSTANCE), onDone);
      } catch (Throwable throwable) {
         resumeWithFailure(completion, throwable);
      }

   }

   public static void startCoroutineWithReceiver$default(SuspendBlock block, Object receiver, c_2 completion, ResultHandler onDone, int mask, Object unused) {
      // Bit 4 marks onDone as omitted, e.g. mask 4 forces a null onDone even if one was passed in.
      if ((mask & 4) != 0) {
         onDone = null;
      }

      startCoroutineWithReceiver(block, receiver, completion, onDone);
   }

   // Rethrows any throwable, checked or not, without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
