package EvtaVex;

/**
 * Two indices, FIRST and SECOND, with values 0 and 1, and the screen state: currentState is the
 * screen unnamed.GameCanvas shows (1 logo first), previousState the one a help or volume screen
 * goes back to.
 */
public final class Constants {
   public static int FIRST = 0;
   public static int SECOND = 1;
   public static int currentState = 1;
   public static int previousState;
}
