package EvtaVex;

/**
 * Two indices, FIRST and SECOND, with values 0 and 1.
 */
public final class Constants {
   public static int FIRST = 0;
   public static int SECOND = 1;
}
