package billing;

/**
 * Stand-in for the operator's billing service that sells the full game. The real service cannot
 * be had here, so this one always answers unpaid; only a test's own call to answerPaid changes
 * the answer. No start, setting or class of the game calls answerPaid.
 */
public final class Billing {
   private static boolean paid;

   /**
    * Asks the service to charge for the full game; true only when the charge went through.
    */
   public static boolean buyFullGame() {
      return paid;
   }

   /**
    * For tests: the answer buyFullGame gives from now on.
    */
   public static void answerPaid(boolean answer) {
      paid = answer;
   }
}
